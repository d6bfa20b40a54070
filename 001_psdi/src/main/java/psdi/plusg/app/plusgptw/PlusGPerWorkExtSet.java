/*
 * Record set whose only job is to create a PlusGPerWorkExt object for each record the set holds.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PlusGPerWorkExtSet extends PlusGBasicMboSet implements MboSetRemote
{
	public PlusGPerWorkExtSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}
	
	/**
	 * Called by the framework for each row; the new object is bound to this set and runs its own
	 * add() logic when inserted.
	 */
	protected Mbo getMboInstance(MboSet mboset) throws MXException, RemoteException
	{
		return new PlusGPerWorkExt(mboset);
	}
}
