package cpc.app.sr;

import java.rmi.RemoteException;

import psdi.app.ticket.SR;
import psdi.app.ticket.SRRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Service request of the custom applications. applicationName is the application that the last
 * service request was opened in (ENRQ, MOCRQ, INSPTK, INSPRP, ...); the SR field classes read it
 * to decide which fields the application requires.
 */
public class CustSR extends SR implements SRRemote {

	private static final long serialVersionUID = 1L;

	public static String applicationName;

	public CustSR(MboSet ms) throws RemoteException {
		super(ms);
	}

	public void init() throws MXException {
		super.init();
		try {
			applicationName = getThisMboSet().getApp();
		} catch (RemoteException e) {
			applicationName = null;
		}
	}
}
