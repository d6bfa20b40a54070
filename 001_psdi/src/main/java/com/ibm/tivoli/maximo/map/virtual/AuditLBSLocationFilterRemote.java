/*
 * Remote interface for the location filter record, built on the non-persistent record contract.
 */
package com.ibm.tivoli.maximo.map.virtual;

import psdi.mbo.NonPersistentMboRemote;

public interface AuditLBSLocationFilterRemote extends NonPersistentMboRemote {
}
