/*
 * Domain for an attribute that holds an audit number, kept in step with a companion id attribute
 * and a relationship that callers supply through setAuditID and setRelationship. The constructor
 * builds the lookup filter from the site/org type of the owner's set, or of this row's set when
 * there is no owner. It keeps that part as orgListCriteria, then appends a status filter for rows
 * that are not zombies. action clears the id when the number is cleared, and initValue refills the
 * number from the related audit. Lookups are checked for compliance and rolled back when they
 * fail.
 */
package com.ibm.tivoli.maximo.oilandgas.audit;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGSystemOrgSiteConstants;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGCommon;
import psdi.plusg.app.plusgcert.PlusGCert;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldBasicAuditNum extends MAXTableDomain
{
	public PlusGFldBasicAuditNum(MboValue mbv) throws MXException
	{
		super(mbv);
		
		thisAttribute = mboValue.getAttributeName();
		
		// Validation matches PLUSGAUDIT rows whose auditnum equals this field's value.
		setRelationship("PLUSGAUDIT", "auditnum = :" + thisAttribute);
		
		String listCriteria = "";
        try {
				// With an owner, the criteria bind to PLUSGOWNER orgid and siteid. Types 1 and 9
				// allow global rows, rows for the owner's org with no site, and rows for the
				// owner's exact org and site. Type 2 allows every row when the owner has no org,
				// and otherwise only that org. Other types add no filter.
				if (mboValue.getMbo().getOwner() != null)
				{
					String criteria;
					int siteOrgType = mboValue.getMbo().getOwner().getThisMboSet().getMboSetInfo().getSiteOrgType();
					switch (siteOrgType)
					{
						case 1:	case 9:
							criteria = "((orgid is null and siteid is null) or (orgid = :PLUSGOWNER.orgid and siteid is null) or (orgid = :PLUSGOWNER.orgid and siteid = :PLUSGOWNER.siteid))";
							break;
						case 2:
							criteria = "((:PLUSGOWNER.orgid is null or :PLUSGOWNER.orgid = '') or (orgid = :PLUSGOWNER.orgid))";
							break;
						default:	criteria = "1=1";
					}
					listCriteria = criteria;
				}
				else
				{
					// Without an owner, prebuilt criteria from the constants class cover the same
					// site/org types.
					String criteria;
					int siteOrgType = mboValue.getMbo().getThisMboSet().getMboSetInfo().getSiteOrgType();
					switch (siteOrgType)
				   {
					 case 1: case 9:
						 criteria = PlusGSystemOrgSiteConstants.PARENT_ANY_CHILD_SYSORGSITE;
						 break;
					 case 2:
						 criteria = PlusGSystemOrgSiteConstants.PARENT_ANY_CHILD_ORG;
					     break;
					 default:	criteria = "1=1";
				   }
					listCriteria = criteria;
				}
        }
        catch (java.rmi.RemoteException e)
        {
            	// A remote failure while reading the set info becomes system/remoteexception, and
            	// the original exception is not attached.
            	throw new MXApplicationException("system", "remoteexception");
        }
       
        // The value is saved before the status clause is added, so getOrgListCriteria returns only
        // the site/org part. Every path that reaches here has set at least "1=1", so the appended
        // " and ..." clause never starts an empty filter.
        orgListCriteria = listCriteria;
        
        if (!this.getMboValue().getMbo().isZombie())
        {
        	// Certificate rows accept any audit whose internal status is not INACTIVE, while all
        	// other rows also exclude DRAFT.
        	if ( mboValue.getMbo() instanceof PlusGCert)
        	{
        		listCriteria += " and exists (select 1 from synonymdomain where domainid = 'PLUSGAUDITSTATUS' and maxvalue  not in ('INACTIVE') and value = status)";
        	}
        	else
        	{
        		listCriteria += " and exists (select 1 from synonymdomain where domainid = 'PLUSGAUDITSTATUS' and maxvalue  not in ('INACTIVE', 'DRAFT') and value = status)";
        	}
        }
        
		setListCriteria(listCriteria);
	}
	
	String orgListCriteria = null;
	String auditID = null;
	/**
	 * The one-argument setRelationship below only stores this name for initValue. The two-argument
	 * call in the constructor is the inherited form that drives validation.
	 */
	String relationship = null;
    
	public String getOrgListCriteria()
	{
		return orgListCriteria;
	}
	
	public void setAuditID(String pauditID)
	{
	    auditID = pauditID;
	}
	
    public void setRelationship(String prelationship)
    {
        relationship = prelationship; 
    } 
    
	String thisAttribute = null;
	
    /**
     * After the inherited action, clearing the number also clears the attribute named by auditID,
     * so setAuditID must be called before this runs.
     */
    public void action() throws MXException, RemoteException
    {
        super.action();
        if (getMboValue().isNull())
        {
            getMboValue().getMbo().setValueNull(auditID);
        }
    }

    public void initValue() throws MXException, RemoteException
    {
        super.initValue();
        // When an id is stored, the number is rebuilt from the first row of the relationship, if
        // that relationship returns a row.
        if (!getMboValue(auditID).isNull())
        {
            // Only the first row is read. When the relationship set is empty, audit is null and
            // the number is left as it was.
            MboRemote audit = getMboValue().getMbo().getMboSet(relationship).getMbo(0);
            if (audit != null)
                getMboValue().setValue(audit.getString("auditnum"), 11L);
        }
    }
    
	/**
	 * Checks the picked audit with PlusGCommon.isCompliant, against the owner row when there is
	 * one and otherwise this row. A non-compliant pick throws system/notvalid with the auditnum
	 * title and the picked row's raw number, and nothing is set.
	 */
	public void setValueFromLookup(MboRemote mbo)
	throws MXException, RemoteException
	{
		MboRemote mboValueMbo = null;
		
		if (this.mboValue.getMbo().getOwner() != null)
		{
			mboValueMbo = this.mboValue.getMbo().getOwner();
		}
		else
		{
			mboValueMbo = this.mboValue.getMbo();
		}
	
		if (!PlusGCommon.isCompliant(mboValueMbo, mbo))
        {
            String attr[] = {mbo.getMboValueInfoStatic("auditnum").getTitle(), mbo.getMboValueData("auditnum").getData()};
            if (BidiUtils.isBidiEnabled())
            {
                attr[0] = BidiUtils.buildAndPush("", "", attr[0], mbo.getUserInfo().getLangCode());
                attr[1] = BidiUtils.buildAndPush(mbo.getName(), "auditnum", attr[1], mbo.getUserInfo().getLangCode());
            }
            throw new MXApplicationException("system", "notvalid", attr);
        }
		super.setValueFromLookup(mbo);
	}
	

	public void setValueFromLookup(MboRemote mbo, long transactionId)
	throws MXException, RemoteException
	{
		String attrName = mboValue.getAttributeName();
		
		// Take checkpoints so the values can be restored if the lookup fails.
        MboValue stdsValue = getMboValue(attrName);
        // Both checkpoints are taken on values looked up by this field's own attribute name.
        stdsValue.takeCheckpoint();
        MboValue listValue = getMboValue();
        listValue.takeCheckpoint();
        
		try
		{
			// Any MXException from the inherited lookup restores both values before it is
			// rethrown. A RemoteException passes through with no rollback.
			super.setValueFromLookup(mbo, transactionId);
		}
		catch (MXException mxEx)
		{
			stdsValue.rollbackToCheckpoint();
			listValue.rollbackToCheckpoint();
			
			throw mxEx;
		}
	}
}
