/*
 * Wraps a JDBC ResultSet so that each forwarded call is recorded in a Log. Every method follows
 * the same sequence: it starts an entry with logCall, adds its arguments with logParam, passes the
 * entry to preCallFlush, makes the real call on the wrapped set, and records the outcome with
 * logReturn. If the call throws, the outcome goes to logReturnSQLExp or logReturnException
 * instead. The class does not declare that it implements ResultSet; it only supplies forwarding
 * bodies with the ResultSet signatures. Metadata objects, and ResultSet values returned by
 * getObject, are wrapped with the same Log so that reads through them are recorded too. The only
 * state kept is the two references given to the constructor.
 */
package com.ibm.optim.connect.log;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * ResultSet base class that logs each call to the wrapped ResultSet
 */
public class LogResultSetBase
{
	/**
	 * Every call is forwarded to this result set; subclasses can reach it directly, and calls made
	 * on it without going through these methods are not logged.
	 */
	protected ResultSet m_internal;
	/**
	 * The same Log object is handed to every wrapper this class creates, so metadata and nested
	 * result sets record into it as well.
	 */
	protected Log       m_log;
	
	/**
	 * Stores both references as given, with no null checks and no copying.
	 */
	public LogResultSetBase(ResultSet internal, Log log)
	{
		m_internal = internal;
		m_log = log;
	}


	/**
	 * Shows the pattern every method here follows. logCall runs before the try, so a failure while
	 * starting the entry escapes without an outcome record. A false result, meaning no further
	 * row, is logged like any other value.
	 */
	public boolean next() throws SQLException
	{
		// logCall is given the wrapped object rather than this wrapper.
		StringBuffer logBuffer = m_log.logCall(m_internal, "next");
		try
		{
			// preCallFlush runs immediately before the forwarded call, so the entry has reached it
			// even if the wrapped call never returns.
			m_log.preCallFlush(logBuffer);
			boolean result = this.m_internal.next();
			// Logged only after the call returns, so a call that throws skips logReturn and is
			// recorded by one of the catch blocks instead.
			m_log.logReturn(logBuffer, result);
			return result;
		}
		catch (SQLException exc)
		{
			// The same buffer carries the failure, and the caller receives whatever
			// logReturnSQLExp returns as the thrown exception.
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			// Also catches RuntimeExceptions thrown by logParam, preCallFlush or logReturn
			// themselves, because they sit inside the try; Errors are not caught and pass through
			// unlogged.
			throw m_log.logReturnException(logBuffer, exc);
		}
	}

