package com.ibm.tivoli.maximo.map.mapman.app.linear;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * Plain record for linear attribute defaults, with no behaviour beyond the base Mbo.
 */
public class LinearAttributeDefault extends Mbo implements LinearAttributeDefaultRemote {

    public LinearAttributeDefault(MboSet ms) throws RemoteException {
	super(ms);
    }
}
