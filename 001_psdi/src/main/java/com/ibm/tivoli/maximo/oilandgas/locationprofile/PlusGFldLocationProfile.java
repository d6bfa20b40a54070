package com.ibm.tivoli.maximo.oilandgas.locationprofile;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGSystemOrgSiteConstants;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldLocationProfile extends MAXTableDomain {

	public PlusGFldLocationProfile(MboValue mbv) throws MXException {
		super(mbv);
		/*
		 * setup the relationship based on profnum
		 */
		String attName = this.mboValue.getAttributeName();
		// The relationship binds to whichever field this domain is attached to. For a field named
		// plusgprofnum this gives "profnum = :plusgprofnum".
		String relationship = "profnum = :"+attName;
		setRelationship("PLUSGLOCPROF", relationship);
		/*
		 * setup the list criteria 
		 * for this field
		 */
		if(!getMboValue().getMbo().isZombie()){
			String sorg_sites = "";
			try {
				if(mboValue.getMbo().getOwner() != null){
					MboRemote fakeParent = mboValue.getMbo().getOwner();
					int orgtype = fakeParent.getThisMboSet().getMboSetInfo().getSiteOrgType();
					// When the owner's set has site/org type 1, profiles are limited to
					// system-level ones, ones at the owner's org, or ones at the owner's org and
					// site. Other types add no scope condition.
					if(orgtype == 1){
						sorg_sites = "((orgid is null and siteid is null) or (orgid = :PLUSGOWNER.orgid and siteid is null) or (orgid = :PLUSGOWNER.orgid and siteid = :PLUSGOWNER.siteid))";
						// The trailing " and " lets the status clause follow. If no scope was
						// added, sorg_sites stays empty and the status clause stands alone.
						sorg_sites+=" and ";
					}
				}else{
					// With no owner, the shared parent-any-child condition scopes the list.
					sorg_sites = PlusGSystemOrgSiteConstants.PARENT_ANY_CHILD_SYSORGSITE;
					sorg_sites+=" and ";
				}
			} catch (RemoteException e) {
				// The RemoteException is replaced by an application error, and the original cause
				// is not kept.
				throw new MXApplicationException("system","remoteexception");
			}
			// Only profiles whose status maps to something other than INACTIVE or DRAFT are
			// offered.
			sorg_sites+="exists (select 1 from synonymdomain where domainid = 'PLUSGLOCPROFSTATUS' and maxvalue "+
					" not in ('INACTIVE', 'DRAFT') and value = status)";
			setListCriteria(sorg_sites);			
		}
		//setup the parent key attribute
		setLookupKeyMapInOrder(new String[]{attName, "plusglocprofid"},
				new String[]{"profnum","plusglocprofid"});
	}
	
	@Override
	public void action() throws MXException, RemoteException {
		/*
		 * If the value passed in is empty, 
		 * then plusglocprofid must be set to null so 
		 * validation and lookup and other things 
		 * can do it's thing
		 */
		if(getMboValue().isNull()){
			getMboValue().getMbo().setValueNull("plusglocprofid");
		}
		super.action();
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void initValue() throws MXException, RemoteException {
		super.initValue();
		/*
		 * In all cases, while this method will initialize
		 * the domain, it will not fire off the validation
		 * for you by setting this value. 
		 */
		if(!getMboValue("plusglocprofid").isNull()){
			MboValue mbv = getMboValue();
			MboSetRemote plusglocations = mbv.getMbo().getMboSet("PLUSGLOCLOCPROF");
			MboRemote plusglocation = plusglocations.getMbo(0);
			mbv.setValue(plusglocation.getString("profnum"), 11L);
		}
	}
	
	/**
	 * Takes checkpoints on plusglocprofid and on this value
	 * and rolls both back if the lookup fails.
	 */
	@Override
	public void setValueFromLookup(MboRemote mbo, long key) throws MXException,
			RemoteException {
		MboValue localmbv = getMboValue("plusglocprofid");
		// The id and the profile number are checkpointed together, so a failed lookup rolls both
		// back rather than only one.
		localmbv.takeCheckpoint();
		MboValue parent_mbv = getMboValue();
		parent_mbv.takeCheckpoint();
		try{
			super.setValueFromLookup(mbo, key);
		}catch(MXException mxe){
			localmbv.rollbackToCheckpoint();
			parent_mbv.rollbackToCheckpoint();
			throw mxe;
		}
	}
	
	/**
	 * Checks that the chosen location profile is compliant
	 * with this record before filling in the values
	 * from the lookup.
	 */
	@Override
	public void setValueFromLookup(MboRemote mbo) throws MXException,
			RemoteException {
		/*
		 * reject profiles that fail the PlusGCommon.isCompliant check
		 */
		if(!PlusGCommon.isCompliant(mboValue.getMbo(), mbo)){
			// The error message carries the profnum title and the chosen record's data. When bidi
			// is enabled, both are wrapped for the user's language.
			String	aString = mbo.getMboValueInfoStatic("profnum").getTitle();
			String  aData   = mbo.getMboValueData("profnum").getData();
			if (BidiUtils.isBidiEnabled()) {
				String aApp = mbo.getName();
				aString = BidiUtils.buildAndPush("", "", aString, mbo.getUserInfo().getLangCode());
				aData = BidiUtils.buildAndPush(aApp, "profnum", aData, mbo.getUserInfo().getLangCode());
			}
			throw new MXApplicationException("system", "notvalid", new String[] {aString,aData});
		}
		/*
		 * fill in the value from lookup
		 */
		super.setValueFromLookup(mbo);
	}

}
