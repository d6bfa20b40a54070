/*
 * Stand-in for the maintenance host's set of tag-out procedure records.
 */
package psdi.app.safety;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class TagOutSet extends MboSet implements TagOutSetRemote
{
	public TagOutSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new TagOut(ms);
	}
}
