/*
 * Owner field handler that keeps owner and ownergroup apart: after the inherited person-ID action,
 * a non-null owner clears ownergroup.
 */
package psdi.plusg.app.plusgpct;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldPerTypeOwner extends FldPersonID {

	public PlusGFldPerTypeOwner(MboValue mbovalue) throws MXException {
		super(mbovalue);
	}

    // Overriden
    public void action() throws MXException, RemoteException
    {
    	super.action();
        // A null owner leaves ownergroup alone. The clear skips access checks, validation and
        // action, so the ownergroup handler does not fire and clear owner in turn.
        if(!getMboValue().isNull())
        	getMboValue("ownergroup").setValueNull(MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION); // Clear Ownergroup value always when Owner get populated
    }
    
}
