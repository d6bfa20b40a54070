/*
 * Record set for the plusgptw package whose getMboInstance factory builds a PlusGPerWorkEmgAct
 * object for each record the set holds.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGPerWorkEmgActSet extends PlusGBasicMboSet implements PlusGPerWorkStdActSetRemote
{
	public PlusGPerWorkEmgActSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}
	
	/**
	 * The framework calls this for each row; passing the set in makes the new object a member of
	 * this set.
	 */
	protected Mbo getMboInstance(MboSet mboset) throws MXException, RemoteException
	{
		return new PlusGPerWorkEmgAct(mboset);
	}
}
