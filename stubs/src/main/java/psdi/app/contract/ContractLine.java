/*
 * Stand-in for the maintenance host's contract line record (CONTRACTLINE).
 */
package psdi.app.contract;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class ContractLine extends Mbo implements ContractLineRemote
{
	public ContractLine(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
