/*
 * Record set that creates a PlusGPerWorkHazMat object for each record it holds.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGPerWorkHazMatSet extends PlusGBasicMboSet implements PlusGPerWorkHazMatSetRemote
{
	public PlusGPerWorkHazMatSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}
	
	/**
	 * The framework's per-row factory; each new object belongs to this set.
	 */
	protected Mbo getMboInstance(MboSet mboset) throws MXException, RemoteException
	{
		return new PlusGPerWorkHazMat(mboset);
	}
}
