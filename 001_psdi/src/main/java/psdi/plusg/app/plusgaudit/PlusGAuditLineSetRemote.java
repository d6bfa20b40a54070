/*
 * Remote contract through which a line gets its next line number.
 */
package psdi.plusg.app.plusgaudit;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusGAuditLineSetRemote extends MboSetRemote {
    public Long getLineNumberValue() throws RemoteException, MXException;
}
