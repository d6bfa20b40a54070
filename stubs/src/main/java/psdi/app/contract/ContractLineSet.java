/*
 * Stand-in for the maintenance host's set of contract line records (CONTRACTLINE).
 */
package psdi.app.contract;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ContractLineSet extends MboSet implements ContractLineSetRemote
{
	public ContractLineSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new ContractLine(ms);
	}
}
