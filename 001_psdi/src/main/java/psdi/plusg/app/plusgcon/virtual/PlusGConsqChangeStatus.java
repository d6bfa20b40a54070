/*
 * Non-persistent record type that PlusGConsqChangeStatusSet creates through getMboInstance; it
 * adds no fields or behavior of its own.
 */
package psdi.plusg.app.plusgcon.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;

public class PlusGConsqChangeStatus extends NonPersistentMbo implements NonPersistentMboRemote
{
    
    
	public PlusGConsqChangeStatus(MboSet ms) throws RemoteException
	{
		super(ms);
	}    
}
