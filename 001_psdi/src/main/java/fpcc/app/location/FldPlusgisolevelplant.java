/*
 * After the inherited action, mirrors this field into PLUSGISO14224PLANT on the location without
 * access checks.
 */
package fpcc.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.plusc.app.location.PlusCLocation;
import psdi.plusg.app.location.PlusGFldLocationsISO14224Plant;
import psdi.util.MXException;

public class FldPlusgisolevelplant extends PlusGFldLocationsISO14224Plant {

	private final static String RELATION_ALNDOMAIN = "F_PLUSGISO14224PLANT";

	public FldPlusgisolevelplant(MboValue mbv) {
		super(mbv);
	}
	
	public void action() throws MXException, RemoteException
	{
		super.action();
		
		MboValue mbove = getMboValue();
		PlusCLocation m = (PlusCLocation)mbove.getMbo();		
		// A null value clears the target. Any other value copies the DESCRIPTION read through the
		// F_PLUSGISO14224PLANT relationship.
		if (mbove.isNull())
		{
			m.setValueNull("PLUSGISO14224PLANT",NOACCESSCHECK);
			return;
		}
		else
		{
			m.setValue("PLUSGISO14224PLANT",m.getString("F_PLUSGISO14224PLANT.DESCRIPTION"),NOACCESSCHECK);
		}
	}
}
