/*
 * Stand-in for the maintenance host's company record.
 */
package psdi.app.company;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class Company extends Mbo implements CompanyRemote
{
	public Company(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
