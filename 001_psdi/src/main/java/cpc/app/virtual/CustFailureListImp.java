/*
 * Non-persistent record whose constructor only hands its owning set to the parent; it declares no
 * fields or methods.
 */
package cpc.app.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;

/**
 * Custom:
 * Maintain Failure Coding Information
 */
public class CustFailureListImp extends NonPersistentMbo implements NonPersistentMboRemote {

	public CustFailureListImp( MboSet ms ) throws RemoteException {
		super( ms );
	}

}
