/*
 * Field class for the labor code on a labor transaction that ties labor to the transaction's
 * qualification when the PLUSGQUALVERIFY setting is on for the record's org or site. action
 * rejects labor lacking that qualification before the base action runs, and getList narrows the
 * lookup to qualified labor. setValueFromLookup separately rejects labor picked from a different
 * org, whatever the setting.
 */
package psdi.plusg.app.labor;

import java.rmi.RemoteException;

import psdi.app.labor.FldLabTransLaborcode;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldLabTransLaborcode extends FldLabTransLaborcode
{

    public PlusGFldLabTransLaborcode(MboValue mbv) throws MXException, RemoteException 
    {
        super(mbv);
    }

	@Override
	public void action() throws MXException, RemoteException 
	{
		Mbo mbo = getMboValue().getMbo();
		
		
		//
		// When qualification verification is on, the labor must hold the record's qualification
	  	if (  !mbo.isNull("plusgqualificationuid") &&  !mbo.isNull("laborcode"))
	  	{
	  		boolean isValid = false;
			// The setting is resolved for the record's own org or site, so one org can verify
			// qualifications while another does not.
			boolean useQualification = mbo.getMboServer().getMaxVar().getBoolean("PLUSGQUALVERIFY", mbo.getOrgSiteForMaxvar("PLUSGQUALVERIFY"));
			if (useQualification)
			{
		  		// Qualifications held by the labor
		  		MboSetRemote labs = mbo.getMboSet("LABOR").getMbo(0).getMboSet("LABORQUAL");
				// Scans the labor's qualifications and stops at the first id equal to the
				// transaction's qualification, ignoring case, so "WELD" matches "weld".
				MboSetEnumeration en = new MboSetEnumeration(labs);
				while(en.hasMoreElements())
				{
					MboRemote l = en.nextMbo();
					if ( (  mbo.getString("plusgqualificationid").equalsIgnoreCase(l.getString("qualificationid"))  ))
					{
						isValid=true;
						break;
					}
				}
				if (!isValid)
				{
					// The message names the field's title and the entered labor code; with bidi
					// enabled, each is wrapped for the user's language.
					Object[] params = { getMboValue().getColumnTitle(), getMboValue().getCurrentValue().toString() };
					if (BidiUtils.isBidiEnabled())
					{
					    params[0] = BidiUtils.buildAndPush("","" , (String)params[0], getMboValue().getMbo().getUserInfo().getLangCode() );
					    params[1] = BidiUtils.buildAndPush("","" , (String)params[1], getMboValue().getMbo().getUserInfo().getLangCode() );
					}
					throw new MXApplicationException("labor", "NotValidLabor", params);
				}
			}
		}
		// Base validation runs only after the qualification check passes, so rejected labor never
		// reaches it.
		super.action();
	}

	/**
	 * When qualification verification is on, restricts the list to labor
	 * holding the record's qualification (and in the record's org, if set).
	 */
	@Override
	public MboSetRemote getList() throws MXException, RemoteException 
	{
	    MboSetRemote mbos = super.getList();
	    Mbo mbo = getMboValue().getMbo();
	    if (!mbo.isNull("plusgqualificationid"))
	    {
			boolean useQualification = mbo.getMboServer().getMaxVar().getBoolean("PLUSGQUALVERIFY", mbo.getOrgSiteForMaxvar("PLUSGQUALVERIFY"));
			if (useQualification)
			{
				// The org filter and parameter :2 are added only when the record has an org, so
				// both checks must stay in step or the bound parameters won't match the clause.
				String where = "";
				String r = "laborcode in (select laborcode from laborqual where qualificationid = :1)";
			    if (!mbo.isNull("orgid"))
			    {
			    	r =  r + " and orgid = :2";
			    }
				SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), r);
				sqf.setObject(1, "LABORQUAL", "QUALIFICATIONID", mbo.getString("plusgqualificationid"));
			    if (!mbo.isNull("orgid"))
			    {
					
					sqf.setObject(2, "LABTRANS", "ORGID", mbo.getString("orgid"));
			    }
				where = sqf.format();
				// The first labor row serves only as the parent for opening the filtered
				// relationship; an empty base list is returned as it is.
				MboRemote labor = mbos.getMbo(0);
				if (labor == null)
				{
					return mbos;
				}
				// The qualified list is a LABORCRAFTRATE set named $LOOKUPLTLABOR, queried with
				// the built where clause, and it replaces the base list.
				MboSetRemote validLabor = labor.getMboSet("$LOOKUPLTLABOR", "LABORCRAFTRATE", where);				 
				mbos = validLabor;
			}
	    }
	    return mbos;
	}	
	
    /**
     * Accepts the pick if either side has no org; otherwise the orgs must be equal or the
     * "notvalid" error is raised.
     */
    public void setValueFromLookup(MboRemote lookupMbo) throws MXException, RemoteException
    {
    	MboRemote labTrans = mboValue.getMbo();
    	if ( labTrans != null && !lookupMbo.isNull("orgid") && !labTrans.isNull("orgid") && !lookupMbo.getString("orgid").equals(labTrans.getString("orgid")))
    	{
    		// The error shows the lookup record's laborcode title and value, both bidi-wrapped
    		// when enabled.
    		String[] params = { lookupMbo.getMboValueInfoStatic("laborcode").getTitle(), lookupMbo.getMboValueData("laborcode").getData() };
			if (BidiUtils.isBidiEnabled())
			{
			    params[0] = BidiUtils.buildAndPush("","" , params[0], lookupMbo.getUserInfo().getLangCode() );
			    params[1] = BidiUtils.buildAndPush(lookupMbo.getName(),"laborcode" , params[1], lookupMbo.getUserInfo().getLangCode() );
			}    		
			throw new MXApplicationException("system", "notvalid", params);
    	}
    
    	super.setValueFromLookup(lookupMbo);
    }	
}
