/*
 * Policy owner person field. A non-null owner clears ownergroup, and PlusGFldPolicyOwnerGroup does
 * the reverse, so setting either one empties the other.
 */
package psdi.plusg.app.plusgpol;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldPolicyOwner extends FldPersonID
{
    public PlusGFldPolicyOwner(MboValue mbv) throws MXException
    {
        super(mbv);
    }

    public void action() throws MXException, RemoteException
    {
        super.action();
        MboValue ownerValue = this.getMboValue();
        // Clearing the owner leaves ownergroup as it is.
        if (!ownerValue.isNull()) {
            this.getMboValue("ownergroup").setValueNull(11L);
        }
    }
}
