/*
 * Remote interface for the number generator of the sequence-of-events set.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusGInvSequenceEventsSetRemote extends MboSetRemote{
	
	/**
	 * The shown implementation returns the highest sequencenumber in the set plus 10, or 10 when
	 * the set is empty.
	 */
	public Long getReadingNumberValue() throws RemoteException, MXException;
}
