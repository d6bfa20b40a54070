/*
 * Person-group field for the policy owner group. A non-null group clears owner, mirroring
 * PlusGFldPolicyOwner, so setting either one empties the other.
 */
package psdi.plusg.app.plusgpol;

import java.rmi.RemoteException;

import psdi.app.persongroup.FldPersonGroup;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldPolicyOwnerGroup extends FldPersonGroup
{
    public PlusGFldPolicyOwnerGroup(MboValue mbv) throws MXException
    {
        super(mbv);
    }

    public void action() throws MXException, RemoteException
    {
        super.action();
        MboValue ownerGroupValue =this.getMboValue();
        if(!ownerGroupValue.isNull()){
            this.getMboValue("owner").setValueNull(11L);
        }
    }

}
