/*
 * Stand-in for the maintenance host's multi-tenant connection: the storage type of each table and
 * the tenant contexts the connection works in. The host stand-in has no multi-tenancy (MAXVARS
 * MTENABLED is not 1), so nothing unwraps it.
 */
package com.ibm.tivoli.maximo.dbmanage.connection;

import java.util.List;

public interface MTConnection
{
	MTStorageType getStorageType(String tableName);

	List<MTContext> getAllContexts();

	void setTargetContext(MTContext context);
}
