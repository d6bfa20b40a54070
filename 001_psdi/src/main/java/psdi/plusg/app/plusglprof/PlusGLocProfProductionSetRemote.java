/*
 * Remote interface whose getReadingNumberValue makes it the set type that both the datanum and
 * pobnum records require in add.
 */
package psdi.plusg.app.plusglprof;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusGLocProfProductionSetRemote extends MboSetRemote {
	
	public Long getReadingNumberValue() throws RemoteException, MXException;

}
