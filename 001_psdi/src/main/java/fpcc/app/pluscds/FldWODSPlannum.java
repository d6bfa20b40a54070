/*
 * Supplies the selection list for a work order's data-sheet plan number. The list holds approved
 * plans in the record's org and site, or with no site or org. When the owner's usembodata flag is
 * on, the list is also limited to plans linked to the record's asset or location. A flag set by
 * smartFind drops that asset/location filter for the next list only, and every getList call resets
 * the flag.
 */
package fpcc.app.pluscds;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.plusc.app.pluscds.PlusCFldWODSPlanNum;
import psdi.util.MXException;

public class FldWODSPlannum extends PlusCFldWODSPlanNum
{
	/**
	 * Set by smartFind and reset by getList, so the looser list applies to only one lookup.
	 */
	boolean smart = false;
	public FldWODSPlannum(MboValue mbovalue)
	throws MXException
	{
		super(mbovalue);
	}

	public MboSetRemote getList()
	throws MXException, RemoteException
	{
		Mbo mbo = getMboValue().getMbo();
		// A zombie record has no real owner context, so an unfiltered plan set is returned
		// instead.
		boolean zombie = mbo.isZombie();
		if(!zombie)
		{
			// The approved status is translated to its external values, so sites that rename the
			// status still match.
			String theWhere = "status in ("+getTranslator().toExternalList("PLUSCDSSTATUS", "APPR")+" ) and ((orgid=:1 and siteid=:2) or (orgid=:1 and siteid is null) or (orgid is null and siteid is null))";
			// getOwner is called here without a null check, so this list expects an owning record.
			boolean usembodataChecked = mbo.getOwner().getBoolean("usembodata");
			// Restrict to data sheets linked to the asset or location unless called from smartFind
			if (usembodataChecked && !smart) {
				String assetnum = mbo.getString("assetnum");
				String location = mbo.getString("location");
				// Placeholders 3 and 4 bind the asset and location. A plan linked by either one
				// qualifies.
				theWhere += " and dsplannum in ( "+
											"select dsplannum from PLUSCDSASSETLINK where assetnum =:3 or location=:4)";
				SqlFormat sqf = new SqlFormat(getMboValue().getMbo().getUserInfo(), theWhere);
				sqf.setObject(1, "PLUSDSPLAN", "ORGID", mbo.getString("ORGID"));
				sqf.setObject(2, "PLUSDSPLAN", "SITEID", mbo.getString("SITEID"));
				sqf.setObject(3, "PLUSCDSASSETLINK", "ASSETNUM", assetnum);
				sqf.setObject(4, "PLUSCDSASSETLINK", "LOCATION", location);
				theWhere = sqf.format();
			} else {
				SqlFormat sqf = new SqlFormat(getMboValue().getMbo().getUserInfo(), theWhere);
				sqf.setObject(1, "PLUSDSPLAN", "ORGID", mbo.getString("ORGID"));
				sqf.setObject(2, "PLUSDSPLAN", "SITEID", mbo.getString("SITEID"));
				theWhere = sqf.format();
			}
			// The where clause is applied again and the set is reset, so the named "$ApprDs" set
			// is requeried with the current values.
			MboSetRemote mboSet = mbo.getMboSet("$ApprDs" ,"PLUSDSPLAN", theWhere);
			mboSet.setRelationship(theWhere);
			mboSet.reset();
			smart = false;
			return mboSet;
		} else
		{
			smart = false;
			return getMboValue().getMbo().getMboSet("PLUSDSPLAN", "PLUSDSPLAN", "");
		}
	}
	
	public MboSetRemote smartFind(String value, boolean exact) throws MXException, RemoteException
	{
		// Marks the next getList call to skip the asset/location filter before delegating to the
		// base search.
		smart = true;
		return super.smartFind(value, exact);
	}
}
