/*
 * PO set whose records are built as CustPO instances, so adds and saves through it use the PONUM,
 * department and type logic.
 */
package cpc.app.po;

import java.rmi.RemoteException;

import psdi.app.po.POSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CustPOSet extends POSet implements CustPOSetRemote {

	/**
	 * 
	 */
	private static final long serialVersionUID = 1L;

	protected Mbo getMboInstance(MboSet ms) throws MXException,
			RemoteException {
		return new CustPO(ms);
	}

	public CustPOSet(MboServerInterface mboserverinterface)
			throws MXException, RemoteException {
		super(mboserverinterface);
	}
}
