/*
 * Handles the choice of object structure for an OSLC resource record. The structure can be chosen
 * only while the record is still unsaved. action rebuilds the OSLCRESOURCEDETAIL child rows from
 * the structure's entries in ObjectStructureCache. It also sets etagupdatecol to CHANGEDATE when
 * the primary object has that attribute. validate accepts only an existing MAXINTOBJECT row whose
 * usewith is internally OSLC and that OslcResourceCache does not already hold as a non-structure
 * resource. The lookup lists OSLC structures that no oslcresource uses yet.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import com.ibm.tivoli.maximo.oslc.provider.OslcResourceCache;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceInfo;

import java.rmi.RemoteException;
import java.util.List;

import psdi.iface.mos.MosDetailInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldIntegrationObject extends MAXTableDomain
{
	public FldIntegrationObject(MboValue mbv) throws MXException
	{
		super(mbv);
		setRelationship("MAXINTOBJECT", "intobjectname=:intobjectname"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public void action() throws MXException, RemoteException
	{
		String primaryObject = null;
		
		MboRemote mbo = getMboValue().getMbo();
		
		MboSetRemote detailSet = mbo.getMboSet("OSLCRESOURCEDETAIL");  //$NON-NLS-1$
		
		// Once the record has been saved, any change to this field fails with changeaftersave,
		// before any detail row is touched.
		if (mbo.toBeAdded() == false) {
			throw new MXApplicationException("oslc", "changeaftersave"); //$NON-NLS-1$  //$NON-NLS-2$
		}
		
		// Clearing the field removes every detail row and the etag column, so the field can later
		// be set again on a clean record.
		if (getMboValue().isNull()) 
		{
			
			// it is possible to set null and add again.
			// to handle that situation, we need remove etag update column
			mbo.setValueNull("etagupdatecol"); //$NON-NLS-1$
			
			// remove all detail
			detailSet.deleteAndRemoveAll();
		}
		else
		{
			// When one structure replaces another, the old detail rows are deleted first; without
			// this, addAtEnd would append the new rows next to the old ones.
			if(!getMboValue().getPreviousValue().isNull()) // change
			{
				// remove the previously captured detail before re-creating it,
				// and remove the etag update column
				mbo.setValueNull("etagupdatecol"); //$NON-NLS-1$
				detailSet.deleteAndRemoveAll();	
			}

			List<MosDetailInfo> infoList = ObjectStructureCache.getInstance().getMosInfo(getMboValue().getString()).getMosDetailList();

			MosDetailInfo info;

			// The loop adds one detail row per structure entry, in cache order, and each row
			// carries the structure name and the entry's hierarchy path.
			for (int i = 0; i < infoList.size(); i++)
			{
				MboRemote detail = detailSet.addAtEnd();

				info = infoList.get(i);

				detail.setValue("intobjectname", mbo.getString("intobjectname")); //$NON-NLS-1$ //$NON-NLS-2$

				detail.setValue("hierarchypath", info.getObjectPath()); //$NON-NLS-1$

				// On the primary table's row the OSLC property fields are locked and the object
				// name is remembered. Every other row gets its object name in lower case as the
				// default property name, for example "ABC" becomes "abc".
				if (info.isPrimaryTable())
				{
					primaryObject = info.getObjectName();
				    detail.setFieldFlag("oslcpropname", READONLY, true);   //$NON-NLS-1$
			        detail.setFieldFlag("oslcpropns", READONLY,true);//$NON-NLS-1$
			        detail.setFieldFlag("cardinality", READONLY,true);//$NON-NLS-1$
			        detail.setFieldFlag("linkedosname", READONLY,true);  //$NON-NLS-1$
			        detail.setFieldFlag("oslcpropvaluename",READONLY,true);//$NON-NLS-1$
			        detail.setFieldFlag("oslcpropvalns",READONLY,true);//$NON-NLS-1$
				}
				
				else 
					detail.setValue("oslcpropname", info.getObjectName().toLowerCase());  //$NON-NLS-1$
		}
		   
		   // primaryObject holds the last primary entry seen in the loop. etagupdatecol is set
		   // only if that object's data dictionary has a CHANGEDATE attribute; otherwise the
		   // column keeps its current value.
		   MboValueInfo mvi = MXServer.getMXServer().getMaximoDD().getMboSetInfo(primaryObject).getMboValueInfo("CHANGEDATE"); //$NON-NLS-1$
		   if (mvi != null)
		       mbo.setValue("etagupdatecol","CHANGEDATE"); //$NON-NLS-1$ //$NON-NLS-2$
	  }
		
	  
	}

	public void validate() throws MXException,RemoteException
	{
		if (getMboValue().isNull())
		{
			super.validate();
			return;
		}
		
		MboRemote mbo = getMboValue().getMbo();
		// The row comes from the relationship set up in the constructor, so a name with no
		// MAXINTOBJECT row raises nomos.
		MboRemote intObject = mbo.getMboSet("MAXINTOBJECT").moveFirst(); //$NON-NLS-1$

		if (intObject == null) {
			String[] params = new String[] { getMboValue().getString() };
			throw new MXApplicationException("iface", "nomos", params);
		}

		// usewith is translated from its synonym to the internal value before the case-insensitive
		// comparison, so any synonym of OSLC passes.
		String useWith = getTranslator().toInternalString("INTUSEWITH", intObject.getString("usewith"));
		
		if (! useWith.equalsIgnoreCase("OSLC"))
		{
			String[] params = new String[] { intObject.getString("usewith") };
			throw new MXApplicationException("iface", "mosusewith", params);
		}
		
		
		OslcResourceInfo resourceInfo= OslcResourceCache.getInstance().getOslcResourceInfo(getMboValue().getString());
		
		// A structure already cached as a resource that is not a structure-as-resource is rejected
		// as a duplicate key.
		if (resourceInfo != null && resourceInfo.isOSAsResource() == false)
		{
			String[] params = new String[] { getMboValue().getString() };
			throw new MXApplicationException("system","duplicatekey", params);	
		}
		
		super.validate();
	}
		
	public MboSetRemote getList() throws MXException,RemoteException
	{
		MboServerInterface service = getMboValue().getMbo().getMboServer();
		
		MboSetRemote set = service.getMboSet("MAXINTOBJECT", getMboValue().getMbo().getUserInfo()); //$NON-NLS-1$
		
		// The first subquery keeps structures whose usewith maps to OSLC; the second drops
		// structures that any oslcresource row already uses.
		set.setWhere("usewith in (select value from synonymdomain where domainid='INTUSEWITH' and maxvalue = 'OSLC') and " + //$NON-NLS-1$
		 		"intobjectname not in (select intobjectname from oslcresource)"); //$NON-NLS-1$
		 	
		return set;
	}

}
