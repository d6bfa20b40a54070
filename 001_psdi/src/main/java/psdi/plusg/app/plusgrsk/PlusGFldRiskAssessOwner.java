/*
 * Person lookup for the assessment owner. Setting a non-empty owner clears ownergroup, so this
 * path never leaves both filled.
 */
package psdi.plusg.app.plusgrsk;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldRiskAssessOwner extends FldPersonID {
    public PlusGFldRiskAssessOwner(MboValue value) throws MXException {
        super(value);
    }

    public void action() throws MXException, RemoteException {
    	super.action();
        if(!this.getMboValue().isNull()){
            this.getMboValue("ownergroup").setValueNull(11L);
        }
    }

}
