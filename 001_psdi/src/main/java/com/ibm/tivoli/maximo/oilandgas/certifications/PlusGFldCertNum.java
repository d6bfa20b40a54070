package com.ibm.tivoli.maximo.oilandgas.certifications;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGSystemOrgSiteConstants;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.asset.PlusGAsset;
import psdi.plusg.app.common.PlusGCommon;
import psdi.plusg.app.location.PlusGLocation;
import psdi.plusg.app.plusgaudit.PlusGAudit;
import psdi.plusg.app.plusgrsk.PlusGRiskAssess;
import psdi.plusg.app.pm.PlusGPM;
import psdi.plusg.app.workorder.PlusGWO;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Certification number lookup domain. The list is narrowed by site/org scope, certification status
 * and, on PM and work order, by the template flag.
 */
public class PlusGFldCertNum extends MAXTableDomain {
	public PlusGFldCertNum(MboValue mbv) throws MXException {
		super(mbv);
		String attrName = mbv.getAttributeName();

		setRelationship("PLUSGCERT", "certnum = :" + attrName);

		// A zombie mbo gets no list criteria, only the relationship and the lookup key map.
		if (!getMboValue().getMbo().isZombie()) {
			String listCriteria = null;
			//get the criteria based on the site/org type of the mbo set
			try {
				// With an owner, the owner's site/org type chooses the criteria, and they bind to
				// the owner through PLUSGOWNER.
				if (mbv.getMbo().getOwner() != null) { // if the owner is set then get the site/org type from the owner mbo
					int siteOrgType = mbv.getMbo().getOwner().getThisMboSet().getMboSetInfo().getSiteOrgType();
					if ((siteOrgType == 1) || (siteOrgType == 9) ){
						// Types 1 and 9 allow system-level certs, certs of the owner's org with no
						// site, and certs of the owner's exact org and site.
						listCriteria = "((orgid is null and siteid is null) or (orgid = :PLUSGOWNER.orgid and siteid is null) or (orgid = :PLUSGOWNER.orgid and siteid = :PLUSGOWNER.siteid))";
					} 
					else if (siteOrgType == 2){
						// Type 2 allows any cert when the owner has a null or empty org, otherwise
						// only certs of the owner's org.
						listCriteria = "((:PLUSGOWNER.orgid is null or :PLUSGOWNER.orgid = '') or (orgid = :PLUSGOWNER.orgid))"; 
						
					} else { // no site/org restriction
						// "1=1" keeps the criteria valid SQL when the status and template clauses
						// are appended with " and ...".
						listCriteria = "1=1"; 
					}
				} else {// here the owner is not set so we need to get the site/org type of this mbo
					int siteOrgType = mbv.getMbo().getThisMboSet().getMboSetInfo().getSiteOrgType();
					if ((siteOrgType == 1) || (siteOrgType == 9) ){
						listCriteria = PlusGSystemOrgSiteConstants.PARENT_ANY_CHILD_SYSORGSITE;
					} 
					else if (siteOrgType == 2){
						listCriteria = PlusGSystemOrgSiteConstants.PARENT_ANY_CHILD_ORG; 
						
					} else { // no site/org restriction
						listCriteria = "1=1"; 
					}
				}
			} catch (RemoteException rex) {
        		// Remote failures surface as the generic system/remoteexception message.
        		throw new MXApplicationException("system", "remoteexception"); //$NON-NLS-1$
			}
			
			// filter out the certifications that are not active
			if ((mbv.getMbo().getOwner() instanceof PlusGAsset)
					|| (mbv.getMbo().getOwner() instanceof PlusGLocation)
					|| (mbv.getMbo() instanceof PlusGWO)
					|| (mbv.getMbo() instanceof PlusGPM)
					|| (mbv.getMbo() instanceof PlusGAudit)) {
                // Asset and location owners, and work order, PM and audit records, also accept
                // DRAFT certs. Status is matched through the synonym's maxvalue, so any value
                // mapped to INACTIVE is excluded.
                listCriteria +=" and exists (select 1 from synonymdomain where domainid = 'PLUSGCERTSTATUS' " +
                				"and maxvalue  not in ('INACTIVE') " +
                				"and value = status)"; 
            } else {
                // All other records exclude both INACTIVE and DRAFT certs.
                listCriteria +=" and exists (select 1 from synonymdomain where domainid = 'PLUSGCERTSTATUS' " +
                			"and maxvalue  not in ('INACTIVE', 'DRAFT') " +
                			"and value = status)";
            }
			
			// -------------------------------------------------------------------------------------
			// show only templates on PM, and the reverse on work order
			// -------------------------------------------------------------------------------------
			if (mbv.getMbo() instanceof PlusGPM) {
				listCriteria += " and TEMPLATE=1";
			} else if (mbv.getMbo() instanceof PlusGWO) {
				listCriteria += " and TEMPLATE=0";
			}
			setListCriteria(listCriteria);
		}
		// Both certnum and plusgcertid come back from the chosen cert, so the two fields stay in
		// step.
		setLookupKeyMapInOrder( new String[] { attrName, "plusgcertid" }, new String[] { "certnum", "plusgcertid" });
	}

	
	/**
	 * super.action() runs before plusgcertid is cleared, so the domain's own handling of the new
	 * value comes first.
	 */
	public void action() throws MXException, RemoteException {
	    super.action();
	    	    
	    // If the certnum becomes NULL, reset the cert id as well.
		if (this.getMboValue().isNull()) {
		    this.getMboValue().getMbo().setValueNull("plusgcertid");
		}		
	}
	
