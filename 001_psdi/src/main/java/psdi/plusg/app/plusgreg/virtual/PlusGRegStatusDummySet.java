/*
 * Non-persistent set whose rows are PlusGRegStatusDummy objects. It adds nothing else to
 * NonPersistentMboSet.
 */
package psdi.plusg.app.plusgreg.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class PlusGRegStatusDummySet extends NonPersistentMboSet {

    public PlusGRegStatusDummySet(MboServerInterface ms) throws MXException, RemoteException {

        super(ms);
    }

    /**
     * Factory hook the set calls each time it needs a new row.
     */
    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new PlusGRegStatusDummy(ms);
    }
}
