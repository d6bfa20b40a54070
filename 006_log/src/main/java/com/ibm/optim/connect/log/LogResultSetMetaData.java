/*
 * Completes the ResultSetMetaData interface on top of LogResultSetMetaDataBase, using the
 * m_internal and m_log fields it inherits. Each method runs the same sequence: logCall, logParam,
 * preCallFlush, the forwarded call, then logReturn. Failures are routed through logReturnSQLExp or
 * logReturnException.
 */
package com.ibm.optim.connect.log;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class LogResultSetMetaData extends LogResultSetMetaDataBase
							      implements ResultSetMetaData
{
	public LogResultSetMetaData(ResultSetMetaData internal, Log log)
	{
		super(internal, log);
	}

	public String getColumnClassName(int column) throws SQLException
	{
		StringBuffer logBuffer = m_log.logCall(m_internal, "getColumnClassName");
		try
		{
			m_log.logParam(logBuffer, "column", column);
			m_log.preCallFlush(logBuffer);
			String result = m_internal.getColumnClassName(column);	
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
	 * Forwarded to the wrapped metadata, so the object returned comes from the driver rather than
	 * being this logging wrapper.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "unwrap");
		try {
			m_log.logParam(pre, "iface", iface);
			m_log.preCallFlush(pre);
			T ret = m_internal.unwrap(iface);
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Asks only the wrapped metadata, so the answer describes the driver object, not this
	 * wrapper's own type.
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "isWrapperFor");
		try {
			m_log.logParam(pre, "iface", iface);
			m_log.preCallFlush(pre);
			boolean ret = m_internal.isWrapperFor(iface);
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}
}
