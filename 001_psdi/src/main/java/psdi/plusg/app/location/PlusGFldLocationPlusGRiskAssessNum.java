/*
 * Risk assessment number field on locations, tied to PLUSGRISKASSESS by riskassessnum and paired
 * with the stored plusgriskassessid. The lookup lists active assessments that are global,
 * org-level in the record's org, or at its site. action and initValue keep the number and the id
 * in step, and setValueFromLookup rejects a pick from another site or org.
 */
package psdi.plusg.app.location;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldLocationPlusGRiskAssessNum extends MAXTableDomain 
{

	public PlusGFldLocationPlusGRiskAssessNum(MboValue mv) throws MXException 
	{
		super(mv);
		setRelationship("PLUSGRISKASSESS", "riskassessnum = :plusgriskassessnum");
		// Active statuses are translated to their external values once, when the field is built.
		String statusList = getTranslator().toExternalList("PLUSGRISKSTATUS", "ACTIVE");
		
		SqlFormat sqf = new SqlFormat("status in (" + statusList + ")");
		setListCriteria( sqf.format()
				+ " and ((orgid is null and siteid is null) or (orgid = :orgid and siteid is null) or (orgid = :orgid and siteid = :siteid))");
		// A lookup copies both riskassessnum and plusgriskassessid, so the number and its id
		// arrive together.
		setLookupKeyMapInOrder(new String[] { "plusgriskassessnum", "plusgriskassessid" }, new String[] { "riskassessnum", "plusgriskassessid" });
		
	}
	
	@Override
    public void action() throws MXException, RemoteException
    {
        super.action();
        // Emptying the number also clears plusgriskassessid, so no id is left without its number.
        if (getMboValue().isNull())
        {
            getMboValue().getMbo().setValueNull("plusgriskassessid");
        }
    }
	
	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		// Fill in the risk assessment number from the stored risk assessment id
		if (!getMboValue("plusgriskassessid").isNull())
		{
			MboRemote mbo = getMboValue().getMbo();
			// When a related assessment exists, its number is written back with
			// NOVALIDATION_AND_NOACCESSCHECK, so the refresh triggers neither validation nor an
			// access check.
			MboSetRemote mset = mbo.getMboSet("PLUSGRISKASSESS");	
			if (mset.count() > 0)
			{
				mbo.setValue(getMboValue().getAttributeName(), mset.getMbo(0).getString("riskassessnum"), NOVALIDATION_AND_NOACCESSCHECK);
			}
		}
	}	
	
	 /**
     * Rejects a lookup record whose site or org doesn't match the current record.
     */
    public void setValueFromLookup(MboRemote mbo) throws MXException, RemoteException
    {
        String siteid, orgid;
        // Index 0 is read as the site and index 1 as the org, for both the picked record and the
        // current one.
        String[] reqValues = mbo.getSiteOrg();
        siteid = reqValues[0];
        orgid = reqValues[1];
        String[] curValues = getMboValue().getMbo().getSiteOrg();
        String corgid = curValues[1];
        
        // A pick with a site must match the current site and org pair exactly, and a pick with an
        // org must match the current org. For example, a pick at site A in org X is rejected for a
        // record at site B in org X, while a global pick always passes.
        if ((siteid != null && !siteid.equals("") && !Arrays.equals(curValues, reqValues)) ||
            (orgid != null && !orgid.equals("") && !orgid.equals(corgid)))
        {
            // The error shows the picked record's riskassessnum title and value, both bidi-wrapped
            // when enabled.
            String[] params = { mbo.getMboValueInfoStatic("riskassessnum").getTitle(), mbo.getMboValueData("riskassessnum").getData() };
        	if (BidiUtils.isBidiEnabled())
				{
				    params[0] = BidiUtils.buildAndPush("","" , params[0], mbo.getUserInfo().getLangCode() );
				    params[1] = BidiUtils.buildAndPush(mbo.getName(),"riskassessnum" , params[1], mbo.getUserInfo().getLangCode() );
				}    		
        	throw new MXApplicationException("system", "notvalid", params);
          
        }
            
        super.setValueFromLookup(mbo);
    }
	
	
    
}
