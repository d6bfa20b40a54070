/*
 * A non-persistent row that PlusGWOStatusSet creates, exposed through PlusGWOStatusRemote.
 */
package psdi.plusg.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

public class PlusGWOStatus extends NonPersistentMbo implements PlusGWOStatusRemote
{
	public PlusGWOStatus(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
}
