package com.ibm.tivoli.maximo.map.mapman.app.linear;

import psdi.mbo.MboRemote;

/**
 * Remote interface for LinearAttributeDefault; it declares nothing beyond MboRemote.
 */
public interface LinearAttributeDefaultRemote extends MboRemote
{
}
