/*
 * Table-domain field tying a record to PLUSGREGULATION through regulationid: lookups list active
 * regulations of this organization or of none whose appliesto maps to GENERIC or HAZARD, chosen
 * rows fill plusgregulationnum and plusgregulationid, clearing the field clears the id, and a
 * regulation from another organization is refused.
 */
package psdi.plusg.app.safety;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldHazardPlusGRegulationNum extends MAXTableDomain {

	public PlusGFldHazardPlusGRegulationNum(MboValue mbv) throws MXException {
		super(mbv);
		this.setRelationship("PLUSGREGULATION", "regulationid = :plusgregulationnum");
		// Each list is the set of external values for the given internal values, so synonyms of
		// ACTIVE, GENERIC and HAZARD are all included in the IN clauses.
		this.setListCriteria("(orgid is null or orgid=:orgid) and status in (" + getTranslator().toExternalList("PLUSGREGSTATUS", "ACTIVE") 
				+ ") and appliesto in (" + getTranslator().toExternalList("PLUSGREGAPPLIESTO", new String[] {"GENERIC", "HAZARD"}) + ")");
		this.setLookupKeyMapInOrder(new String[]{"plusgregulationnum", "plusgregulationid"}
				, new String[]{"regulationid","plusgregulationid"});
	}

	public void action() throws MXException,RemoteException {
		super.action();
		if(getMboValue().isNull())
			getMboValue().getMbo().setValueNull("plusgregulationid");
	}
	
	public void setValueFromLookup(MboRemote mbo) throws MXException, RemoteException {
		String plusgregOrgId = mbo.getString("orgid");
		String wobasedOrgId = getMboValue().getMbo().getString("orgid");
		if (plusgregOrgId != null && !plusgregOrgId.equals("") && !plusgregOrgId.equals(wobasedOrgId)) {
			String errorArg[] = new String[2];
			errorArg[0] = mbo.getMboValueInfoStatic("regulationid").getTitle();
			errorArg[1] = mbo.getMboValueData("regulationid").getData();
			// When bidirectional text support is on, both message arguments are wrapped for the
			// user's language before the error is built.
			if (BidiUtils.isBidiEnabled()) {
				errorArg[0] = BidiUtils.buildAndPush("", "", errorArg[0], mbo.getUserInfo().getLangCode());
				errorArg[1] = BidiUtils.buildAndPush(mbo.getName(), "regulationid", errorArg[1], mbo.getUserInfo().getLangCode());
			}
			throw new MXApplicationException("system", "notvalid", errorArg);
		}
		super.setValueFromLookup(mbo);
    }
	
}
