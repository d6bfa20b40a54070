/*
 * Remote interface for the set of non-persistent location filter records.
 */
package com.ibm.tivoli.maximo.map.virtual;

import psdi.mbo.NonPersistentMboSetRemote;

public interface AuditLBSLocationFilterSetRemote extends NonPersistentMboSetRemote {
}
