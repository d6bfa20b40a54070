/*
 * Set of review actions that creates PlusGInvRevAct records and refuses new rows while the set is
 * read-only under a problem ticket.
 */
package psdi.plusg.app.ticket;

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

public class PlusGInvRevActSet extends PlusGBasicMboSet implements
		PlusGInvRevActSetRemote {

	public PlusGInvRevActSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	public void canAdd() throws MXException {
		// The parent add check runs first, so its errors come before the read-only rule.
		super.canAdd();
		try {
			MboRemote owner = getOwner();
			if ((owner != null) && (owner instanceof PlusGProblemRemote)) {
				// The error names the owning ticket and its status, rebuilt by BidiUtils when
				// bidirectional text is on. If there is no owner, the owner is not a problem, or
				// the set is editable, the add is allowed.
				if (isFlagSet(READONLY)) {
					Object[] params = { owner.getString("ticketid"),
							owner.getString("status") };
					if (BidiUtils.isBidiEnabled()) {
						params[0] = BidiUtils.buildAndPush(owner.getName(),
								"ticketid", (String) params[0], owner
										.getUserInfo().getLangCode());
						params[1] = BidiUtils.buildAndPush(owner.getName(),
								"status", (String) params[1], owner
										.getUserInfo().getLangCode());
					}
					throw new MXApplicationException("plusgticket",
							"InvRevActEdit", params);
				}
			}
		} catch (RemoteException e) {
			// Remote failures become a system error that keeps the cause.
			throw new MXSystemException("system", "remote", e);
		}
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusGInvRevAct(ms);
	}

}
