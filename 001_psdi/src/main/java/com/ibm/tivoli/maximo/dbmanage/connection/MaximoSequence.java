package com.ibm.tivoli.maximo.dbmanage.connection;

import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.dbmanage.ServerType;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorage;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorageDefinition;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import psdi.util.MXSystemException;

/**
 * Class has methods for managing sequence objects.  
 * Also includes sequence numeric range detection functions.
 */
public class MaximoSequence
{
	private Connection con;
	private ServerType serverType;
	private Boolean mtEnabled;

	/**
	 * Generate MaximoSequence tool
	 * @param con
	 * @throws SQLException
	 */
	public MaximoSequence(Connection con)
		throws SQLException
	{
		this.con = con;
		serverType = ServerType.findServerType(con);
		// Null means MTENABLED has not been read yet; isMTenabled() reads it once and keeps the
		// answer for the life of this object.
		mtEnabled = null;
	}
	
	/**
	 * Test the number against the targets listed in the maxsequence entries.
	 * If the number is good, then return true.
	 * If the number less than or equal to a current value in the database,
	 * then return false.
	 * @param sequenceName This is the name of the sequence object.
	 * @param nextValue	This is the value that should be available as the next sequence value
	 * @return True if this is a valid nextValue.  False if not valid.
	 * @throws SQLException
	 */
	public boolean sequenceNextValueValid(String sequenceName, Long nextValue)
		throws SQLException
	{
		return !existsLargerNumber(con,sequenceName,nextValue);
	}
	
	private boolean existsLargerNumber(Connection dbcon, String sequenceName, Long nextValue)
		throws SQLException
	{
		Long largestFound = getLargestTargetValue(sequenceName);
		// A value equal to the largest one found counts as taken: with 1000 stored, 1000 is
		// rejected and 1001 is the first valid next value.
		return (largestFound!=null && largestFound>=nextValue);
	}
	
	/**
	 * Return the largest target number of a sequence through out the entire system.
	 * For instance, if a sequence object is named IBMWORKORDERSEQ, its target values
	 * would be found with commands similar to:<br>
	 * <tt>select max(wonum) from workorder;</tt><br><tt>select max(wonum) from acme.workorder;</tt><br><tt>
	 * select max(wonum) from acme.workordera;</tt><br>
	 * ...</br>...
	 * And wonum would be the largest result of all those queries.
	 * 
	 * @param sequenceName
	 * @return The largest value that could possibly be found in the target column for all sequence targets.
	 * @throws SQLException
	 */
	public Long getLargestTargetValue(String sequenceName)
		throws SQLException
	{
		AttributeStorageDefinition asd = new AttributeStorageDefinition("tbname","name");
		// The sequence name is upper-cased and its single quotes are doubled, because it is placed
		// inside a SQL string literal.
		String query = "select "+asd.getSelectColumns()+" from maxsequence where sequencename = '"+sequenceName.toUpperCase().replace("'", "''")+"' ";
		List<AttributeStorage> places = SQLUtility.selectAll(con, query, asd);
		// Starting at 0 means the result is never null. No maxsequence rows gives 0, and negative
		// maxima never replace it.
		Long largest = 0L;
		for(AttributeStorage as : places)
		{
			String table = as.getString("tbname").toLowerCase();
			String column = as.getString("name").toLowerCase();
			if(isMTenabled())
			{
				MTConnection mtc = con.unwrap(MTConnection.class);
				MTStorageType st = mtc.getStorageType(table.toUpperCase());
				// Tenant, template and master tables hold rows for each context, so the maximum is
				// taken in every context and the largest is kept.
				if(st!=null && (st.isTenant()||st.isTemplate() || st.isMaster())) 
				{
					try
					{
					for(MTContext c : mtc.getAllContexts())
					{
						mtc.setTargetContext(c);
						Long large = getLargestNumber(con,table,column,largest);
						if(large!=null && large>largest)
						{
							largest = large;
						}
					}
					}
					finally
					{
						// Clear the target context so the last context in the loop does not stay set
						// on the connection.
						mtc.setTargetContext(null);
					}
				}
				else
				{
					Long large = getLargestNumber(con,table,column,largest);
					if(large!=null && large>largest)
					{
						largest = large;
					}
				}
			}
			else
			{
				Long large = getLargestNumber(con,table,column,largest);
				if(large!=null && large>largest)
				{
					largest = large;
				}
			}
		}
		return largest;
	}

