/*
 * Ownergroup field handler that mirrors the owner handler: after the inherited person-group
 * action, a non-null group clears owner.
 */
package psdi.plusg.app.plusgpct;

import java.rmi.RemoteException;

import psdi.app.persongroup.FldPersonGroup;
import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldPerTypeOwnerGroup extends FldPersonGroup {

	public PlusGFldPerTypeOwnerGroup(MboValue mbovalue) throws MXException {
		super(mbovalue);
	}

    // Overriden
    public void action() throws MXException, RemoteException
    {
    	super.action();
        // The clear skips validation and action, so the owner handler's action does not run and
        // wipe the new group. A null group leaves owner as it is.
        if(!getMboValue().isNull())
        	getMboValue("owner").setValueNull(MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION); // Clear the Owner value always when Ownergroup get populated
    	}
    
}
