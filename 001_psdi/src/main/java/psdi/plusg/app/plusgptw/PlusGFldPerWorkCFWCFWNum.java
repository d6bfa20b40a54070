/*
 * Field logic for a CFW number entered on a permit. It validates against PLUSGCFW by cfwnum, lists
 * only active CFWs marked for permit use in the owner's org and site, and copies plusgcfwid with
 * the number on a lookup pick. Clearing the number clears plusgcfwid, and loading a row that has
 * plusgcfwid set shows the matching cfwnum.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Finds out the CFW entered by the user through its cfwnum in the CFWNUM field
 * and keeps plusgcfwid in step with it.
 */

public class PlusGFldPerWorkCFWCFWNum extends MAXTableDomain
{
	public PlusGFldPerWorkCFWCFWNum(MboValue mboValue) throws MXException, RemoteException
	{
		super(mboValue);
		String cfwnum = getMboValue().getAttributeName();
		// The relationship binds to this field's own attribute name rather than a fixed one.
		setRelationship("PLUSGCFW", "cfwnum = :" + cfwnum);
		if(!getMboValue().getMbo().isZombie())
		{
			// The accepted statuses are the external values that the PLUSGCFWSTATUS domain maps to
			// ACTIVE, and the org and site come from the owner.
			setListCriteria("((orgid=:PLUSGOWNER.orgid and siteid=:PLUSGOWNER.siteid) or (orgid=:PLUSGOWNER.orgid and siteid is null) "
					+ "or (orgid is null and siteid is null)) and status in (" + getTranslator().toExternalList("PLUSGCFWSTATUS","ACTIVE") + ") and usewithpermit=:yes");
		}
		String from[] = {"cfwnum", "plusgcfwid"};
		String to[] = {"cfwnum", "plusgcfwid"};
		setLookupKeyMapInOrder(from, to);
	}

	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		if (!getMboValue("plusgcfwid").isNull())
		{
			MboValue mv = getMboValue();
			mv.setValue(mv.getMbo().getMboSet("PLUSGCFW").getMbo(0).getString("cfwnum"), 11L);
		}
	}

	public void action() throws MXException, RemoteException
	{
		super.action();
		if (getMboValue().isNull())
		{
			getMboValue().getMbo().setValueNull("plusgcfwid");
		}
	}

	public void setValueFromLookup(MboRemote mbo) throws MXException, java.rmi.RemoteException
	{
		String strLkupSiteOrg[] = mbo.getSiteOrg();
		String strSiteId = strLkupSiteOrg[0];
		String strOrgId = strLkupSiteOrg[1];
		String strMboSiteOrg[] = getMboValue().getMbo().getOwner().getSiteOrg();
		String strMboOrgId = strMboSiteOrg[1];
		// Refused when the CFW's site is set and its site/org pair differs from the owner's, or
		// when its org is set and differs. Example: a CFW with null site and org O, picked on an
		// owner in org P, fails the second part.
		if(strSiteId != null && !strSiteId.equals("") && !(Arrays.equals(strMboSiteOrg, strLkupSiteOrg)) || ((strOrgId != null) && !strOrgId.equals("") && !strOrgId.equals(strMboOrgId)))
		{
			Object oParams[] = new Object[2];
			oParams[0] = mbo.getMboValueInfoStatic("cfwnum").getTitle();
			oParams[1] = mbo.getMboValueData("cfwnum").getData();
			if(BidiUtils.isBidiEnabled())
			{
				String nLang = mbo.getUserInfo().getLangCode();
				oParams[0] = BidiUtils.buildAndPush("", "", (String) oParams[0], nLang);
				oParams[1] = BidiUtils.buildAndPush(mbo.getName(), "cfwnum", (String) oParams[1], nLang);
 			}
			throw new MXApplicationException("system", "notvalid", oParams);
		}
		// Checked again at pick time, so a CFW without usewithpermit is refused even if it reached
		// the lookup.
		if(!mbo.getBoolean("usewithpermit"))
		{
			Object oParams[] = new Object[1];
			oParams[0] = mbo.getString("cfwnum");
			if(BidiUtils.isBidiEnabled())
				oParams[0] = BidiUtils.buildAndPush(mbo.getName(), "cfwnum", (String) oParams[0], mbo.getUserInfo().getLangCode());
			throw new MXApplicationException("plusgcfw", "CfwNotUseWithPermit", oParams);
		}
		super.setValueFromLookup(mbo);
	}
}
