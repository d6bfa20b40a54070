/*
 * Remote contract for a pre-list record: callers over RMI can ask it to clear its attributes.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusGMOCPreListRemote extends MboRemote
{
	public void setAttributesNull() throws MXException, RemoteException;
}
