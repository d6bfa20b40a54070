/*
 * Set for damage-mechanism rows. The framework calls getMboInstance for each row it creates or
 * loads, so every row is a CustF_WODamageMech and picks up its add() defaults.
 */
package cpc.app.f_wodamagemech;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustF_WODamageMechSet extends CustomMboSet implements CustF_WODamageMechSetRemote {
	private static final long serialVersionUID = 1L;

	@Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new CustF_WODamageMech(ms);
    }
	
	public CustF_WODamageMechSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }
}
