/*
 * Person group lookup for the assessment owner group. A non-empty group clears owner, mirroring
 * the owner field, which clears the group.
 */
package psdi.plusg.app.plusgrsk;

import java.rmi.RemoteException;

import psdi.app.persongroup.FldPersonGroup;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldRiskAssessOwnerGroup extends FldPersonGroup {
    public PlusGFldRiskAssessOwnerGroup(MboValue value) throws MXException {
        super(value);
    }

    public void action() throws MXException, RemoteException {
    	super.action();
        if(!this.getMboValue().isNull()){
            this.getMboValue("owner").setValueNull(11L);
        }
    }

}
