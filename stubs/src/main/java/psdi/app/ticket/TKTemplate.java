/*
 * Stand-in for the maintenance host's ticket template record.
 */
package psdi.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class TKTemplate extends Mbo implements TKTemplateRemote
{
	public TKTemplate(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
