package fpcc.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * PLUS CUSTOMIZATION: FIELD CLASS
 * <p>
 * The EOS Vendor field:
 * <ul>
 * <li>Clear WOLO1 field value</li>
 * </ul>
 */
public class FldEOSVendor extends MboValueAdapter {

	/**
	 * Field Constructor
	 */
	public FldEOSVendor(MboValue paramMboValue) throws MXException {
		super(paramMboValue);
	}

	/**
	 * PLUS CUSTOMIZATION: Method clears the WOLO1 value.
	 */
	public void action() throws MXException, RemoteException {
		// Any change to the vendor, including clearing it, empties WOLO1.
		super.action();
		MboValue mbovalue = getMboValue();
		MboRemote woRemote = mbovalue.getMbo();
		woRemote.setValueNull("WOLO1", NOACCESSCHECK);
	}
}
