/*
 * When this field changes on a location, copies the DESCRIPTION of the record reached through the
 * F_PLUSGISO14224SECT relationship into PLUSGISO14224SEC. When the field is cleared, it clears
 * PLUSGISO14224SEC instead. The inherited action runs first.
 */
package cpc.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.plusg.app.location.PlusGFldLocationsISO14224Sec;
import psdi.plusg.app.location.PlusGLocation;
import psdi.util.MXException;

public class FldPlusgisolevelsec extends PlusGFldLocationsISO14224Sec {

	/**
	 * Relationship name, read on the location through the dotted path RELATION.DESCRIPTION.
	 */
	private static final String RELATION_ALNDOMAIN = "F_PLUSGISO14224SECT";

	public FldPlusgisolevelsec(MboValue mbv) {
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
        	locationRemote.setValueNull("PLUSGISO14224SEC", NOACCESSCHECK);
        }else{
            // NOACCESSCHECK lets the copy be written even where the target field is read-only to
            // the user.
            locationRemote.setValue("PLUSGISO14224SEC", locationRemote.getString(RELATION_ALNDOMAIN + ".DESCRIPTION"), NOACCESSCHECK);
        }
    }

}
