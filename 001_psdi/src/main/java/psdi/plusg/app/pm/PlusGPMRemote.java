package psdi.plusg.app.pm;

import java.rmi.RemoteException;

import psdi.app.pm.PMRemote;
import psdi.util.MXException;

/**
 *  This interface defines a MboRemote object for the class {@link PlusGPM}. It
 *  extends the interface {@link PMRemote}.
 */
public interface PlusGPMRemote extends PMRemote
{
    /**
     * Declared here so remote callers can reach the PlusGPM implementation.
     */
    public void copyJobPlan() throws RemoteException, MXException;
}
