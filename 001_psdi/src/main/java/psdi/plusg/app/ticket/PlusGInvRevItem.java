/*
 * Review item record under a review action. It is set up through the stateless base with
 * revitemnum as its number field, read-only after save, and PLUSGINVREVACTID kept out of
 * duplication. When added under a PlusGInvRevAct, it copies the action's id and its standard
 * action id. Deletion is refused while the item is read-only and its action's owner is a problem.
 */
package psdi.plusg.app.ticket;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeList;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusGInvRevItem extends PlusGBasicStatelessMbo implements
		PlusGInvRevItemRemote {

	public PlusGInvRevItem(MboSet ms) throws RemoteException {
		super(ms);
		this.characteristics.setNumberField("revitemnum");
		this.characteristics.addReadonlyAfterSave("revitemnum");
		setUseMainRecordStatusForBehavior(true);
		this.setFactoryClass(new PlusGMboBehaviorFactory());
		PlusGIAttributeList atributes = this.characteristics.getColumns();
		atributes.addBehavior("PLUSGINVREVACTID",
				PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
	}

	protected void setAttributesBehavior() {
		// Registers yes, no and notapplicable as mutually exclusive choices for revyorn.
		this.characteristics.addExclusiveORAttribute("revyorn", "yes");
		this.characteristics.addExclusiveORAttribute("revyorn", "no");
		this.characteristics.addExclusiveORAttribute("revyorn", "notapplicable");
	}

	/**
	 * Left empty, so no relationships are duplicable and no attribute dependencies are declared.
	 */
	protected void setDuplicableRelationships() {
	}

	protected void setAttributeDependency() {
	}

	public void add() throws MXException, RemoteException {
		super.add();
		MboRemote owner = getOwner();
		// Under any other owner, neither the action id nor the standard action id is filled in.
		if (owner instanceof PlusGInvRevAct) {
			this.setValue("plusginvrevactid", owner.getString("plusginvrevactid"),
					11L);
			this.setValue("plusgstdactid", owner.getString("plusgstdactid"),
					11L);
		}
	}

	public void canDelete() throws MXException, RemoteException {
		try {
			// Looks two levels up, from item to review action to ticket, because the problem owns
			// the action rather than the item.
			MboRemote owner = getOwner().getOwner();
			if ((owner != null) && (owner instanceof PlusGProblemRemote)) {
				// READONLY is checked on this item. The message names the grandparent ticket and
				// its status, rebuilt by BidiUtils for its language when bidirectional text is on.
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
			throw new MXSystemException("system", "remote", e);
		}
		// The parent deletion checks run only when the read-only rule has not thrown.
		super.canDelete();
	}

}
