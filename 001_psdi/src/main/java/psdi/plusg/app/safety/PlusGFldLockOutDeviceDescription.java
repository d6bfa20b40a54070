/*
 * Replaces the base device-description action without calling it: on a LOCKOUT record, a non-empty
 * description clears and locks the owner's assetnum and location, and an empty one unlocks them.
 */
package psdi.plusg.app.safety;

import java.rmi.RemoteException;

import psdi.app.safety.FldLockOutDeviceDescription;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldLockOutDeviceDescription extends FldLockOutDeviceDescription {

	public PlusGFldLockOutDeviceDescription(MboValue mbv) throws MXException {
		super(mbv);
	}

	@Override
	public void action() throws MXException, RemoteException {
		MboRemote mbo = getMboValue().getMbo();
		if (mbo.getName().equals("LOCKOUT")) {
			if (!getMboValue().isNull()) {
				// Mirrors PlusGFldAssetnumOrLocationOnly, which locks this description when
				// assetnum or location is set on the TAGLOCK owner.
				mbo.getOwner().setValueNull("assetnum", 11L);
				mbo.getOwner().setFieldFlag("assetnum", READONLY, true);
				mbo.getOwner().setValueNull("location", 11L);
				mbo.getOwner().setFieldFlag("location", READONLY, true);
			} else {
				mbo.getOwner().setFieldFlag("assetnum", READONLY, false);
				mbo.getOwner().setFieldFlag("location", READONLY, false);
			}

		}
	}

}
