/*
 * Exposes the set's next-result-number method so that PlusGWOTestRes.add can call it through the
 * remote type.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusGWOTestResSetRemote extends MboSetRemote {

	Long getReadingNumberValue() throws RemoteException, MXException;
}
