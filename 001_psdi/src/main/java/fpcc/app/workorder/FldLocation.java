package fpcc.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.workorder.PlusGFldWOLoc;
import psdi.plusg.app.workorder.PlusGWO;
import psdi.util.MXException;

/**
 * PLUS CUSTOMIZATION: FIELD CLASS
 * <p>
 * The Location field:<br>
 * 1. Runs the overridden field action method.<br>
 * 2. Clears the related fields when the Location is empty.<br>
 * <br>
 * The method copies field values from the Location object to corresponding
 * field objects.
 */
public class FldLocation extends PlusGFldWOLoc {

	/**
	 * Field Constructor
	 */
	public FldLocation(MboValue paramMboValue) throws MXException {
		super(paramMboValue);
	}

	/**
	 * PLUS CUSTOMIZATION: Method copies field values from the Location object
	 * to corresponding field objects.
	 */
	public void action() throws MXException, RemoteException {
		super.action();
		MboValue mbovalue = getMboValue();
		PlusGWO woRemote = (PlusGWO) mbovalue.getMbo();
		// An empty location clears failure code and cost center. WOPRIORITY keeps its value.
		if (mbovalue.isNull()) {
			resetWo(woRemote);
			return;
		}
		// The work order's location is looked up in LOCATIONS directly.
		String location = getMboValue("LOCATION").getString();
		// quotes are doubled so the value stays a literal in the where clause
		MboSetRemote locSet = getMboValue().getMbo().getMboSet("$LOCATIONS", "LOCATIONS", "LOCATION='" + location.replace("'", "''") + "'");
		// With no matching location row, the three fields keep their previous values.
		if (!locSet.isEmpty()){
			MboRemote loc = locSet.getMbo(0);
			getMboValue("FAILURECODE").setValue(loc.getString("FAILURECODE"));
			getMboValue("F_COSTCENTER").setValue(loc.getString("F_COSTCENTER"));
			getMboValue("WOPRIORITY").setValue(loc.getString("LOCPRIORITY"));
		}
	}

	public void resetWo(MboRemote woRemote) throws MXException, RemoteException{
		woRemote.setValueNull("FAILURECODE", NOACCESSCHECK);
		woRemote.setValueNull("F_COSTCENTER", 11L);
	}
}
