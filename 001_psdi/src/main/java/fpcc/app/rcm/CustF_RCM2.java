/*
 * Non-persistent record type for the RCM analysis rows built by CustF_RCM2Set; it has only a
 * constructor.
 */
package fpcc.app.rcm;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.custapp.NonPersistentCustomMbo;

public class CustF_RCM2 extends NonPersistentCustomMbo{

	private static final long serialVersionUID = 1L;

	public CustF_RCM2(MboSet ms) throws RemoteException {
		super(ms);
	}
}
