/*
 * Set class whose getMboInstance builds a PlusGOperAction for each row. That is how operational
 * action rows get their copy and flag logic.
 */
package psdi.plusg.app.plusgopact;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGOperActionSet extends MboSet implements PlusGOperActionSetRemote {

	public PlusGOperActionSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusGOperAction(ms);
	}

}
