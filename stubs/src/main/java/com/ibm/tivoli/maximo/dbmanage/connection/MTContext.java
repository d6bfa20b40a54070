/*
 * Stand-in for the maintenance host's tenant context of a multi-tenant connection.
 */
package com.ibm.tivoli.maximo.dbmanage.connection;

public interface MTContext
{
}
