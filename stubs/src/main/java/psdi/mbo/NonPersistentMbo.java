/*
 * Stand-in for the maintenance host's record that is not stored: it lives in its set only.
 */
package psdi.mbo;

import java.rmi.RemoteException;

public class NonPersistentMbo extends Mbo implements NonPersistentMboRemote
{
	public NonPersistentMbo(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
