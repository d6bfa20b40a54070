/*
 * When this field changes on a location, copies the DESCRIPTION of the record reached through the
 * F_PLUSGISO14224IND relationship into PLUSGISO14224IND. When the field is cleared, it clears
 * PLUSGISO14224IND instead.
 */
package cpc.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.plusg.app.location.PlusGLocation;
import psdi.util.MXException;

public class FldPlusgisolevelind extends MboValueAdapter {

	/**
	 * Relationship name, read on the location through the dotted path RELATION.DESCRIPTION.
	 */
	private static final String RELATION_ALNDOMAIN = "F_PLUSGISO14224IND";

	public FldPlusgisolevelind(MboValue mbv) {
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
        	locationRemote.setValueNull("PLUSGISO14224IND", NOACCESSCHECK);
        }else{
            // NOACCESSCHECK lets the copy be written even where the target field is read-only to
            // the user.
            locationRemote.setValue("PLUSGISO14224IND", locationRemote.getString(RELATION_ALNDOMAIN + ".DESCRIPTION"), NOACCESSCHECK);
        }
    }

}
