/*
 * Stand-in for the maintenance host's linear referencing method record (LINEARREFMETHOD).
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class LinearRefMethod extends Mbo
{
	public LinearRefMethod(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
