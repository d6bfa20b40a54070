/*
 * Non-persistent row type for the regulation status-change set. Its only constructor hands the
 * owning set to NonPersistentMbo and adds no behaviour.
 */
package psdi.plusg.app.plusgreg.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

public class PlusGRegChangeStatus extends NonPersistentMbo implements NonPersistentMboRemote {

    public PlusGRegChangeStatus(MboSet ms) throws MXException, RemoteException {

        super(ms);

    }

}
