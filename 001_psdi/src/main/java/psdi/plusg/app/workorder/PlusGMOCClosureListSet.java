/*
 * Set of closure list records. It extends PlusGBasicMboSet rather than PlusGMOCCommonSet, so the
 * MOC history and read-only add checks are not inherited. getMboInstance makes each row a
 * PlusGMOCClosureList.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGMOCClosureListSet extends PlusGBasicMboSet implements PlusGMOCClosureListSetRemote {
    public PlusGMOCClosureListSet(final MboServerInterface ms) throws RemoteException {
        super(ms);
    }
    
    protected Mbo getMboInstance(final MboSet ms) throws MXException, RemoteException {
        return new PlusGMOCClosureList(ms);
    }
}
