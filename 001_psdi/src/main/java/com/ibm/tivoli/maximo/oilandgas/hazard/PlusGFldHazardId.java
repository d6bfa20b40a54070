/*
 * Backs any hazard reference attribute, not one fixed column. From the attribute's own name it
 * derives the companion uid attribute, and it binds the HAZARD relationship to that attribute.
 * Lookup copies hazardid and hazarduid into the pair. action() nulls the uid when the field is
 * cleared. initValue() restores the shown id from PLUSGHAZ when a uid is stored.
 * setValueFromLookup() rejects a hazard that fails the system/org/site check against the owner, or
 * this record when there is no owner.
 */
package com.ibm.tivoli.maximo.oilandgas.hazard;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGSystemOrgSiteConstants;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Framework for the hazard pg system 
 *
 */
public class PlusGFldHazardId extends MAXTableDomain
{
	/**
	 * Field initializers run after super(mbv) has set mboValue, so they can already read the
	 * attribute name.
	 */
	private String thisAttribute = mboValue.getAttributeName();
	/**
	 * Every "ID" is removed and then "UID" is appended. For example, HAZARDID becomes HAZARD and
	 * then HAZARDUID; a name holding "ID" twice loses both.
	 */
	private String thisAttributeId = thisAttribute.replaceAll("ID", "") + "UID";
			
	/**
	 * Constructor
	 * @param mbv
	 * @throws MXException
	 */
	public PlusGFldHazardId(MboValue mbv) throws MXException 
	{
		super(mbv);
		// The bind variable is this instance's own attribute, so one class can serve several
		// hazard columns.
		setRelationship("HAZARD", "hazardid = :" + thisAttribute);
		
		String orgSiteCriteria = "";
					
		if(mboValue.getMbo().getOwner() != null)
        {
			orgSiteCriteria = "((:PLUSGOWNER.orgid is null or :PLUSGOWNER.orgid = '') or (" + 
					"orgid = :PLUSGOWNER.orgid))";
        }
        else
        {
        	orgSiteCriteria = PlusGSystemOrgSiteConstants.PARENT_ANY_CHILD_ORG;
        }
		
		setListCriteria(orgSiteCriteria);

		// hazardid and hazarduid from the chosen row go into the attribute and its derived uid, in
		// that order.
		setLookupKeyMapInOrder(new String[] {thisAttribute, thisAttributeId}, new String[] {"hazardid", "hazarduid"});
	}

	@Override
	public void action() throws MXException, RemoteException 
	{
		super.action();
				
		// Clearing the hazard also clears its id
		if (getMboValue().isNull())
		{
			// Only clearing is handled here; a non-null value leaves the uid as the lookup set it.
			getMboValue().getMbo().setValueNull(thisAttributeId);
		}
		
	}
	
	@Override
	public void initValue() throws MXException, RemoteException 
	{
		super.initValue();
		
		// The uid is the source of truth on load; with a null uid the shown value is left
		// unchanged.
		if (!getMboValue(thisAttributeId).isNull())
		{
			MboRemote hazard = mboValue.getMbo().getMboSet("PLUSGHAZ").getMbo(0);
			if (hazard != null)
			{
				mboValue.setValue(hazard.getString("hazardid"), 11L);
			}
		}
	}
	
	@Override
	public void setValueFromLookup(MboRemote crossOverMbo) throws MXException, RemoteException
    {
    	
    	MboRemote olPlusgHazards = null;
    	
		// The owner is preferred as the compliance target, matching the list criteria.
		if(mboValue.getMbo().getOwner() != null)
		{
			olPlusgHazards =  mboValue.getMbo().getOwner();
		}
		else
		{
			olPlusgHazards =  mboValue.getMbo();
		}
		  	
		// There is only the system/org/site check here; no separate org comparison comes before
		// it.
		if(!PlusGCommon.isSystemOrgSiteCompliant(olPlusgHazards, crossOverMbo))
		{	
			String errMsgP1 = "", errMsgP2 = "";
			errMsgP1 = crossOverMbo.getMboValueInfoStatic("hazardid").getTitle();
			errMsgP2 = crossOverMbo.getMboValueData("hazardid").getData();
			
			if (BidiUtils.isBidiEnabled())
			{
				String langCode = crossOverMbo.getUserInfo().getLangCode();
				errMsgP1 = BidiUtils.buildAndPush("", "", errMsgP1, langCode);
				errMsgP2 = BidiUtils.buildAndPush(crossOverMbo.getName(), "hazardid", errMsgP2, langCode);
			}
			
			String params[] = {errMsgP1, errMsgP2};
    		throw new MXApplicationException("system", "notvalid", params);
		}
		else
		{		 
			super.setValueFromLookup(crossOverMbo);
		}
	
    }

}
