/*
 * Applies one incoming meter reading to Maximo. The asset is found by ASSETNUM and SITEID, and its
 * meter by METERNAME from the ASSETMETER child. NEWREADING and NEWREADINGDATE are set on that
 * meter, and the meter set is saved. Either lookup must match exactly one row, or an
 * MXApplicationException is thrown. The asset set is closed in every case.
 */
package psdi.plusg.iface.app.asset;

import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.jdom.Element;

import psdi.iface.mic.EnterpriseServiceInfo;
import psdi.iface.mic.MicSetIn;
import psdi.iface.mic.MicUtil;
import psdi.iface.mic.StructureData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGAssetMeterInterfaceProcessor extends MicSetIn
{
	public PlusGAssetMeterInterfaceProcessor() throws MXException, RemoteException { }

	@Override
	protected byte[] processExternalData(StructureData data, EnterpriseServiceInfo enterpriseServiceInfo, UserInfo ui,
										 MXTransaction transaction, String extSystemName)
		throws MXException, RemoteException
	{
		Element dataElement = data.getCurrentData();

		// The set is opened with the caller's UserInfo, outside the supplied transaction object,
		// and is closed in the finally block.
		MboSetRemote assetSet = MXServer.getMXServer().getMboSet("ASSET", ui);
		try
		{
		SqlFormat sqlf = new SqlFormat("assetnum = :1 and siteid = :2");
		sqlf.setObject(1, "ASSET", "assetnum", dataElement.getChild("ASSETNUM", dataElement.getNamespace()).getValue());
		sqlf.setObject(2, "SITE", "siteid", dataElement.getChild("SITEID", dataElement.getNamespace()).getValue());
		assetSet.setWhere(sqlf.format());
		assetSet.reset();

		// This rejects both a missing asset and duplicate matches.
		if (assetSet.count() != 1)
			throw new MXApplicationException("plusgass", "meterReadingMoreThanOneAsset");

		// Only the meters of the matched asset are searched, narrowed by meter name.
		MboSetRemote assetmetersSet = assetSet.getMbo(0).getMboSet("ASSETMETER");
		Element assetMeterElement = dataElement.getChild("ASSETMETER", dataElement.getNamespace());

		SqlFormat meterSQLFormat = new SqlFormat("metername = :1");
		meterSQLFormat.setObject(1, "ASSETMETER", "metername",
								 assetMeterElement.getChild("METERNAME", assetMeterElement.getNamespace()).getValue());
		assetmetersSet.setWhere(meterSQLFormat.format());
		assetmetersSet.reset();

		if (assetmetersSet.count() != 1)
			throw new MXApplicationException("plusgass", "meterReadingMoreThanOneAssetMeter");

		MboRemote assetMeter = assetmetersSet.getMbo(0);

		// The reading is set as the raw string from the message, and the mbo does the conversion.
		assetMeter.setValue("newreading", assetMeterElement.getChild("NEWREADING", assetMeterElement.getNamespace())
																 .getValue());

		// The trailing Z marks UTC, so the time is read in the UTC time zone. A local instance is
		// used because SimpleDateFormat is not thread-safe.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		try
		{
			// A date that does not match the pattern, for example one without the trailing Z,
			// throws ParseException, which is reported as parsingDateError.
			assetMeter.setValue("newreadingdate",dateFormat.parse(
				assetMeterElement.getChild("NEWREADINGDATE", assetMeterElement.getNamespace()).getValue()));
		}
		catch (ParseException pe)
		{
			MicUtil.INTEGRATIONLOGGER.debug("[PLUSG] " + pe.getStackTrace());
			throw new MXApplicationException("plusgsystem", "parsingDateError");
		}

		// Saving the meter set commits the new reading. The method returns null, so no response
		// bytes are produced.
		assetmetersSet.save();
		return null;
		}
		finally
		{
			assetSet.close();
		}
	}
}
