package cpc.app.sr;

import java.rmi.RemoteException;

import psdi.app.ticket.SRSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Service requests of the custom applications; every record is a CustSR.
 */
public class CustSRSet extends SRSet {

	private static final long serialVersionUID = 1L;

	public CustSRSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustSR(ms);
	}
}
