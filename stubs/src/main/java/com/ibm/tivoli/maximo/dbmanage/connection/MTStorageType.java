/*
 * Stand-in for the maintenance host's multi-tenant storage type of a table.
 */
package com.ibm.tivoli.maximo.dbmanage.connection;

public interface MTStorageType
{
	boolean isTenant();

	boolean isTemplate();

	boolean isMaster();
}
