package cpc.app.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;

/**
 * In-memory line of a route import; it adds no fields or logic of its own.
 */
public class CustRouteImp extends NonPersistentMbo implements NonPersistentMboRemote {

	public CustRouteImp( MboSet ms ) throws RemoteException {
		super( ms );
	}

}
