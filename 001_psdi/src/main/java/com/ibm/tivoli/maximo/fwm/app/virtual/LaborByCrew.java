package com.ibm.tivoli.maximo.fwm.app.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;

/**
 * The entry of a crew's work on a work order (LABORBYCREW): its task, start date and times,
 * regular hours and transaction type.
 */
public class LaborByCrew extends NonPersistentMbo implements NonPersistentMboRemote {
	public LaborByCrew(MboSet ms) throws RemoteException {
		super(ms);
	}
}
