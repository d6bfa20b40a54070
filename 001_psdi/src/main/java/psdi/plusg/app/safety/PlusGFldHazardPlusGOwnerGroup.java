/*
 * After the base group action, a non-empty owner group clears plusgowner, the counterpart of the
 * owner field, so only one of the two stays filled.
 */
package psdi.plusg.app.safety;

import java.rmi.RemoteException;

import psdi.app.persongroup.FldPersonGroup;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldHazardPlusGOwnerGroup extends FldPersonGroup {
	
	public PlusGFldHazardPlusGOwnerGroup(MboValue v) throws MXException {
		super(v);
	}
	
	public void action() throws MXException, RemoteException {
		super.action();
		if (!this.getMboValue().isNull()) {
			this.getMboValue("plusgowner").setValueNull(11L);
		}
	}
}
