package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.ALNDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * 
 * This class implements ALNDomain for the technical authority type attribute.
 *
 */
public class PlusGFldWOPlusGTechType extends ALNDomain {
    
    public PlusGFldWOPlusGTechType(MboValue mbv) {
        super(mbv);
    }

    /**
     * On change of technical authority type, checks whether the selected authority is valid or not.
     * Calls {@link PlusGWORemote#checkTechnicalAuthority()} to perform the validation
     */
    @Override
    public void action() throws MXException, RemoteException
    {
        super.action();
        // The check runs only for a non-null, modified value after the base action; the record
        // must be a PlusGWORemote.
        if (!getMboValue().isNull() && getMboValue().isModified()) {
            ((PlusGWORemote) getMboValue().getMbo()).checkTechnicalAuthority();
        }
    }
    
}
