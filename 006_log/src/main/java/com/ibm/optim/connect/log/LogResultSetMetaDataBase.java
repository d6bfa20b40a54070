/*
 * Wraps a JDBC ResultSetMetaData so that every metadata query is recorded through a Log before it
 * is forwarded and after it finishes. Each public method opens a buffer with logCall, appends the
 * column argument where there is one, hands the buffer to preCallFlush, then calls the same method
 * on the wrapped object. A successful result goes to logReturn and is returned unchanged. A
 * SQLException or RuntimeException goes through logReturnSQLExp or logReturnException, and
 * whatever that call returns is thrown in place of the original. The two fields are set once in
 * the constructor and shared by every call.
 */
package com.ibm.optim.connect.log;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Declares no interface of its own; callers and subclasses reach the wrapped metadata only through
 * these forwarding methods and the protected fields.
 */
public class LogResultSetMetaDataBase {

	/**
	 * Target of every forwarded call; no method checks it for null, so a null here fails inside
	 * each try block and is routed through logReturnException.
	 */
	protected ResultSetMetaData m_internal;
	/**
	 * Used for every call, and first used outside the try block, so a null here or a failure in
	 * logCall itself propagates without any return being logged.
	 */
	protected Log m_log;

	/**
	 * Stores both references as given without validating or copying them.
	 */
	public LogResultSetMetaDataBase( ResultSetMetaData internal, Log log ) {
		m_internal = internal;
		m_log = log;
	}

	/**
	 * Only method that takes no column argument, so nothing is appended between logCall and
	 * preCallFlush.
	 */
	public int getColumnCount() throws SQLException {
		// The buffer returned here is the one record for this call; the same instance must be
		// passed to every later Log call so the parameters, the return value or the exception all
		// belong to the same entry.
		StringBuffer sb = m_log.logCall(this.m_internal, "getColumnCount");
		try {
			// Called after all parameters are appended and just before delegating, so whatever it
			// emits already describes the full call even if the wrapped method then blocks or
			// fails.
			m_log.preCallFlush(sb);
			int retval = this.m_internal.getColumnCount();
			m_log.logReturn(sb, retval);
			return retval;
		} catch (SQLException ex) {
			// Throws what logReturnSQLExp returns rather than ex, so callers see whichever
			// exception the Log hands back; Errors are not caught and leave without any logReturn.
			throw m_log.logReturnSQLExp(sb, ex);
		} catch (RuntimeException ex) {
			// Unchecked exceptions from the driver, such as a NullPointerException, are logged
			// against the same buffer as checked ones instead of escaping unrecorded.
			throw m_log.logReturnException(sb, ex);
		}
	}

	/**
	 * The column index is passed through unchanged with no range check; for example, column 0 or a
	 * column past the count is judged by the wrapped metadata, and any SQLException it raises is
	 * logged and rethrown.
	 */
	public boolean isAutoIncrement(int column) throws SQLException {
		StringBuffer sb = m_log.logCall(this.m_internal, "isAutoIncrement");
		try {
			// Records the index under the name "column" before the call, so a failing lookup still
			// shows which column was asked for.
			m_log.logParam(sb, "column", column);
			m_log.preCallFlush(sb);
			boolean retval = this.m_internal.isAutoIncrement(column);
			m_log.logReturn(sb, retval);
			return retval;
		} catch (SQLException ex) {
			throw m_log.logReturnSQLExp(sb, ex);
		} catch (RuntimeException ex) {
			throw m_log.logReturnException(sb, ex);
		}
	}

	public boolean isCaseSensitive(int column) throws SQLException {
		StringBuffer sb = m_log.logCall(this.m_internal, "isCaseSensitive");
		try {
			m_log.logParam(sb, "column", column);
			m_log.preCallFlush(sb);
			boolean retval = this.m_internal.isCaseSensitive(column);
			m_log.logReturn(sb, retval);
			return retval;
		} catch (SQLException ex) {
			throw m_log.logReturnSQLExp(sb, ex);
		} catch (RuntimeException ex) {
			throw m_log.logReturnException(sb, ex);
		}
	}

	public boolean isSearchable(int column) throws SQLException {
		StringBuffer sb = m_log.logCall(this.m_internal, "isSearchable");
		try {
			m_log.logParam(sb, "column", column);
			m_log.preCallFlush(sb);
			boolean retval = this.m_internal.isSearchable(column);
			m_log.logReturn(sb, retval);
			return retval;
		} catch (SQLException ex) {
			throw m_log.logReturnSQLExp(sb, ex);
		} catch (RuntimeException ex) {
			throw m_log.logReturnException(sb, ex);
		}
	}

