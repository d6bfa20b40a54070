/*
 * Remote view of the reading set that exposes the next reading number.
 */
package psdi.plusg.app.plusgcert;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusGCertReadingSetRemote extends MboSetRemote
{
	public Long getReadingNumberValue() throws RemoteException,MXException;
}
