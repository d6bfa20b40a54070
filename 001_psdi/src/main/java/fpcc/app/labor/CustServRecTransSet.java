/*
 * Service receipt set that builds CustServRecTrans records and adds work order state checks to
 * canAdd on top of the inherited checks.
 */
package fpcc.app.labor;

import java.rmi.RemoteException;

import psdi.app.labor.ServRecTransSet;
import psdi.app.workorder.WORemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class CustServRecTransSet extends ServRecTransSet implements CustServRecTransSetRemote {
	private static final long serialVersionUID = 1L;

	/**
	 * With a work order owner, adding is refused if the order is in history or not approved,
	 * unless the order is in edit-history mode; a history order with edit mode off raises
	 * WOHistory with its wonum and class description.
	 */
	public void canAdd() throws MXException {
		super.canAdd();

		try {
			MboRemote owner = getOwner();
			if (owner != null) {
				if (owner instanceof WORemote) {
					WORemote woOwner = (WORemote) owner;
					boolean editHistMode = woOwner.isWOInEditHist();

					if (woOwner.getBoolean("HistoryFlag") && !editHistMode) {
						String theWOClassDesc = "work order";

						// The default text is always replaced by the work order's own class
						// description before the message is built.
						theWOClassDesc = woOwner.getWOClassDescription(woOwner);

						Object[] param = { woOwner.getString("wonum"), theWOClassDesc };
						throw new MXApplicationException("workorder", "WOHistory", param);
					}
					if (!woOwner.isApproved() && !editHistMode) {
						Object[] param = { woOwner.getString("wonum") };
						throw new MXApplicationException("workorder", "ActualsAppr", param);
					}
				}
			}

		} catch (RemoteException re) {
			// Remote failures are rethrown as MXSystemException, because canAdd declares only
			// MXException.
			throw new MXSystemException("system", "remote", re);
		}

	}

	public CustServRecTransSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustServRecTrans(ms);
	}

	public void initDataDictionary() {
		super.initDataDictionary();
	}

	

}
