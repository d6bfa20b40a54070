package com.ibm.tivoli.maximo.oilandgas.location;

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

public class PlusGFldLocation extends MAXTableDomain {

	/**
	 * Matches the typed location code within the shared system/org/site condition, which is also
	 * used as the lookup list criteria.
	 */
	protected String RELATIONSHIP = "location = :location and " 
		+ PlusGSystemOrgSiteConstants.PARENT_SYSORGSITE;
	
	public PlusGFldLocation(MboValue mbv) {
		super(mbv);
		setRelationship("LOCATIONS", RELATIONSHIP);
		setListCriteria(PlusGSystemOrgSiteConstants.PARENT_SYSORGSITE);
		// Copies locationsid and location from the chosen LOCATIONS row, in the order listed.
		setLookupKeyMapInOrder(new String[]{"locationsid", "location"}, new String[]{"locationsid", "location"});
		setErrorMessage("locations", "NotValidLoc");
	}
	
	@Override
	public void action() throws MXException, RemoteException {
		/*
		 * If the value passed in is empty, 
		 * then locationsid must be set to null so 
		 * validation and lookup and other things 
		 * can do it's thing
		 */
		if(getMboValue().isNull()){
			getMboValue().getMbo().setValueNull("locationsid");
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
		if(!getMboValue("locationsid").isNull()){
			MboValue mbv = getMboValue();
			MboSetRemote plusglocations = mbv.getMbo().getMboSet("PLUSGLOCATIONS");
			// Only the first PLUSGLOCATIONS row is read, and its location code is shown in this
			// field.
			MboRemote plusglocation = plusglocations.getMbo(0);
			mbv.setValue(plusglocation.getString("location"), 11L);
		}
	}

	/**
	 * Takes checkpoints on locationsid and on this value
	 * and rolls both back if the lookup fails.
	 */
	@Override
	public void setValueFromLookup(MboRemote mbo, long key) throws MXException,
			RemoteException {
		MboValue localmbv = getMboValue("locationsid");
		// Both the id and the code are checkpointed, so a failed lookup restores them together
		// rather than leaving a new id beside an old code.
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
	 * Checks that the chosen location is compliant
	 * with this record before filling in the values
	 * from the lookup.
	 */
	@Override
	public void setValueFromLookup(MboRemote mbo) throws MXException,
			RemoteException {
		/*
		 * reject locations that fail the PlusGCommon.isCompliant check
		 */
		if(!PlusGCommon.isCompliant(mboValue.getMbo(), mbo)){
			// The error message carries the location field title and the chosen code. When bidi is
			// enabled, both are wrapped for the user's language first.
			String	aString = mbo.getMboValueInfoStatic("location").getTitle();
			String  aData   = mbo.getMboValueData("location").getData();
			if (BidiUtils.isBidiEnabled()) {
				String aApp = mbo.getName();
				aString = BidiUtils.buildAndPush("", "", aString, mbo.getUserInfo().getLangCode());
				aData = BidiUtils.buildAndPush(aApp, "location", aData, mbo.getUserInfo().getLangCode());
			}
			throw new MXApplicationException("system", "notvalid", new String[] {aString,aData});
		}
		/*
		 * fill in the value from lookup
		 */
		super.setValueFromLookup(mbo);
	}

}
