/*
 * Non-persistent contract line import record whose constructor only passes its owning set upward.
 */
package cpc.app.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;

public class CustContractLineImp extends NonPersistentMbo implements NonPersistentMboRemote {

	public CustContractLineImp( MboSet ms ) throws RemoteException {
		super( ms );
	}

	
}
