package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;

/**
 * One line of OslcKeyMapSet: a search attribute of an OSLC resource, or a target=source pair of a
 * link's key map.
 */
public class OslcKeyMap extends NonPersistentMbo {

	public OslcKeyMap(MboSet ms) throws RemoteException {
		super(ms);
	}
}
