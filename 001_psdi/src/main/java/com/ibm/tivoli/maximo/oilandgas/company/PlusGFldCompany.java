/*
 * Backs a company-code field that is kept in step with its companiesid. The constructor binds the
 * code to COMPANIES and limits the lookup list by org and the disabled flag. action() and
 * initValue() keep the code and the id matched in both directions. setValueFromLookup() rejects a
 * chosen company whose org, or whose system/org/site, does not fit the owner record, or this
 * record when there is no owner.
 */
package com.ibm.tivoli.maximo.oilandgas.company;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGSystemOrgSiteConstants;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldCompany extends MAXTableDomain 
{
	public PlusGFldCompany(MboValue mbv) throws MXException 
	{
		super(mbv);
		
		// The COMPANIES set built from this relationship is what action() reads to find the chosen
		// company's id.
		setRelationship("COMPANIES", "company = :company");
		
		String orgSiteCriteria = "";
		
		// With an owner, the list holds the owner's org only, but an empty or null owner org lets
		// every org through. Without an owner, a shared parent/child org criterion is used
		// instead.
		if(mboValue.getMbo().getOwner() != null)
        {
			orgSiteCriteria = "((:PLUSGOWNER.orgid is null or :PLUSGOWNER.orgid = '') or (" + 
					"orgid = :PLUSGOWNER.orgid))";
        }
        else
        {
        	orgSiteCriteria = PlusGSystemOrgSiteConstants.PARENT_ANY_CHILD_ORG;
        }
		
		// The disabled filter is added to whichever org criterion was picked.
		setListCriteria(orgSiteCriteria + " and disabled=:no");
		
		// A pick copies company and companiesid, in that order, into the same-named fields here.
		setLookupKeyMapInOrder(new String[] {"company", "companiesid"}, new String[] {"company", "companiesid"});
	}

	@Override
	public void action() throws MXException, RemoteException 
	{
		super.action();
		
		// Clearing the company also clears its id
		if (mboValue.isNull())
		{
			mboValue.getMbo().setValueNull("companiesid");
		}
		else
		{
			// The first company matching the new code supplies the id. With no match the id is
			// nulled, so it never keeps pointing at the previous company.
			MboRemote company = getMboSet().getMbo(0);
			if (company != null)
			{
				mboValue.getMbo().setValue("companiesid", company.getLong("companiesid"), 11L);
			}
			else
			{
				mboValue.getMbo().setValueNull("companiesid");
			}
		}
		
	}
	
	@Override
	public void initValue() throws MXException, RemoteException 
	{
		super.initValue();
		
		// companiesid is the source of truth on load: a stored id sets the shown code from
		// PLUSGCOMPANIES. A null id leaves the code as the base init left it.
		if (!getMboValue("companiesid").isNull())
		{
			MboRemote company = mboValue.getMbo().getMboSet("PLUSGCOMPANIES").getMbo(0);
			if (company != null)
			{
				mboValue.setValue(company.getString("company"), 11L);
			}
		}
	}
	
    @Override
    public void setValueFromLookup(MboRemote crossOverMbo) throws MXException, RemoteException
    {
    	MboRemote olCompanies = null;
    			    			
    	// The compliance target matches the list criteria: the owner if there is one, else this
    	// record.
    	if(mboValue.getMbo().getOwner() != null)
        {
    		olCompanies =  mboValue.getMbo().getOwner();
        }
        else
        {
        	olCompanies =  mboValue.getMbo();
        }
    	    	
    	// The org check runs first. Its message gets the chosen org and the target's org, and each
    	// is wrapped for bidirectional text when that is enabled.
    	if(!PlusGCommon.isBaseSystemOrgSiteCompliantWithOrg(olCompanies, crossOverMbo))
    	{
    		String params[] = {crossOverMbo.getString("orgid"), olCompanies.getString("orgid")};
    		
    		if (BidiUtils.isBidiEnabled())
    		{
        		String langCode = crossOverMbo.getUserInfo().getLangCode();     		
    			params[0] = BidiUtils.buildAndPush("MAXOBJECT", "title", 
    					params[0], langCode);
    			params[1] = BidiUtils.buildAndPush("ORGANIZATION", "orgid", params[1], langCode);
    		}
        	throw new MXApplicationException("plusgsystem", "OrgIdNotMatch", params);
    	}
    	else if(!PlusGCommon.isSystemOrgSiteCompliant(olCompanies, crossOverMbo))
		{	
			String errMsgP1 = "", errMsgP2 = "";
			errMsgP1 = crossOverMbo.getMboValueInfoStatic("company").getTitle();
			errMsgP2 = crossOverMbo.getMboValueData("company").getData();
			
			if (BidiUtils.isBidiEnabled())
			{
				String langCode = crossOverMbo.getUserInfo().getLangCode(); 	
				errMsgP1 = BidiUtils.buildAndPush("", "", errMsgP1, langCode); 
				errMsgP2 = BidiUtils.buildAndPush(crossOverMbo.getName(), "company", errMsgP2, langCode);
			}			
			
			String params[] = {errMsgP1, errMsgP2};
			throw new MXApplicationException("system", "notvalid", params);
		}
    	else
    	{
    		// Only picks that pass both checks reach the base copy of the key map.
    		super.setValueFromLookup(crossOverMbo);
    	}
    }

}
