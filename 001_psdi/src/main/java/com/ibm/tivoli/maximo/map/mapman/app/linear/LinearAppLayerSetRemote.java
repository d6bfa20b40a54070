/*
 * Remote interface for LinearAppLayerSet; it declares nothing beyond MboSetRemote.
 */
package com.ibm.tivoli.maximo.map.mapman.app.linear;

import psdi.mbo.MboSetRemote;

public interface LinearAppLayerSetRemote extends MboSetRemote
{

}
