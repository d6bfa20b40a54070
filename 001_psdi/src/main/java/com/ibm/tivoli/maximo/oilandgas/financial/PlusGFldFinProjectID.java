/*
 * Backs a project field that points at a financial-control record. The lookup offers FINCNTRL rows
 * whose fctype has a PROJECT synonym within the parent system/org/site scope, and it copies
 * fincntrlid and projectid. action() nulls fincntrlid when the field is cleared. initValue() shows
 * the projectid of the record the stored fincntrlid points to.
 */
package com.ibm.tivoli.maximo.oilandgas.financial;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGSystemOrgSiteConstants;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldFinProjectID extends MAXTableDomain 
{
	public PlusGFldFinProjectID(MboValue mbv) throws MXException 
	{
		super(mbv);
		
		setRelationship("FINCNTRL", "fincntrlid = :fincntrlid");
		
		setListCriteria("fctype in (select value from synonymdomain where domainid = 'FCTYPE' and maxvalue = 'PROJECT') and "
				+ PlusGSystemOrgSiteConstants.PARENT_SYSORGSITE);
		
		setLookupKeyMapInOrder(new String[] {"fincntrlid", "projectid"}, new String[] {"fincntrlid", "projectid"});
	}
	
	@Override
	public void action() throws MXException, RemoteException 
	{
		super.action();
		
		// Clearing the project also clears its id
		if (getMboValue().isNull())
		{
			getMboValue().getMbo().setValueNull("fincntrlid");
		}
	}
	
	@Override
	public void initValue() throws MXException, RemoteException 
	{
		super.initValue();
		
		// The FINCNTRL relationship is keyed on fincntrlid, so the shown project follows the
		// stored id. If no record matches, the value is left as the base init set it.
		MboRemote crossOverMbo = getMboValue().getMbo().getMboSet("FINCNTRL").getMbo(0);
		
		if(crossOverMbo != null)
		{
			getMboValue().setValue(crossOverMbo.getString("projectid"), 11L);
		}
	}
}
