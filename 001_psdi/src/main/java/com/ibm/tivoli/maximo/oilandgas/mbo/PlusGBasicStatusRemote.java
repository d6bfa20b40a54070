package com.ibm.tivoli.maximo.oilandgas.mbo;

import psdi.mbo.MboRemote;

/** 
 * Define interface between BOs and "PlusGStatus" MBOs
 * 
*/
public interface PlusGBasicStatusRemote extends MboRemote {

}
