/*
 * Holds location specification import rows as non-persistent records. Each row is built as
 * CustLocSpecImp, and setup returns null, so the set loads no rows of its own.
 */
package cpc.app.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class CustLocSpecImpSet extends NonPersistentMboSet implements NonPersistentMboSetRemote {
	
	MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.plusgloc"); 
	
	public CustLocSpecImpSet(MboServerInterface mbson) throws RemoteException {
		super(mbson);
	}

	@Override
	protected Mbo getMboInstance(MboSet ts) throws MXException, RemoteException {
		return new CustLocSpecImp(ts);
	}

	@Override
	public MboRemote setup() {
		return null;
	}

}
