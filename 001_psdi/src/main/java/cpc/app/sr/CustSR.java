package cpc.app.sr;

import java.rmi.RemoteException;

import psdi.app.ticket.SR;
import psdi.app.ticket.SRRemote;
import psdi.mbo.MboSet;

/**
 * Service request of the custom applications. The SR field classes read the application of the
 * request's own set (ENRQ, MOCRQ, INSPTK, INSPRP, ...) to decide which fields it requires.
 */
public class CustSR extends SR implements SRRemote {

	private static final long serialVersionUID = 1L;

	public CustSR(MboSet ms) throws RemoteException {
		super(ms);
	}
}
