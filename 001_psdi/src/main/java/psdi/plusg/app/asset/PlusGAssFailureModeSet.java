/*
 * Set of failure-mode rows. getMboInstance makes each row a PlusGAssFailureMode, and save hands
 * straight to the parent set.
 */
package psdi.plusg.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGAssFailureModeSet extends MboSet implements
		PlusGAssFailureModeSetRemote 
{
	public PlusGAssFailureModeSet(MboServerInterface ms)
			throws RemoteException 
			{
				super(ms);
	}
	
	/**
	 * Factory hook the parent set calls to build its rows.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException 
	{
		return new PlusGAssFailureMode(ms);
	}

	public void save() throws MXException, RemoteException 
	{
		super.save();
	}
}
