/*
 * Non-persistent record that serves as one row of the per-type change-status set; it adds nothing
 * to its base class.
 */
package psdi.plusg.app.plusgpct.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;

public class PlusGPerTypeChangeStatus extends NonPersistentMbo implements NonPersistentMboRemote {

    public PlusGPerTypeChangeStatus(MboSet mboset)
            throws RemoteException {
        super(mboset);
    }
}
