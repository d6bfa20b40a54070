/*
 * Service receipt record that works together with a work order owner. On add it fills defaults
 * from that work order. On load it locks most fields of saved records, while keeping the quantity
 * fields editable.
 */
package fpcc.app.labor;

import java.rmi.RemoteException;

import psdi.app.labor.ServRecTrans;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CustServRecTrans extends ServRecTrans implements CustServRecTransRemote {
	private static final long serialVersionUID = 1L;
	/**
	 * These flags are applied after the read-only list, so these fields stay editable in all
	 * cases.
	 */
	private static final String[] modifiedField = new String[] { "F_MULTIPLEQTY", "QUANTITY" };
	private static final String[] readOnlyField = new String[] { "TASKID", "LINETYPE", "F_EOSITEM", "DESCRIPTION",
			"F_CATEGORY", "SSPL4", "UNITCOST", "F_UN", "F_SCORE", "F_SAFE", "REMARK", "F_EFFICIENCY", "F_QUALITY",
			"F_MULTIPLENOTE" };

	public CustServRecTrans(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	public void init() throws MXException {
		super.init();
		try {
			// Only saved records under a work order get the readOnlyField list locked.
			if (!this.toBeAdded()) {
				MboRemote ownerRem = this.getOwner();
				if (ownerRem != null && ownerRem.isBasedOn("WORKORDER")) {
					setFieldFlag(readOnlyField, READONLY, true);
				}
			}
			setFieldFlag(modifiedField, READONLY, false);
		} catch (Exception e) {
			getMboLogger().error("CustServRecTrans.init failed to set field flags", e);
		}

	}

	public void add() throws MXException, RemoteException {
		super.add();
		MboRemote ownerRem = this.getOwner();
		// Under a work order, ISSUETYPE and itemsetid get fixed values, and refwo and fincntrlid
		// are copied from the order, all without access checks.
		if (ownerRem != null && ownerRem.isBasedOn("WORKORDER")) {
			this.setValue("ISSUETYPE", "EOSRECEIPT", NOACCESSCHECK);
			this.setValue("refwo", ownerRem.getString("wonum"), NOACCESSCHECK);
			this.setValue("fincntrlid", ownerRem.getString("fincntrlid"), NOACCESSCHECK);
			this.setValue("itemsetid", "ITEMSET1", NOACCESSCHECK);
		}

	}

	@Override
	public MboRemote duplicate() throws MXException, RemoteException {
          // Returns copy() directly instead of running the inherited duplicate.
          MboRemote newWSRemote = copy();
          return newWSRemote;
	}

	

}
