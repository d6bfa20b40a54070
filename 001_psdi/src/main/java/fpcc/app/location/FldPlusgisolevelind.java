/*
 * Mirrors this field into PLUSGISO14224IND on the location without access checks, after the
 * inherited action.
 */
package fpcc.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.plusc.app.location.PlusCLocation;
import psdi.util.MXException;

public class FldPlusgisolevelind extends MboValueAdapter {

	private final static String RELATION_ALNDOMAIN = "F_PLUSGISO14224IND";

	public FldPlusgisolevelind(MboValue mbv) {
		super(mbv);
	}
	
	public void action() throws MXException, RemoteException
	{
		super.action();
		
		MboValue mbove = getMboValue();
		PlusCLocation m = (PlusCLocation)mbove.getMbo();		
		// A null value clears the target. Any other value copies the DESCRIPTION read through the
		// F_PLUSGISO14224IND relationship.
		if (mbove.isNull())
		{
			m.setValueNull("PLUSGISO14224IND",NOACCESSCHECK);
			return;
		}
		else
		{
			m.setValue("PLUSGISO14224IND",m.getString("F_PLUSGISO14224IND.DESCRIPTION"),NOACCESSCHECK);
		}
	}
}
