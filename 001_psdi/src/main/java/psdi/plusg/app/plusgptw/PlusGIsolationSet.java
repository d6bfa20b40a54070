/*
 * Mbo set for isolation permits. It keeps the permit-work set behavior, but getMboInstance creates
 * a PlusGIsolation for each row.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGIsolationSet extends PlusGPermitWorkSet implements PlusGIsolationSetRemote {
	
	 public PlusGIsolationSet(MboServerInterface msi) throws RemoteException {
        super(msi);
    }

    protected Mbo getMboInstance(MboSet mboset) throws MXException, RemoteException {
        return new PlusGIsolation(mboset);
    }

}
