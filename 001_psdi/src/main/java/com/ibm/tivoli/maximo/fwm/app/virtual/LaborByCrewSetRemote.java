package com.ibm.tivoli.maximo.fwm.app.virtual;

import psdi.mbo.NonPersistentMboSetRemote;

/**
 * Remote interface of LaborByCrewSet.
 */
public interface LaborByCrewSetRemote extends NonPersistentMboSetRemote {
}
