/*
 * Stand-in for the maintenance host's security group record (MAXGROUP).
 */
package psdi.app.signature;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class MaxGroup extends Mbo
{
	public MaxGroup(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
