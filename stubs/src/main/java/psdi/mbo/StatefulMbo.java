/*
 * Stand-in for the maintenance host's record with a status: changeStatus refuses a status that is
 * not a value of the status domain (as setting STATUS does), then asks the project's status
 * handler canChangeStatus, then changeStatus, then adds a row (STATUS, CHANGEDATE, CHANGEBY, MEMO)
 * to the set that getStatusHistory gives, if any.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public abstract class StatefulMbo extends Mbo implements StatefulMboRemote
{
	public StatefulMbo(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** The stand-in records' handler: a change takes the record to the desired status (STATUS, and STATUSDATE where the object has one). */
	protected StatusHandler getStatusHandler()
	{
		return new StatusHandler(this)
		{
			public void changeStatus(String currentStatus, String desiredStatus, Date date, String memo)
					throws MXException, RemoteException
			{
				getMbo().setValue("status", desiredStatus, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
				if (getMbo().getMboSetInfo().getMboValueInfo("statusdate") != null)
					getMbo().setValue("statusdate", date, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			}
		};
	}

	public abstract String getStatusListName();

	/** The record's status as the host knows it: the synonym domain's internal value; null while it has none. */
	public String getInternalStatus() throws MXException, RemoteException
	{
		String status = getString("status");
		return status.isEmpty() ? null : getTranslator().toInternalString(getStatusListName(), status);
	}

	/** The set of status history rows of this record, or null for none. */
	protected MboSetRemote getStatusHistory() throws MXException, RemoteException
	{
		return null;
	}

	/** The statuses of the record's status domain (its SYNONYMDOMAIN rows). */
	public MboSetRemote getValidStatusList() throws MXException, RemoteException
	{
		MboSetRemote list = MaximoDD.server().getMboSet("SYNONYMDOMAIN", getUserInfo());
		SqlFormat sf = new SqlFormat("domainid = :1");
		sf.setObject(1, "SYNONYMDOMAIN", "DOMAINID", getStatusListName());
		list.setWhere(sf.format());
		return list;
	}

	/**
	 * Refuses a status that no row of the status domain (the domain the metadata names on STATUS)
	 * holds as a value, once the domain has rows, as the domain's field class does (system/notvalid).
	 */
	void validateStatus(String status) throws MXException, RemoteException
	{
		MboValueInfo mvi = getMboSetInfo().getMboValueInfo("status");
		if (mvi == null || mvi.getDomainId() == null || status == null || status.isEmpty()
				|| getTranslator().isValue(mvi.getDomainId(), status))
			return;
		throw new MXApplicationException("system", "notvalid", new Object[] { mvi.getTitle(), status });
	}

	public void changeStatus(String status, Date date, String memo) throws MXException, RemoteException
	{
		changeStatus(status, date, memo, NOFLAGS);
	}

	public void changeStatus(String status, Date date, String memo, long accessModifier)
			throws MXException, RemoteException
	{
		String current = getString("status");
		validateStatus(status);
		StatusHandler handler = getStatusHandler();
		handler.canChangeStatus(current, status, accessModifier);
		handler.changeStatus(current, status, date, memo);
		handler.updateMboForStatus(status);
		MboSetRemote history = getStatusHistory();
		if (history != null)
		{
			MboRemote row = history.add(NOACCESSCHECK);
			row.setValue("status", status, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			row.setValue("changedate", date, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			row.setValue("changeby", userInfo().getUserName(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			row.setValue("memo", memo, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		}
	}
}
