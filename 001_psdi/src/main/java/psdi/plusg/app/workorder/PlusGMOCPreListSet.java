/*
 * Set class for pre-list records. The shared set behavior comes from PlusGMOCCommonSet, and this
 * class only decides which record class to build.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGMOCPreListSet extends PlusGMOCCommonSet implements PlusGMOCPreListSetRemote
{
	public PlusGMOCPreListSet(MboServerInterface msi) throws RemoteException
	{
		super(msi);	
	}
	
	/**
	 * The framework calls this for each row it loads or adds, so every member of this set is a
	 * PlusGMOCPreList.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		Mbo mbo = new PlusGMOCPreList(ms);
		return mbo;
	}
	
}
