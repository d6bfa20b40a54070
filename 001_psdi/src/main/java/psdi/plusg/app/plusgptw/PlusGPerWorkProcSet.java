/*
 * Record set that creates a PlusGPerWorkProc object for each record it holds.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGPerWorkProcSet extends PlusGBasicMboSet implements PlusGPerWorkProcSetRemote
{
	public PlusGPerWorkProcSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}
	
	/**
	 * The framework's per-row factory; the new object belongs to this set.
	 */
	protected Mbo getMboInstance(MboSet mboset) throws MXException, RemoteException
	{
		return new PlusGPerWorkProc(mboset);
	}

}
