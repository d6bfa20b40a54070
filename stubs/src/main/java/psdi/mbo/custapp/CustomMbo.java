/*
 * Stand-in for the maintenance host's record of an object without a class of its own.
 */
package psdi.mbo.custapp;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class CustomMbo extends Mbo implements CustomMboRemote
{
	public CustomMbo(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
