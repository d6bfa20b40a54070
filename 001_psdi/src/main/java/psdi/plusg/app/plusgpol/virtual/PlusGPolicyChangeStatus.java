/*
 * Non-persistent record type with no fields or logic of its own; it only hands its owning set to
 * NonPersistentMbo, and PlusGPolicyChangeStatusSet creates it.
 */
package psdi.plusg.app.plusgpol.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;

public class PlusGPolicyChangeStatus extends NonPersistentMbo implements NonPersistentMboRemote
{

	private static final long serialVersionUID = -5309920776141694044L;

	public PlusGPolicyChangeStatus(MboSet set) throws RemoteException 
	{
		super(set);
		
	}
	
	
}
