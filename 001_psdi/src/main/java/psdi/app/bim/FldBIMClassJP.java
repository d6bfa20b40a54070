package psdi.app.bim;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.FldClassStructureId;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Extends FldClassStructureId directly, so the org and site checks of the BIM level classes do not
 * apply here.
 */
public class FldBIMClassJP extends FldClassStructureId {


    /**
     * Constructor
     * 
     * @param mbv
     * @throws MXException
     * @throws RemoteException
     */
    public FldBIMClassJP(MboValue mbv) throws MXException, RemoteException {
        super(mbv);
    }

    /**
     * @return name of the object used for filtering classification structure
     *         objects
     */
    @Override
    public String getObjectName() throws MXException, RemoteException {
        return Constants.TABLE_JOBPLAN;
    }
}
