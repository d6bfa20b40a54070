package com.ibm.tivoli.maximo.map.mapman.app.linear;

import psdi.mbo.MboSetRemote;

/**
 * Remote interface for LinearLayerSet; it declares nothing beyond MboSetRemote.
 */
public interface LinearLayerSetRemote extends MboSetRemote
{

}
