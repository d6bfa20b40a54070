/*
 * When this field changes on a location, copies the DESCRIPTION of the record reached through the
 * F_PLUSGISO14224PLANT relationship into PLUSGISO14224PLANT. When the field is cleared, it clears
 * PLUSGISO14224PLANT instead. The inherited action runs first.
 */
package cpc.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.plusg.app.location.PlusGFldLocationsISO14224Plant;
import psdi.plusg.app.location.PlusGLocation;
import psdi.util.MXException;

public class FldPlusgisolevelplant extends PlusGFldLocationsISO14224Plant {

	/**
	 * Relationship name, read on the location through the dotted path RELATION.DESCRIPTION.
	 */
	private static final String RELATION_ALNDOMAIN = "F_PLUSGISO14224PLANT";

	public FldPlusgisolevelplant(MboValue mbv) {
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
        PlusGLocation locationRemote  = (PlusGLocation)mbovalue.getMbo();
        // Clearing this field also clears the copied description, so no stale text remains.
        if(mbovalue.isNull()){
        	locationRemote.setValueNull("PLUSGISO14224PLANT", NOACCESSCHECK);
        }else{
            // NOACCESSCHECK lets the copy be written even where the target field is read-only to
            // the user.
            locationRemote.setValue("PLUSGISO14224PLANT", locationRemote.getString(RELATION_ALNDOMAIN + ".DESCRIPTION"), NOACCESSCHECK);
        }
    }

}
