/*
 * After the inherited action, mirrors this field into PLUSGISO14224SEC on the location without
 * access checks.
 */
package fpcc.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.plusc.app.location.PlusCLocation;
import psdi.plusg.app.location.PlusGFldLocationsISO14224Sec;
import psdi.util.MXException;

public class FldPlusgisolevelsec extends PlusGFldLocationsISO14224Sec {

	private final static String RELATION_ALNDOMAIN = "F_PLUSGISO14224SECT";

	public FldPlusgisolevelsec(MboValue mbv) {
		super(mbv);
	}
	
	public void action() throws MXException, RemoteException
	{
		super.action();
		
		MboValue mbove = getMboValue();
		PlusCLocation m = (PlusCLocation)mbove.getMbo();		
		// A null value clears the target. Any other value copies the DESCRIPTION read through the
		// F_PLUSGISO14224SECT relationship, whose name differs from the target field.
		if (mbove.isNull())
		{
			m.setValueNull("PLUSGISO14224SEC",NOACCESSCHECK);
			return;
		}
		else
		{
			m.setValue("PLUSGISO14224SEC",m.getString("F_PLUSGISO14224SECT.DESCRIPTION"),NOACCESSCHECK);
		}
	}
}
