/*
 * Activity set whose factory method builds each record as a PlusGWOActivity, so the added rules
 * apply to every activity it creates.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WOActivitySet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGWOActivitySet extends WOActivitySet implements PlusGWOActivitySetRemote {
	public PlusGWOActivitySet(MboServerInterface ms)
			throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms)
			throws MXException, RemoteException {
		return new PlusGWOActivity(ms);
	}
}
