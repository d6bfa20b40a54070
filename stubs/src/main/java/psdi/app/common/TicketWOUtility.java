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

	/** The description of a synonym-domain value ("" when the domain holds no such value). */
	public static String getSynonymDescription(MboRemote mbo, String domain, String value) throws MXException, RemoteException
	{
		psdi.mbo.SqlFormat sql = new psdi.mbo.SqlFormat("domainid = :1 and value = :2");
		sql.setObject(1, "SYNONYMDOMAIN", "domainid", domain);
		sql.setObject(2, "SYNONYMDOMAIN", "value", value);
		psdi.mbo.MboSetRemote rows = psdi.server.MXServer.getMXServer().getMboSet("SYNONYMDOMAIN", mbo.getUserInfo());
		rows.setWhere(sql.format());
		return rows.isEmpty() ? "" : rows.getMbo(0).getString("description");
	}
}
