package psdi.plusg.app.pr;

import java.rmi.RemoteException;

import psdi.app.pr.PRSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * @category MBO
 * @business This class ineherits the default behaviour from PRSet class, with no extra restrictions or functionalities,
 *           and only instantiates a PlusGPR MBO instead of a plain PR MBO.
 */
public class PlusGPRSet extends PRSet implements PlusGPRSetRemote {

    private static final long serialVersionUID = 4635469122239164854L;

    public PlusGPRSet(MboServerInterface ms) throws MXException, RemoteException {
        super(ms);

    }

    // we create a extended MBO, instead of the regular one
    protected Mbo getMboInstance(MboSet set) throws MXException, RemoteException {

        // PRs built through this set are PlusGPR, so duplicating one also copies the certificates
        // of its lines.
        return new PlusGPR(set);
    }

}
