/*
 * Stand-in for the maintenance host's related record of a ticket or work order.
 */
package psdi.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class RelatedRecord extends Mbo implements RelatedRecordRemote
{
	public RelatedRecord(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
