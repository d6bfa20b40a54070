package com.ibm.tivoli.maximo.map.mapman.app.linear;

import psdi.mbo.MboRemote;

/**
 * Remote interface for LinearLayer; it declares nothing beyond MboRemote.
 */
public interface LinearLayerRemote extends MboRemote
{
}
