/*
 * After the inherited action, mirrors this field into PLUSGISO14224BUS on the location without
 * access checks.
 */
package fpcc.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.plusc.app.location.PlusCLocation;
import psdi.plusg.app.location.PlusGFldLocationsISO14224Bus;
import psdi.util.MXException;

public class FldPlusgisolevelbus extends PlusGFldLocationsISO14224Bus {

	private final static String RELATION_SYNONYMDOMAIN = "F_PLUSGISO14224BUS";

	public FldPlusgisolevelbus(MboValue mbv) {
		super(mbv);
	}
	
	public void action() throws MXException, RemoteException
	{
		super.action();
		
		MboValue mbove = getMboValue();
		PlusCLocation m = (PlusCLocation)mbove.getMbo();		
		// A null value clears the target. Any other value copies the DESCRIPTION read through the
		// F_PLUSGISO14224BUS relationship.
		if (mbove.isNull())
		{
			m.setValueNull("PLUSGISO14224BUS",NOACCESSCHECK);
			return;
		}
		else
		{
			m.setValue("PLUSGISO14224BUS",m.getString("F_PLUSGISO14224BUS.DESCRIPTION"),NOACCESSCHECK);
		}
	}
}
