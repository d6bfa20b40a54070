/*
 * Stand-in for the maintenance host's set of person group records.
 */
package psdi.app.persongroup;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PersonGroupSet extends MboSet implements PersonGroupSetRemote
{
	public PersonGroupSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PersonGroup(ms);
	}
}
