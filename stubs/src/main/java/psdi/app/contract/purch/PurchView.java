/*
 * Stand-in for the maintenance host's purchase contract (PURCHVIEW) record.
 */
package psdi.app.contract.purch;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class PurchView extends Mbo implements PurchViewRemote
{
	public PurchView(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
