/*
 * When this field changes on a location, copies the DESCRIPTION of the record reached through the
 * F_PLUSGISO14224BUS relationship into PLUSGISO14224BUS. When the field is cleared, it clears
 * PLUSGISO14224BUS instead. The inherited action runs first.
 */
package cpc.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.plusg.app.location.PlusGFldLocationsISO14224Bus;
import psdi.plusg.app.location.PlusGLocation;
import psdi.util.MXException;

public class FldPlusgisolevelbus extends PlusGFldLocationsISO14224Bus {

	/**
	 * Relationship name, read on the location through the dotted path RELATION.DESCRIPTION.
	 */
	private static final String RELATION_SYNONYMDOMAIN = "F_PLUSGISO14224BUS";

	public FldPlusgisolevelbus(MboValue mbv) {
		super(mbv);
	}


	
	/**
     * Action method.
     *
     * @exception MXException
     * @exception RemoteException
     */
    public void action()
    throws MXException, RemoteException
    {
        super.action();        
        MboValue mbovalue = this.getMboValue();
        // The cast requires the owning record to be a PlusGLocation.
        PlusGLocation locationRemote  = (PlusGLocation)mbovalue.getMbo();
        // Clearing this field also clears the copied description, so no stale text remains.
        if(mbovalue.isNull()){
        	locationRemote.setValueNull("PLUSGISO14224BUS", NOACCESSCHECK);
        }else{
            locationRemote.setValue("PLUSGISO14224BUS", locationRemote.getString(RELATION_SYNONYMDOMAIN + ".DESCRIPTION"), NOACCESSCHECK);
        }
        
    }

}
