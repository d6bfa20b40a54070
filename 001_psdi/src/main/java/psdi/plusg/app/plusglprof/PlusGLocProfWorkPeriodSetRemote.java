/*
 * Remote interface required of the set by PlusGLocProfWorkPeriod records in add, for their next
 * PERIODREF number.
 */
package psdi.plusg.app.plusglprof;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusGLocProfWorkPeriodSetRemote extends MboSetRemote {
	
	public Long getReadingNumberValue() throws RemoteException, MXException;

}
