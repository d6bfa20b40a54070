/*
 * Stand-in for the maintenance host's walk over the records of a set.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Enumeration;

import psdi.util.MXException;

public class MboSetEnumeration implements Enumeration<MboRemote>
{
	private final MboSetRemote set;
	private int index;

	public MboSetEnumeration(MboSetRemote set)
	{
		this.set = set;
	}

	public boolean hasMoreElements()
	{
		try
		{
			return set.getMbo(index) != null;
		}
		catch (MXException | RemoteException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public MboRemote nextElement()
	{
		try
		{
			return set.getMbo(index++);
		}
		catch (MXException | RemoteException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public MboRemote nextMbo()
	{
		return nextElement();
	}
}
