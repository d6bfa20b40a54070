/*
 * Stand-in for the maintenance host's meter group record.
 */
package psdi.app.meter;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class MeterGroup extends Mbo implements MeterGroupRemote
{
	public MeterGroup(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
