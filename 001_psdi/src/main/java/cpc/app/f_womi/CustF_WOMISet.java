package cpc.app.f_womi;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustF_WOMISet extends CustomMboSet implements CustF_WOMISetRemote {
	private static final long serialVersionUID = 1L;

	/**
	 * Every row this set creates is a CustF_WOMI, so its add() defaults and save check apply.
	 */
	@Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new CustF_WOMI(ms);
    }
	
	public CustF_WOMISet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }
}
