/*
 * Stand-in for the maintenance host's database-management error: a message group, key and
 * parameters, and a text for when the message is unknown.
 */
package com.ibm.tivoli.maximo.dbmanage;

public interface MaximoSQLException
{
	String getDefaultMessage();

	String getErrorGroup();

	String getErrorKey();

	Object[] getParameters();
}
