/*
 * Validates a measure-unit attribute against the MEASUREUNIT table. The constructor binds the
 * domain to whichever attribute it is attached to, so the standard lookup and check compare
 * measureunitid with this field's value. For BIMSessionRemote records, validate instead queries
 * MEASUREUNIT directly and raises the same assetcatalog invalidmeasureunit error when no row
 * matches.
 */
package psdi.app.bim;

import java.rmi.RemoteException;

import psdi.app.bim.project.BIMSessionRemote;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldMeasureUnitId extends MAXTableDomain {

	public FldMeasureUnitId(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		String thisAttrName = this.getMboValue().getAttributeName();
		setRelationship("MEASUREUNIT", "measureunitid = :" + thisAttrName);
		setErrorMessage("assetcatalog", "invalidmeasureunit");
		setLookupKeyMapInOrder(new String[] { thisAttrName },
				new String[] { "measureunitid" });
	}

	@Override
	public void validate() throws MXException, RemoteException {

		// An empty value is accepted without any lookup.
		if (getMboValue().isNull()) {
			return;
		}

		MboValue mbv = getMboValue();
		MboRemote mbo = mbv.getMbo();
		if (mbo instanceof BIMSessionRemote) {
			String unit = mbv.getString();
			if (isValidUnit(mbo, unit) == false) {
				throw new MXApplicationException("assetcatalog",
						"invalidmeasureunit");
			}
		} else {
			super.validate();
		}

	}

	private boolean isValidUnit(MboRemote mbo, String unit)
			throws RemoteException, MXException {

		SqlFormat sqf = new SqlFormat(mbo, "measureunitid=:1");
		sqf.setObject(1, "MEASUREUNIT", "MEASUREUNITID", unit);

		// Access the MEASUREUNIT mboset, and see if there actually is an
		// MEASUREUNIT that corresponds
		MXServer server = MXServer.getMXServer();
		MboSetRemote measureSet = server.getMboSet("MEASUREUNIT", mbo
				.getUserInfo());
		// The unit is bound as a typed parameter through SqlFormat. Reset runs the query, and
		// getMbo(0) is null when no row matches, so the set can be closed before the result is
		// tested.
		measureSet.setWhere(sqf.format());
		measureSet.reset();
		MboRemote measureMbo = measureSet.getMbo(0);
		measureSet.close();
		if (measureMbo == null) {
			return false;
		}

		return true;

	}

}
