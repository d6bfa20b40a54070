/*
 * Stand-in for the maintenance host's set of attribute rows of a classification search: the object
 * the search is for (the classification's use-with object), the owner's object when it has none.
 */
package psdi.app.assetcatalog.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class SearchAttributeSet extends NonPersistentMboSet
{
	public SearchAttributeSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new SearchAttribute(ms);
	}

	public String getObjectNameForUseWith() throws MXException, RemoteException
	{
		return getOwner() == null ? null : getOwner().getName();
	}
}
