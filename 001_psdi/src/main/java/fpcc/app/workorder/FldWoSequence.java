/*
 * After base handling, appends the sequence to the owner's F_PRJINTID and stores the result in
 * this row's F_PRJINTID.
 */
package fpcc.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWOSequence;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldWoSequence extends FldWOSequence {

	public FldWoSequence(MboValue mbv) {
		super(mbv);

	}

	public void action() throws MXException, RemoteException {
		super.action();

		String woseq = getMboValue().getString();

		MboRemote owner = getMboValue().getMbo().getOwner();

		// The update is skipped when there is no owner or when either value is blank.
		if (woseq != null && !woseq.equals("") && owner != null) {
			String projid = owner.getString("F_PRJINTID");

			if (projid != null && !projid.equals("")) {
				// For example, owner P100 with sequence 3 gives P100_3.
				String newProjId = projid + "_" + woseq;
				getMboValue("F_PRJINTID").setValue(newProjId);
			}

		}

	}
}
