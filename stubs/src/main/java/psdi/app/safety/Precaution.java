/*
 * Stand-in for the maintenance host's precaution record.
 */
package psdi.app.safety;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class Precaution extends Mbo implements PrecautionRemote
{
	public Precaution(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
