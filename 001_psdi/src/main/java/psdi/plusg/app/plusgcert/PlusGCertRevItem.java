/*
 * Business object for a single item under a revision action. Its number field revitemnum becomes
 * read-only after save. add() copies plusgcertrevactid and plusgstdactid from an owning
 * PlusGCertRevAct. canDelete looks two levels up, at the owner's owner, and refuses deletion of a
 * read-only item when that record is a certification.
 */
package psdi.plusg.app.plusgcert;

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

public class PlusGCertRevItem extends PlusGBasicStatelessMbo implements PlusGCertRevItemRemote {
	public PlusGCertRevItem(MboSet ms) throws RemoteException {
		super(ms);
		characteristics.setNumberField("revitemnum");
		characteristics.addReadonlyAfterSave("revitemnum");
		this.setUseMainRecordStatusForBehavior(true);
		this.setFactoryClass(new PlusGMboBehaviorFactory());
		PlusGIAttributeList pl = characteristics.getColumns();
		// Only the link to the parent revision action is kept out of duplicates.
		pl.addBehavior("PLUSGCERTREVACTID", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
	}

	protected void setAttributesBehavior() {
		// This mirrors the actyorn setup in PlusGCertRevAct, using revyorn with the same three
		// values.
		characteristics.addExclusiveORAttribute("revyorn", "yes");
		characteristics.addExclusiveORAttribute("revyorn", "no");
		characteristics.addExclusiveORAttribute("revyorn", "notapplicable");
	}

	protected void setDuplicableRelationships() {
	}

	protected void setAttributeDependency() {
	}

	public void add() throws MXException, RemoteException {
		super.add();
		MboRemote certRevAct = this.getOwner();
		// The owner must be a PlusGCertRevAct for the two keys to be copied. Otherwise both stay
		// unset.
		if (certRevAct instanceof PlusGCertRevAct) {
			this.setValue("plusgcertrevactid", certRevAct.getString("plusgcertrevactid"), 11L);
			this.setValue("plusgstdactid", certRevAct.getString("plusgstdactid"), 11L);

		}

	}

	@Override
	public void canDelete() throws MXException, RemoteException {
		try {
			// Goes from item to revision action to certification. If the grandparent is not a
			// PlusGCertRemote, the check is skipped.
			MboRemote mbo = getOwner().getOwner();
			if ((mbo != null) && (mbo instanceof PlusGCertRemote)) {
				// The CertRevActEdit message is raised only for a read-only item. Its parameters
				// are the grandparent's certnum and status.
				if (isFlagSet(READONLY)) {
					Object[] params = new Object[] { mbo.getString("certnum"), mbo.getString("status") };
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
			// RemoteException from the lookup becomes MXSystemException. super.canDelete then runs
			// outside the try block.
			throw new MXSystemException("system", "remote", e);
		}
		super.canDelete();
	}
}
