/*
 * Part of the host stand-in (no host class): the set of an object whose metadata names a record
 * (Mbo) class rather than a set class; it makes records of that class.
 */
package psdi.mbo;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;

import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;
import psdi.util.MXSystemException;

class MboClassSet extends CustomMboSet
{
	private final Class<?> mboClass;

	MboClassSet(MboServerInterface ms, Class<?> mboClass) throws RemoteException
	{
		super(ms);
		this.mboClass = mboClass;
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return newMbo(mboClass, ms);
	}

	/** A record of the class in the set. */
	static Mbo newMbo(Class<?> mboClass, MboSet ms) throws MXException, RemoteException
	{
		try
		{
			return (Mbo) mboClass.getConstructor(MboSet.class).newInstance(ms);
		}
		catch (InvocationTargetException e)
		{
			if (e.getCause() instanceof MXException)
				throw (MXException) e.getCause();
			throw new MXSystemException("system", "classnotfound", new Object[] { mboClass.getName() }, e.getCause());
		}
		catch (ReflectiveOperationException e)
		{
			throw new MXSystemException("system", "classnotfound", new Object[] { mboClass.getName() }, e);
		}
	}
}
