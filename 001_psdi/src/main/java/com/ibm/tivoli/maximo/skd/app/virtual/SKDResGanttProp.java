package com.ibm.tivoli.maximo.skd.app.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;

/**
 * A column of the resource gantt's table as the current user sets it up (SKDRESGANTTPROP).
 */
public class SKDResGanttProp extends NonPersistentMbo implements NonPersistentMboRemote {
	public SKDResGanttProp(MboSet ms) throws RemoteException {
		super(ms);
	}
}
