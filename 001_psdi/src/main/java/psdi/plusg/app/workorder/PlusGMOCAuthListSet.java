/*
 * Set of PlusGMOCAuthList records that inherits the add checks of PlusGMOCCommonSet.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGMOCAuthListSet extends PlusGMOCCommonSet implements PlusGMOCAuthListSetRemote {
    public PlusGMOCAuthListSet(final MboServerInterface ms) throws RemoteException {
        super(ms);
    }
    
    @Override
    protected Mbo getMboInstance(final MboSet ms) throws MXException, RemoteException {
        return new PlusGMOCAuthList(ms);
    }
}
