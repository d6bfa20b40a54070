/*
 * Work order set whose members are change-request records; the rest of the behavior comes from
 * PlusGWOSet.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGMOCRequestSet extends PlusGWOSet implements PlusGMOCRequestSetRemote {
    
    public PlusGMOCRequestSet(MboServerInterface mboserverinterface) throws MXException, RemoteException {
        super(mboserverinterface);
    }
    /**
     * Called by the framework for each row, so each member is built as a PlusGMOCRequest.
     */
    protected Mbo getMboInstance(MboSet mboset) throws MXException, RemoteException {
        return new PlusGMOCRequest(mboset);
    }
    
    
    
    
    
}
