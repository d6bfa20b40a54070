/*
 * Work order set whose rows are created as PlusGByPass objects; all other set behavior is
 * inherited unchanged from PlusGWOSet.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGByPassSet extends PlusGWOSet implements PlusGByPassSetRemote
{
	public PlusGByPassSet(MboServerInterface mbosvrintf) throws RemoteException, MXException
	{
		super(mbosvrintf);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see psdi.mbo.MboSet#getMboInstance(psdi.mbo.MboSet)
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusGByPass(ms);
	}
}
