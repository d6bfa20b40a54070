/*
 * Set that holds work-order review actions and makes each record a PlusGWORevAct. Before any add
 * it refuses new rows when the owning work order is read-only, and the error message carries that
 * order's status.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusGWORevActSet extends PlusGBasicMboSet implements PlusGWORevActSetRemote {

	public PlusGWORevActSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
	
	/* (non-Javadoc)
	 * @see psdi.mbo.MboSet#canAdd()
	 */
	public void canAdd() throws MXException {
		// Base add checks run first; the read-only check here only adds a further condition on top
		// of them.
		super.canAdd();
		
		try
		{
			MboRemote mrPlusGWO = getOwner();
			// The READONLY flag is checked on this set, not on the owner; the owner supplies only
			// its type and its status for the message.
			if (mrPlusGWO != null && (mrPlusGWO instanceof PlusGWORemote) && isFlagSet(READONLY))
			{
				Object[] params = new Object[1];
				params[0] = mrPlusGWO.getString("status");
				if(BidiUtils.isBidiEnabled()) {
					params[0] = BidiUtils.buildAndPush(mrPlusGWO.getName(),"status",
							(String)params[0],mrPlusGWO.getUserInfo().getLangCode());
				}
				// Uses the "plusgsystem" message group with the owner's status as the single
				// parameter.
				throw new MXApplicationException("plusgsystem","cannotAddStatus", params);
			}
		}
		catch (RemoteException e)
		{
			// canAdd declares only MXException, so a RemoteException has to be wrapped before it
			// can leave the method.
			throw new MXSystemException("system", "remote", e);
		}
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException,RemoteException {
		return new PlusGWORevAct(ms);
	}
}
