/*
 * Set class whose only change from PlusGWOSet is that each row it builds is a PlusGActionTracking
 * record.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGActionTrackingSet extends PlusGWOSet implements PlusGMOCSetRemote {

    public PlusGActionTrackingSet(MboServerInterface ms) throws MXException,
            RemoteException {
        super(ms);
    }

    /**
     * Factory method the set calls to construct each row object.
     */
    public Mbo getMboInstance(MboSet ms) throws RemoteException, MXException {
        return new PlusGActionTracking(ms);
    }
}
