/*
 * Reacts to a change of project type. systemid becomes required only for the internal type
 * LOCSCHD, showmaintoper is made editable and reset to false, and the project's SKDACTQUERY rows
 * are removed.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SynonymDomain;
import psdi.util.MXException;

public class FldSKDProjectProjectType extends SynonymDomain {

	public FldSKDProjectProjectType(MboValue mbvOwner)
	{
		super(mbvOwner);
	}

	public void action() throws psdi.util.MXException, java.rmi.RemoteException
	{
		MboRemote mboRemote = getMboValue().getMbo();
		// The translator maps the displayed synonym to its internal value, so any synonym of
		// LOCSCHD counts.
		if( getTranslator().toInternalString("projecttype", getMboValue().getString()).equals("LOCSCHD"))
		{
			mboRemote.setFieldFlag( "systemid", REQUIRED, true );
		}
		else
		{
			mboRemote.setFieldFlag( "systemid", REQUIRED, false );
		}
		
		if( mboRemote != null )
		{
			mboRemote.setFieldFlag( "SHOWMAINTOPER", READONLY, false);
			mboRemote.setValue("SHOWMAINTOPER", false, 11L);
		} 
		
        MboSetRemote skdActQuerySet = mboRemote.getMboSet("SKDACTQUERY" );
        // A new project's queries are deleted and dropped from the set, while an existing
        // project's queries are marked deleted.
        if( mboRemote.isNew() )
        {
        	skdActQuerySet.deleteAndRemoveAll(NOACCESSCHECK);
        } 
        else
            skdActQuerySet.deleteAll(NOACCESSCHECK);
	}
}
