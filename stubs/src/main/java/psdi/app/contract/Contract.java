/*
 * Stand-in for the maintenance host's contract record (CONTRACT; the base of the contract views):
 * its status (CONTRACTSTATUS) and, for a new contract, whether its type may be changed.
 */
package psdi.app.contract;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

public abstract class Contract extends StatefulMbo
{
	public Contract(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** The contract type may be changed, or not (read-only); the host's defaults by type are not rebuilt. */
	public void setContractTypeEditibilityAndValues(boolean editable) throws MXException, RemoteException
	{
		setFieldFlag("contracttype", READONLY, !editable);
	}
}
