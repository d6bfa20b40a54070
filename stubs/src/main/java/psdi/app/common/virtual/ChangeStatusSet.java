/*
 * Stand-in for the maintenance host's change-status dialog: a set of rows that are not stored,
 * each with a new STATUS, its date (STATDATE) and a MEMO. execute() changes the status of the
 * owner record, in the set that getMboIntoSet gives, through changeMboStatus, then saves that set.
 */
package psdi.app.common.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public class ChangeStatusSet extends NonPersistentMboSet
{
	public ChangeStatusSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new NonPersistentMbo(ms);
	}

	/** The set that holds the record whose status changes: the owner's own set. */
	protected MboSetRemote getMboIntoSet(MboRemote mbo) throws MXException, RemoteException
	{
		return getOwner().getThisMboSet();
	}

	protected void changeMboStatus(MboRemote mbo, MboRemote param) throws MXException, RemoteException
	{
		((StatefulMboRemote) mbo).changeStatus(param.getString("status"), param.getDate("statdate"), param.getString("memo"));
	}

	/** Each row changes the owner's status in the set of getMboIntoSet, which is then saved. */
	public void execute() throws MXException, RemoteException
	{
		MboRemote owner = getOwner();
		for (int i = 0; getMbo(i) != null; i++)
		{
			MboRemote param = getMbo(i);
			MboSetRemote target = getMboIntoSet(owner);
			MboRemote mbo = target == owner.getThisMboSet() ? owner : target.getMbo(0);
			changeMboStatus(mbo, param);
			target.save();
		}
	}
}
