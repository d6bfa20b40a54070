/*
 * Stand-in for the maintenance host's person record.
 * A status change takes the record to the desired status (STATUS, and STATUSDATE where the
 * object has one); the host's checks of the change are not rebuilt.
 */
package psdi.app.person;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboSet;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

public class Person extends StatefulMbo implements PersonRemote
{
	public Person(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public String getStatusListName()
	{
		return "PERSONSTATUS";
	}

	/** The end of the availability window the user chose earlier (none is kept here). */
	public Date getDateTo() throws MXException, RemoteException
	{
		return null;
	}

	/** The work periods (WORKPERIOD) of the person's calendar and shift in the organisation on the date. */
	public java.util.List<psdi.mbo.MboRemote> getAvailableMboList(Date workDate, String orgId, psdi.app.common.AvailCalc availCalc)
			throws MXException, RemoteException
	{
		psdi.mbo.SqlFormat sqf = new psdi.mbo.SqlFormat(this, "calnum = :primarycalnum and shiftnum = :primaryshiftnum and orgid = :1 and workdate = :2");
		sqf.setObject(1, "WORKPERIOD", "ORGID", orgId);
		sqf.setDate(2, workDate);
		psdi.mbo.MboSetRemote periods = getMboSet("$workperiods", "WORKPERIOD", sqf.format());
		java.util.List<psdi.mbo.MboRemote> list = new java.util.ArrayList<psdi.mbo.MboRemote>();
		for (int i = 0; periods.getMbo(i) != null; i++)
			list.add(periods.getMbo(i));
		return list;
	}
}
