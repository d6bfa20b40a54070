/*
 * Stand-in for the maintenance host's person group record.
 */
package psdi.app.persongroup;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class PersonGroup extends Mbo implements PersonGroupRemote
{
	public PersonGroup(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
