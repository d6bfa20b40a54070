/*
 * Status handler for policies that lets any status change through. After the base change, it
 * writes the new status and its date back onto the policy record.
 */
package psdi.plusg.app.plusgpol;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

public class PlusGPolicyStatusHandler extends StatusHandler
{
    private StatefulMbo parent;

    public PlusGPolicyStatusHandler(StatefulMbo statefulmbo)
    {
        super(statefulmbo);
        parent = statefulmbo;
    }

    /**
     * Left empty, so no authorization check is made for any status change.
     */
    public void checkStatusChangeAuthorization(String s)
    throws MXException, RemoteException
    {
    }

    public void changeStatus(String s, String s1, Date date, String s2)
    throws MXException, RemoteException
    {
        // The base handling runs first; then s1, the new status, and its date are stored on the
        // parent record.
        super.changeStatus(s, s1, date, s2);
        parent.setValue("status", s1, 11L);
        parent.setValue("statusdate", date, 11L);
    }
}
