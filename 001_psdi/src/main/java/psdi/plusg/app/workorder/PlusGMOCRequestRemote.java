/*
 * Remote contract of the change-request work order, adding one operation that creates an
 * investigation ticket from the request.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusGMOCRequestRemote extends PlusGWORemote
{
	public MboRemote createInvestigation()  throws MXException,RemoteException;
}
