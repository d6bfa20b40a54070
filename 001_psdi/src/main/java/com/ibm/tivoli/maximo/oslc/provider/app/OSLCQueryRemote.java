package com.ibm.tivoli.maximo.oslc.provider.app;

import psdi.mbo.MboRemote;

/**
 * Remote interface of OSLCQuery, a query of an object structure.
 */
public interface OSLCQueryRemote extends MboRemote {
}
