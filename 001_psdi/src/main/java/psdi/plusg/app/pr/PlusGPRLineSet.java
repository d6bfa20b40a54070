package psdi.plusg.app.pr;

import java.rmi.RemoteException;

import psdi.app.pr.PRLineSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * @category MBO
 * @business This class ineherits the default behaviour from PRLineSet class, with no extra restrictions or
 *           functionalities, and only instantiates a PlusGPRLine MBO.
 */
public class PlusGPRLineSet extends PRLineSet implements PlusGPRLineSetRemote {

    private static final long serialVersionUID = -4587658300688995390L;

    public PlusGPRLineSet(MboServerInterface ms) throws MXException, RemoteException {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet set) throws MXException, RemoteException {
        // Every line in this set is a PlusGPRLine, so its certificate deletion, itemnum lock and
        // copyItemCertificates() apply.
        return new PlusGPRLine(set);
    }

}
