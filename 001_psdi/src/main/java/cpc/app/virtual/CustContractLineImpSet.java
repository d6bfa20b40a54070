/*
 * Non-persistent set that holds contract line import records. It creates each of its records as a
 * CustContractLineImp, and its setup step builds nothing.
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

public class CustContractLineImpSet extends NonPersistentMboSet implements NonPersistentMboSetRemote {
	MXLogger m_MyLogger = MXLoggerFactory.getLogger("maximo.application.f_contract");

	public CustContractLineImpSet( MboServerInterface ms ) throws RemoteException {
		super( ms );
	}

	/**
	 * Every record added to this set is created as a CustContractLineImp.
	 */
	@Override
	protected Mbo getMboInstance( MboSet ms ) throws MXException, RemoteException {
		return new CustContractLineImp( ms );
	}

	/**
	 * Returns null instead of building any initial record.
	 */
	@Override
	public MboRemote setup() {
		return null;
	}

}
