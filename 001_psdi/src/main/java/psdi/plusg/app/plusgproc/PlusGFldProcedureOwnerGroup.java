/*
 * Person-group field for the procedure owner group: after the inherited action, setting a group
 * clears owner, so the two are not both filled; clearing the group leaves the owner as it is.
 */
package psdi.plusg.app.plusgproc;

import java.rmi.RemoteException;

import psdi.app.persongroup.FldPersonGroup;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldProcedureOwnerGroup extends FldPersonGroup 
{
    public PlusGFldProcedureOwnerGroup(MboValue mbo) throws MXException 
    {
        super(mbo);
    }
    
    public void action() throws MXException, RemoteException 
    {
        super.action();
        
        if (!getMboValue().isNull())
        	getMboValue("owner").setValueNull(11L);
    }
}
