/*
 * On load of an existing record, fills methodname from the first record related through
 * AHMETHODDRIVER. New records are left untouched.
 */
package com.ibm.tivoli.maximo.assethealth;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.MboValueListener;
import psdi.util.MXException;

public class FldMethodName extends MboValueAdapter implements MboValueListener
{
	public FldMethodName(MboValue mbv)
	{
		super(mbv);
	}
	@Override
	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		if (getMboValue().getMbo().isNew())
			return;
		
    	// With no related drivers, the loaded value stays as it was.
    	MboSetRemote methodDriverSet = getMboValue().getMbo().getMboSet("AHMETHODDRIVER");
    	// take the method name from the first related method driver
    	if (!methodDriverSet.isEmpty())
    		getMboValue().setValue(methodDriverSet.getMbo(0).getString("methodname"), 11L);

	}
}
