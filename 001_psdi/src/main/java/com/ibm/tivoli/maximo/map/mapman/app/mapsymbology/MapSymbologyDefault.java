package com.ibm.tivoli.maximo.map.mapman.app.mapsymbology;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * Plain record for map symbology defaults, with no behaviour beyond the base Mbo.
 */
public class MapSymbologyDefault extends Mbo implements MapSymbologyDefaultRemote {

    public MapSymbologyDefault(MboSet ms) throws RemoteException {
	super(ms);
    }
}
