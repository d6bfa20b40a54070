package psdi.app.bim;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Validate that a company classifier does not reference site.
 */
public class FldBIMClassCompanies extends FldBIMOrgLevelClass{

    public FldBIMClassCompanies(MboValue mbv) throws MXException, RemoteException {
        super(mbv);
    }
 

    /**
     * @return Name of the object used by Organization Classification Structures
     */
    public String getObjectName() throws MXException, RemoteException {
        // COMPCONTACT also fills the message parameter when the parent rejects a classification
        // that has a site.
        return Constants.TABLE_COMPCONTACT;
    }

}
