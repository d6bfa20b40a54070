/*
 * Person field for a procedure's approver that keeps approvaldate in step: after the inherited
 * person-ID action, a newly set approver stamps the server's current date and a cleared approver
 * clears the date.
 */
package psdi.plusg.app.plusgproc;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusGFldProcedureApprovedBy extends FldPersonID 
{
    public PlusGFldProcedureApprovedBy(MboValue mbo) throws MXException 
    {
        super(mbo);
    }
    
    public void action() throws MXException, RemoteException 
    {
        super.action();
        
        // A non-null value that is not modified leaves approvaldate untouched, so running action
        // on an unchanged approver keeps the date already stored.
        if (!getMboValue().isNull() && getMboValue().isModified())
        	getMboValue("approvaldate").setValue(MXServer.getMXServer().getDate()); 
        else if(getMboValue().isNull())
        	getMboValue("approvaldate").setValueNull(); 
    }
}
