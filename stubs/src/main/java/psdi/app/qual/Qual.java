/*
 * Stand-in for the maintenance host's qualification record.
 */
package psdi.app.qual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class Qual extends Mbo implements QualRemote
{
	public Qual(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
