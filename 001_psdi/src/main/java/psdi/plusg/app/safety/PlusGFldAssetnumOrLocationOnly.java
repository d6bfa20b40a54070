/*
 * Extends the asset-or-location field action so that, on a TAGLOCK record, the device description
 * of the first related LOCKOUT row is editable only while this field is empty.
 */
package psdi.plusg.app.safety;

import java.rmi.RemoteException;

import psdi.app.safety.FldAssetnumOrLocationOnly;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldAssetnumOrLocationOnly extends FldAssetnumOrLocationOnly {

	public PlusGFldAssetnumOrLocationOnly(MboValue mbv) throws MXException {
		super(mbv);
	}

	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		MboRemote mbo = getMboValue().getMbo();
		if (mbo.getName().equals("TAGLOCK")) {
			// Only the first LOCKOUT row is touched; a non-empty value clears its description and
			// long description before locking the field, so no stale text stays behind the
			// read-only flag.
			MboRemote mboLockout = mbo.getMboSet("LOCKOUT").getMbo(0);
			if (getMboValue().isNull()) {
				mboLockout.setFieldFlag("devicedescription", READONLY, false);
			} else {
				mboLockout.setValueNull("devicedescription", 11L);
				mboLockout.setValueNull("devicedescription_longdescription", 11L);
				mboLockout.setFieldFlag("devicedescription", READONLY, true);
			}
		}
	}
}
