/*
 * Links a regulation to a work order and limits changes by that work order's status. The owner is
 * captured once in the constructor and reused by init and add. init locks regulationid on saved
 * rows and locks the whole row while a saved work order is INPRG, COMP or CLOSE, and canDelete
 * refuses deletion in the same three statuses. add stamps the work order number and the
 * application name, and copying the row skips referencenum.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WO;
import psdi.app.workorder.WORemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This controls the regulations for a Work Order.
 *
 */
public class PlusGWorkOrderReg extends Mbo implements PlusGWorkOrderRegRemote {

	protected final String[] READONLY_AFTER_SAVE_FIELDS = { "regulationid" };
	/**
	 * Owner cached at construction time; if there is no owner it stays null, and init and add then
	 * skip their work order logic.
	 */
	private MboRemote owner = null;

	public PlusGWorkOrderReg(MboSet ms) throws RemoteException {
		super(ms);
		owner = this.getOwner();
	}

	public void init() throws MXException {
		if (!toBeAdded()) {
			setFieldFlag(READONLY_AFTER_SAVE_FIELDS, READONLY, true);
		}
		// Programmatically restrict changes depending on the work order status.
		try {
			// Work Order locked when active (INPRG, COMP, CLOSE)
			if (this.owner != null && this.owner instanceof WORemote) { // Regulations apply only on Work Order
				// A new, unsaved work order never locks its regulations, whatever its status.
				if (!this.owner.isNew()) {
					String status = ((WO) this.owner).getInternalStatus();
					if (status.equalsIgnoreCase("INPRG") || status.equalsIgnoreCase("COMP")
							|| status.equalsIgnoreCase("CLOSE")) {
						// This locks the whole row, on top of the regulationid lock already set
						// for saved rows.
						this.setFlag(READONLY, true);
						return;
					}
				}
			}
		} catch (RemoteException e) {
			throw new MXApplicationException("system", "remoteexception");
		}
	}

	public void canDelete() throws MXException, RemoteException {
		super.canDelete();
		// Programmatically restrict changes depending on the work order status.
		try {
			// Work Order locked when active (INPRG, COMP, CLOSE)
			MboRemote owner = getOwner(); // Regulations apply only on Work Order
			// Only a saved work order owner is checked; deletions under any other owner follow the
			// base rules alone.
			if (owner != null && owner instanceof WORemote) {
				if (!owner.isNew()) {
					WO wo = (WO) owner;
					String status = ((WORemote) owner).getInternalStatus();
					// The status is passed through the WOSTATUS domain before each comparison, so
					// a synonym of INPRG, COMP or CLOSE also blocks deletion.
					if (getTranslator().toInternalString("WOSTATUS", status, wo).equalsIgnoreCase("INPRG")
							|| getTranslator().toInternalString("WOSTATUS", status, wo).equalsIgnoreCase("COMP")
							|| getTranslator().toInternalString("WOSTATUS", status, wo).equalsIgnoreCase("CLOSE")) {
						// The parameters are the displayed status and the literal Work Order; when
						// bidirectional text is enabled, only the status is wrapped.
						Object[] parms = { owner.getString("status"), "Work Order", };
						if (BidiUtils.isBidiEnabled()) {
							parms[0] = BidiUtils.buildAndPush(owner.getName(), "status", (String) parms[0],
									owner.getUserInfo().getLangCode());
							parms[1] = "Work Order";
						}
						throw new MXApplicationException("plusgreg", "addtoregnotallowed", parms);
					}
				}
			}
		} catch (RemoteException e) {
			throw new MXApplicationException("system", "remoteexception");
		}
	}

	/**
	 * Under a work order owner, referencenum gets the owner's wonum and refapp gets WORKORDER;
	 * under any other owner nothing is set.
	 */
	public void add() throws MXException, RemoteException {
		if (this.owner != null && this.owner instanceof WORemote) {
			setValue("referencenum", this.owner.getString("wonum"), 11L);
			setValue("refapp", "WORKORDER", NOACCESSCHECK);
		}
	}

	/**
	 * Returning true leaves referencenum out when the row is copied; every other field is copied
	 * as the base rules decide.
	 */
	protected boolean skipCopyField(MboValueInfo info) throws RemoteException, MXException {
		if (info.getName().equalsIgnoreCase("referencenum")) {
			return true;
		}
		return false;
	}
}
