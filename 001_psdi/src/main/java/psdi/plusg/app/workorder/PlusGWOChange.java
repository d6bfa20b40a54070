/*
 * Work order change object that also refuses deletion while any PLUSGRELATEDRECORD rows exist.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WOChange;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGWOChange extends WOChange implements
		PlusGWOChangeRemote {

	public PlusGWOChange(MboSet ms) throws  MXException, RemoteException {
		super(ms);
	}

	public void canDelete() throws psdi.util.MXException,
			java.rmi.RemoteException {
		super.canDelete();
		// This runs after the parent's checks, so a refusal from the parent is reported first.
		MboSetRemote pgrelatedrecordset = getMboSet("PLUSGRELATEDRECORD");
		if (!pgrelatedrecordset.isEmpty()) {
			throw new MXApplicationException("workorder",
					"WoNoDeleteRelatedRecord");
		}
	}

}
