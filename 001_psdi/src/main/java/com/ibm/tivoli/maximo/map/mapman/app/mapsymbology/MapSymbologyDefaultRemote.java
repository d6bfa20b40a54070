package com.ibm.tivoli.maximo.map.mapman.app.mapsymbology;

import psdi.mbo.MboRemote;

/**
 * Remote interface for MapSymbologyDefault; it declares nothing beyond MboRemote.
 */
public interface MapSymbologyDefaultRemote extends MboRemote
{
}
