/*
 * Applies an inbound meter reading to a location meter. The current data element names the
 * location and site by code and the meter by name, and each lookup must match exactly one record.
 * The new reading and its UTC reading date are set on the meter and the meter set is saved. The
 * location set is closed in the finally block whether or not an error occurs.
 */
package psdi.plusg.iface.app.location;

import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.jdom.Element;

import psdi.iface.mic.EnterpriseServiceInfo;
import psdi.iface.mic.MicSetIn;
import psdi.iface.mic.StructureData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGLocationMeterInterfaceProcessor extends MicSetIn 
{
	public PlusGLocationMeterInterfaceProcessor() throws MXException,
			RemoteException {
		super();
	}

	protected byte[] processExternalData(StructureData structuregData, EnterpriseServiceInfo eService,
			UserInfo userInfo, MXTransaction mxTxn, String orgId) throws MXException, RemoteException 	
	{			
		Element locationMeterReadingElement = structuregData.getCurrentData();
		
		MboSetRemote locationSet = MXServer.getMXServer().getMboSet("LOCATIONS", userInfo);
		try
		{
		
		SqlFormat locationWhereFormat = new SqlFormat("location = :1 and siteid = :2");
		locationWhereFormat.setObject(1, "LOCATIONS", "location", locationMeterReadingElement.getChild("LOCATION", locationMeterReadingElement.getNamespace()).getValue());
		locationWhereFormat.setObject(2, "SITE", "siteid", locationMeterReadingElement.getChild("SITEID", locationMeterReadingElement.getNamespace()).getValue());
		
		locationSet.setWhere(locationWhereFormat.format());
		locationSet.reset();

		// Zero matches fail here too, not only several, because the check is for exactly one.
		if (locationSet.count() != 1)
				throw new MXApplicationException("plusgloc", "meterReadingMoreThanOneLocation");

		// The meter set comes through the location's LOCATIONMETER relationship and is then
		// narrowed by metername, so only meters of that location are candidates.
		MboSetRemote locationMeterSet = locationSet.getMbo(0).getMboSet("LOCATIONMETER");
		
		Element locationMeterElement = locationMeterReadingElement.getChild("LOCATIONMETER", locationMeterReadingElement.getNamespace());
		
		SqlFormat locationMeterWhereFormat = new SqlFormat("metername = :1");
		locationMeterWhereFormat.setObject(1, "LOCATIONMETER", "metername", locationMeterElement.getChild("METERNAME", locationMeterElement.getNamespace()).getValue());
		
		locationMeterSet.setWhere(locationMeterWhereFormat.format());
		locationMeterSet.reset();

		if (locationMeterSet.count() != 1)
				throw new MXApplicationException("plusgloc", "meterReadingMoreThanOneLocationMeter");
		
		MboRemote locationMeter = locationMeterSet.getMbo(0);
		
		// The reading is set before the date is parsed. If parsing fails, the exception is thrown
		// before save, so save is not reached on that path.
		locationMeter.setValue("newreading", locationMeterElement.getChild("NEWREADING", locationMeterElement.getNamespace()).getValue());
		// Same pattern as the outbound date. The Z marks UTC, so the text is read in the UTC time zone.
		SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");		
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		try 
		{
			// Text ending in T08:15:00Z is read as 08:15 UTC. Text that does not start with this
			// pattern raises parsingDateError.
			locationMeter.setValue("newreadingdate", sdf.parse(locationMeterElement.getChild("NEWREADINGDATE", locationMeterElement.getNamespace()).getValue()));
		} 
		catch (ParseException e) 
		{
			this.INTEGRATIONLOGGER.debug("[PLUSG] " + e.getStackTrace());
			throw new MXApplicationException("plusgsystem", "parsingDateError");
		}
				
		locationMeterSet.save();
				
		return null;
		}
		finally
		{
			locationSet.close();
		}
	}
}
