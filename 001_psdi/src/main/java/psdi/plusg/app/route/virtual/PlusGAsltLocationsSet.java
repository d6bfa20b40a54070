/*
 * Non-persistent set whose factory method builds each row as a PlusGAsltLocations, so new rows
 * take their orgid and siteid defaults from that class's add.
 */
package psdi.plusg.app.route.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

public class PlusGAsltLocationsSet extends NonPersistentMboSet implements
        NonPersistentMboSetRemote {

    public PlusGAsltLocationsSet(MboServerInterface ms) throws MXException,
            RemoteException {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new PlusGAsltLocations(ms);
    }

}
