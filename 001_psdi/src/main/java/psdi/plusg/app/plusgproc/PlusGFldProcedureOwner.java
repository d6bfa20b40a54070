/*
 * Person field for the procedure owner: after the inherited action, setting an owner clears
 * ownergroup, so the two are not both filled; clearing the owner leaves the group as it is.
 */
package psdi.plusg.app.plusgproc;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldProcedureOwner extends FldPersonID 
{
    public PlusGFldProcedureOwner(MboValue mbo) throws MXException 
    {
        super(mbo);
    }
    
    public void action() throws MXException, RemoteException 
    {
        super.action();
        
        if (!getMboValue().isNull())
        	getMboValue("ownergroup").setValueNull(11L);
    }
}
