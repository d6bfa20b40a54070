/*
 * Stand-in for the maintenance host's planned service of a work order (WPSERVICE) record.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class WPService extends Mbo implements WPServiceRemote
{
	public WPService(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
