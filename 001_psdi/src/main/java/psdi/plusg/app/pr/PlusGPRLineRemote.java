package psdi.plusg.app.pr;

import java.rmi.RemoteException;

import psdi.app.pr.PRLineRemote;
import psdi.util.MXException;

/**
 * @category MBO
 * @business This interface includes the copyItemCertificates() function, which copies default certificates from the
 *           Item (if there are) to the PR LINE
 */
public interface PlusGPRLineRemote extends PRLineRemote {

    /**
     * This method links default certificates from the Item (if there are) to the PR LINE
     */
    void copyItemCertificates() throws RemoteException, MXException;

}
