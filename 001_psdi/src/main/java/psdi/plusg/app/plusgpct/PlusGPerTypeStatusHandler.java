/*
 * Status handler for per-type records that lets every status change through without an
 * authorization check. After the base change logic runs, it writes the new status and its date
 * onto the handled record itself.
 */
package psdi.plusg.app.plusgpct;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

public class PlusGPerTypeStatusHandler extends StatusHandler {

    private StatefulMbo parent = null;


    public PlusGPerTypeStatusHandler(StatefulMbo mbo) {
        super(mbo);
        parent = mbo;
    }

    public void checkStatusChangeAuthorization(String newStatus)
            throws MXException, java.rmi.RemoteException {
        //do nothing
    }

    /**
     * Copy the new status and its date onto the parent record.
     */

    public void changeStatus(String currentStatus, String newStatus, Date statusDate, String memo)
            throws MXException, java.rmi.RemoteException {
        // Runs first, so the record's own status fields change only if the base change completes
        // without throwing.
        super.changeStatus(currentStatus, newStatus, statusDate, memo);
      
        parent.setValue("status", newStatus, 11L);
        parent.setValue("statusdate", statusDate, 11L);
    }

  


}
