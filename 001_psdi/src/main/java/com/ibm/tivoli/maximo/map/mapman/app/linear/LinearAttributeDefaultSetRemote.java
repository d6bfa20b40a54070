package com.ibm.tivoli.maximo.map.mapman.app.linear;

import psdi.mbo.MboSetRemote;

/**
 * Remote interface for LinearAttributeDefaultSet; it declares nothing beyond MboSetRemote.
 */
public interface LinearAttributeDefaultSetRemote extends MboSetRemote
{

}
