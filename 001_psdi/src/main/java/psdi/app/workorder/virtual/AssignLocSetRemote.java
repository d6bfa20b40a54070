/*
 * Remote methods of the location set: listing locations with or without saved queries, and setting
 * the refresh flag.
 */
package psdi.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

public interface AssignLocSetRemote extends NonPersistentMboSetRemote
{
    /**
     * Each record in locationQuerySet supplies a whereclause that is ORed into the filter; null
     * means no query filter.
     */
    public MboSetRemote getLocationSet(MboSetRemote locationQuerySet)
    throws MXException, RemoteException;

    public MboSetRemote getLocationSet()
    throws MXException, RemoteException;

	public void setRefresh(boolean autoRefresh) throws MXException,
			RemoteException;
}
