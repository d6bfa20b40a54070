package psdi.app.bim;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldBIMClassItem extends FldBIMSystemLevelClass{

    public FldBIMClassItem(MboValue mbv) throws MXException, RemoteException {
        super(mbv);
    }
 

    /**
     * @return Name of the object used by System Classification Structures
     */
    public String getObjectName() throws MXException, RemoteException {
        // ITEM also fills the message parameter when the parent rejects a classification that has
        // an organization.
        return Constants.TABLE_ITEM;
    }

}