	public boolean isCurrency(int column) throws SQLException {
		StringBuffer sb = m_log.logCall(this.m_internal, "isCurrency");
		try {
			m_log.logParam(sb, "column", column);
			m_log.preCallFlush(sb);
			boolean retval = this.m_internal.isCurrency(column);
			m_log.logReturn(sb, retval);
			return retval;
		} catch (SQLException ex) {
			throw m_log.logReturnSQLExp(sb, ex);
		} catch (RuntimeException ex) {
			throw m_log.logReturnException(sb, ex);
		}
	}

	/**
	 * Returns an int code rather than a boolean, so the int overload of logReturn records the raw
	 * code without translating it.
	 */
	public int isNullable(int column) throws SQLException {
		StringBuffer sb = m_log.logCall(this.m_internal, "isNullable");
		try {
			m_log.logParam(sb, "column", column);
			m_log.preCallFlush(sb);
			int retval = this.m_internal.isNullable(column);
			m_log.logReturn(sb, retval);
			return retval;
		} catch (SQLException ex) {
			throw m_log.logReturnSQLExp(sb, ex);
		} catch (RuntimeException ex) {
			throw m_log.logReturnException(sb, ex);
		}
	}

	public boolean isSigned(int column) throws SQLException {
		StringBuffer sb = m_log.logCall(this.m_internal, "isSigned");
		try {
			m_log.logParam(sb, "column", column);
			m_log.preCallFlush(sb);
			boolean retval = this.m_internal.isSigned(column);
			m_log.logReturn(sb, retval);
			return retval;
		} catch (SQLException ex) {
			throw m_log.logReturnSQLExp(sb, ex);
		} catch (RuntimeException ex) {
			throw m_log.logReturnException(sb, ex);
		}
	}

	/**
	 * Same pattern as the other single-column queries; the call is split over two lines only
	 * because of its length.
	 */
	public int getColumnDisplaySize(int column) throws SQLException {
		StringBuffer sb = m_log
				.logCall(this.m_internal, "getColumnDisplaySize");
		try {
			m_log.logParam(sb, "column", column);
			m_log.preCallFlush(sb);
			int retval = this.m_internal.getColumnDisplaySize(column);
			m_log.logReturn(sb, retval);
			return retval;
		} catch (SQLException ex) {
			throw m_log.logReturnSQLExp(sb, ex);
		} catch (RuntimeException ex) {
			throw m_log.logReturnException(sb, ex);
		}
	}

	/**
	 * A String result is handed to logReturn and returned as the same reference, whatever the
	 * wrapped object gave, null included.
	 */
	public String getColumnLabel(int column) throws SQLException {
		StringBuffer sb = m_log.logCall(this.m_internal, "getColumnLabel");
		try {
			m_log.logParam(sb, "column", column);
			m_log.preCallFlush(sb);
			String retval = this.m_internal.getColumnLabel(column);
			m_log.logReturn(sb, retval);
			return retval;
		} catch (SQLException ex) {
			throw m_log.logReturnSQLExp(sb, ex);
		} catch (RuntimeException ex) {
			throw m_log.logReturnException(sb, ex);
		}
	}

	public String getColumnName(int column) throws SQLException {
		StringBuffer sb = m_log.logCall(this.m_internal, "getColumnName");
		try {
			m_log.logParam(sb, "column", column);
			m_log.preCallFlush(sb);
			String retval = this.m_internal.getColumnName(column);
			m_log.logReturn(sb, retval);
			return retval;
		} catch (SQLException ex) {
			throw m_log.logReturnSQLExp(sb, ex);
		} catch (RuntimeException ex) {
			throw m_log.logReturnException(sb, ex);
		}
	}

	public String getSchemaName(int column) throws SQLException {
		StringBuffer sb = m_log.logCall(this.m_internal, "getSchemaName");
		try {
			m_log.logParam(sb, "column", column);
			m_log.preCallFlush(sb);
			String retval = this.m_internal.getSchemaName(column);
			m_log.logReturn(sb, retval);
			return retval;
		} catch (SQLException ex) {
			throw m_log.logReturnSQLExp(sb, ex);
		} catch (RuntimeException ex) {
			throw m_log.logReturnException(sb, ex);
		}
	}

	/**
	 * Precision and scale are forwarded as plain ints; this wrapper does not compare or adjust
	 * them against each other.
	 */
	public int getPrecision(int column) throws SQLException {
		StringBuffer sb = m_log.logCall(this.m_internal, "getPrecision");
		try {
			m_log.logParam(sb, "column", column);
			m_log.preCallFlush(sb);
			int retval = this.m_internal.getPrecision(column);
			m_log.logReturn(sb, retval);
			return retval;
		} catch (SQLException ex) {
			throw m_log.logReturnSQLExp(sb, ex);
		} catch (RuntimeException ex) {
			throw m_log.logReturnException(sb, ex);
		}
	}

