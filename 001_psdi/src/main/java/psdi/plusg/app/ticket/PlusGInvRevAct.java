/*
 * Review action record under a ticket that holds review items and keeps a linked operational
 * action in step. The constructor sets up the stateless base: stdactnum is the number field,
 * plusgstdactid and stdactnum become read-only after save, PLUSGINVREVITEM is a child
 * relationship, and several columns are kept out of duplication. Adding under a PlusGProblem
 * copies its ticketuid, and deletion is blocked while the record is read-only under a problem.
 * delete also removes the related operational actions, and save creates or updates the first
 * PLUSGOPERACTION record before the parent save runs.
 */
package psdi.plusg.app.ticket;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeList;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.plusg.app.plusgopact.PlusGOperAction;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusGInvRevAct extends PlusGBasicStatelessMbo implements
		PlusGInvRevActRemote {

	PlusGMboBehaviorFactory factory = null;

	public PlusGInvRevAct(MboSet set) throws RemoteException {
		super(set);
		this.characteristics.setNumberField("stdactnum");
		this.characteristics.addReadonlyAfterSave("plusgstdactid");
		this.characteristics.addReadonlyAfterSave("stdactnum");
		this.setFactoryClass(new PlusGMboBehaviorFactory());
		setUseMainRecordStatusForBehavior(true);
		// A second factory instance is kept in this field and used only to register the
		// PLUSGINVREVITEM child relationship.
		factory = new PlusGMboBehaviorFactory();
		this.characteristics.addChildren("PLUSGINVREVITEM", factory);

		PlusGIAttributeList atributes = this.characteristics.getColumns();
		// The ticket link, action-by person and group, completion fields and comments are flagged
		// NOT_DUPLICABLE in the column list.
		atributes.addBehavior("ticketuid",
				PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		atributes.addBehavior("ACTIONBYID",
				PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		atributes.addBehavior("ACTIONBY",
				PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		atributes.addBehavior("ACTIONBYGROUPID",
				PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		atributes.addBehavior("ACTIONBYGROUP",
				PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		atributes.addBehavior("COMPLETED",
				PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		atributes.addBehavior("COMPLETEDDATE",
				PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		atributes.addBehavior("COMMENTS",
				PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		
	}

	protected void setAttributesBehavior() {
		// Registers yes, no and notapplicable as mutually exclusive choices for actyorn.
		this.characteristics.addExclusiveORAttribute("actyorn", "yes");
		this.characteristics.addExclusiveORAttribute("actyorn", "no");
		this.characteristics.addExclusiveORAttribute("actyorn", "notapplicable");
	}

	/**
	 * Left empty, so no relationships are declared duplicable and no attribute dependencies are
	 * set.
	 */
	protected void setDuplicableRelationships() {
	}

	protected void setAttributeDependency() {
	}

	public void copyActions(MboSetRemote mbo) throws RemoteException,
			MXException {
		// Passes the given set as the source, this record's own set as the target and
		// plusgstdactid as the field to PlusGBasicMboBO.copySelectedRecord.
		PlusGBasicMboBO.copySelectedRecord(mbo, this.getThisMboSet(), "plusgstdactid");
	}

	public void add() throws MXException, RemoteException {
		super.add();
		MboRemote owner = getOwner();
		// Only a problem owner supplies ticketuid; under any other owner it stays unset.
		if (owner instanceof PlusGProblem) {
			this.setValue("ticketuid", owner.getString("ticketuid"),
					11L);
		}
	}

	public void canDelete() throws MXException, RemoteException {
		try {
			MboRemote owner = getOwner();
			if ((owner != null) && (owner instanceof PlusGProblemRemote)) {
				// Deletion is refused with InvRevActEdit, naming the ticket id and status, only
				// when this record is read-only under a problem; otherwise the parent check
				// decides.
				if (isFlagSet(READONLY)) {
					Object[] params = { owner.getString("ticketid"),
							owner.getString("status") };
					// With bidirectional text enabled, both message values are rebuilt by
					// BidiUtils for the owner's language before the error is thrown.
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
			// Remote failures come out as a system error that keeps the cause.
			throw new MXSystemException("system", "remote", e);
		}
		super.canDelete();
	}

	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
			MXException {
		String attributeName = mvi.getAttributeName();
		// Comments are never copied, whatever the case of the attribute name; other fields follow
		// the parent rule.
		if ("comments".equals(attributeName.toLowerCase())) {
			return true;
		} else {
			return super.skipCopyField(mvi);
		}
	}

	public void delete(long l) throws MXException, RemoteException {
		super.delete(l);
		// After the parent delete, every related PLUSGOPERACTION record is deleted too, without
		// access checks.
		MboSetRemote opactions = getMboSet("PLUSGOPERACTION");
		opactions.deleteAll(NOACCESSCHECK);

	}

	@Override
	protected void save() throws MXException, RemoteException {
		MboSetRemote plusgOperActions = this.getMboSet("PLUSGOPERACTION");

		MboRemote plusgOperAction = null;

		// A new record with no operational action gets one added. A modified record that is not
		// being deleted, and whose owner is not itself an operational action, updates its first
		// related action.
		if (this.toBeAdded() && plusgOperActions.getSize() == 0) {
			plusgOperActions.add();
		} else if (this.isModified() && !this.toBeDeleted()
				&& !(this.getOwner() instanceof PlusGOperAction)) {
			// Only index 0 is updated; when there is no action, the null check skips the update.
			plusgOperAction = plusgOperActions.getMbo(0);
			if (plusgOperAction != null) {
				((PlusGOperAction) plusgOperAction).update();
			}
		}

		// The parent save runs last, after the linked action has been added or updated.
		super.save();
	}

}
