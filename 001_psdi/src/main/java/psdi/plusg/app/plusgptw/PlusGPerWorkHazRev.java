/*
 * Stateless child record numbered by stdactnum that keeps one linked PLUSGOPERACTION record in
 * step with itself. save() adds that record when this row is new and has none, or updates the
 * first one when this row has changed. delete() also deletes every linked one. getMboSet answers
 * PLUSGOWNER and MAIN_RECORD from the owner chain in memory rather than from relationships.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeList;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy.PlusGPerWorkHazRevBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusgopact.PlusGOperAction;
import psdi.util.MXException;

public class PlusGPerWorkHazRev extends PlusGBasicStatelessMbo implements PlusGPerWorkHazRevRemote {

	public PlusGPerWorkHazRev(MboSet mboset) throws RemoteException {
		super(mboset);

		// stdactnum is the number field, and the next step makes it read-only after save.
		characteristics.setNumberField("stdactnum");
		setFactoryClass(new PlusGPerWorkHazRevBehaviorFactory());
		setUseMainRecordStatusForBehavior(true);
	}

	@Override
	protected void setAttributesBehavior() {

		characteristics.addReadonlyAfterSave("stdactnum");
		PlusGIAttributeList list = characteristics.getColumns();
		// Marks the parent link and the confirmed and notapplicable flags NOT_DUPLICABLE, so the
		// duplication logic skips them when copying a row.
		list.addBehavior("plusgpermitworkid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		list.addBehavior("confirmed", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		list.addBehavior("notapplicable", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);

	}

	@Override
	protected void setDuplicableRelationships() {

	}

	@Override
	protected void setAttributeDependency() {

	}

	/**
	 * Needs an owner for PLUSGOWNER, and an owner that itself has an owner for MAIN_RECORD. Any
	 * other name falls through to the normal relationship lookup.
	 */
	@Override
	public MboSetRemote getMboSet(String pName) throws MXException, RemoteException {
		MboSetRemote reltnMboSet = null;
		if (pName.equals("PLUSGOWNER"))
			reltnMboSet = getOwner().getThisMboSet();
		else if (pName.equals("MAIN_RECORD"))
			reltnMboSet = getOwner().getOwner().getThisMboSet();
		else
			reltnMboSet = super.getMboSet(pName);
		return reltnMboSet;
	}

	/**
	 * The base delete runs first, then all related PLUSGOPERACTION rows are deleted without access
	 * checks, so no linked action is left behind.
	 */
	public void delete(long accessModifier) throws MXException, RemoteException {
		super.delete(accessModifier);
		MboSetRemote opact = getMboSet("PLUSGOPERACTION");
		opact.deleteAll(MboConstants.NOACCESSCHECK);
	}

	/**
	 * Related records are handled before super.save(), so they are added or updated as part of the
	 * same save.
	 */
	protected void save() throws MXException, RemoteException {
		MboSetRemote opact = getMboSet("PLUSGOPERACTION");
		MboRemote mbo = null;
		// A new row gets exactly one action; the size check stops a second add if one was already
		// created in this transaction.
		if (toBeAdded() && opact.getSize() == 0) {
			opact.add();
		} else if (isModified() && !toBeDeleted() && !(getOwner() instanceof PlusGOperAction)) {
			// Only the first related action is updated, and the cast requires it to be a
			// PlusGOperAction.
			mbo = opact.getMbo(0);
			if (mbo != null) {
				((PlusGOperAction) mbo).update();
			}
		}

		super.save();
	}
}