	private boolean isMTenabled()
	throws SQLException
	{
		if(mtEnabled == null)
		{
			// Only the exact value '1' enables multi-tenancy. A missing row or any other value
			// means disabled.
			mtEnabled = SQLUtility.exists(con,"select 1 from maxvars where varname = 'MTENABLED' and varvalue = '1' ");
		}
		return mtEnabled;
	}

	private Long getLargestNumber(Connection dbcon, String table, String column, Long largest)
		throws SQLException
	{
		String query = "select max("+column.toLowerCase()+") from "+table.toLowerCase();
		Long large = SQLUtility.selectFirstLong(dbcon,query);
		return large;
	}

	/**
	 * Drops just sequence.  Not any triggers or fields associated with sequence.
	 * @param sequenceName The name of the sequence object associated with MaximoSequence links.
	 * @throws SQLException
	 */
	public void dropSequence(String sequenceName)
		throws SQLException
	{
		// No sequence object is created on SQL Server, so there is nothing to drop there.
		if(!serverType.equals(ServerType.SQLServer))
		{
			String dropSequenceSQL = "drop sequence "+sequenceName.toLowerCase();
			SQLUtility.doSql(con,dropSequenceSQL,true);
		}
	}
	
	/**
	 * This function created the specified sequence object.
	 * The interval for the sequence defaults to one.  This can be changed
	 * by setting the sequenceincrement value in the MAXVARS table to a
	 * number greater than one.  Since Oracle requires the increment of
	 * the sequence to be one or greater, but not zero or less.  We
	 * throw an exception if that is attempted.
	 * @param sequenceName Name of the sequence (after setting up the increment value) 
	 * @param maxReserved Where should the sequence begin
	 * @throws Exception
	 */
	public void createSequence(String sequenceName, Long maxReserved)
		throws Exception
	{
		// Returning first means SQL Server never fails on a bad SEQUENCEINCREMENT value.
		if(serverType.equals(ServerType.SQLServer))
			return;
		String seqInc = SQLUtility.selectFirstString(con, "select varvalue from maxvars where varname = 'SEQUENCEINCREMENT'");
		int interval=1;
		try
		{
			if(seqInc!=null)
			{
				// With no SEQUENCEINCREMENT row the interval stays 1. Text that is not a number
				// raises sequenceInvalidNumber.
				interval = Integer.parseInt(seqInc);
			}
		}
		catch(NumberFormatException nfe)
		{
			throw new MXSystemException("system","sequenceInvalidNumber");
		}
		if(interval<1)
		{
			throw new MXSystemException("system","sequenceLessThanOne");
		}
		// Do not do anything on SQL server with the sequence.
		if(serverType.equals(ServerType.Oracle))
		{
			StringBuilder sql = new StringBuilder();
			sql.append("create sequence ").append(sequenceName.toLowerCase());
			sql.append(" nocycle nomaxvalue start with ").append(maxReserved);
			// Both servers default to an increment of 1, so the clause is added only for other
			// values.
			if(interval!=1)
			{
				sql.append(" increment by ").append(interval);
			}
			SQLUtility.doSql(con, sql.toString());
		}
		else if(serverType.equals(ServerType.DB2))
		{
			StringBuilder sql = new StringBuilder();
			sql.append("create sequence ").append(sequenceName.toLowerCase());
			// The DB2 form also asks for ORDER. Server types other than Oracle and DB2 get no
			// sequence at all.
			sql.append(" nocycle nomaxvalue order start with ").append(maxReserved);
			if(interval!=1)
			{
				sql.append(" increment by ").append(interval);
			}
			SQLUtility.doSql(con, sql.toString());
		}
	}
}
