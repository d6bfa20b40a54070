/*
 * After the base person action, a non-empty owner clears plusgownergroup, so the record holds
 * either an owner person or an owner group, not both.
 */
package psdi.plusg.app.safety;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldHazardPlusGOwner extends FldPersonID {

	public PlusGFldHazardPlusGOwner(MboValue v) throws MXException {
		super(v);
	}
	
	public void action() throws MXException, RemoteException {
		super.action();
		if (!this.getMboValue().isNull()) {
			this.getMboValue("plusgownergroup").setValueNull(11L);
		}
	}
}
