/*
 * Set class for standard action rows. Its only override makes every row it instantiates a
 * PlusGByPassStdAct, so that class's add, save and delete logic applies here.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGByPassStdActSet extends PlusGBasicMboSet implements PlusGByPassStdActSetRemote
{
	public PlusGByPassStdActSet(MboServerInterface mboservermboserverinterface) throws RemoteException
	{
		super(mboservermboserverinterface);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see psdi.mbo.MboSet#getMboInstance(psdi.mbo.MboSet)
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusGByPassStdAct(ms);
	}
}
