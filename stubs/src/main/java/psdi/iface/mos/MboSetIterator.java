/*
 * Stand-in for the maintenance host's object structure record iterator: the records of a set in
 * order.
 */
package psdi.iface.mos;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class MboSetIterator implements Iterator<MboRemote>
{
	private final MboSetRemote set;
	private int index;

	public MboSetIterator(MboSetRemote set)
	{
		this.set = set;
	}

	private MboRemote at(int i)
	{
		try
		{
			return set.getMbo(i);
		}
		catch (MXException | RemoteException e)
		{
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	public boolean hasNext()
	{
		return at(index) != null;
	}

	public MboRemote next()
	{
		MboRemote mbo = at(index);
		if (mbo == null)
			throw new NoSuchElementException();
		index++;
		return mbo;
	}
}
