/*
 * Stand-in for the maintenance host's set of purchase order line records.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class POLineSet extends MboSet implements POLineSetRemote
{
	public POLineSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new POLine(ms);
	}

	/** The lines of the line's purchase order as the database holds them (without this set's QBE). */
	public MboSetRemote setDBPOLineSet(MboRemote poLine) throws MXException, RemoteException
	{
		return poLine.getMboSet("$dbpolines", "POLINE", "ponum = :ponum and siteid = :siteid");
	}
}
