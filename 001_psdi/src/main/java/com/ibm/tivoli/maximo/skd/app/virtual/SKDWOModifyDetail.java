package com.ibm.tivoli.maximo.skd.app.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;

/**
 * The details of a work order that the scheduler lets the user change (SKDWOMODIFYDETAIL).
 */
public class SKDWOModifyDetail extends NonPersistentMbo implements NonPersistentMboRemote {
	public SKDWOModifyDetail(MboSet ms) throws RemoteException {
		super(ms);
	}
}
