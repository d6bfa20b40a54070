/*
 * Non-persistent record for the asset and location query fields; it adds nothing to its parent's
 * behaviour.
 */
package psdi.plusg.app.plusglog.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

public class PlusGQryAssetLoc extends NonPersistentMbo implements PlusGQryAssetLocRemote
{

    /**
     * PlusGQryAssetLocSet.getMboInstance calls this, passing itself as the owning set.
     */
    public PlusGQryAssetLoc(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
