/*
 * Stand-in for the maintenance host's record of a custom object that is not stored.
 */
package psdi.mbo.custapp;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;

public class NonPersistentCustomMbo extends NonPersistentMbo implements CustomMboRemote
{
	public NonPersistentCustomMbo(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
