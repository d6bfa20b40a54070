/*
 * Stand-in for the maintenance host's measurement point record.
 */
package psdi.app.measurement;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class MeasurePoint extends Mbo implements MeasurePointRemote
{
	public MeasurePoint(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
