package cpc.app.f_closing;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

/**
 * The detail lines of a closing record; every row it creates is a CustClosingDt.
 */
public class CustClosingDtSet extends CustomMboSet implements CustClosingDtSetRemote {

	private static final long serialVersionUID = 1L;

	public CustClosingDtSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet mboset) throws MXException, RemoteException {
		return new CustClosingDt(mboset);
	}

}