	// After the default initialization, derive the certnum from the cert id when one is set.
	public void initValue() throws MXException, RemoteException {
		
	    super.initValue();
	    
	    // Next, if the cert id is set, set the certnum from the related cert
	    if (!this.getMboValue("plusgcertid").isNull()) {
	        MboValue mbv = this.getMboValue();
	        MboRemote mbo = mbv.getMbo();
	        // Risk assessments resolve their PLUSGCERTNUM through PLUSGCERTENV, and every other
	        // record resolves through PLUSGCERT.
	        if (mbv.getAttributeName().equalsIgnoreCase("PLUSGCERTNUM") && mbo instanceof PlusGRiskAssess){
	        	//ENV certid and certnum fields are in a separate mboset
	    		MboRemote cert = mbo.getMboSet("PLUSGCERTENV").getMbo(0);	        
	    		mbv.setValue(cert.getString("certnum"),11L);
	        }
            else{
                MboRemote cert = mbo.getMboSet("PLUSGCERT").getMbo(0);         
                mbv.setValue(cert.getString("certnum"),11L);
            }
	    }
	}
	
	
	/**
	 * Rejects a looked-up cert that is not compliant. Compliance is checked against the owner when
	 * one exists, otherwise against this mbo.
	 */
	public void setValueFromLookup(MboRemote mbo) 
	throws MXException, RemoteException {
		
		MboRemote PlusGCertMbo;
		//If the owner exists, compliance is checked against the owner; otherwise against this mbo.
		if (mboValue.getMbo().getOwner() != null) {
			PlusGCertMbo = mboValue.getMbo().getOwner();
		}
		else {
			PlusGCertMbo = mboValue.getMbo();
		}
		// The check runs before super.setValueFromLookup, so a rejected cert leaves the field
		// unchanged. The error shows the certnum title and value.
		if(!PlusGCommon.isCompliant(PlusGCertMbo, mbo))
        {
            String header  = mbo.getMboValueInfoStatic("certnum").getTitle();
            String child = mbo.getMboValueData("certnum").getData();
			//Bidirectional language support
			if(BidiUtils.isBidiEnabled()){
				header = BidiUtils.buildAndPush("","",header,mbo.getUserInfo().getLangCode());
				child = BidiUtils.buildAndPush(mbo.getName(),"certnum",child,mbo.getUserInfo().getLangCode());
			}
            MXApplicationException mxapplicationexception = new MXApplicationException("system", "notvalid", new String[] {
                header, child });
            throw mxapplicationexception;
        }
		super.setValueFromLookup(mbo);
	}

	//Take checkpoints so the values can be restored if the lookup fails.
	public void setValueFromLookup(MboRemote thisMbo, long longval) 
	throws MXException, RemoteException 
	{
		getMboValue(mboValue.getAttributeName()).takeCheckpoint();
		getMboValue().takeCheckpoint();
				
		try
		{
		super.setValueFromLookup(thisMbo, longval);
		}
		catch( MXException mxe ){
			// Only an MXException triggers the rollback. A RemoteException propagates without the
			// values being restored.
			getMboValue(mboValue.getAttributeName()).rollbackToCheckpoint();
			getMboValue().rollbackToCheckpoint();
			//throw the exception
			throw mxe;
		}
	}
}
