package psdi.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMbo;
import psdi.security.ProfileRemote;
import psdi.server.MXServer;
import psdi.util.CommonUtil;
import psdi.util.MXException;

/**
 * Holds the org set of an object so that conditional UI business logic
 * can be based on it, such as defaulting or disabling the repair facility.
 */

public class OrgSetHolderForConditionalUI extends NonPersistentMbo implements OrgSetHolderForConditionalUIRemote {

    private MboSetRemote orgSet;
    public OrgSetHolderForConditionalUI(MboSet ms) throws RemoteException 
    {
        super(ms);
    }

    /**
     * The set is stored even when null, and a null set counts as zero orgs.
     */
    public void setOrgSet(MboSetRemote orgSet) throws MXException, RemoteException
    {
        this.orgSet = orgSet;
    	int orgCount = 0;
    	if(orgSet != null) {
    		orgCount = orgSet.count();
    	}     
    	// if this flag is set or there isn't exactly one org, the repair facility is cleared and made read-only.
    	if(!this.getBoolean("USEASSETDEFREPFAC") && orgCount==1) {
    		String onlyOrgID = orgSet.getMbo(0).getString("ORGID");
    		boolean repairFacilityEnabled = CommonUtil.isRepairFacilityEnabled(onlyOrgID,MXServer.getMXServer());
    		ProfileRemote profile = this.getProfile();
    		
    		 /** We are prepopulating the REPFACSITEID and REPAIRFACILITY only if the 
    		 * orgcount is 1
    		 * the repairfacility is enabled
    		 * and the default org of the user is the same as the only org
    		 */
    		if(repairFacilityEnabled && onlyOrgID.equalsIgnoreCase(profile.getDefaultOrg())) {
    			// Values already entered are kept; only null or empty fields take the profile
    			// defaults.
    			if(this.getString("REPFACSITEID")==null || this.getString("REPFACSITEID").equalsIgnoreCase(""))
    				this.setValue("REPFACSITEID", profile.getDefaultRepairFacilitySite(), NOACCESSCHECK);
    			if(this.getString("REPAIRFACILITY")==null || this.getString("REPAIRFACILITY").equalsIgnoreCase(""))
    				this.setValue("REPAIRFACILITY", profile.getDefaultRepairFacility(), NOACCESSCHECK);
    		}
    	} else {
    		// Only REPAIRFACILITY is cleared here, and REPFACSITEID keeps its value.
    		this.setValueNull("REPAIRFACILITY", NOACCESSCHECK);
    		this.setFieldFlag("REPAIRFACILITY", READONLY, true);
    	}
	}

    /**
     * Returns the set exactly as passed to setOrgSet, which may be null.
     */
    public MboSetRemote getOrgSet() throws MXException, RemoteException
    {
        return orgSet;
    }
}
