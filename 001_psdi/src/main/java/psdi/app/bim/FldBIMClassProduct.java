package psdi.app.bim;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Validate that a product classifier does not reference site.
 */
public class FldBIMClassProduct extends FldBIMOrgLevelClass{

    public FldBIMClassProduct(MboValue mbv) throws MXException, RemoteException {
        super(mbv);
    }
 

    /**
     * @return Name of the object used by Organization Classification Structures
     */
    public String getObjectName() throws MXException, RemoteException {
        // A literal rather than a Constants entry. It also fills the message parameter when the
        // parent rejects a classification that has a site.
        return "BIMPRODUCT";
    }

}
