/*
 * Controls the linked object structure field on an OSLC resource property record; action does
 * nothing when the mbo is an OSLCRESOURCEDETAIL. Each change clears keymap and linkrelation. A
 * value sets targetobject to the structure's primary object, turns flag 128 on for keymap and
 * linkrelation, unlocks linkrelation, and forces resourceref true and read-only. Null reverses
 * each of these steps.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;

import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldLinkObjectStruture extends MAXTableDomain
{

	public FldLinkObjectStruture(MboValue mbv)
		throws MXException
	{
		super(mbv);
		setRelationship("MAXINTOBJECT", "intobjectname=:intobjectname"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public void action() throws MXException,RemoteException
	{
		
		MboRemote mbo = getMboValue().getMbo();
		
		if (mbo.getName().equals("OSLCRESOURCEDETAIL")) //$NON-NLS-1$
			return;
		
		// These clears run on every change, whether a value was set or cleared, so an old key map
		// never stays with a new structure.
		mbo.setValueNull("keymap", 11L); //$NON-NLS-1$
		mbo.setValueNull("linkrelation", 11L); //$NON-NLS-1$
		
		if (getMboValue().isNull()) 
		{
		    // In the null branch targetobject is cleared, flag 128 is turned off, linkrelation is
		    // locked, and resourceref is unlocked and set to false. The standard validation then
		    // runs.
		    mbo.setValueNull("targetobject", 11L); //$NON-NLS-1$
			mbo.setValueNull("linkrelation", 11L); //$NON-NLS-1$
			mbo.setValueNull("keymap", 11L); //$NON-NLS-1$
			
			mbo.setFieldFlag("keymap", 128, false);//$NON-NLS-1$
			 
			mbo.setFieldFlag("linkrelation", 128, false);//$NON-NLS-1$
			mbo.setFieldFlag("linkrelation", READONLY, true);//$NON-NLS-1$
			mbo.setFieldFlag("resourceref", READONLY, false);//$NON-NLS-1$
			mbo.setValue("resourceref", false, 11L);      	 //$NON-NLS-1$ 
			
			super.validate();
		}
		else
		{
				// The target object is taken from the primary detail entry of the structure in
				// ObjectStructureCache.
				mbo.setValue("targetobject",ObjectStructureCache.getInstance().getMosInfo(getMboValue().getString()).getPrimaryMosDetailInfo().getObjectName(),11L);//$NON-NLS-1$ 
				mbo.setFieldFlag("linkrelation", 128, true);//$NON-NLS-1$
				mbo.setFieldFlag("linkrelation", READONLY, false);//$NON-NLS-1$  
				mbo.setValue("resourceref", true, 11L); //$NON-NLS-1$
				mbo.setFieldFlag("resourceref", READONLY, true);//$NON-NLS-1$
				
				mbo.setFieldFlag("keymap", 128, true);//$NON-NLS-1$
		}
	}
		
	public void validate() throws MXException,RemoteException
	{
		if (getMboValue().isNull())	{
			super.validate();
			return;
		}
		
		
		// The structure is looked up in ObjectStructureCache, not through the MAXINTOBJECT
		// relationship; a name missing from the cache raises nomos.
		MosInfo info = ObjectStructureCache.getInstance().getMosInfo(getMboValue().getString());
		
		if (info == null) {
			String[] params = new String[] { getMboValue().getString()};
			throw new MXApplicationException("iface", "nomos", params);
		}

		String useWith = getTranslator().toInternalString("INTUSEWITH", info.getUseWithApp());
		
		// Typed values are accepted when their internal usewith is OSLC or INTEGRATION, while
		// getList offers only structures whose usewith maps to OSLC.
		if (! (useWith.equalsIgnoreCase("OSLC") || useWith.equalsIgnoreCase("INTEGRATION")))
		{
			String[] params = new String[] { getMboValue().getString()};
			throw new MXApplicationException("iface", "mosusewith", params);
		}
		
		super.validate();

	}
		
	public MboSetRemote getList() throws MXException,RemoteException
	{
		MboServerInterface service = getMboValue().getMbo().getMboServer();
		
		MboSetRemote set = service.getMboSet("MAXINTOBJECT", getMboValue().getMbo().getUserInfo()); //$NON-NLS-1$
		
		set.setWhere("usewith in (select value from synonymdomain where domainid='INTUSEWITH' and maxvalue = 'OSLC')") ; //$NON-NLS-1$
		 	
		return set;
	}
}
