/*
 * Supplies the index-based out-parameter methods of a logging callable statement: registering out
 * parameters by position, reading them back with typed getters, and wasNull. It extends
 * LogPreparedStatement, forwarding the wrapped statement and log to it, and keeps its own
 * CallableStatement-typed reference for the callable-only calls. Every method builds a header with
 * logCall, appends any arguments with logParam, the index always labelled "parameterIndex", calls
 * preCallFlush, delegates, and records the result, or routes SQLException and RuntimeException
 * through the log before rethrowing what it returns.
 */
package com.ibm.optim.connect.log;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Logging callable statement base: index-based out parameter methods.
 *
 */
public class LogCallableStatementBase extends LogPreparedStatement
{
	/**
	 * Typed as CallableStatement so registerOutParameter, wasNull and the getters compile directly
	 * against it; it holds the same object passed to the superclass constructor, and
	 * LogCallableStatement delegates through it.
	 */
	protected CallableStatement	m_internal;
	
	public LogCallableStatementBase(CallableStatement internal, Log log)
	{
		super(internal, log);
		// Assigned only after super(...) completes, so code run by the superclass constructor
		// would still see this field as null.
		m_internal = internal;
	}

	/**
	 * sqlType is a java.sql.Types code; registration must precede execution for the driver to
	 * return the value, so in a normal sequence this entry precedes the execute entry.
	 */
	public void registerOutParameter(int i, int sqlType) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "registerOutParameter");
		try
		{
			m_log.logParam(header, "parameterIndex", i);
			m_log.logParam(header, "sqlType", sqlType);
			m_log.preCallFlush(header);
			m_internal.registerOutParameter(i, sqlType);
			m_log.logReturn(header);
		}
		catch (SQLException e)
		{
			throw m_log.logReturnSQLExp(header, e);
		}
		catch (RuntimeException re)
		{
			throw m_log.logReturnException(header, re);
		}
	}

	/**
	 * scale gives digits after the decimal point for DECIMAL or NUMERIC; registering (2,
	 * Types.DECIMAL, 2) logs index 2, the type and scale 2 before the driver call.
	 */
	public void registerOutParameter(int i, int sqlType, int scale)
	throws SQLException
	{
		StringBuffer header = m_log.logCall(m_internal, "registerOutParameter");
		try
		{
			m_log.logParam(header, "parameterIndex", i);
			m_log.logParam(header, "sqlType", sqlType);
			m_log.logParam(header, "scale", scale);
			m_log.preCallFlush(header);
			m_internal.registerOutParameter(i, sqlType, scale);
			m_log.logReturn(header);
		}
		catch (SQLException e)
		{
			throw m_log.logReturnSQLExp(header, e);
		}
		catch (RuntimeException re)
		{
			throw m_log.logReturnException(header, re);
		}
	}

	/**
	 * Reports whether the last out parameter read was SQL NULL, so it only makes sense right after
	 * a getter; with no arguments, only the header and boolean result are logged.
	 */
	public boolean wasNull() throws SQLException
	{
		StringBuffer header = m_log.logCall(m_internal, "wasNull");
		try
		{
			m_log.preCallFlush(header);
			boolean result =  m_internal.wasNull();
			m_log.logReturn(header, result);
			return result;
		}
		catch (SQLException e)
		{
			throw m_log.logReturnSQLExp(header, e);
		}
		catch (RuntimeException re)
		{
			throw m_log.logReturnException(header, re);
		}
	}

	/**
	 * Returns null for SQL NULL; the String result is logged and returned.
	 */
	public String getString(int i) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "getString");
		try
		{
			m_log.logParam(header, "parameterIndex", i);
			m_log.preCallFlush(header);
			String result = m_internal.getString(i);
			m_log.logReturn(header, result);
			return result;
		}
		catch (SQLException e)
		{
			throw m_log.logReturnSQLExp(header, e);
		}
		catch (RuntimeException re)
		{
			throw m_log.logReturnException(header, re);
		}
	}

	/**
	 * SQL NULL reads as false, so pair it with wasNull to tell NULL apart.
	 */
	public boolean getBoolean(int i) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "getBoolean");
		try
		{
			m_log.logParam(header, "parameterIndex", i);
			m_log.preCallFlush(header);
			boolean result = m_internal.getBoolean(i);
			m_log.logReturn(header, result);
			return result;
		}
		catch (SQLException e)
		{
			throw m_log.logReturnSQLExp(header, e);
		}
		catch (RuntimeException re)
		{
			throw m_log.logReturnException(header, re);
		}
	}

	/**
	 * SQL NULL reads as 0 for this and the other numeric getters below.
	 */
	public byte getByte(int i) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "getByte");
		try
		{
			m_log.logParam(header, "parameterIndex", i);
			m_log.preCallFlush(header);
			byte result = m_internal.getByte(i);
			m_log.logReturn(header, result);
			return result;
		}
		catch (SQLException e)
		{
			throw m_log.logReturnSQLExp(header, e);
		}
		catch (RuntimeException re)
		{
			throw m_log.logReturnException(header, re);
		}
	}

	public short getShort(int i) throws SQLException
	{
		StringBuffer header = m_log.logCall(m_internal, "getShort");
		try
		{
			m_log.logParam(header, "parameterIndex", i);
			m_log.preCallFlush(header);
			short result = m_internal.getShort(i);
			m_log.logReturn(header, result);
			return result;
		}
		catch (SQLException e)
		{
			throw m_log.logReturnSQLExp(header, e);
		}
		catch (RuntimeException re)
		{
			throw m_log.logReturnException(header, re);
		}
	}

	/**
	 * For an out value of 7 at index 1, the entry shows getInt, parameterIndex 1 and result 7.
	 */
	public int getInt(int i) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "getInt");
		try
		{
			m_log.logParam(header, "parameterIndex", i);
			m_log.preCallFlush(header);
			int result = m_internal.getInt(i);
			m_log.logReturn(header, result);
			return result;
		}
		catch (SQLException e)
		{
			throw m_log.logReturnSQLExp(header, e);
		}
		catch (RuntimeException re)
		{
			throw m_log.logReturnException(header, re);
		}
	}

	public long getLong(int i) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "getLong");
		try
		{
			m_log.logParam(header, "parameterIndex", i);
			m_log.preCallFlush(header);
			long result = m_internal.getLong(i);
			m_log.logReturn(header, result);
			return result;
		}
		catch (SQLException e)
		{
			throw m_log.logReturnSQLExp(header, e);
		}
		catch (RuntimeException re)
		{
			throw m_log.logReturnException(header, re);
		}
	}

	public float getFloat(int i) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "getFloat");
		try
		{
			m_log.logParam(header, "parameterIndex", i);
			m_log.preCallFlush(header);
			float result = m_internal.getFloat(i);
			m_log.logReturn(header, result);
			return result;
		}
		catch (SQLException e)
		{
			throw m_log.logReturnSQLExp(header, e);
		}
		catch (RuntimeException re)
		{
			throw m_log.logReturnException(header, re);
		}
	}

	public double getDouble(int i) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "getDouble");
		try
		{
			m_log.logParam(header, "parameterIndex", i);
			m_log.preCallFlush(header);
			double result = m_internal.getDouble(i);
			m_log.logReturn(header, result);
			return result;
		}
		catch (SQLException e)
		{
			throw m_log.logReturnSQLExp(header, e);
		}
		catch (RuntimeException re)
		{
			throw m_log.logReturnException(header, re);
		}
	}

	/**
	 * Both index and scale are logged; JDBC marks this overload deprecated in favour of
	 * getBigDecimal(int), which LogCallableStatement provides.
	 */
	public BigDecimal getBigDecimal(int i, int scale) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "getBigDecimal");
		try
		{
			m_log.logParam(header, "parameterIndex", i);
			m_log.logParam(header, "scale", scale);
			m_log.preCallFlush(header);
			BigDecimal result = m_internal.getBigDecimal(i,scale);
			m_log.logReturn(header, result);
			return result;
		}
		catch (SQLException e)
		{
			throw m_log.logReturnSQLExp(header, e);
		}
		catch (RuntimeException re)
		{
			throw m_log.logReturnException(header, re);
		}
	}

	/**
	 * The byte array from the driver is logged and returned; null for SQL NULL.
	 */
	public byte[] getBytes(int i) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "getBytes");
		try
		{
			m_log.logParam(header, "parameterIndex", i);
			m_log.preCallFlush(header);
			byte[] result = m_internal.getBytes(i);
			m_log.logReturn(header, result);
			return result;
		}
		catch (SQLException e)
		{
			throw m_log.logReturnSQLExp(header, e);
		}
		catch (RuntimeException re)
		{
			throw m_log.logReturnException(header, re);
		}
	}

	/**
	 * Index-based Date read using the VM default time zone.
	 */
	public Date getDate(int i) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "getDate");
		try
		{
			m_log.logParam(header, "parameterIndex", i);
			m_log.preCallFlush(header);
			Date result = m_internal.getDate(i);
			m_log.logReturn(header, result);
			return result;
		}
		catch (SQLException e)
		{
			throw m_log.logReturnSQLExp(header, e);
		}
		catch (RuntimeException re)
		{
			throw m_log.logReturnException(header, re);
		}
	}

	public Time getTime(int i) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "getTime");
		try
		{
			m_log.logParam(header, "parameterIndex", i);
			m_log.preCallFlush(header);
			Time result = m_internal.getTime(i);
			m_log.logReturn(header, result);
			return result;
		}
		catch (SQLException e)
		{
			throw m_log.logReturnSQLExp(header, e);
		}
		catch (RuntimeException re)
		{
			throw m_log.logReturnException(header, re);
		}
	}

	/**
	 * Default-time-zone Timestamp read; the object is passed through with its nanoseconds.
	 */
	public Timestamp getTimestamp(int i) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "getTimestamp");
		try
		{
			m_log.logParam(header, "parameterIndex", i);
			m_log.preCallFlush(header);
			Timestamp result = m_internal.getTimestamp(i);
			m_log.logReturn(header, result);
			return result;
		}
		catch (SQLException e)
		{
			throw m_log.logReturnSQLExp(header, e);
		}
		catch (RuntimeException re)
		{
			throw m_log.logReturnException(header, re);
		}
	}

	/**
	 * The driver picks the Java type from the registered SQL type; the result is returned
	 * unwrapped.
	 */
	public Object getObject(int i) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "getObject");
		try
		{
			m_log.logParam(header, "parameterIndex", i);
			m_log.preCallFlush(header);
			Object result = m_internal.getObject(i);
			m_log.logReturn(header, result);
			return result;
		}
		catch (SQLException e)
		{
			throw m_log.logReturnSQLExp(header, e);
		}
		catch (RuntimeException re)
		{
			throw m_log.logReturnException(header, re);
		}
	}
}
