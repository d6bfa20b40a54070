/*
 * Review item rows under an operational action, with answer fields whose editability follows the
 * owning action. add() copies the owner's keys before the record is created.
 */
package psdi.plusg.app.plusgopact;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGOperActionRevItem extends Mbo implements PlusGOperActionRevItemRemote {

	public PlusGOperActionRevItem(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	public void initFieldFlagsOnMbo(String s) throws MXException {
		super.initFieldFlagsOnMbo(s);
		try {
			// Answer fields are read-only exactly when the owner's COMPLETED field is, so the
			// status rules of PlusGOperAction also govern items.
			if (s.equalsIgnoreCase("COMMENTS") || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("no") || s.equalsIgnoreCase("notapplicable") || s.equalsIgnoreCase("numeric") || s.equalsIgnoreCase("score")) {
				setFieldFlag(s, READONLY, getOwner().getMboValueData("COMPLETED").isReadOnly());
	
			}
		} catch (RemoteException remoteexception) {
			// A remote failure is printed and not rethrown, leaving the flag as the superclass set
			// it.
			remoteexception.printStackTrace();
		}
	}

	public void add() throws MXException, RemoteException {
		setValue("PLUSGOPERACTIONID", getOwner().getString("PLUSGOPERACTIONID"), 11L);
		setValue("PLUSGSTDACTID", getOwner().getString("PLUSGSTDACTID"), 11L);
		super.add();
	}
}
