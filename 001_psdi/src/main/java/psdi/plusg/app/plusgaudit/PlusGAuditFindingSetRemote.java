/*
 * Remote contract that lets a finding ask its set for the next finding number.
 */
package psdi.plusg.app.plusgaudit;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusGAuditFindingSetRemote extends MboSetRemote {
    public Long getFindingNumberValue() throws RemoteException, MXException;
}
