/*
 * Stand-in for the maintenance host's hazard record.
 */
package psdi.app.safety;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class Hazard extends Mbo implements HazardRemote
{
	public Hazard(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
