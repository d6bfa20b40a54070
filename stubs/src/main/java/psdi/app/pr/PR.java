/*
 * Stand-in for the maintenance host's purchase requisition record.
 * A status change takes the record to the desired status (STATUS, and STATUSDATE where the
 * object has one); the host's checks of the change are not rebuilt.
 */
package psdi.app.pr;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.StatefulMbo;

public class PR extends StatefulMbo implements PRRemote
{
	public PR(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public String getStatusListName()
	{
		return "PRSTATUS";
	}
}
