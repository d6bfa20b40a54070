package com.ibm.tivoli.maximo.map.mapman.app.mapsymbology;

import psdi.mbo.MboSetRemote;

/**
 * Remote interface for MapSymbologyDefaultSet; it declares nothing beyond MboSetRemote.
 */
public interface MapSymbologyDefaultSetRemote extends MboSetRemote
{

}
