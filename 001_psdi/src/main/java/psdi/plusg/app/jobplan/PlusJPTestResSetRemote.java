/*
 * Remote access to the test result set's reading number, which increases by one on each call.
 */
package psdi.plusg.app.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusJPTestResSetRemote extends MboSetRemote
{
	public Long getReadingNumberValue() throws RemoteException, MXException;
}
