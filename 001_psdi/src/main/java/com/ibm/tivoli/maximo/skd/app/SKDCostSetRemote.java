package com.ibm.tivoli.maximo.skd.app;

import psdi.mbo.MboSetRemote;

/**
 * Remote interface of SKDCostSet, the cost summary of a scheduling project.
 */
public interface SKDCostSetRemote extends MboSetRemote {
}
