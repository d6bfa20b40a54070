/*
 * Permit-work row object; its set creates it in getMboInstance and fills it when copying selected
 * permits.
 */
package cpc.app.zz_wo_permitwork;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.logging.MXLogger;

public class custZZPermitWork extends CustomMbo implements custZZPermitWorkRemote {
	MXLogger myLogger;

	public custZZPermitWork(MboSet ms) throws RemoteException {
		super(ms);
	}
	}
