package com.ibm.tivoli.maximo.oilandgas.mbo;

import psdi.mbo.MboSetRemote;

/** 
 * Define interface between BOs and "PlusGStatusSet" MBOs
 * 
 */
public interface PlusGBasicStatusSetRemote extends MboSetRemote {

}
