/*
 * Person field for a policy approver that keeps approvaldate in step. A newly set approver stamps
 * the server's current date, and clearing the approver clears the date.
 */
package psdi.plusg.app.plusgpol;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusGFldPolicyApprovedBy extends FldPersonID
{
    public PlusGFldPolicyApprovedBy(MboValue mbv) throws MXException
    {
        super(mbv);
    }

    public void action() throws MXException, RemoteException
    {
        super.action();
        MboValue approvalBy = this.getMboValue();
        // A non-null value that was not modified leaves approvaldate as it is.
        if (!approvalBy.isNull() && approvalBy.isModified()) {
            this.getMboValue("approvaldate").setValue(MXServer.getMXServer().getDate());
        }else {
            if (approvalBy.isNull()) {
                this.getMboValue("approvaldate").setValueNull();
            }
        }
    }

}
