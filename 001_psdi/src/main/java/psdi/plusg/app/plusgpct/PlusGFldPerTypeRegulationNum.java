/*
 * Validates and looks up the regulation number against PLUSGREGULATION. The lookup is limited to
 * active regulations that apply generically or to permits and certificates, and picking a row
 * fills both regulationnum and regulationid. Clearing the field also clears regulationid, and a
 * picked row from a different site or organization is rejected.
 */
package psdi.plusg.app.plusgpct;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldPerTypeRegulationNum extends MAXTableDomain
{
	public PlusGFldPerTypeRegulationNum(MboValue mboValue) throws MXException
	{

		super(mboValue);

		// This field's value is matched against PLUSGREGULATION.regulationid, so the field holds
		// the regulation's readable ID rather than its numeric key.
		setRelationship("PLUSGREGULATION", "regulationid = :" + getMboValue().getAttributeName());
		// Rows qualify at the record's site, at its organization with no site, or at system level.
		// Statuses are translated to their external values, so any synonym of ACTIVE also matches.
		setListCriteria("((orgid=:orgid and siteid=:siteid) or (orgid=:orgid and siteid is null) or (orgid is null and siteid is null)) and status in (" + getTranslator().toExternalList("PLUSGREGSTATUS", "ACTIVE") + ")" + " and appliesto in (" + getTranslator().toExternalList("PLUSGREGAPPLIESTO", new String[]
		{ "GENERIC", "PERMIT_CERTIFICATE" }) + ")");
		// Mapping is paired in order: regulationnum takes the chosen row's regulationid, and
		// regulationid takes its plusgregulationid key.
		setLookupKeyMapInOrder(new String[]
		{ "regulationnum", "regulationid" }, new String[]
		{ "regulationid", "plusgregulationid" });
	}

	@Override
	public void action() throws MXException, RemoteException
	{

		// The key is nulled before the standard action, so a cleared number does not leave the
		// record pointing at the old regulation.
		if (getMboValue().isNull())
		{
			getMboValue().getMbo().setValueNull("regulationid");
		}
		
		super.action();
	}

	
	@Override
	public void setValueFromLookup(MboRemote mbo) throws MXException, RemoteException
	{
		// reject a regulation that belongs to another site or organization
		String[] lookupSiteOrg = mbo.getSiteOrg();
		String lookupSiteId = lookupSiteOrg[0];
		String lookupOrgId = lookupSiteOrg[1];

		String[] mboSiteOrg = getMboValue().getMbo().getSiteOrg();
		String mboOrgId = mboSiteOrg[1];

		// Example: a row at site S1, org O1 picked on a record at site S2, org O1 fails the array
		// comparison and is rejected. A row with empty site and org passes as system level.
		if ((lookupSiteId != null && !"".equals(lookupSiteId) && !Arrays.equals(mboSiteOrg, lookupSiteOrg)) || (lookupOrgId != null && !"".equals(lookupOrgId) && !lookupOrgId.equals(mboOrgId)))
		{
			String mboValueTitle = mbo.getMboValueInfoStatic("regulationid").getTitle();
			String mboValue = mbo.getMboValueData("regulationid").getData();
			if(BidiUtils.isBidiEnabled())
			{
				mboValueTitle = BidiUtils.buildAndPush("", "", mboValueTitle, mbo.getUserInfo().getLangCode());
				mboValue = BidiUtils.buildAndPush(mbo.getName(), "regulationid", mboValue, mbo.getUserInfo().getLangCode());
			}
			String[] parms = { mboValueTitle, mboValue };
			throw new MXApplicationException("system", "notvalid", parms);
		}

		super.setValueFromLookup(mbo);
	}
}
