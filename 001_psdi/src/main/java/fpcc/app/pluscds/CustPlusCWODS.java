/*
 * Customises the work order data-sheet record so that its owning work order's calibration flag
 * stays set while the work order has at least one data sheet. Adding a sheet sets the flag.
 * Deleting one clears it once every sheet in the set is marked for deletion.
 */
package fpcc.app.pluscds;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.plusc.app.pluscds.PlusCWODS;
import psdi.plusc.app.pluscds.PlusCWODSRemote;
import psdi.util.MXException;

public class CustPlusCWODS extends PlusCWODS implements PlusCWODSRemote {
	public CustPlusCWODS(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	public void add() throws MXException, RemoteException {
		super.add();

		MboRemote wo = getOwner();
		// The flag is written only when it is false, so repeated adds do not mark the work order
		// changed again.
		if (wo != null && wo.isBasedOn("WORKORDER") && !wo.getBoolean("F_ISCALWO")) {
			wo.setValue("F_ISCALWO", true);
		}
	}

	public void delete(long accessModifier) throws MXException, RemoteException {
		super.delete(accessModifier);
		
		// Clear the calibration flag on the work order once no data sheet remains
		int calCount = 0;
		// The scan stops at the first sheet not marked for deletion. Two sheets with one deleted
		// gives a count of 1, and the flag stays set.
		if (!getThisMboSet().isEmpty()) {
			for (int i = 0; i < getThisMboSet().count() ; i ++) {
				if (getThisMboSet().getMbo(i).toBeDeleted()) {
					continue;
				} else {
					calCount ++;
					break;
				}
			}
		}
		
		if (calCount == 0) {
			MboRemote wo = getOwner();
			// The flag is cleared only if it is currently true.
			if (wo != null && wo.isBasedOn("WORKORDER") && wo.getBoolean("F_ISCALWO")) {
				wo.setValue("F_ISCALWO", false);
			}		
		}
	}
}
