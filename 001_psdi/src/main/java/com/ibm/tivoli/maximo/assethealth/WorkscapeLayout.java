/*
 * When a layout row is loaded with a kpiname, copies the description of the first record reached
 * through kpimain into componentlabel.
 */
package com.ibm.tivoli.maximo.assethealth;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class WorkscapeLayout extends Mbo implements MboRemote
{
	public WorkscapeLayout(MboSet ms) throws RemoteException
	{
		super(ms);
	}
	
	@Override
	public void init() throws MXException
    {
        super.init();
        
        MboSetRemote msr;

        try
        {
        	// Fill the label from the KPI description when a KPI is set.
        	if (!isNull("kpiname"))
        	{
        		msr = getMboSet("kpimain");

        		// The count check guards getMbo(0) against an empty relationship.
        		if (msr.count() > 0) {
        			setValue("componentlabel", getMboSet("kpimain").getMbo(0).getString("description"), NOACCESSCHECK);
        		}
        	}
        }
        catch(RemoteException re)
        {
            // A RemoteException is printed and not rethrown, so init finishes with componentlabel
            // left unchanged.
            re.printStackTrace();
        }
    }
}
