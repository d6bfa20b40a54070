package psdi.plusg.app.pr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * @category MBO
 * @business This class ineherits the default behaviour from MboSet class, with no extra restrictions or functionalities,
 *           and only instantiates a PlusGPRItemCert MBO instead of a plain Mbo MBO.
 */
public class PlusGPRItemCertSet extends MboSet implements PlusGPRItemCertSetRemote {

    private static final long serialVersionUID = -211565686397605649L;

    public PlusGPRItemCertSet(MboServerInterface ms) throws MXException, RemoteException {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet set) throws MXException, RemoteException {
        // Every record loaded or added through this set is a PlusGPRItemCert, so its init() and
        // add() rules apply.
        return new PlusGPRItemCert(set);
    }

}
