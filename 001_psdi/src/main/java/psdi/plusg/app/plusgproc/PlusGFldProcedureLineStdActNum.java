/*
 * Standard-action lookup for a procedure line. The field is tied to PLUSGSTDACT by stdactnum, and
 * the list offers only active standard actions visible to the owner's org and site. initValue
 * shows the number for a stored id, and action clears the id when the number is cleared.
 * setValueFromLookup rejects a pick from another org or site before the base copy of the mapped
 * keys runs.
 */
package psdi.plusg.app.plusgproc;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldProcedureLineStdActNum extends MAXTableDomain
{
    public PlusGFldProcedureLineStdActNum(MboValue mbo) throws MXException 
    {
        super(mbo);
        
        setRelationship("PLUSGSTDACT", "stdactnum = :stdactnum");
        
        // The internal ACTIVE value of the PLUSGSTDACTSTATUS domain is turned into its external
        // values, so every synonym of ACTIVE is included in the status filter.
        String statuses = getTranslator().toExternalList("PLUSGSTDACTSTATUS", "ACTIVE");

    	SqlFormat sqf = new SqlFormat("status in (" + statuses + ")");
    	
    	// A standard action qualifies when it is global (no org and no site), org-level in the
    	// owner's org, or site-level in the owner's site; the PLUSGOWNER relationship supplies the
    	// org and site being compared.
    	setListCriteria(sqf.format() + " and ((orgid is null and siteid is null) or (orgid = :PLUSGOWNER.orgid and siteid is null) or (orgid = :PLUSGOWNER.orgid and siteid = :PLUSGOWNER.siteid))");
    	
        String[] from = new String[] { 
        		"stdactnum", 
        		"stdactid" 
        };
        
        String[] to = new String[] { 
        		"stdactnum", 
        		"plusgstdactid" 
        };
    	
    	// The arrays pair by position, stdactnum to stdactnum and stdactid to plusgstdactid, so
    	// both must keep the same length and order.
    	setLookupKeyMapInOrder(from, to);
    }
    
    public void initValue() throws MXException, RemoteException
    {
    	super.initValue();
    	
    	// Only when an id is already stored is the number filled in from the related PLUSGSTDACT
    	// record; if that record is not found the field keeps its initial value.
    	if(!getMboValue("stdactid").isNull())
    	{
    		MboValue mbv = getMboValue(); 
    		MboRemote stdAct = mbv.getMbo().getMboSet("PLUSGSTDACT").getMbo(0);
    		if (stdAct != null)
    			mbv.setValue(stdAct.getString("stdactnum"), 11L);
    	}
    }
    
    public void action() throws MXException, RemoteException
    {
    	super.action();
    	
    	//Clear stdactid when stdactnum is cleared
    	if(getMboValue().isNull())
    		getMboValue().getMbo().setValueNull("stdactid");
    }
    
    public void setValueFromLookup(MboRemote lookupMbo) throws MXException, RemoteException 
    {
    	// The org is read from index 0 and the site from index 1 of the getSiteOrg result, for
    	// both the picked record and the owner.
    	String[] lookupSiteOrg = lookupMbo.getSiteOrg();
    	String lookupOrgId = lookupSiteOrg[0];
    	String lookupSiteId = lookupSiteOrg[1];

        String[] ownerSiteOrg = getMboValue().getMbo().getOwner().getSiteOrg();
    	String ownerSiteId = ownerSiteOrg[1];
    	
    	// The pick is rejected if it has an org and its org-site pair differs from the owner's, or
    	// if it has a site other than the owner's. With an owner at ORG1/SITEA, a global action
    	// (no org, no site) passes both tests, while one in ORG2 fails the first and throws.
    	if ((lookupOrgId != null && !lookupOrgId.equals("") && !Arrays.equals(ownerSiteOrg, lookupSiteOrg)) ||
    		 (lookupSiteId != null && !lookupSiteId.equals("") && !lookupSiteId.equals(ownerSiteId)))
    	{
	        // The error message carries the stdactnum column title and the number that was picked.
	        String[] fields = new String[] { 
	        		lookupMbo.getMboValueInfoStatic("stdactnum").getTitle(), 
	        		lookupMbo.getMboValueData("stdactnum").getData() 
	        };
	        
 			// With bidirectional text enabled, both message parameters are wrapped for the user's
 			// language before display.
 			if (BidiUtils.isBidiEnabled()) {
                fields[0] = BidiUtils.buildAndPush("", "", fields[0], lookupMbo.getUserInfo().getLangCode());
                fields[1] = BidiUtils.buildAndPush(lookupMbo.getName(), "stdactnum", fields[1], lookupMbo.getUserInfo().getLangCode());
            }
            throw new MXApplicationException("system", "notvalid", fields);
    	}
    	
    	// Only a pick that passed the org and site check reaches the inherited copy of the mapped
    	// keys.
    	super.setValueFromLookup(lookupMbo);
    }
}
