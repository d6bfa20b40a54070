/*
 * Business object for one revision action on a certification. The constructor sets its numbering,
 * its read-only-after-save fields, its PLUSGCERTREVITEM child set and the columns that are not
 * duplicated. add() takes plusgcertid from an owning PlusGCert. canDelete refuses deletion when
 * the record is read-only under a certification. save() and delete() keep the related
 * PLUSGOPERACTION records in step with this action: they add or update one before the base save
 * runs, and remove all of them after the base delete.
 */
package psdi.plusg.app.plusgcert;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeList;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.plusg.app.plusgopact.PlusGOperAction;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusGCertRevAct extends PlusGBasicStatelessMbo implements PlusGCertRevActRemote {

	/**
	 * Behaviour factory passed to addChildren for the PLUSGCERTREVITEM children. It is a separate
	 * instance from the one given to setFactoryClass.
	 */
	PlusGMboBehaviorFactory factory = null;

	public PlusGCertRevAct(MboSet ms) throws RemoteException {
		super(ms);
		characteristics.setNumberField("stdactnum");
		// plusgstdactid and stdactnum are both registered through addReadonlyAfterSave, so they
		// can be set only before the first save.
		characteristics.addReadonlyAfterSave("plusgstdactid");
		characteristics.addReadonlyAfterSave("stdactnum");

		this.setFactoryClass(new PlusGMboBehaviorFactory());
		// Makes behaviour follow the main record's status rather than this record's own status.
		setUseMainRecordStatusForBehavior(true);

		factory = new PlusGMboBehaviorFactory();
		characteristics.addChildren("PLUSGCERTREVITEM", factory);

		PlusGIAttributeList pl = characteristics.getColumns();
		// The certification link, the action-by person and group columns, the completion flag and
		// date, and the comments are marked NOT_DUPLICABLE.
		pl.addBehavior("plusgcertid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		pl.addBehavior("ACTIONBYID", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		pl.addBehavior("ACTIONBY", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		pl.addBehavior("ACTIONBYGROUPID", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		pl.addBehavior("ACTIONBYGROUP", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		pl.addBehavior("COMPLETED", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		pl.addBehavior("COMPLETEDDATE", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		pl.addBehavior("COMMENTS", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);

	}

	@Override
	protected void setAttributesBehavior() {
		// The same attribute, actyorn, is registered three times, once for each of yes, no and
		// notapplicable. PlusGCertRevItem does the same with revyorn.
		characteristics.addExclusiveORAttribute("actyorn", "yes");
		characteristics.addExclusiveORAttribute("actyorn", "no");
		characteristics.addExclusiveORAttribute("actyorn", "notapplicable");

	}

	/**
	 * Left empty, so no duplicable relationships are added at this level.
	 */
	protected void setDuplicableRelationships() {
	}

	/**
	 * Left empty, so no attribute dependencies are declared here.
	 */
	protected void setAttributeDependency() {
	}

	public void copyActions(MboSetRemote mst) throws RemoteException, MXException {
		// Copies the selected records of mst into this record's own set, keyed by plusgstdactid.
		PlusGBasicMboBO.copySelectedRecord(mst, this.getThisMboSet(), "plusgstdactid");

	}

	public void add() throws MXException, RemoteException {
		super.add();
		MboRemote certAct = this.getOwner();
		// instanceof is false for a null owner or any other owner type, and in those cases
		// plusgcertid stays unset.
		if (certAct instanceof PlusGCert) {
			this.setValue("plusgcertid", certAct.getString("plusgcertid"), 11L);
		}

	}

	@Override
	public void canDelete() throws MXException, RemoteException {
		try {
			MboRemote mbo = getOwner();
			// The check applies only when the owner is a certification and this record carries the
			// READONLY flag. In every other case control falls through to the base canDelete.
			if ((mbo != null) && (mbo instanceof PlusGCertRemote)) {
				if (isFlagSet(MboConstants.READONLY)) {
					Object[] params = new Object[] { mbo.getString("certnum"), mbo.getString("status") };
					// With bidirectional text enabled, certnum and status are rewritten for the
					// owner's object and the user's language before they go into the message.
					if (BidiUtils.isBidiEnabled()) {
						params[0] = BidiUtils.buildAndPush(mbo
								.getName(), "certnum", (String) params[0], mbo
								.getUserInfo().getLangCode());
						params[1] = BidiUtils.buildAndPush(mbo
								.getName(), "status", (String) params[1], mbo
								.getUserInfo().getLangCode());
					}
					throw new MXApplicationException("plusgcert",
							"CertRevActEdit", params);
				}
			}
		} catch (RemoteException e) {
			// A RemoteException inside the check is wrapped as an MXSystemException.
			// super.canDelete sits outside the try, so its own exceptions are not wrapped.
			throw new MXSystemException("system", "remote", e);
		}
		super.canDelete();
	}

	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
		// comments are not copied when the action is duplicated
		String temp = mvi.getAttributeName();
		// The name is lowercased, so any casing of comments matches. Every other field follows the
		// base class rule.
		if ("comments".equals(temp.toLowerCase()))
			return true;
		return super.skipCopyField(mvi);

	}
	
	public void delete(long accessModifier) throws MXException, RemoteException {
	super.delete(accessModifier); 
	// Runs after the base delete. Every related operational action is deleted with NOACCESSCHECK,
	// so the user's access rights do not stop this cascade.
	MboSetRemote operAct=getMboSet("PLUSGOPERACTION"); 
	operAct.deleteAll(MboConstants.NOACCESSCHECK);
	}


	protected void save() throws MXException, RemoteException {
		MboSetRemote operAct = getMboSet("PLUSGOPERACTION");
		PlusGOperAction mbo = null;
		// A new record whose relation is empty gets one operational action added. A new record
		// whose relation already holds a row falls to the else-if instead, and that row is updated
		// if the record is modified.
		if (toBeAdded() && operAct.getSize() == 0)
			operAct.add();
		else if (isModified() && (!toBeDeleted() && !(getOwner() instanceof PlusGOperAction))) {
			// getMbo(0) returns null when the set is empty, which the next check handles. Any row
			// that is present is cast to PlusGOperAction.
			mbo = (PlusGOperAction) operAct.getMbo(0);
			if (mbo != null)
				mbo.update();
		}
		// The operational action is added or updated before the base save.
		super.save();
	}

}
