package com.ibm.tivoli.maximo.oslc.provider.app;

import psdi.mbo.MboSetRemote;

/**
 * Remote interface of OSLCQuerySet, the queries of an object structure.
 */
public interface OSLCQuerySetRemote extends MboSetRemote {
}
