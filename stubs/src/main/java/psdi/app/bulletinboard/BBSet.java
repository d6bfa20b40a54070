/*
 * Stand-in for the maintenance host's set of bulletin board message records.
 */
package psdi.app.bulletinboard;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class BBSet extends MboSet implements BBSetRemote
{
	public BBSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new BB(ms);
	}
}
