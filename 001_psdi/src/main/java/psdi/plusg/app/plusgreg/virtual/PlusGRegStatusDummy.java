/*
 * Non-persistent row with no behaviour of its own, created by PlusGRegStatusDummySet for each of
 * its rows.
 */
package psdi.plusg.app.plusgreg.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

public class PlusGRegStatusDummy extends NonPersistentMbo {

    public PlusGRegStatusDummy(MboSet ms) throws MXException, RemoteException {

        super(ms);

    }

}
