/*
 * Stand-in for the maintenance host's integrity checker: what it knows of the database it checks.
 * Its SQL transform makes the reference database's SQL run on the host stand-in's H2 (Oracle
 * mode): DUMMY_TABLE is DUAL, and every <table>SEQ.NEXTVAL is the stand-in's one id sequence.
 */
package com.ibm.tivoli.maximo.integrity;

import java.sql.Connection;

import com.ibm.tivoli.maximo.dbmanage.SQLTransform;

public class DatabaseInformation
{
	private final Connection connection;
	private final String baseLangCode;

	public DatabaseInformation(Connection connection, String baseLangCode)
	{
		this.connection = connection;
		this.baseLangCode = baseLangCode;
	}

	public Connection getConnection()
	{
		return connection;
	}

	public String getBaseLangCode()
	{
		return baseLangCode;
	}

	/** Whether the metadata tables are the old ones (MAXSYSCOLUMNS); the host stand-in's aren't. */
	public boolean isPreMerlin()
	{
		return false;
	}

	public SQLTransform getSQLTransform()
	{
		return sql -> sql.replaceAll("(?i)\\bdummy_table\\b", "dual").replaceAll("(?i)\\b\\w+seq\\.nextval\\b", "maxseq.nextval");
	}
}