	/**
	 * Closing the wrapper closes the wrapped result set. Nothing here tracks the closed state, so
	 * later calls are still forwarded and whatever the wrapped set does after close is what gets
	 * logged.
	 */
	public void close() throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "close");
		try
		{
			m_log.preCallFlush(logBuffer);
			m_internal.close();
			// The one-argument logReturn records a void call that completed without throwing.
			m_log.logReturn(logBuffer);
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}

	
	/**
	 * Answers for the last column read from the wrapped set; because every getter here reads
	 * through m_internal, that is the last getter called through this wrapper unless m_internal is
	 * read directly elsewhere.
	 */
	public boolean wasNull() throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "wasNull");
		try
		{
			m_log.preCallFlush(logBuffer);
			boolean result = m_internal.wasNull();
			m_log.logReturn(logBuffer, result);
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	/**
	 * Index-based getters log the argument under the name columnIndex. The name-based overloads
	 * further down log under the same method name with columnName, which is how the two are told
	 * apart in the log.
	 */
	public String getString(int columnIndex) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getString");
		try
		{
			// Parameters are added before preCallFlush, so the entry it receives already includes
			// them.
			m_log.logParam(logBuffer, "columnIndex", columnIndex);
			m_log.preCallFlush(logBuffer);
			String result = m_internal.getString(columnIndex);
			m_log.logReturn(logBuffer, result);
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	public boolean getBoolean(int columnIndex) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getBoolean");
		try
		{
			m_log.logParam(logBuffer, "columnIndex", columnIndex);
			m_log.preCallFlush(logBuffer);
			// JDBC returns false for SQL NULL, so the logged value alone cannot tell NULL from
			// false; only a following wasNull call can.
			boolean result = m_internal.getBoolean(columnIndex);
			m_log.logReturn(logBuffer, result);
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	public byte getByte(int columnIndex) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getByte");
		try
		{
			m_log.logParam(logBuffer, "columnIndex", columnIndex);
			m_log.preCallFlush(logBuffer);
			byte result = m_internal.getByte(columnIndex);
			m_log.logReturn(logBuffer, result);	
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
   	}


	public short getShort(int columnIndex) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getShort");
		try
		{
			m_log.logParam(logBuffer, "columnIndex", columnIndex);
			m_log.preCallFlush(logBuffer);
			short result = m_internal.getShort(columnIndex);
			m_log.logReturn(logBuffer, result);	
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	public int getInt(int columnIndex) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getInt");
		try
		{   
			m_log.logParam(logBuffer, "columnIndex", columnIndex);
			m_log.preCallFlush(logBuffer);
			// As with the other primitive getters, an SQL NULL column comes back as zero and is
			// logged as zero.
			int result = m_internal.getInt(columnIndex);
			m_log.logReturn(logBuffer, result);	
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	public long getLong(int columnIndex) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getLong");
		try
		{
			m_log.logParam(logBuffer, "columnIndex", columnIndex);
			m_log.preCallFlush(logBuffer);
			long result = m_internal.getLong(columnIndex);
			m_log.logReturn(logBuffer, result);	
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	public float getFloat(int columnIndex) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getFloat");
		try
		{
			m_log.logParam(logBuffer, "columnIndex", columnIndex);
			m_log.preCallFlush(logBuffer);
			float result = m_internal.getFloat(columnIndex);
			m_log.logReturn(logBuffer, result);	
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	public double getDouble(int columnIndex) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getDouble");
		try
		{
			m_log.logParam(logBuffer, "columnIndex", columnIndex);
			m_log.preCallFlush(logBuffer);
			double result = m_internal.getDouble(columnIndex);
			m_log.logReturn(logBuffer, result);	
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	/**
	 * Both arguments are logged, column first and scale second, so the entry records the scale
	 * requested from the driver as well as the column.
	 */
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getBigDecimal");
		try
		{
			m_log.logParam(logBuffer, "columnIndex", columnIndex);
			m_log.logParam(logBuffer, "scale", scale);
			m_log.preCallFlush(logBuffer);
			BigDecimal result = m_internal.getBigDecimal(columnIndex, scale);
			m_log.logReturn(logBuffer, result);	
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	/**
	 * The array returned to the caller is the same reference passed to logReturn; this method
	 * makes no copy of it.
	 */
	public byte[] getBytes(int columnIndex) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(this.m_internal, "getBytes");
		try
		{
			m_log.logParam(logBuffer, "columnIndex", columnIndex);
			m_log.preCallFlush(logBuffer);
			byte[] result = m_internal.getBytes(columnIndex);
			m_log.logReturn(logBuffer, result);	
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	/**
	 * This overload takes no Calendar, so the date is logged exactly as the driver converted it.
	 */
	public Date getDate(int columnIndex) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getDate");
		try
		{
			m_log.logParam(logBuffer, "columnIndex", columnIndex);
			m_log.preCallFlush(logBuffer);
			Date result = m_internal.getDate(columnIndex);
			m_log.logReturn(logBuffer, result);	
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	public Time getTime(int columnIndex) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getTime");
		try
		{
			m_log.logParam(logBuffer, "columnIndex", columnIndex);
			m_log.preCallFlush(logBuffer);
			Time result = m_internal.getTime(columnIndex);
			m_log.logReturn(logBuffer, result);	
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	public Timestamp getTimestamp(int columnIndex) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getTimestamp");
		try
		{
			m_log.logParam(logBuffer, "columnIndex", columnIndex);
			m_log.preCallFlush(logBuffer);
			Timestamp result = m_internal.getTimestamp(columnIndex);
			m_log.logReturn(logBuffer, result);	
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	/**
	 * Only the stream object is logged. Bytes read from it later bypass this wrapper and are not
	 * recorded.
	 */
	@SuppressWarnings("deprecation")
	public InputStream getAsciiStream(int columnIndex) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getAsciiStream");
		try
		{
			m_log.logParam(logBuffer, "columnIndex", columnIndex);
			m_log.preCallFlush(logBuffer);
			InputStream result = m_internal.getAsciiStream(columnIndex);
			m_log.logReturn(logBuffer, result);	
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	@SuppressWarnings("deprecation")
	public InputStream getUnicodeStream(int columnIndex) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getUnicodeStream");
		try
		{
			m_log.logParam(logBuffer, "columnIndex", columnIndex);
			m_log.preCallFlush(logBuffer);
			// As with getAsciiStream, only the returned stream reference is logged, not its
			// content.
			InputStream result = m_internal.getUnicodeStream(columnIndex);
			m_log.logReturn(logBuffer, result);	
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	public InputStream getBinaryStream(int columnIndex) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getBinaryStream");
		try
		{
			m_log.logParam(logBuffer, "columnIndex", columnIndex);
			m_log.preCallFlush(logBuffer);
			InputStream result = m_internal.getBinaryStream(columnIndex);
			m_log.logReturn(logBuffer, result);	
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	/**
	 * Name-based overloads mirror the index-based ones above; they differ only in the logged
	 * parameter name and in the wrapped set resolving the column by name.
	 */
	public String getString(String columnName) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getString");
		try
		{
			m_log.logParam(logBuffer, "columnName", columnName);
			m_log.preCallFlush(logBuffer);
			String result = m_internal.getString(columnName);
			m_log.logReturn(logBuffer, result);	
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	public boolean getBoolean(String columnName) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getBoolean");
		try
		{
			m_log.logParam(logBuffer, "columnName", columnName);
			m_log.preCallFlush(logBuffer);
			boolean result = m_internal.getBoolean(columnName);
			m_log.logReturn(logBuffer, result);	
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	public byte getByte(String columnName) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getByte");
		try
		{
			m_log.logParam(logBuffer, "columnName", columnName);
			m_log.preCallFlush(logBuffer);
			byte result = m_internal.getByte(columnName);
			m_log.logReturn(logBuffer, result);	
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	public short getShort(String columnName) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getShort");
		try
		{
			m_log.logParam(logBuffer, "columnName", columnName);
			m_log.preCallFlush(logBuffer);
			short result = m_internal.getShort(columnName);
			m_log.logReturn(logBuffer, result);	
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	public int getInt(String columnName) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getInt");
		try
		{
			m_log.logParam(logBuffer, "columnName", columnName);
			m_log.preCallFlush(logBuffer);
			// An unknown column name surfaces as the wrapped set's SQLException and is routed
			// through logReturnSQLExp like any other failure.
			int result = m_internal.getInt(columnName);
			m_log.logReturn(logBuffer, result);	
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	public long getLong(String columnName) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getLong");
		try
		{
			m_log.logParam(logBuffer, "columnName", columnName);
			m_log.preCallFlush(logBuffer);
			long result = m_internal.getLong(columnName);
			m_log.logReturn(logBuffer, result);	
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	public float getFloat(String columnName) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getFloat");
		try
		{
			m_log.logParam(logBuffer, "columnName", columnName);
			m_log.preCallFlush(logBuffer);
			float result = m_internal.getFloat(columnName);
			m_log.logReturn(logBuffer, result);	
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	public double getDouble(String columnName) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getDouble");
		try
		{
			m_log.logParam(logBuffer, "columnName", columnName);
			m_log.preCallFlush(logBuffer);
			double result = m_internal.getDouble(columnName);
			m_log.logReturn(logBuffer, result);	
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	/**
	 * As with the index form, the column name and then the scale are logged before flushing.
	 */
	public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getBigDecimal");
		try
		{
			m_log.logParam(logBuffer, "columnName", columnName);
			m_log.logParam(logBuffer, "scale", scale);
			m_log.preCallFlush(logBuffer);
			BigDecimal result = m_internal.getBigDecimal(columnName, scale);
			m_log.logReturn(logBuffer, result);	
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	public byte[] getBytes(String columnName) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(this.m_internal, "getBytes");
		try
		{
			m_log.logParam(logBuffer, "columnName", columnName);
			m_log.preCallFlush(logBuffer);
			byte[] result = m_internal.getBytes(columnName);
			m_log.logReturn(logBuffer, result);	
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	public Date getDate(String columnName) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getDate");
		try
		{
			m_log.logParam(logBuffer, "columnName", columnName);
			m_log.preCallFlush(logBuffer);
			Date result = m_internal.getDate(columnName);
			m_log.logReturn(logBuffer, result);	
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	public Time getTime(String columnName) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getTime");
		try
		{
			m_log.logParam(logBuffer, "columnName", columnName);
			m_log.preCallFlush(logBuffer);
			Time result = m_internal.getTime(columnName);
			m_log.logReturn(logBuffer, result);	
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	public Timestamp getTimestamp(String columnName) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getTimestamp");
		try
		{
			m_log.logParam(logBuffer, "columnName", columnName);
			m_log.preCallFlush(logBuffer);
			Timestamp result = m_internal.getTimestamp(columnName);
			m_log.logReturn(logBuffer, result);	
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	@SuppressWarnings("deprecation")
	public InputStream getAsciiStream(String columnName) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getAsciiStream");
		try
		{
			m_log.logParam(logBuffer, "columnName", columnName);
			m_log.preCallFlush(logBuffer);
			// Reads made on the returned stream are not logged; only the stream reference appears
			// in the entry.
			InputStream result = m_internal.getAsciiStream(columnName);
			m_log.logReturn(logBuffer, result);	
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	@SuppressWarnings("deprecation")
	public InputStream getUnicodeStream(String columnName) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getUnicodeStream");
		try
		{
			m_log.logParam(logBuffer, "columnName", columnName);
			m_log.preCallFlush(logBuffer);
			InputStream result = m_internal.getUnicodeStream(columnName);
			m_log.logReturn(logBuffer, result);	
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	public InputStream getBinaryStream(String columnName) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getBinaryStream");
		try
		{
			m_log.logParam(logBuffer, "columnName", columnName);
			m_log.preCallFlush(logBuffer);
			InputStream result = m_internal.getBinaryStream(columnName);
			m_log.logReturn(logBuffer, result);	
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	/**
	 * JDBC returns null when there are no warnings; that null is logged and returned as is, and a
	 * warning chain is logged as the single head object.
	 */
	public SQLWarning getWarnings() throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getWarnings");
		try
		{
			m_log.preCallFlush(logBuffer);
			SQLWarning result = m_internal.getWarnings();	
			m_log.logReturn(logBuffer, result);	
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	
	/**
	 * Clears warnings on the wrapped set, so a later getWarnings through this wrapper returns none
	 * until new ones arise.
	 */
	public void clearWarnings() throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "clearWarnings");
		try
		{
			m_log.preCallFlush(logBuffer);
			m_internal.clearWarnings();	
			m_log.logReturn(logBuffer);	
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	/**
	 * Takes no arguments, so the entry reaches preCallFlush with only the call name and the target
	 * object.
	 */
	public String getCursorName() throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getCursorName");
		try
		{
			m_log.preCallFlush(logBuffer);
			String result = m_internal.getCursorName();	
			m_log.logReturn(logBuffer, result);	
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	/**
	 * Metadata is returned wrapped in LogResultSetMetaData with this same Log, so calls describing
	 * the columns are logged too.
	 */
	public ResultSetMetaData getMetaData() throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getMetaData");
		try
		{
			m_log.preCallFlush(logBuffer);
			ResultSetMetaData result = m_internal.getMetaData();	
			// The driver's own object is logged before wrapping, so the entry shows the underlying
			// metadata rather than the wrapper.
			m_log.logReturn(logBuffer, result);	
			// A null from the driver is returned as null instead of being wrapped.
			if (result != null)
			{
				result = new LogResultSetMetaData(result, m_log);
			}
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	/**
	 * A column value that is itself a ResultSet is wrapped in a LogResultSet with the same Log, so
	 * reads on it are logged too. Any other value is returned unwrapped.
	 */
	public Object getObject(int columnIndex) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getObject");
		try
		{
			m_log.logParam(logBuffer, "columnIndex", columnIndex);
			m_log.preCallFlush(logBuffer);
			Object result = m_internal.getObject(columnIndex);
			m_log.logReturn(logBuffer, result);	
			// instanceof is false for null, so a null value needs no separate check here, unlike
			// in getMetaData.
			if (result instanceof ResultSet)
			{
				result = new LogResultSet((ResultSet)result, m_log);
			}
			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	/**
	 * Uses the same wrapping rule as getObject(int), with the column given by name.
	 */
	public Object getObject(String columnName) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getObject");
		try
		{
			m_log.logParam(logBuffer, "columnName", columnName);
			m_log.preCallFlush(logBuffer);
			Object result = m_internal.getObject(columnName);
			m_log.logReturn(logBuffer, result);	
			if (result instanceof ResultSet)
			{
				result = new LogResultSet((ResultSet)result, m_log);
			}

			return result;
		}
		catch (SQLException exc)
		{
			throw m_log.logReturnSQLExp(logBuffer, exc);
		}
		catch (RuntimeException exc)
		{
			throw m_log.logReturnException(logBuffer, exc);
		}
	}


	/**
	 * Maps a column name to its index through the wrapped set; the returned index can then be
	 * passed to the index-based getters, which log it as columnIndex.
	 */
	public int findColumn(String columnName) throws SQLException
	{
		StringBuffer logBuffer = this.m_log.logCall(this.m_internal, "findColumnt");
		try
		{
			m_log.logParam(logBuffer, "columnName", columnName);
			m_log.preCallFlush(logBuffer);
			int result = this.m_internal.findColumn(columnName);
			m_log.logReturn(logBuffer, result);
			return result;
		}
		catch (SQLException e)
		{
			throw m_log.logReturnSQLExp(logBuffer, e);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(logBuffer, e);
		}
	}
}
