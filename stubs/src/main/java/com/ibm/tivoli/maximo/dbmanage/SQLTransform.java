/*
 * Stand-in for the maintenance host's SQL transform: makes SQL written for the host's reference
 * database (Oracle syntax, DUMMY_TABLE, <table>SEQ.NEXTVAL) the SQL of the database in use.
 */
package com.ibm.tivoli.maximo.dbmanage;

public interface SQLTransform
{
	String transform(String sql);
}
