/*
 * Stand-in for the maintenance host's ticket and work order helper: the internal class (the
 * TKCLASS or WOCLASS synonym domain's value) of a record class as a site names it.
 */
package psdi.app.common;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class TicketWOUtility
{
	public static String getInternalTicketClass(MboRemote mbo, String ticketClass) throws MXException, RemoteException
	{
		return ((Mbo) mbo).getTranslator().toInternalString("TKCLASS", ticketClass);
	}

	public static String getInternalWorkOrderClass(MboRemote mbo, String woClass) throws MXException, RemoteException
	{
		return ((Mbo) mbo).getTranslator().toInternalString("WOCLASS", woClass);
	}
}