	public int getScale(int column) throws SQLException {
		StringBuffer sb = m_log.logCall(this.m_internal, "getScale");
		try {
			m_log.logParam(sb, "column", column);
			m_log.preCallFlush(sb);
			int retval = this.m_internal.getScale(column);
			m_log.logReturn(sb, retval);
			return retval;
		} catch (SQLException ex) {
			throw m_log.logReturnSQLExp(sb, ex);
		} catch (RuntimeException ex) {
			throw m_log.logReturnException(sb, ex);
		}
	}

	public String getTableName(int column) throws SQLException {
		StringBuffer sb = m_log.logCall(this.m_internal, "getTableName");
		try {
			m_log.logParam(sb, "column", column);
			m_log.preCallFlush(sb);
			String retval = this.m_internal.getTableName(column);
			m_log.logReturn(sb, retval);
			return retval;
		} catch (SQLException ex) {
			throw m_log.logReturnSQLExp(sb, ex);
		} catch (RuntimeException ex) {
			throw m_log.logReturnException(sb, ex);
		}
	}

	public String getCatalogName(int column) throws SQLException {
		StringBuffer sb = m_log.logCall(this.m_internal, "getCatalogName");
		try {
			m_log.logParam(sb, "column", column);
			m_log.preCallFlush(sb);
			String retval = this.m_internal.getCatalogName(column);
			m_log.logReturn(sb, retval);
			return retval;
		} catch (SQLException ex) {
			throw m_log.logReturnSQLExp(sb, ex);
		} catch (RuntimeException ex) {
			throw m_log.logReturnException(sb, ex);
		}
	}

	/**
	 * The int type code from the wrapped metadata is logged and returned as is; any mapping to a
	 * type name is left to getColumnTypeName.
	 */
	public int getColumnType(int column) throws SQLException {
		StringBuffer sb = m_log.logCall(this.m_internal, "getColumnType");
		try {
			m_log.logParam(sb, "column", column);
			m_log.preCallFlush(sb);
			int retval = this.m_internal.getColumnType(column);
			m_log.logReturn(sb, retval);
			return retval;
		} catch (SQLException ex) {
			throw m_log.logReturnSQLExp(sb, ex);
		} catch (RuntimeException ex) {
			throw m_log.logReturnException(sb, ex);
		}
	}

	/**
	 * Queried separately from getColumnType, so the type code and the type name appear as two
	 * separate logged calls.
	 */
	public String getColumnTypeName(int column) throws SQLException {
		StringBuffer sb = m_log.logCall(this.m_internal, "getColumnTypeName");
		try {
			m_log.logParam(sb, "column", column);
			m_log.preCallFlush(sb);
			String retval = this.m_internal.getColumnTypeName(column);
			m_log.logReturn(sb, retval);
			return retval;
		} catch (SQLException ex) {
			throw m_log.logReturnSQLExp(sb, ex);
		} catch (RuntimeException ex) {
			throw m_log.logReturnException(sb, ex);
		}
	}

	/**
	 * isReadOnly, isWritable and isDefinitelyWritable are forwarded independently; the wrapper
	 * does not check that their answers agree.
	 */
	public boolean isReadOnly(int column) throws SQLException {
		StringBuffer sb = m_log.logCall(this.m_internal, "isReadOnly");
		try {
			m_log.logParam(sb, "column", column);
			m_log.preCallFlush(sb);
			boolean retval = this.m_internal.isReadOnly(column);
			m_log.logReturn(sb, retval);
			return retval;
		} catch (SQLException ex) {
			throw m_log.logReturnSQLExp(sb, ex);
		} catch (RuntimeException ex) {
			throw m_log.logReturnException(sb, ex);
		}
	}

	public boolean isWritable(int column) throws SQLException {
		StringBuffer sb = m_log.logCall(this.m_internal, "isWritable");
		try {
			m_log.logParam(sb, "column", column);
			m_log.preCallFlush(sb);
			boolean retval = this.m_internal.isWritable(column);
			m_log.logReturn(sb, retval);
			return retval;
		} catch (SQLException ex) {
			throw m_log.logReturnSQLExp(sb, ex);
		} catch (RuntimeException ex) {
			throw m_log.logReturnException(sb, ex);
		}
	}

	/**
	 * Last of the forwarding methods and identical in shape to the others, so any change to the
	 * logging sequence has to be repeated in every method here to keep the log entries consistent.
	 */
	public boolean isDefinitelyWritable(int column) throws SQLException {
		StringBuffer sb = m_log
				.logCall(this.m_internal, "isDefinitelyWritable");
		try {
			m_log.logParam(sb, "column", column);
			m_log.preCallFlush(sb);
			boolean retval = this.m_internal.isDefinitelyWritable(column);
			m_log.logReturn(sb, retval);
			return retval;
		} catch (SQLException ex) {
			throw m_log.logReturnSQLExp(sb, ex);
		} catch (RuntimeException ex) {
			throw m_log.logReturnException(sb, ex);
		}
	}

}
