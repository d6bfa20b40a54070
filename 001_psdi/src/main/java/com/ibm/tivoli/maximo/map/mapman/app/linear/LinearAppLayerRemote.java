/*
 * Remote interface for LinearAppLayer; it declares nothing beyond MboRemote.
 */
package com.ibm.tivoli.maximo.map.mapman.app.linear;

import psdi.mbo.MboRemote;

public interface LinearAppLayerRemote extends MboRemote
{
}
