/*
 * Wraps a JDBC CallableStatement so that calls made through this object reach the wrapped driver
 * statement while their name, arguments and outcome are recorded through a shared Log. Almost
 * every method follows one sequence: logCall builds a header buffer for the wrapped statement and
 * the method name, logParam appends each argument, preCallFlush runs, the driver is called, and
 * logReturn records the value or the completion of a void call. A SQLException or RuntimeException
 * goes through the log's return helpers, and whatever object those helpers return is thrown.
 * Index-based getters and two registerOutParameter overloads come from LogCallableStatementBase.
 * Only getGeneratedKeys wraps its result, in a LogResultSet.
 */
package com.ibm.optim.connect.log;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;
import java.sql.NClob;
import java.sql.SQLXML;
import java.sql.RowId;

/**
 *  Logging callable statement.
 *
 */
public class LogCallableStatement extends LogCallableStatementBase 
							    implements CallableStatement 
{

	/**
	 * Hands the driver statement and the log up to LogCallableStatementBase, which stores the
	 * statement in m_internal typed as CallableStatement; m_log, used by every method here, is
	 * inherited through that chain rather than declared in this class.
	 */
	public LogCallableStatement(CallableStatement internal, Log log) 
	{
		super(internal, log);
	}

	/**
	 * Logs the index under the label "parameterIndex", whereas getObject(int, Map), getRef,
	 * getBlob, getClob and getArray below log their index as "i", which matters when searching the
	 * log for one parameter's reads.
	 */
	@Override
	public BigDecimal getBigDecimal(int i) throws SQLException 
	{
		// The header comes from logCall before the try, so if logCall itself throws, nothing below
		// runs and no return entry is written; the same buffer is then passed to every later log
		// call of this invocation, tying arguments and outcome together.
		StringBuffer header = m_log.logCall(m_internal,  "getBigDecimal");
		try
		{
			m_log.logParam(header, "parameterIndex", i);
			// Runs after all arguments have been appended and before the driver call, so it sees
			// the complete argument list even when the driver then fails.
			m_log.preCallFlush(header);
			// JDBC parameter indices start at 1; an index of 0 or one beyond the registered
			// parameters is rejected by the driver, and that SQLException takes the first catch
			// below.
			BigDecimal result = m_internal.getBigDecimal(i);
			m_log.logReturn(header, result);
			return result;
		}
		catch (SQLException e)
		{
			// logReturnSQLExp records the failure against the same header and returns the
			// exception to throw; the caller receives whatever object it returns, still as a
			// SQLException, which keeps the method's declared contract.
			throw m_log.logReturnSQLExp(header, e);
		}
		catch (RuntimeException re)
		{
			// Unchecked driver failures such as IllegalArgumentException get their own return
			// entry through logReturnException; Errors are not caught here, so they leave without
			// any return entry.
			throw m_log.logReturnException(header, re);
		}
	}

	/**
	 * The type map is handed to logParam whole and passed unchanged to the driver, which uses it
	 * to map SQL user-defined types to Java classes; the resulting object is logged and returned
	 * without any wrapper.
	 */
	@Override
	public Object getObject(int i, Map<String, Class<?>> map) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "getObject");
		try
		{
			m_log.logParam(header, "i", i);
			m_log.logParam(header, "map", map);
			m_log.preCallFlush(header);
			Object result = m_internal.getObject(i, map);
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
	 * Logs the index as "i" and returns the driver's Ref as it is, so later calls on the Ref
	 * itself are not logged by this class.
	 */
	@Override
	public Ref getRef(int i) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "getRef");
		try
		{
			m_log.logParam(header, "i", i);
			Ref result = m_internal.getRef(i);
			m_log.preCallFlush(header);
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
	 * The Blob is returned as the driver produced it, so reads through it, such as fetching its
	 * bytes or stream, do not pass through this log; only this fetch is recorded.
	 */
	@Override
	public Blob getBlob(int i) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "getBlob");
		try
		{
			m_log.logParam(header, "i", i);
			m_log.preCallFlush(header);
			Blob result = m_internal.getBlob(i);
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
	 * Same shape as getBlob: the index is labelled "i", and the returned Clob is not wrapped, so
	 * its own substring and reader calls bypass logging.
	 */
	@Override
	public Clob getClob(int i) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "getClob");
		try
		{
			m_log.logParam(header, "i", i);
			m_log.preCallFlush(header);
			Clob result = m_internal.getClob(i);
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
	 * The Array result is recorded by logReturn and returned unwrapped; its elements and any
	 * result set obtained from it are outside this wrapper.
	 */
	@Override
	public Array getArray(int i) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "getArray");
		try
		{
			m_log.logParam(header, "i", i);
			m_log.preCallFlush(header);
			Array result = m_internal.getArray(i);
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
	 * The Calendar is logged and passed through; the driver uses its time zone to build the Date,
	 * so two reads of the same out parameter with different calendars can log different dates.
	 */
	@Override
	public Date getDate(int parameterIndex, Calendar cal) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "getDate");
		try
		{
			m_log.logParam(header, "parameterIndex", parameterIndex);
			m_log.logParam(header, "cal", cal);
			m_log.preCallFlush(header);
			Date result = m_internal.getDate(parameterIndex, cal);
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
	 * Like getDate with a Calendar: the index is labelled "parameterIndex", and the Calendar is
	 * logged before the driver applies its time zone to the Time value.
	 */
	@Override
	public Time getTime(int parameterIndex, Calendar cal) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "getTime");
		try
		{
			m_log.logParam(header, "parameterIndex", parameterIndex);
			m_log.logParam(header, "cal", cal);
			m_log.preCallFlush(header);
			Time result = m_internal.getTime(parameterIndex, cal);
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
	 * For example, reading one out value with a UTC calendar and again with a local calendar
	 * produces two separate entries, each with its own header, Calendar argument and Timestamp
	 * result.
	 */
	@Override
	public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "getTimestamp");
		try
		{
			m_log.logParam(header, "parameterIndex", parameterIndex);
			m_log.logParam(header, "cal", cal);
			m_log.preCallFlush(header);
			Timestamp result = m_internal.getTimestamp(parameterIndex, cal);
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
	 * Used for user-defined or REF out parameters, where typeName is the SQL type name; the three
	 * arguments are logged in call order, and logReturn(header) records completion without a value
	 * because the method is void.
	 */
	@Override
	public void registerOutParameter(int paramIndex, int sqlType, String typeName) 
	throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "registerOutParameter");
		try
		{
			m_log.logParam(header, "paramIndex", paramIndex);
			m_log.logParam(header, "sqlType", sqlType);
			m_log.logParam(header, "typeName", typeName);
			m_log.preCallFlush(header);
			m_internal.registerOutParameter(paramIndex, sqlType, typeName);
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
	 * Name-based counterpart of the index-based overload in LogCallableStatementBase, logged with
	 * the label "parameterName". JDBC requires out parameters to be registered before execution,
	 * so in a well-formed call sequence these entries precede the execute entry.
	 */
	@Override
	public void registerOutParameter(String parameterName, int sqlType)
	throws SQLException
	{
		StringBuffer header = m_log.logCall(m_internal, "registerOutParameter");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.logParam(header, "sqlType", sqlType);
			m_log.preCallFlush(header);
			m_internal.registerOutParameter(parameterName, sqlType);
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
	 * scale is the number of digits after the decimal point for DECIMAL and NUMERIC; registering
	 * ("AMOUNT", Types.DECIMAL, 2) appends parameterName, sqlType and scale in that order before
	 * the driver sees them.
	 */
	@Override
	public void registerOutParameter(String parameterName, int sqlType, int scale)
	throws SQLException
	{
		StringBuffer header = m_log.logCall(m_internal, "registerOutParameter");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.logParam(header, "sqlType", sqlType);
			m_log.logParam(header, "scale", scale);
			m_log.preCallFlush(header);
			m_internal.registerOutParameter(parameterName, sqlType, scale);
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
	 * Named variant for user-defined and REF types; typeName is logged even when null, since
	 * nothing here checks it, and null handling is left to logParam and the driver.
	 */
	@Override
	public void registerOutParameter(String parameterName, int sqlType, String typeName)
	throws SQLException
	{
		StringBuffer header = m_log.logCall(m_internal, "registerOutParameter");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.logParam(header, "sqlType", sqlType);
			m_log.logParam(header, "typeName", typeName);
			m_log.preCallFlush(header);
			m_internal.registerOutParameter(parameterName, sqlType, typeName);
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
	 * The java.net.URL is logged and returned; a driver without DATALINK support reports that with
	 * a SQLException subclass, which takes the first catch like any other driver error.
	 */
	@Override
	public URL getURL(int parameterIndex) throws SQLException
	{
		StringBuffer header = m_log.logCall(m_internal, "getURL");
		try
		{
			m_log.logParam(header, "parameterIndex", parameterIndex);
			m_log.preCallFlush(header);
			URL result = m_internal.getURL(parameterIndex);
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
	 * The URL argument is labelled "val" in the log here, while the index-based setURL further
	 * down labels it "x".
	 */
	@Override
	public void setURL(String parameterName, URL val) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "setURL");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.logParam(header, "val", val);
			m_log.preCallFlush(header);
			m_internal.setURL(parameterName, val);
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
	 * sqlType is the java.sql.Types code of the column being nulled; there is no value argument,
	 * so only the name and the type code are appended.
	 */
	@Override
	public void setNull(String parameterName, int sqlType) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "setNull");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.logParam(header, "sqlType", sqlType);
			m_log.preCallFlush(header);
			m_internal.setNull(parameterName, sqlType);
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
	 * The boolean goes to logParam and to the driver unchanged; setBoolean("FLAG", true) appends
	 * parameterName "FLAG" and x true, flushes, then calls the driver with the same pair.
	 */
	@Override
	public void setBoolean(String parameterName, boolean x) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "setBoolean");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.logParam(header, "x", x);
			m_log.preCallFlush(header);
			m_internal.setBoolean(parameterName, x);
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
	 * The byte range is -128 to 127, so any narrowing from a wider caller value has already
	 * happened at the call site and the logged value is the one the driver receives.
	 */
	@Override
	public void setByte(String parameterName, byte x) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "setByte");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.logParam(header, "x", x);
			m_log.preCallFlush(header);
			m_internal.setByte(parameterName, x);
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
	 * short covers -32768 to 32767; as with setByte, the value logged is exactly the one passed to
	 * the driver, since nothing here converts it.
	 */
	@Override
	public void setShort(String parameterName, short x) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "setShort");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.logParam(header, "x", x);
			m_log.preCallFlush(header);
			m_internal.setShort(parameterName, x);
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
	 * Tracing setInt("QTY", 5): logCall yields the header for "setInt", logParam appends
	 * "parameterName" QTY and "x" 5, preCallFlush runs, the driver binds 5, and logReturn(header)
	 * closes the entry.
	 */
	@Override
	public void setInt(String parameterName, int x) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "setInt");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.logParam(header, "x", x);
			m_log.preCallFlush(header);
			m_internal.setInt(parameterName, x);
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
	 * The long is logged and forwarded as received; whether a column accepts its full range is the
	 * driver's or database's decision, reported through the SQLException path.
	 */
	@Override
	public void setLong(String parameterName, long x) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "setLong");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.logParam(header, "x", x);
			m_log.preCallFlush(header);
			m_internal.setLong(parameterName, x);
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
	 * The logged float is the same value the driver receives, so any rounding seen in the stored
	 * value arises in the driver or column, since this wrapper only passes x on.
	 */
	@Override
	public void setFloat(String parameterName, float x) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "setFloat");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.logParam(header, "x", x);
			m_log.preCallFlush(header);
			m_internal.setFloat(parameterName, x);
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
	 * NaN and infinite values are passed through unchecked; if the driver or database rejects
	 * them, its SQLException is routed through logReturnSQLExp.
	 */
	@Override
	public void setDouble(String parameterName, double x) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "setDouble");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.logParam(header, "x", x);
			m_log.preCallFlush(header);
			m_internal.setDouble(parameterName, x);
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
	 * No null check is made here, so a null BigDecimal reaches logParam and the driver as it is.
	 */
	@Override
	public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "setBigDecimal");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.logParam(header, "x", x);
			m_log.preCallFlush(header);
			m_internal.setBigDecimal(parameterName, x);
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
	 * The whole string is handed to logParam before the driver sees it; nothing in this method
	 * shortens long text, so any limit on entry size lies in Log.
	 */
	@Override
	public void setString(String parameterName, String x) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "setString");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.logParam(header, "x", x);
			m_log.preCallFlush(header);
			m_internal.setString(parameterName, x);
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
	 * The byte array goes to logParam as one object reference and then to the driver; how its
	 * content is rendered in the log is decided by Log.
	 */
	@Override
	public void setBytes(String parameterName, byte[] x) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "setBytes");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.logParam(header, "x", x);
			m_log.preCallFlush(header);
			m_internal.setBytes(parameterName, x);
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
	 * Takes java.sql.Date, the same class imported as Date, without a Calendar, so the driver
	 * applies the default time zone of the running VM when converting.
	 */
	@Override
	public void setDate(String parameterName, java.sql.Date x) throws SQLException
	{
		StringBuffer header = m_log.logCall(m_internal, "setDate");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.logParam(header, "x", x);
			m_log.preCallFlush(header);
			m_internal.setDate(parameterName, x);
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
	 * Without a Calendar the driver converts the Time using the VM's default time zone; the logged
	 * x is the value before that conversion.
	 */
	@Override
	public void setTime(String parameterName, java.sql.Time x) throws SQLException
	{
		StringBuffer header = m_log.logCall(m_internal, "setTime");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.logParam(header, "x", x);
			m_log.preCallFlush(header);
			m_internal.setTime(parameterName, x);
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
	 * Same pattern as setTime: name and Timestamp are appended, then the driver converts using the
	 * default time zone.
	 */
	@Override
	public void setTimestamp(String parameterName, java.sql.Timestamp x) 
	throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "setTimestamp");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.logParam(header, "x", x);
			m_log.preCallFlush(header);
			m_internal.setTimestamp(parameterName, x);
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
	 * length is the number of bytes the driver should read from x; the stream is handed to
	 * logParam as an object before the driver consumes it, and this method never reads from it
	 * itself.
	 */
	@Override
	public void setAsciiStream(String parameterName, InputStream x, int length) 
	throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "setAsciiStream");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.logParam(header, "x", x);
			m_log.logParam(header, "length", length);
			m_log.preCallFlush(header);
			m_internal.setAsciiStream(parameterName, x, length);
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
	 * As with setAsciiStream, the InputStream object and its int byte length are logged, and the
	 * driver, not this wrapper, reads the bytes.
	 */
	@Override
	public void setBinaryStream(String parameterName, InputStream x, int length) 
	throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "setBinaryStream");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.logParam(header, "x", x);
			m_log.logParam(header, "length", length);
			m_log.preCallFlush(header);
			m_internal.setBinaryStream(parameterName, x, length);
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
	 * scale applies to DECIMAL and NUMERIC targets as digits after the decimal point, and to
	 * stream or reader values as their length; the four arguments are logged in call order.
	 */
	@Override
	public void setObject(String parameterName, Object x, int targetSqlType, int scale) 
	throws SQLException
	{
		StringBuffer header = m_log.logCall(m_internal, "setObject");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.logParam(header, "x", x);
			m_log.logParam(header, "targetSqlType", targetSqlType);
			m_log.logParam(header, "scale", scale);
			m_log.preCallFlush(header);
			m_internal.setObject(parameterName, x, targetSqlType, scale);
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
	 * Three-argument form without scale; targetSqlType is the java.sql.Types code the driver
	 * converts x to before sending it.
	 */
	@Override
	public void setObject(String parameterName, Object x, int targetSqlType) 
	throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "setObject");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.logParam(header, "x", x);
			m_log.logParam(header, "targetSqlType", targetSqlType);
			m_log.preCallFlush(header);
			m_internal.setObject(parameterName, x, targetSqlType);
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
	 * Without a target type the driver infers the SQL type from x's Java class; x is logged as
	 * given, and a null x leaves type inference to the driver.
	 */
	@Override
	public void setObject(String parameterName, Object x) 
	throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "setObject");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.logParam(header, "x", x);
			m_log.preCallFlush(header);
			m_internal.setObject(parameterName, x);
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
	 * length counts characters read from the Reader, not bytes; the Reader is logged and
	 * forwarded, and the driver consumes it.
	 */
	@Override
	public void setCharacterStream(String parameterName, Reader reader, int length) 
	throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "setCharacterStream");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.logParam(header, "reader", reader);
			m_log.logParam(header, "length", length);
			m_log.preCallFlush(header);
			m_internal.setCharacterStream(parameterName, reader, length);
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
	 * Uses the imported Date class with a Calendar, whose time zone the driver applies when
	 * converting; all three arguments are logged.
	 */
	@Override
	public void setDate(String parameterName, Date x, Calendar cal) 
	throws SQLException {
		StringBuffer header = m_log.logCall(m_internal, "setDate");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.logParam(header, "x", x);
			m_log.logParam(header, "cal", cal);
			m_log.preCallFlush(header);
			m_internal.setDate(parameterName, x, cal);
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
	 * Calendar variant of setTime; the logged Time is the value before the driver applies the
	 * calendar's time zone.
	 */
	@Override
	public void setTime(String parameterName, Time x, Calendar cal) 
	throws SQLException {
		StringBuffer header = m_log.logCall(m_internal, "setTime");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.logParam(header, "x", x);
			m_log.logParam(header, "cal", cal);
			m_log.preCallFlush(header);
			m_internal.setTime(parameterName, x, cal);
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
	 * Calendar variant of setTimestamp, logged in the same order as the Date and Time variants:
	 * name, value, calendar.
	 */
	@Override
	public void setTimestamp(String parameterName, Timestamp x, Calendar cal) 
	throws SQLException {
		StringBuffer header = m_log.logCall(m_internal, "setTimestamp");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.logParam(header, "x", x);
			m_log.logParam(header, "cal", cal);
			m_log.preCallFlush(header);
			m_internal.setTimestamp(parameterName, x, cal);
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
	 * typeName names a user-defined or REF type for the null value; it joins parameterName and
	 * sqlType in the log.
	 */
	@Override
	public void setNull(String parameterName, int sqlType, String typeName) 
	throws SQLException {
		StringBuffer header = m_log.logCall(m_internal, "setNull");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.logParam(header, "sqlType", sqlType);
			m_log.logParam(header, "typeName", typeName);
			m_log.preCallFlush(header);
			m_internal.setNull(parameterName, sqlType, typeName);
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
	 * Named getters read an out parameter by the name it was registered or declared under; the
	 * String, null when the value is SQL NULL, is recorded by logReturn and returned.
	 */
	@Override
	public String getString(String parameterName) throws SQLException {
		StringBuffer header = m_log.logCall(m_internal, "getString");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.preCallFlush(header);
			String result = m_internal.getString(parameterName);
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
	 * JDBC returns false for SQL NULL, so a logged false does not tell NULL from a real false; a
	 * following wasNull call, also logged, distinguishes them.
	 */
	@Override
	public boolean getBoolean(String parameterName) throws SQLException {
		StringBuffer header = m_log.logCall(m_internal, "getBoolean");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.preCallFlush(header);
			boolean result = m_internal.getBoolean(parameterName);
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
	 * A SQL NULL reads as 0; the byte result is handed to logReturn and then returned.
	 */
	@Override
	public byte getByte(String parameterName) throws SQLException {
		StringBuffer header = m_log.logCall(m_internal, "getByte");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.preCallFlush(header);
			byte result = m_internal.getByte(parameterName);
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
	 * SQL NULL reads as 0 here too; only wasNull, logged separately, shows whether the value was
	 * present.
	 */
	@Override
	public short getShort(String parameterName) throws SQLException {
		StringBuffer header = m_log.logCall(m_internal, "getShort");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.preCallFlush(header);
			short result = m_internal.getShort(parameterName);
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
	 * Tracing getInt("COUNT") when the out value is 42: the header records getInt with
	 * parameterName COUNT, the driver returns 42, and logReturn appends 42 before it is returned.
	 */
	@Override
	public int getInt(String parameterName) throws SQLException {
		StringBuffer header = m_log.logCall(m_internal, "getInt");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.preCallFlush(header);
			int result = m_internal.getInt(parameterName);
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
	 * As with getInt, a NULL arrives as 0; the long goes through logReturn unchanged.
	 */
	@Override
	public long getLong(String parameterName) throws SQLException {
		StringBuffer header = m_log.logCall(m_internal, "getLong");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.preCallFlush(header);
			long result = m_internal.getLong(parameterName);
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
	 * The float result is logged and returned as the driver produced it, with NULL reading as 0.
	 */
	@Override
	public float getFloat(String parameterName) throws SQLException {
		StringBuffer header = m_log.logCall(m_internal, "getFloat");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.preCallFlush(header);
			float result = m_internal.getFloat(parameterName);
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
	 * Same flow as getFloat for double; NaN or infinite results are logged and returned without
	 * checks.
	 */
	@Override
	public double getDouble(String parameterName) throws SQLException {
		StringBuffer header = m_log.logCall(m_internal, "getDouble");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.preCallFlush(header);
			double result = m_internal.getDouble(parameterName);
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
	 * Returns null for SQL NULL; the array the driver returned is the same one logged and handed
	 * back.
	 */
	@Override
	public byte[] getBytes(String parameterName) throws SQLException {
		StringBuffer header = m_log.logCall(m_internal, "getBytes");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.preCallFlush(header);
			byte[] result = m_internal.getBytes(parameterName);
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
	 * Without a Calendar, the driver builds the Date in the VM's default time zone.
	 */
	@Override
	public java.sql.Date getDate(String parameterName) throws SQLException {
		StringBuffer header = m_log.logCall(m_internal, "getDate");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.preCallFlush(header);
			java.sql.Date result = m_internal.getDate(parameterName);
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
	 * Default-time-zone Time read by name; null for SQL NULL.
	 */
	@Override
	public java.sql.Time getTime(String parameterName) throws SQLException {
		StringBuffer header = m_log.logCall(m_internal, "getTime");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.preCallFlush(header);
			java.sql.Time result = m_internal.getTime(parameterName);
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
	 * Named Timestamp read without Calendar; its nanosecond part is preserved because the object
	 * is passed through unchanged.
	 */
	@Override
	public java.sql.Timestamp getTimestamp(String parameterName)
	throws SQLException {
		StringBuffer header = m_log.logCall(m_internal, "getTimestamp");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.preCallFlush(header);
			java.sql.Timestamp result = m_internal.getTimestamp(parameterName);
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
	 * The driver chooses the Java type from the registered SQL type; the object is logged and
	 * returned unwrapped whatever its runtime class.
	 */
	@Override
	public Object getObject(String parameterName) throws SQLException {
		StringBuffer header = m_log.logCall(m_internal, "getObject");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.preCallFlush(header);
			Object result = m_internal.getObject(parameterName);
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
	 * Named BigDecimal read; the driver returns it at full scale, unlike the index-based overload
	 * with an explicit scale in LogCallableStatementBase.
	 */
	@Override
	public BigDecimal getBigDecimal(String parameterName) throws SQLException {
		StringBuffer header = m_log.logCall(m_internal, "getBigDecimal");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.preCallFlush(header);
			BigDecimal result = m_internal.getBigDecimal(parameterName);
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
	 * Named counterpart of getObject(int, Map); both the name and the type map are appended before
	 * the driver resolves the value.
	 */
	@Override
	public Object getObject(String parameterName, Map<String, Class<?>> map)
	throws SQLException {
		StringBuffer header = m_log.logCall(m_internal, "getObject");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.logParam(header, "map", map);
			m_log.preCallFlush(header);
			Object result = m_internal.getObject(parameterName, map);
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
	 * Returns the driver's Ref for the named parameter unwrapped; the name is logged before the
	 * driver call.
	 */
	@Override
	public Ref getRef(String parameterName) throws SQLException {
		StringBuffer header = m_log.logCall(m_internal, "getRef");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.preCallFlush(header);
			Ref result = m_internal.getRef(parameterName);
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
	 * The Blob for the named parameter is logged and returned; reading its content later is not
	 * logged here.
	 */
	@Override
	public Blob getBlob(String parameterName) throws SQLException {
		StringBuffer header = m_log.logCall(m_internal, "getBlob");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.preCallFlush(header);
			Blob result = m_internal.getBlob(parameterName);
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
	 * The Clob is not wrapped, so its streams and substring calls bypass the log.
	 */
	@Override
	public Clob getClob(String parameterName) throws SQLException {
		StringBuffer header = m_log.logCall(m_internal, "getClob");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.preCallFlush(header);
			Clob result = m_internal.getClob(parameterName);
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
	 * The Array for the named parameter is returned as the driver built it.
	 */
	@Override
	public Array getArray(String parameterName) throws SQLException {
		StringBuffer header = m_log.logCall(m_internal, "getArray");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.preCallFlush(header);
			Array result = m_internal.getArray(parameterName);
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
	 * The Calendar's time zone decides how the driver builds the Date; name and Calendar are
	 * appended before the call.
	 */
	@Override
	public java.sql.Date getDate(String parameterName, Calendar cal)
	throws SQLException {
		StringBuffer header = m_log.logCall(m_internal, "getDate");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.logParam(header, "cal", cal);
			m_log.preCallFlush(header);
			java.sql.Date result = m_internal.getDate(parameterName, cal);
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
	 * Calendar-based named Time read; the same out value read with different calendars yields
	 * separately logged results.
	 */
	@Override
	public java.sql.Time getTime(String parameterName, Calendar cal)
	throws SQLException {
		StringBuffer header = m_log.logCall(m_internal, "getTime");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.logParam(header, "cal", cal);
			m_log.preCallFlush(header);
			java.sql.Time result = m_internal.getTime(parameterName, cal);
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
	 * Named Timestamp read with Calendar, logging the name, then the Calendar, then the result.
	 */
	@Override
	public java.sql.Timestamp getTimestamp(String parameterName, Calendar cal)
	throws SQLException {
		StringBuffer header = m_log.logCall(m_internal, "getTimestamp");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.logParam(header, "cal", cal);
			m_log.preCallFlush(header);
			java.sql.Timestamp result = m_internal.getTimestamp(parameterName, cal);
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
	 * Named URL read; an unsupported DATALINK raises a SQLException, logged through the first
	 * catch.
	 */
	@Override
	public URL getURL(String parameterName) throws SQLException {
		StringBuffer header = m_log.logCall(m_internal, "getURL");
		try
		{
			m_log.logParam(header, "parameterName", parameterName);
			m_log.preCallFlush(header);
			URL result = m_internal.getURL(parameterName);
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
	 * Index-based setter; the URL is labelled "x" here, unlike "val" in the named setURL.
	 */
	@Override
	public void setURL(int parameterIndex, URL x) throws SQLException
	{
		StringBuffer header = m_log.logCall(m_internal, "setURL");
		try
		{
			m_log.logParam(header, "parameterIndex", parameterIndex);
			m_log.logParam(header, "x", x);
			m_log.preCallFlush(header);
			m_internal.setURL(parameterIndex, x);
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
	 * current is one of Statement.CLOSE_CURRENT_RESULT, KEEP_CURRENT_RESULT or CLOSE_ALL_RESULTS;
	 * the result is true when the next result is a ResultSet, and false when it is an update count
	 * or there are no more results.
	 */
	@Override
	public boolean getMoreResults(int current) throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "getMoreResults");
		try
		{
			m_log.logParam(header, "current", current);
			m_log.preCallFlush(header);
			boolean result = m_internal.getMoreResults(current);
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
	 * The driver's raw ResultSet is logged first, then replaced with a LogResultSet sharing the
	 * same Log, so the caller gets the wrapper.
	 */
	@Override
	public ResultSet getGeneratedKeys() throws SQLException {
		StringBuffer header = m_log.logCall(m_internal, "getGeneratedKeys");
		try
		{
			m_log.preCallFlush(header);
			ResultSet result = m_internal.getGeneratedKeys();
			m_log.logReturn(header, result);
			// A null result skips wrapping and is returned as null; for example, when the driver
			// has no keys and returns null, the caller receives null.
			if (result != null)
			{
				result = new LogResultSet(result, m_log);
			}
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

	@Override
	public int executeUpdate(String sql, int autoGeneratedKeys)
	throws SQLException
	{
		StringBuffer header = m_log.logCall(m_internal, "executeUpdate");
		try
		{
			m_log.logParam(header, "sql", sql);
			m_log.logParam(header, "autoGeneratedKeys", autoGeneratedKeys);
			m_log.preCallFlush(header);
			int result = m_internal.executeUpdate(sql, autoGeneratedKeys);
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
	 * columnIndexes selects which generated columns become available through getGeneratedKeys; the
	 * array is logged as one argument.
	 */
	@Override
	public int executeUpdate(String sql, int[] columnIndexes)
	throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "executeUpdate");
		try
		{
			m_log.logParam(header, "sql", sql);
			m_log.logParam(header, "columnIndexes", columnIndexes);
			m_log.preCallFlush(header);
			int result = m_internal.executeUpdate(sql, columnIndexes);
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
	 * Name-based variant of the previous overload; columnNames is logged as one argument, and the
	 * int result is the update count.
	 */
	@Override
	public int executeUpdate(String sql, String[] columnNames)
	throws SQLException
	{
		StringBuffer header = m_log.logCall(m_internal, "executeUpdate");
		try
		{
			m_log.logParam(header, "sql", sql);
			m_log.logParam(header, "columnNames", columnNames);
			m_log.preCallFlush(header);
			int result = m_internal.executeUpdate(sql, columnNames);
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

	@Override
	public boolean execute(String sql, int autoGeneratedKeys)
	throws SQLException
	{
		StringBuffer header = m_log.logCall(m_internal, "execute");
		try
		{
			m_log.logParam(header, "sql", sql);
			m_log.logParam(header, "autoGeneratedKeys", autoGeneratedKeys);
			m_log.preCallFlush(header);
			boolean result = m_internal.execute(sql, autoGeneratedKeys);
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
	 * execute with column indexes; the SQL, then the array, are appended before the driver runs
	 * the statement.
	 */
	@Override
	public boolean execute(String sql, int[] columnIndexes)
	throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "execute");
		try
		{
			m_log.logParam(header, "sql", sql);
			m_log.logParam(header, "columnIndexes", columnIndexes);
			m_log.preCallFlush(header);
			boolean result = m_internal.execute(sql, columnIndexes);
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
	 * execute with column names, logged in the same order as the index variant.
	 */
	@Override
	public boolean execute(String sql, String[] columnNames)
	throws SQLException 
	{
		StringBuffer header = m_log.logCall(m_internal, "execute");
		try
		{
			m_log.logParam(header, "sql", sql);
			m_log.logParam(header, "columnNames", columnNames);
			m_log.preCallFlush(header);
			boolean result = m_internal.execute(sql, columnNames);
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
	 * Takes no arguments, so the header goes straight to preCallFlush; the result is
	 * ResultSet.HOLD_CURSORS_OVER_COMMIT or CLOSE_CURSORS_AT_COMMIT.
	 */
	@Override
	public int getResultSetHoldability() throws SQLException
	{
		StringBuffer header = m_log.logCall(m_internal, "getResultSetHoldability");
		try
		{
			m_log.preCallFlush(header);
			int result = m_internal.getResultSetHoldability();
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
	 * type names the Java class the driver must convert the value to, and the Class object itself
	 * is logged; T is bound by the caller, so ret needs no cast. The names pre and exp here and
	 * below serve the same roles as header and e above.
	 */
	public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "getObject");
		try {
			m_log.logParam(pre, "parameterName", parameterName);
			m_log.logParam(pre, "type", type);
			m_log.preCallFlush(pre);
			T ret = m_internal.getObject(parameterName, type);
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Index-based typed lookup; the index is logged as "parameterIndex" and the converted value is
	 * returned unwrapped.
	 */
	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "getObject");
		try {
			m_log.logParam(pre, "parameterIndex", parameterIndex);
			m_log.logParam(pre, "type", type);
			m_log.preCallFlush(pre);
			T ret = m_internal.getObject(parameterIndex, type);
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Without a length the driver reads x until end of stream; only the name and the stream object
	 * are logged.
	 */
	public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "setAsciiStream");
		try {
			m_log.logParam(pre, "parameterName", parameterName);
			m_log.logParam(pre, "x", x);
			m_log.preCallFlush(pre);
			m_internal.setAsciiStream(parameterName, x);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * long-length variant of setAsciiStream, which allows lengths beyond the int range of the
	 * older overload.
	 */
	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "setAsciiStream");
		try {
			m_log.logParam(pre, "parameterName", parameterName);
			m_log.logParam(pre, "x", x);
			m_log.logParam(pre, "length", length);
			m_log.preCallFlush(pre);
			m_internal.setAsciiStream(parameterName, x, length);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * long-length binary stream setter; the InputStream is forwarded unread by this method.
	 */
	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "setBinaryStream");
		try {
			m_log.logParam(pre, "parameterName", parameterName);
			m_log.logParam(pre, "x", x);
			m_log.logParam(pre, "length", length);
			m_log.preCallFlush(pre);
			m_internal.setBinaryStream(parameterName, x, length);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Lengthless binary stream setter; the driver reads to end of stream.
	 */
	public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "setBinaryStream");
		try {
			m_log.logParam(pre, "parameterName", parameterName);
			m_log.logParam(pre, "x", x);
			m_log.preCallFlush(pre);
			m_internal.setBinaryStream(parameterName, x);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Lengthless character stream setter; the Reader is consumed by the driver only.
	 */
	public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "setCharacterStream");
		try {
			m_log.logParam(pre, "parameterName", parameterName);
			m_log.logParam(pre, "reader", reader);
			m_log.preCallFlush(pre);
			m_internal.setCharacterStream(parameterName, reader);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Character stream with a long length in characters.
	 */
	public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "setCharacterStream");
		try {
			m_log.logParam(pre, "parameterName", parameterName);
			m_log.logParam(pre, "reader", reader);
			m_log.logParam(pre, "length", length);
			m_log.preCallFlush(pre);
			m_internal.setCharacterStream(parameterName, reader, length);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Binds an existing Blob object, logged by reference as x.
	 */
	public void setBlob(String parameterName, Blob x) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "setBlob");
		try {
			m_log.logParam(pre, "parameterName", parameterName);
			m_log.logParam(pre, "x", x);
			m_log.preCallFlush(pre);
			m_internal.setBlob(parameterName, x);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Supplies Blob content from an InputStream of the given byte length; the stream is logged as
	 * x.
	 */
	public void setBlob(String parameterName, InputStream x, long length) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "setBlob");
		try {
			m_log.logParam(pre, "parameterName", parameterName);
			m_log.logParam(pre, "x", x);
			m_log.logParam(pre, "length", length);
			m_log.preCallFlush(pre);
			m_internal.setBlob(parameterName, x, length);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Blob from an InputStream with no length, read to end by the driver.
	 */
	public void setBlob(String parameterName, InputStream x) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "setBlob");
		try {
			m_log.logParam(pre, "parameterName", parameterName);
			m_log.logParam(pre, "x", x);
			m_log.preCallFlush(pre);
			m_internal.setBlob(parameterName, x);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Clob content from a Reader of the given character length.
	 */
	public void setClob(String parameterName, Reader reader, long length) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "setClob");
		try {
			m_log.logParam(pre, "parameterName", parameterName);
			m_log.logParam(pre, "reader", reader);
			m_log.logParam(pre, "length", length);
			m_log.preCallFlush(pre);
			m_internal.setClob(parameterName, reader, length);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Binds an existing Clob object under the label "x".
	 */
	public void setClob(String parameterName, Clob x) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "setClob");
		try {
			m_log.logParam(pre, "parameterName", parameterName);
			m_log.logParam(pre, "x", x);
			m_log.preCallFlush(pre);
			m_internal.setClob(parameterName, x);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Clob from a Reader without length; the driver reads until the Reader ends.
	 */
	public void setClob(String parameterName, Reader reader) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "setClob");
		try {
			m_log.logParam(pre, "parameterName", parameterName);
			m_log.logParam(pre, "reader", reader);
			m_log.preCallFlush(pre);
			m_internal.setClob(parameterName, reader);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Binds a RowId previously obtained from the database; the RowId object is logged as x.
	 */
	public void setRowId(String parameterName, RowId x) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "setRowId");
		try {
			m_log.logParam(pre, "parameterName", parameterName);
			m_log.logParam(pre, "x", x);
			m_log.preCallFlush(pre);
			m_internal.setRowId(parameterName, x);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * National-character variant of setString; the string is logged whole as x.
	 */
	public void setNString(String parameterName, String x) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "setNString");
		try {
			m_log.logParam(pre, "parameterName", parameterName);
			m_log.logParam(pre, "x", x);
			m_log.preCallFlush(pre);
			m_internal.setNString(parameterName, x);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * National-character Reader without length, consumed by the driver.
	 */
	public void setNCharacterStream(String parameterName, Reader reader) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "setNCharacterStream");
		try {
			m_log.logParam(pre, "parameterName", parameterName);
			m_log.logParam(pre, "reader", reader);
			m_log.preCallFlush(pre);
			m_internal.setNCharacterStream(parameterName, reader);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * National-character Reader with a long length in characters.
	 */
	public void setNCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "setNCharacterStream");
		try {
			m_log.logParam(pre, "parameterName", parameterName);
			m_log.logParam(pre, "reader", reader);
			m_log.logParam(pre, "length", length);
			m_log.preCallFlush(pre);
			m_internal.setNCharacterStream(parameterName, reader, length);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * NClob content from a Reader read to its end by the driver.
	 */
	public void setNClob(String parameterName, Reader reader) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "setNClob");
		try {
			m_log.logParam(pre, "parameterName", parameterName);
			m_log.logParam(pre, "reader", reader);
			m_log.preCallFlush(pre);
			m_internal.setNClob(parameterName, reader);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Binds an existing NClob, logged as x.
	 */
	public void setNClob(String parameterName, NClob x) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "setNClob");
		try {
			m_log.logParam(pre, "parameterName", parameterName);
			m_log.logParam(pre, "x", x);
			m_log.preCallFlush(pre);
			m_internal.setNClob(parameterName, x);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * NClob content from a Reader of the given length in characters.
	 */
	public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "setNClob");
		try {
			m_log.logParam(pre, "parameterName", parameterName);
			m_log.logParam(pre, "reader", reader);
			m_log.logParam(pre, "length", length);
			m_log.preCallFlush(pre);
			m_internal.setNClob(parameterName, reader, length);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Binds an SQLXML object; the object is logged, not its XML text.
	 */
	public void setSQLXML(String parameterName, SQLXML x) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "setSQLXML");
		try {
			m_log.logParam(pre, "parameterName", parameterName);
			m_log.logParam(pre, "x", x);
			m_log.preCallFlush(pre);
			m_internal.setSQLXML(parameterName, x);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Returns the driver's RowId for an index, logged and unwrapped.
	 */
	public RowId getRowId(int parameterIndex) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "getRowId");
		try {
			m_log.logParam(pre, "parameterIndex", parameterIndex);
			m_log.preCallFlush(pre);
			RowId ret = m_internal.getRowId(parameterIndex);
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Named RowId read; null when the out value is SQL NULL.
	 */
	public RowId getRowId(String parameterName) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "getRowId");
		try {
			m_log.logParam(pre, "parameterName", parameterName);
			m_log.preCallFlush(pre);
			RowId ret = m_internal.getRowId(parameterName);
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Named NClob read; the NClob is returned unwrapped, so its content reads are not logged.
	 */
	public NClob getNClob(String parameterName) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "getNClob");
		try {
			m_log.logParam(pre, "parameterName", parameterName);
			m_log.preCallFlush(pre);
			NClob ret = m_internal.getNClob(parameterName);
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Index-based NClob read, same flow as the named one.
	 */
	public NClob getNClob(int parameterIndex) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "getNClob");
		try {
			m_log.logParam(pre, "parameterIndex", parameterIndex);
			m_log.preCallFlush(pre);
			NClob ret = m_internal.getNClob(parameterIndex);
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Named SQLXML read; the object, not its text, goes to logReturn.
	 */
	public SQLXML getSQLXML(String parameterName) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "getSQLXML");
		try {
			m_log.logParam(pre, "parameterName", parameterName);
			m_log.preCallFlush(pre);
			SQLXML ret = m_internal.getSQLXML(parameterName);
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Index-based SQLXML read.
	 */
	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "getSQLXML");
		try {
			m_log.logParam(pre, "parameterIndex", parameterIndex);
			m_log.preCallFlush(pre);
			SQLXML ret = m_internal.getSQLXML(parameterIndex);
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Named national-character string read; null for SQL NULL.
	 */
	public String getNString(String parameterName) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "getNString");
		try {
			m_log.logParam(pre, "parameterName", parameterName);
			m_log.preCallFlush(pre);
			String ret = m_internal.getNString(parameterName);
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Index-based getNString with the label "parameterIndex".
	 */
	public String getNString(int parameterIndex) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "getNString");
		try {
			m_log.logParam(pre, "parameterIndex", parameterIndex);
			m_log.preCallFlush(pre);
			String ret = m_internal.getNString(parameterIndex);
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Returns a national-character Reader by name; the Reader is not wrapped, so characters read
	 * from it are not logged.
	 */
	public Reader getNCharacterStream(String parameterName) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "getNCharacterStream");
		try {
			m_log.logParam(pre, "parameterName", parameterName);
			m_log.preCallFlush(pre);
			Reader ret = m_internal.getNCharacterStream(parameterName);
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Index-based getNCharacterStream; the Reader is logged and passed back as is.
	 */
	public Reader getNCharacterStream(int parameterIndex) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "getNCharacterStream");
		try {
			m_log.logParam(pre, "parameterIndex", parameterIndex);
			m_log.preCallFlush(pre);
			Reader ret = m_internal.getNCharacterStream(parameterIndex);
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Index-based character stream read; the caller reads the Reader directly.
	 */
	public Reader getCharacterStream(int parameterIndex) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "getCharacterStream");
		try {
			m_log.logParam(pre, "parameterIndex", parameterIndex);
			m_log.preCallFlush(pre);
			Reader ret = m_internal.getCharacterStream(parameterIndex);
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Named character stream read, the last delegate in this class, following the same
	 * log-then-return flow.
	 */
	public Reader getCharacterStream(String parameterName) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "getCharacterStream");
		try {
			m_log.logParam(pre, "parameterName", parameterName);
			m_log.preCallFlush(pre);
			Reader ret = m_internal.getCharacterStream(parameterName);
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}
}
