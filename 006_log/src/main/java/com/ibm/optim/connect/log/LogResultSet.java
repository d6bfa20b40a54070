/*
 * Wraps a result set so that each ResultSet call made through it is recorded by a Log and then
 * handed on unchanged to the inner object m_internal. Every method follows one protocol. First
 * m_log.logCall opens a StringBuffer record named after the method, and logParam appends each
 * argument under a label. Then preCallFlush runs with the filled record, the inner method of the
 * same signature is called, and logReturn closes the record with the result, or with no value for
 * void methods. A SQLException or RuntimeException raised inside the try goes to logReturnSQLExp
 * or logReturnException, and whatever that returns is thrown to the caller. Each record is local
 * to one call, so the only shared state is the inherited m_log and m_internal fields.
 */
package com.ibm.optim.connect.log;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;
import java.sql.NClob;
import java.sql.SQLXML;
import java.sql.RowId;

/**
 * Declares ResultSet as well as extending LogResultSetBase, so instances can be passed wherever a
 * ResultSet is expected. The class declares no fields, so nothing is kept between calls apart from
 * what the superclass holds.
 */
public class LogResultSet extends LogResultSetBase implements ResultSet 
{

	/**
	 * Passes both arguments unchanged to LogResultSetBase and does nothing else, so the m_log and
	 * m_internal fields every method uses come from the superclass.
	 */
	public LogResultSet(ResultSet resultSet, Log log)
	{
		super(resultSet, log);
	}

	/**
	 * Shows the pattern every method repeats. getCharacterStream(2) opens a record named
	 * getCharacterStream and appends columnIndex 2. It then flushes, asks m_internal for column 2,
	 * and logs the Reader it gets before returning that same Reader.
	 */
	public Reader getCharacterStream(int columnIndex) throws SQLException
	{
		// logCall runs before the try so that rec is definitely assigned in both catch blocks. A
		// failure inside logCall itself therefore escapes with no return entry for this call.
		StringBuffer rec = m_log.logCall(m_internal, "getCharacterStream"); //$NON-NLS-1$

		try
		{
			// Parameters are appended inside the try, so a RuntimeException thrown by logParam
			// also reaches logReturnException instead of leaving the method unlogged.
			m_log.logParam(rec, "columnIndex", columnIndex); //$NON-NLS-1$

			// Flushing comes after every parameter is appended and before the inner call, so the
			// record handed to preCallFlush already names the column being read.
			m_log.preCallFlush(rec);

			// The caller receives the Reader exactly as the inner result set produced it. No
			// logging wrapper is placed around the stream, so later reads from it produce no
			// records.
			Reader ret = m_internal.getCharacterStream(columnIndex);

			// logReturn is still inside the try. If it throws a RuntimeException, that lands in
			// the second catch and the Reader already obtained is not returned.
			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			// The method may throw only SQLException or unchecked exceptions, so logReturnSQLExp
			// must return something of a type the compiler accepts here. Whatever it returns is
			// what the caller sees, in place of sqlE.
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			// Only RuntimeException is caught. An Error from the inner call passes straight
			// through with no logReturn call made for rec.
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Mirrors the index form. Both overloads log under the name getCharacterStream, so in the log
	 * only the label, columnName or columnIndex, tells them apart.
	 */
	public Reader getCharacterStream(String columnName) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "getCharacterStream"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnName", columnName); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			Reader ret = m_internal.getCharacterStream(columnName);

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Returns whatever the inner getBigDecimal gives, including null for an SQL NULL as ResultSet
	 * defines. logReturn is called with that null too, so the success path runs the same either
	 * way.
	 */
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "getBigDecimal"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnIndex", columnIndex); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			BigDecimal ret = m_internal.getBigDecimal(columnIndex);

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * The column name passes through untouched. Matching a label such as PRICE against the
	 * columns, and any case rules, are left entirely to m_internal.
	 */
	public BigDecimal getBigDecimal(String columnName) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "getBigDecimal"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnName", columnName); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			BigDecimal ret = m_internal.getBigDecimal(columnName);

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Cursor queries with no arguments skip logParam, so the record holds only the call name when
	 * preCallFlush runs. The boolean answer is then passed to logReturn.
	 */
	public boolean isBeforeFirst() throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "isBeforeFirst"); //$NON-NLS-1$

		try
		{
			m_log.preCallFlush(rec);

			boolean ret = m_internal.isBeforeFirst();

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Makes exactly one inner call and no movement call, so the cursor position of m_internal is
	 * read, not changed.
	 */
	public boolean isAfterLast() throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "isAfterLast"); //$NON-NLS-1$

		try
		{
			m_log.preCallFlush(rec);

			boolean ret = m_internal.isAfterLast();

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * One inner call per wrapper call, so the number of isFirst records matches the number of
	 * isFirst calls the inner set received through this wrapper.
	 */
	public boolean isFirst() throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "isFirst"); //$NON-NLS-1$

		try
		{
			m_log.preCallFlush(rec);

			boolean ret = m_internal.isFirst();

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * If m_internal.isLast() throws, the record holding only the name goes to logReturnSQLExp. No
	 * value is logged, because logReturn is skipped once the exception leaves the inner call.
	 */
	public boolean isLast() throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "isLast"); //$NON-NLS-1$

		try
		{
			m_log.preCallFlush(rec);
			boolean ret = m_internal.isLast();

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Void calls use the one-argument logReturn, which closes the record without a value. A caller
	 * that sees no exception can rely on the inner beforeFirst having returned normally.
	 */
	public void beforeFirst() throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "beforeFirst"); //$NON-NLS-1$

		try
		{
			m_log.preCallFlush(rec);

			m_internal.beforeFirst();

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * An SQLException from the inner afterLast, which ResultSet raises for a forward-only set, is
	 * routed through logReturnSQLExp before reaching the caller.
	 */
	public void afterLast() throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "afterLast"); //$NON-NLS-1$

		try
		{
			m_log.preCallFlush(rec);

			m_internal.afterLast();

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * The inner first() returns false when the result set has no rows. That false is logged and
	 * returned unchanged, so an empty result gives a normal return record, not an exception.
	 */
	public boolean first() throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "first"); //$NON-NLS-1$

		try
		{
			m_log.preCallFlush(rec);

			boolean ret = m_internal.first();

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * For a result set of 10 rows the inner call moves to row 10 and returns true. logReturn
	 * records that true before it is handed back.
	 */
	public boolean last() throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "last"); //$NON-NLS-1$

		try
		{
			m_log.preCallFlush(rec);

			boolean ret = m_internal.last();

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * The row number is logged as the inner set reports it. Under the ResultSet contract 0 means
	 * there is no current row, and the wrapper passes that 0 along without treating it as an
	 * error.
	 */
	public int getRow() throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "getRow"); //$NON-NLS-1$

		try
		{
			m_log.preCallFlush(rec);

			int ret = m_internal.getRow();

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * row is logged before the move, so the request and the outcome share one record. Under
	 * ResultSet rules absolute(-1) asks for the last row and absolute(0) for the position before
	 * the first. The value is not checked here.
	 */
	public boolean absolute(int row) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "absolute"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "row", row); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			boolean ret = m_internal.absolute(row);

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * rows may be negative or zero. relative(-2) on row 5 asks the inner set for row 3, and the
	 * wrapper neither validates nor adjusts the offset.
	 */
	public boolean relative(int rows) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "relative"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "rows", rows); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			boolean ret = m_internal.relative(rows);

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * false from the inner previous() means the cursor has moved before the first row. It is
	 * recorded as a normal return, not as an exception.
	 */
	public boolean previous() throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "previous"); //$NON-NLS-1$

		try
		{
			m_log.preCallFlush(rec);

			boolean ret = m_internal.previous();

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * direction is logged and forwarded as given, for example ResultSet.FETCH_FORWARD. Any
	 * rejection of an unsupported value comes from m_internal as an SQLException.
	 */
	public void setFetchDirection(int direction) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "setFetchDirection"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "direction", direction); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			m_internal.setFetchDirection(direction);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * The value reported can differ from the last setFetchDirection argument if the inner set
	 * treated that as a hint. Both calls are logged, so the two can be compared.
	 */
	public int getFetchDirection() throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "getFetchDirection"); //$NON-NLS-1$

		try
		{
			m_log.preCallFlush(rec);

			int ret = m_internal.getFetchDirection();

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * rows is only a hint to the inner result set. A value of 0 is forwarded as is, and a negative
	 * value is left for m_internal to refuse.
	 */
	public void setFetchSize(int rows) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "setFetchSize"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "rows", rows); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			m_internal.setFetchSize(rows);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * No copy of the fetch size is kept in this wrapper, so the answer is whatever m_internal
	 * reports at the moment of the call.
	 */
	public int getFetchSize() throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "getFetchSize"); //$NON-NLS-1$

		try
		{
			m_log.preCallFlush(rec);

			int ret = m_internal.getFetchSize();

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * The int returned is one of the ResultSet TYPE_ constants as the inner set reports it. It
	 * governs which cursor movement calls in this class can succeed.
	 */
	public int getType() throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "getType"); //$NON-NLS-1$

		try
		{
			m_log.preCallFlush(rec);

			int ret = m_internal.getType();

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Reports the inner concurrency mode. The update methods below forward to m_internal
	 * regardless, and on a read-only set the refusal comes from there as an SQLException.
	 */
	public int getConcurrency() throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "getConcurrency"); //$NON-NLS-1$

		try
		{
			m_log.preCallFlush(rec);

			int ret = m_internal.getConcurrency();

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Takes no argument and makes one inner call, so the record holds only the name and the
	 * boolean answer.
	 */
	public boolean rowUpdated() throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "rowUpdated"); //$NON-NLS-1$

		try
		{
			m_log.preCallFlush(rec);

			boolean ret = m_internal.rowUpdated();

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * The answer depends on whether the inner driver detects inserts into the result set. The
	 * wrapper reports exactly what m_internal returns.
	 */
	public boolean rowInserted() throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "rowInserted"); //$NON-NLS-1$

		try
		{
			m_log.preCallFlush(rec);

			boolean ret = m_internal.rowInserted();

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * As with rowUpdated and rowInserted, a false answer is logged and returned as a normal
	 * result, not treated as a failure.
	 */
	public boolean rowDeleted() throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "rowDeleted"); //$NON-NLS-1$

		try
		{
			m_log.preCallFlush(rec);

			boolean ret = m_internal.rowDeleted();

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Update methods log the column and, where present, the new value before the change reaches
	 * m_internal. updateNull has no value, so only columnIndex is appended.
	 */
	public void updateNull(int columnIndex) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateNull"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnIndex", columnIndex); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			m_internal.updateNull(columnIndex);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * For updateBoolean(4, true) the record gets columnIndex 4 and then x true, in the same order
	 * as the arguments of the call.
	 */
	public void updateBoolean(int columnIndex, boolean x) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateBoolean"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnIndex", columnIndex); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			m_internal.updateBoolean(columnIndex, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * x is logged as the byte received. A Java byte spans -128 to 127, so a caller's (byte) 200
	 * has already become -56 before it reaches this method.
	 */
	public void updateByte(int columnIndex, byte x) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateByte"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnIndex", columnIndex); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			m_internal.updateByte(columnIndex, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * The short is forwarded unchanged. Under ResultSet rules the database row changes only on a
	 * later updateRow or insertRow, and those are logged as separate records.
	 */
	public void updateShort(int columnIndex, short x) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateShort"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnIndex", columnIndex); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			m_internal.updateShort(columnIndex, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * updateInt(3, 42) produces a record named updateInt holding columnIndex 3 and x 42, then a
	 * return entry with no value because the method is void.
	 */
	public void updateInt(int columnIndex, int x) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateInt"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnIndex", columnIndex); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			m_internal.updateInt(columnIndex, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Passes the full 64-bit value through. Whether the target column can hold a value such as
	 * 9000000000L is decided by m_internal.
	 */
	public void updateLong(int columnIndex, long x) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateLong"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnIndex", columnIndex); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			m_internal.updateLong(columnIndex, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * x is forwarded as given, including NaN or infinities. The wrapper applies no range check of
	 * its own.
	 */
	public void updateFloat(int columnIndex, float x) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateFloat"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnIndex", columnIndex); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			m_internal.updateFloat(columnIndex, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * The logged value and the forwarded value are the same local variable. For 0.1, logParam and
	 * the inner call receive the identical double.
	 */
	public void updateDouble(int columnIndex, double x) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateDouble"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnIndex", columnIndex); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			m_internal.updateDouble(columnIndex, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * x may be null. It is appended and forwarded as null, and any refusal comes from the inner
	 * update, not from this wrapper.
	 */
	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateBigDecimal"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnIndex", columnIndex); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			m_internal.updateBigDecimal(columnIndex, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * The same String reference is handed to logParam and then to m_internal, so the record and
	 * the update refer to one object.
	 */
	public void updateString(int columnIndex, String x) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateString"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnIndex", columnIndex); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			m_internal.updateString(columnIndex, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * The array is passed to logParam and then to m_internal as the same reference. Both steps see
	 * the contents as they stand at the time of the call.
	 */
	public void updateBytes(int columnIndex, byte[] x) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateBytes"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnIndex", columnIndex); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			m_internal.updateBytes(columnIndex, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * This overload takes no Calendar, so any time-zone handling is whatever default m_internal
	 * applies to the Date.
	 */
	public void updateDate(int columnIndex, Date x) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateDate"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnIndex", columnIndex); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			m_internal.updateDate(columnIndex, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Same shape as updateDate. The Time object is logged and forwarded as one reference, with no
	 * conversion in between.
	 */
	public void updateTime(int columnIndex, Time x) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateTime"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnIndex", columnIndex); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			m_internal.updateTime(columnIndex, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * The Timestamp, including its nanosecond part, goes through untouched. How much precision the
	 * column keeps is up to m_internal.
	 */
	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateTimestamp"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnIndex", columnIndex); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			m_internal.updateTimestamp(columnIndex, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Three parameters are logged: the column, the stream object and length. This method never
	 * reads the stream itself, and length is forwarded without being compared against it.
	 */
	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateAsciiStream"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnIndex", columnIndex); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$
			m_log.logParam(rec, "length", length); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			m_internal.updateAsciiStream(columnIndex, x, length);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Same three-step logging as updateAsciiStream. The int length caps the declared size at
	 * Integer.MAX_VALUE, and the long-length overloads further down lift that cap.
	 */
	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateBinaryStream"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnIndex", columnIndex); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$
			m_log.logParam(rec, "length", length); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			m_internal.updateBinaryStream(columnIndex, x, length);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Here the stream is logged under the label x, while the column-name overload below labels it
	 * reader. Searches through the log must allow for both labels.
	 */
	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateCharacterStream"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnIndex", columnIndex); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$
			m_log.logParam(rec, "length", length); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			m_internal.updateCharacterStream(columnIndex, x, length);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * scale follows x in the record. For updateObject(2, new BigDecimal("1.2345"), 2) the log
	 * shows columnIndex 2, the value and scale 2, and any rounding is done by m_internal.
	 */
	public void updateObject(int columnIndex, Object x, int scale) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateObject"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnIndex", columnIndex); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$
			m_log.logParam(rec, "scale", scale); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			m_internal.updateObject(columnIndex, x, scale);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Without a scale the inner driver picks the conversion from the object's runtime type. The
	 * record holds two parameters instead of three.
	 */
	public void updateObject(int columnIndex, Object x) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateObject"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnIndex", columnIndex); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			m_internal.updateObject(columnIndex, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * The column-name forms that follow match the index forms above one for one. Each logs
	 * columnName in place of columnIndex and calls the inner method of the same signature.
	 */
	public void updateNull(String columnName) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateNull"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnName", columnName); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			m_internal.updateNull(columnName);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * updateBoolean("ACTIVE", false) logs columnName ACTIVE and x false, flushes, then forwards.
	 * Resolving the name to a column happens only inside m_internal.
	 */
	public void updateBoolean(String columnName, boolean x) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateBoolean"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnName", columnName); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);
			m_internal.updateBoolean(columnName, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * An unknown column name makes m_internal raise an SQLException. That exception, not a lookup
	 * in this class, is what reaches logReturnSQLExp.
	 */
	public void updateByte(String columnName, byte x) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateByte"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnName", columnName); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);
			m_internal.updateByte(columnName, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Identical in flow to the index overload. Only the first logged label differs, so both
	 * variants share the record name updateShort.
	 */
	public void updateShort(String columnName, short x) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateShort"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnName", columnName); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);
			m_internal.updateShort(columnName, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * updateInt("QTY", 7) yields a record with columnName QTY and x 7, then a void return entry
	 * once the inner update completes.
	 */
	public void updateInt(String columnName, int x) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateInt"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnName", columnName); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);
			m_internal.updateInt(columnName, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * The long is forwarded as given, with no narrowing, whatever the column's declared type.
	 */
	public void updateLong(String columnName, long x) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateLong"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnName", columnName); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);
			m_internal.updateLong(columnName, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * The float is forwarded exactly. Any conversion to the column's type is done by m_internal,
	 * after the record has been flushed.
	 */
	public void updateFloat(String columnName, float x) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateFloat"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnName", columnName); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);
			m_internal.updateFloat(columnName, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Logs and forwards the double in one pass. A failure in the inner conversion surfaces as an
	 * SQLException routed through logReturnSQLExp.
	 */
	public void updateDouble(String columnName, double x) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateDouble"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnName", columnName); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);
			m_internal.updateDouble(columnName, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * A null BigDecimal is appended and forwarded like any other value. Nothing in this method
	 * treats null specially.
	 */
	public void updateBigDecimal(String columnName, BigDecimal x) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateBigDecimal"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnName", columnName); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);
			m_internal.updateBigDecimal(columnName, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * The String is logged before the update, so even an update that then fails leaves the
	 * attempted value in the flushed record.
	 */
	public void updateString(String columnName, String x) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateString"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnName", columnName); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);
			m_internal.updateString(columnName, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * The byte array reference is shared by the log call and the inner update, as in the index
	 * overload.
	 */
	public void updateBytes(String columnName, byte[] x) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateBytes"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnName", columnName); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);
			m_internal.updateBytes(columnName, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * As with the index form, no Calendar is supplied, so the date is stored using m_internal's
	 * default handling.
	 */
	public void updateDate(String columnName, Date x) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateDate"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnName", columnName); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);
			m_internal.updateDate(columnName, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Follows the same log, flush, forward and return order as every other column-name update.
	 */
	public void updateTime(String columnName, Time x) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateTime"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnName", columnName); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);
			m_internal.updateTime(columnName, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * The Timestamp object is logged and forwarded as one reference, with no change to its value.
	 */
	public void updateTimestamp(String columnName, Timestamp x) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateTimestamp"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnName", columnName); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);
			m_internal.updateTimestamp(columnName, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * The stream and its int length are logged together. Nothing here reads from the stream or
	 * checks that length matches it.
	 */
	public void updateAsciiStream(String columnName, InputStream x, int length) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateAsciiStream"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnName", columnName); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$
			m_log.logParam(rec, "length", length); //$NON-NLS-1$

			m_log.preCallFlush(rec);
			m_internal.updateAsciiStream(columnName, x, length);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	public void updateBinaryStream(String columnName, InputStream x, int length) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateBinaryStream"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnName", columnName); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$
			m_log.logParam(rec, "length", length); //$NON-NLS-1$

			m_log.preCallFlush(rec);
			m_internal.updateBinaryStream(columnName, x, length);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * The stream is labelled reader here, unlike the index overload's x. The log labels differ
	 * even though the roles match.
	 */
	public void updateCharacterStream(String columnName, Reader reader, int length) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateCharacterStream"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnName", columnName); //$NON-NLS-1$
			m_log.logParam(rec, "reader", reader); //$NON-NLS-1$
			m_log.logParam(rec, "length", length); //$NON-NLS-1$

			m_log.preCallFlush(rec);
			m_internal.updateCharacterStream(columnName, reader, length);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * The argument order column, x, scale is kept in both the record and the inner call.
	 */
	public void updateObject(String columnName, Object x, int scale) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateObject"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnName", columnName); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$
			m_log.logParam(rec, "scale", scale); //$NON-NLS-1$

			m_log.preCallFlush(rec);
			m_internal.updateObject(columnName, x, scale);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * The two-argument form lets m_internal choose the SQL type from the object, and the record
	 * shows only name and value.
	 */
	public void updateObject(String columnName, Object x) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateObject"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnName", columnName); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);
			m_internal.updateObject(columnName, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Valid only while the inner cursor is on the insert row, per ResultSet. Otherwise the
	 * SQLException raised by m_internal is the one routed through logReturnSQLExp.
	 */
	public void insertRow() throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "insertRow"); //$NON-NLS-1$

		try
		{
			m_log.preCallFlush(rec);

			m_internal.insertRow();

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Writes the pending column updates of the current row to the database. Those updates each
	 * closed their own earlier record, so this record holds no values.
	 */
	public void updateRow() throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "updateRow"); //$NON-NLS-1$

		try
		{
			m_log.preCallFlush(rec);

			m_internal.updateRow();

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Removes the current row through m_internal. Whether rowDeleted later reports true depends on
	 * the inner driver.
	 */
	public void deleteRow() throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "deleteRow"); //$NON-NLS-1$

		try
		{
			m_log.preCallFlush(rec);

			m_internal.deleteRow();

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Under ResultSet rules this reloads the row and discards pending updates in the inner set.
	 * The earlier update records stay in the log even though their effect is lost.
	 */
	public void refreshRow() throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "refreshRow"); //$NON-NLS-1$

		try
		{
			m_log.preCallFlush(rec);

			m_internal.refreshRow();

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Per ResultSet it only undoes updates made since the last updateRow. The wrapper forwards it
	 * at any time, and the outcome is decided by m_internal.
	 */
	public void cancelRowUpdates() throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "cancelRowUpdates"); //$NON-NLS-1$

		try
		{
			m_log.preCallFlush(rec);

			m_internal.cancelRowUpdates();

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * After this the update calls above target the insert row of m_internal until
	 * moveToCurrentRow. The wrapper does not track that mode itself.
	 */
	public void moveToInsertRow() throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "moveToInsertRow"); //$NON-NLS-1$

		try
		{
			m_log.preCallFlush(rec);

			m_internal.moveToInsertRow();

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Under ResultSet rules this has no effect unless the cursor is on the insert row. Either way
	 * the record ends with a void return.
	 */
	public void moveToCurrentRow() throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "moveToCurrentRow"); //$NON-NLS-1$

		try
		{
			m_log.preCallFlush(rec);

			m_internal.moveToCurrentRow();

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Returns the inner Statement object itself, so calls later made on it go directly to that
	 * object and do not pass through Log.
	 */
	public Statement getStatement() throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "getStatement"); //$NON-NLS-1$

		try
		{
			m_log.preCallFlush(rec);

			Statement ret = m_internal.getStatement();

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Logged under the labels i and map rather than columnIndex. The type map is forwarded as the
	 * same reference, raw-typed as declared.
	 */
	public Object getObject(int i, Map map) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "getObject"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "i", i); //$NON-NLS-1$
			m_log.logParam(rec, "map", map); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			Object ret = m_internal.getObject(i, map);

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * i is the one-based column index used by ResultSet, so getRef(1) asks for the first column.
	 */
	public Ref getRef(int i) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "getRef"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "i", i); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			Ref ret = m_internal.getRef(i);

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * The Blob is returned as produced by m_internal, so reading its bytes later creates no
	 * records here; only the retrieval is logged.
	 */
	public Blob getBlob(int i) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "getBlob"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "i", i); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			Blob ret = m_internal.getBlob(i);

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * As with getBlob, the Clob reference flows back unchanged, and reading its characters is
	 * outside this record.
	 */
	public Clob getClob(int i) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "getClob"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "i", i); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			Clob ret = m_internal.getClob(i);

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * The Array object is returned as the driver built it. Its elements are fetched later, outside
	 * any record made here.
	 */
	public Array getArray(int i) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "getArray"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "i", i); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			Array ret = m_internal.getArray(i);

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Under ResultSet rules an empty map makes the inner driver use its standard type mapping. The
	 * map reference is logged either way.
	 */
	public Object getObject(String colName, Map map) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "getObject"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "colName", colName); //$NON-NLS-1$
			m_log.logParam(rec, "map", map); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			Object ret = m_internal.getObject(colName, map);

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Same as the index form, but the column is identified by colName, and that label appears in
	 * the record.
	 */
	public Ref getRef(String colName) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "getRef"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "colName", colName); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			Ref ret = m_internal.getRef(colName);

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * colName is resolved by m_internal. An unknown name yields an SQLException that is recorded
	 * before being thrown on.
	 */
	public Blob getBlob(String colName) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "getBlob"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "colName", colName); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			Blob ret = m_internal.getBlob(colName);

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * The returned Clob is the inner object, and later access to it bypasses the log.
	 */
	public Clob getClob(String colName) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "getClob"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "colName", colName); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			Clob ret = m_internal.getClob(colName);

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Logs colName, flushes, then returns the inner Array reference unchanged.
	 */
	public Array getArray(String colName) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "getArray"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "colName", colName); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			Array ret = m_internal.getArray(colName);

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * cal is logged and forwarded as the same object. Per ResultSet the driver uses it to build
	 * the date when the database stores no zone, so the log shows which calendar was supplied.
	 */
	public Date getDate(int columnIndex, Calendar cal) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "getDate"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnIndex", columnIndex); //$NON-NLS-1$
			m_log.logParam(rec, "cal", cal); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			Date ret = m_internal.getDate(columnIndex, cal);

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * The column-name counterpart of the method above. A null cal is forwarded as is, and its
	 * handling is left to m_internal.
	 */
	public Date getDate(String columnName, Calendar cal) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "getDate"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnName", columnName); //$NON-NLS-1$
			m_log.logParam(rec, "cal", cal); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			Date ret = m_internal.getDate(columnName, cal);

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Both the column and the Calendar appear in the record before the inner getTime runs, so the
	 * flushed record shows the full request.
	 */
	public Time getTime(int columnIndex, Calendar cal) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "getTime"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnIndex", columnIndex); //$NON-NLS-1$
			m_log.logParam(rec, "cal", cal); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			Time ret = m_internal.getTime(columnIndex, cal);

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Same flow as getTime by index. The Time returned is logged and then returned as the same
	 * reference.
	 */
	public Time getTime(String columnName, Calendar cal) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "getTime"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnName", columnName); //$NON-NLS-1$
			m_log.logParam(rec, "cal", cal); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			Time ret = m_internal.getTime(columnName, cal);

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * The Calendar is appended after the column, matching argument order. The Timestamp result
	 * goes to logReturn before it is returned.
	 */
	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "getTimestamp"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnIndex", columnIndex); //$NON-NLS-1$
			m_log.logParam(rec, "cal", cal); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			Timestamp ret = m_internal.getTimestamp(columnIndex, cal);

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Mirrors the index form with columnName as the label. Errors from m_internal go through
	 * logReturnSQLExp.
	 */
	public Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException
	{
		StringBuffer rec = m_log.logCall(m_internal, "getTimestamp"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnName", columnName); //$NON-NLS-1$
			m_log.logParam(rec, "cal", cal); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			Timestamp ret = m_internal.getTimestamp(columnName, cal);

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Per ResultSet, a column value that is not a valid URL makes m_internal throw SQLException,
	 * which is recorded through logReturnSQLExp.
	 */
	public URL getURL(int columnIndex) throws SQLException {
		StringBuffer rec = m_log.logCall(m_internal, "getURL"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnIndex", columnIndex); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			URL ret = m_internal.getURL(columnIndex);

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Same as the index form. The URL object returned is the one m_internal produced.
	 */
	public URL getURL(String columnName) throws SQLException {
		StringBuffer rec = m_log.logCall(m_internal, "getURL"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnName", columnName); //$NON-NLS-1$

			m_log.preCallFlush(rec);

			URL ret = m_internal.getURL(columnName);

			m_log.logReturn(rec, ret);
			return ret;
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * updateRef and the other JDBC 3 update methods below keep the full log, flush, forward and
	 * return sequence of the earlier updates.
	 */
	public void updateRef(int columnIndex, Ref x) throws SQLException {
		StringBuffer rec = m_log.logCall(m_internal, "updateRef"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnIndex", columnIndex); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);
			m_internal.updateRef(columnIndex, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * The Ref reference is logged and forwarded together with the column name.
	 */
	public void updateRef(String columnName, Ref x) throws SQLException {
		StringBuffer rec = m_log.logCall(m_internal, "updateRef"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnName", columnName); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);
			m_internal.updateRef(columnName, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Takes a Blob object. The stream-based updateBlob overloads further down build the value from
	 * an InputStream instead.
	 */
	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		StringBuffer rec = m_log.logCall(m_internal, "updateBlob"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnIndex", columnIndex); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);
			m_internal.updateBlob(columnIndex, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Logs columnName and the Blob, then forwards both to m_internal unchanged.
	 */
	public void updateBlob(String columnName, Blob x) throws SQLException {
		StringBuffer rec = m_log.logCall(m_internal, "updateBlob"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnName", columnName); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);
			m_internal.updateBlob(columnName, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Takes a Clob object. Reader-based overloads follow further down.
	 */
	public void updateClob(int columnIndex, Clob x) throws SQLException {
		StringBuffer rec = m_log.logCall(m_internal, "updateClob"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnIndex", columnIndex); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);
			m_internal.updateClob(columnIndex, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Same as the index form, with columnName as the first logged label.
	 */
	public void updateClob(String columnName, Clob x) throws SQLException {
		StringBuffer rec = m_log.logCall(m_internal, "updateClob"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnName", columnName); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);
			m_internal.updateClob(columnName, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * The Array is forwarded as given, and the conversion to the column type is done by
	 * m_internal.
	 */
	public void updateArray(int columnIndex, Array x) throws SQLException {
		StringBuffer rec = m_log.logCall(m_internal, "updateArray"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnIndex", columnIndex); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);
			m_internal.updateArray(columnIndex, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * Logs columnName and the Array, then forwards both. Failures surface as SQLException through
	 * logReturnSQLExp.
	 */
	public void updateArray(String columnName, Array x) throws SQLException {
		StringBuffer rec = m_log.logCall(m_internal, "updateArray"); //$NON-NLS-1$

		try
		{
			m_log.logParam(rec, "columnName", columnName); //$NON-NLS-1$
			m_log.logParam(rec, "x", x); //$NON-NLS-1$

			m_log.preCallFlush(rec);
			m_internal.updateArray(columnName, x);

			m_log.logReturn(rec);
		}
		catch (SQLException sqlE)
		{
			throw m_log.logReturnSQLExp(rec, sqlE);
		}
		catch (RuntimeException e)
		{
			throw m_log.logReturnException(rec, e);
		}
	}

	/**
	 * T is fixed by the type argument, so getObject(1, Integer.class) makes ret an Integer. That
	 * value is logged and then returned as the same reference.
	 */
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		// pre plays the role rec plays above. It is assigned before the try for the same reason,
		// so both one-line catch blocks can refer to it.
		final StringBuffer pre = m_log.logCall(m_internal, "getObject");
		try {
			m_log.logParam(pre, "columnIndex", columnIndex);
			m_log.logParam(pre, "type", type);
			m_log.preCallFlush(pre);
			T ret = m_internal.getObject(columnIndex, type);
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Column-name counterpart of the typed getObject. type is logged after columnName, matching
	 * argument order.
	 */
	public <T> T getObject(String columnName, Class<T> type) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "getObject");
		try {
			m_log.logParam(pre, "columnName", columnName);
			m_log.logParam(pre, "type", type);
			m_log.preCallFlush(pre);
			T ret = m_internal.getObject(columnName, type);
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * The wrapper keeps no closed flag of its own, so even after the inner set is closed this call
	 * still reaches m_internal for the answer.
	 */
	public boolean isClosed() throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "isClosed");
		try {
			m_log.preCallFlush(pre);
			boolean ret = m_internal.isClosed();
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * The int is one of the ResultSet holdability constants as m_internal reports it, and it is
	 * logged unchanged.
	 */
	public int getHoldability() throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "getHoldability");
		try {
			m_log.preCallFlush(pre);
			int ret = m_internal.getHoldability();
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * RowId content is driver-specific. The wrapper logs and returns the object without
	 * interpreting it.
	 */
	public RowId getRowId(int columnIndex) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "getRowId");
		try {
			m_log.logParam(pre, "columnIndex", columnIndex);
			m_log.preCallFlush(pre);
			RowId ret = m_internal.getRowId(columnIndex);
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Column-name form of getRowId. The label columnName is what distinguishes it in the log.
	 */
	public RowId getRowId(String columnName) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "getRowId");
		try {
			m_log.logParam(pre, "columnName", columnName);
			m_log.preCallFlush(pre);
			RowId ret = m_internal.getRowId(columnName);
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * The NClob is returned as the inner object, so later reads of its content do not pass through
	 * Log.
	 */
	public NClob getNClob(String columnName) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "getNClob");
		try {
			m_log.logParam(pre, "columnName", columnName);
			m_log.preCallFlush(pre);
			NClob ret = m_internal.getNClob(columnName);
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Index form of getNClob, following the same sequence as the other getters.
	 */
	public NClob getNClob(int columnIndex) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "getNClob");
		try {
			m_log.logParam(pre, "columnIndex", columnIndex);
			m_log.preCallFlush(pre);
			NClob ret = m_internal.getNClob(columnIndex);
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Per ResultSet an SQLXML value is readable only once. This method does not read its content
	 * before returning it to the caller.
	 */
	public SQLXML getSQLXML(String columnName) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "getSQLXML");
		try {
			m_log.logParam(pre, "columnName", columnName);
			m_log.preCallFlush(pre);
			SQLXML ret = m_internal.getSQLXML(columnName);
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Index form of getSQLXML. The object from m_internal is logged, then returned as is.
	 */
	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "getSQLXML");
		try {
			m_log.logParam(pre, "columnIndex", columnIndex);
			m_log.preCallFlush(pre);
			SQLXML ret = m_internal.getSQLXML(columnIndex);
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * National character data comes back as an ordinary String, and a null for SQL NULL is logged
	 * and returned the same way.
	 */
	public String getNString(int columnIndex) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "getNString");
		try {
			m_log.logParam(pre, "columnIndex", columnIndex);
			m_log.preCallFlush(pre);
			String ret = m_internal.getNString(columnIndex);
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Column-name form of getNString, with columnName as the logged label.
	 */
	public String getNString(String columnName) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "getNString");
		try {
			m_log.logParam(pre, "columnName", columnName);
			m_log.preCallFlush(pre);
			String ret = m_internal.getNString(columnName);
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Like getCharacterStream, the Reader is not wrapped, so its reads are not recorded.
	 */
	public Reader getNCharacterStream(String columnName) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "getNCharacterStream");
		try {
			m_log.logParam(pre, "columnName", columnName);
			m_log.preCallFlush(pre);
			Reader ret = m_internal.getNCharacterStream(columnName);
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Index form of getNCharacterStream. The Reader from m_internal goes to logReturn and then to
	 * the caller.
	 */
	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "getNCharacterStream");
		try {
			m_log.logParam(pre, "columnIndex", columnIndex);
			m_log.preCallFlush(pre);
			Reader ret = m_internal.getNCharacterStream(columnIndex);
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Overloads without a length leave the end of the stream to mark the data size, so only two
	 * parameters are logged.
	 */
	public void updateAsciiStream(String columnName, InputStream x) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateAsciiStream");
		try {
			m_log.logParam(pre, "columnName", columnName);
			m_log.logParam(pre, "x", x);
			m_log.preCallFlush(pre);
			m_internal.updateAsciiStream(columnName, x);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * The long length allows sizes beyond Integer.MAX_VALUE, such as 3000000000L, which the int
	 * overloads above cannot express. It is logged and forwarded unchanged.
	 */
	public void updateAsciiStream(String columnName, InputStream x, long length) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateAsciiStream");
		try {
			m_log.logParam(pre, "columnName", columnName);
			m_log.logParam(pre, "x", x);
			m_log.logParam(pre, "length", length);
			m_log.preCallFlush(pre);
			m_internal.updateAsciiStream(columnName, x, length);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Index form with a long length. The three parameters are appended in argument order.
	 */
	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateAsciiStream");
		try {
			m_log.logParam(pre, "columnIndex", columnIndex);
			m_log.logParam(pre, "x", x);
			m_log.logParam(pre, "length", length);
			m_log.preCallFlush(pre);
			m_internal.updateAsciiStream(columnIndex, x, length);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Index form with no length. The stream is forwarded as the same object that was logged.
	 */
	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateAsciiStream");
		try {
			m_log.logParam(pre, "columnIndex", columnIndex);
			m_log.logParam(pre, "x", x);
			m_log.preCallFlush(pre);
			m_internal.updateAsciiStream(columnIndex, x);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Binary counterpart of the length-less ascii overload, using the same two-parameter record.
	 */
	public void updateBinaryStream(String columnName, InputStream x) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateBinaryStream");
		try {
			m_log.logParam(pre, "columnName", columnName);
			m_log.logParam(pre, "x", x);
			m_log.preCallFlush(pre);
			m_internal.updateBinaryStream(columnName, x);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Index form. This method never reads the stream, and consuming it is left to m_internal.
	 */
	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateBinaryStream");
		try {
			m_log.logParam(pre, "columnIndex", columnIndex);
			m_log.logParam(pre, "x", x);
			m_log.preCallFlush(pre);
			m_internal.updateBinaryStream(columnIndex, x);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * The long length is logged and forwarded without being compared against the stream.
	 */
	public void updateBinaryStream(String columnName, InputStream x, long length) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateBinaryStream");
		try {
			m_log.logParam(pre, "columnName", columnName);
			m_log.logParam(pre, "x", x);
			m_log.logParam(pre, "length", length);
			m_log.preCallFlush(pre);
			m_internal.updateBinaryStream(columnName, x, length);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Index form with a long length. Errors from the inner update go through logReturnSQLExp.
	 */
	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateBinaryStream");
		try {
			m_log.logParam(pre, "columnIndex", columnIndex);
			m_log.logParam(pre, "x", x);
			m_log.logParam(pre, "length", length);
			m_log.preCallFlush(pre);
			m_internal.updateBinaryStream(columnIndex, x, length);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * The stream is labelled reader in these newer overloads. Its end marks the data size because
	 * no length is given.
	 */
	public void updateCharacterStream(String columnName, Reader reader) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateCharacterStream");
		try {
			m_log.logParam(pre, "columnName", columnName);
			m_log.logParam(pre, "reader", reader);
			m_log.preCallFlush(pre);
			m_internal.updateCharacterStream(columnName, reader);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Index form of the length-less character stream update.
	 */
	public void updateCharacterStream(int columnIndex, Reader reader) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateCharacterStream");
		try {
			m_log.logParam(pre, "columnIndex", columnIndex);
			m_log.logParam(pre, "reader", reader);
			m_log.preCallFlush(pre);
			m_internal.updateCharacterStream(columnIndex, reader);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Index form with a long length. All three values reach the record before the flush.
	 */
	public void updateCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateCharacterStream");
		try {
			m_log.logParam(pre, "columnIndex", columnIndex);
			m_log.logParam(pre, "reader", reader);
			m_log.logParam(pre, "length", length);
			m_log.preCallFlush(pre);
			m_internal.updateCharacterStream(columnIndex, reader, length);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Column-name form with a long length. The same three labels are used as in the index
	 * overload.
	 */
	public void updateCharacterStream(String columnName, Reader reader, long length) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateCharacterStream");
		try {
			m_log.logParam(pre, "columnName", columnName);
			m_log.logParam(pre, "reader", reader);
			m_log.logParam(pre, "length", length);
			m_log.preCallFlush(pre);
			m_internal.updateCharacterStream(columnName, reader, length);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Builds the Blob value from a stream rather than a Blob object. The record shows column,
	 * stream and length.
	 */
	public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateBlob");
		try {
			m_log.logParam(pre, "columnIndex", columnIndex);
			m_log.logParam(pre, "x", x);
			m_log.logParam(pre, "length", length);
			m_log.preCallFlush(pre);
			m_internal.updateBlob(columnIndex, x, length);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Column-name form without a length, so the stream end marks the data size.
	 */
	public void updateBlob(String columnName, InputStream x) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateBlob");
		try {
			m_log.logParam(pre, "columnName", columnName);
			m_log.logParam(pre, "x", x);
			m_log.preCallFlush(pre);
			m_internal.updateBlob(columnName, x);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Column-name form with a long length, logged in argument order.
	 */
	public void updateBlob(String columnName, InputStream x, long length) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateBlob");
		try {
			m_log.logParam(pre, "columnName", columnName);
			m_log.logParam(pre, "x", x);
			m_log.logParam(pre, "length", length);
			m_log.preCallFlush(pre);
			m_internal.updateBlob(columnName, x, length);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Index form without a length, forwarded unchanged to m_internal.
	 */
	public void updateBlob(int columnIndex, InputStream x) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateBlob");
		try {
			m_log.logParam(pre, "columnIndex", columnIndex);
			m_log.logParam(pre, "x", x);
			m_log.preCallFlush(pre);
			m_internal.updateBlob(columnIndex, x);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Builds the Clob value from a Reader. With no length given, only column and reader are
	 * logged.
	 */
	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateClob");
		try {
			m_log.logParam(pre, "columnIndex", columnIndex);
			m_log.logParam(pre, "reader", reader);
			m_log.preCallFlush(pre);
			m_internal.updateClob(columnIndex, reader);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Column-name form of the length-less Reader update for a Clob.
	 */
	public void updateClob(String columnName, Reader reader) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateClob");
		try {
			m_log.logParam(pre, "columnName", columnName);
			m_log.logParam(pre, "reader", reader);
			m_log.preCallFlush(pre);
			m_internal.updateClob(columnName, reader);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Index form with a long length. The Reader is handed on without being read here.
	 */
	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateClob");
		try {
			m_log.logParam(pre, "columnIndex", columnIndex);
			m_log.logParam(pre, "reader", reader);
			m_log.logParam(pre, "length", length);
			m_log.preCallFlush(pre);
			m_internal.updateClob(columnIndex, reader, length);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Column-name form with a long length, following the same order as the other stream updates.
	 */
	public void updateClob(String columnName, Reader reader, long length) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateClob");
		try {
			m_log.logParam(pre, "columnName", columnName);
			m_log.logParam(pre, "reader", reader);
			m_log.logParam(pre, "length", length);
			m_log.preCallFlush(pre);
			m_internal.updateClob(columnName, reader, length);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * The RowId object is logged and forwarded as given. Whether the column accepts it is decided
	 * by m_internal.
	 */
	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateRowId");
		try {
			m_log.logParam(pre, "columnIndex", columnIndex);
			m_log.logParam(pre, "x", x);
			m_log.preCallFlush(pre);
			m_internal.updateRowId(columnIndex, x);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Column-name form of updateRowId.
	 */
	public void updateRowId(String columnName, RowId x) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateRowId");
		try {
			m_log.logParam(pre, "columnName", columnName);
			m_log.logParam(pre, "x", x);
			m_log.preCallFlush(pre);
			m_internal.updateRowId(columnName, x);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Sends national character data. The String reference is the same in the record and in the
	 * inner call.
	 */
	public void updateNString(int columnIndex, String x) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateNString");
		try {
			m_log.logParam(pre, "columnIndex", columnIndex);
			m_log.logParam(pre, "x", x);
			m_log.preCallFlush(pre);
			m_internal.updateNString(columnIndex, x);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Column-name form of updateNString.
	 */
	public void updateNString(String columnName, String x) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateNString");
		try {
			m_log.logParam(pre, "columnName", columnName);
			m_log.logParam(pre, "x", x);
			m_log.preCallFlush(pre);
			m_internal.updateNString(columnName, x);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Takes an NClob object. The Reader-based overloads below take a character stream instead.
	 */
	public void updateNClob(String columnName, NClob x) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateNClob");
		try {
			m_log.logParam(pre, "columnName", columnName);
			m_log.logParam(pre, "x", x);
			m_log.preCallFlush(pre);
			m_internal.updateNClob(columnName, x);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Index form taking a Reader with no length, so the end of the reader marks the size.
	 */
	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateNClob");
		try {
			m_log.logParam(pre, "columnIndex", columnIndex);
			m_log.logParam(pre, "reader", reader);
			m_log.preCallFlush(pre);
			m_internal.updateNClob(columnIndex, reader);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Column-name form taking a Reader with no length.
	 */
	public void updateNClob(String columnName, Reader reader) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateNClob");
		try {
			m_log.logParam(pre, "columnName", columnName);
			m_log.logParam(pre, "reader", reader);
			m_log.preCallFlush(pre);
			m_internal.updateNClob(columnName, reader);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Index form taking an NClob object, logged under the label x.
	 */
	public void updateNClob(int columnIndex, NClob x) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateNClob");
		try {
			m_log.logParam(pre, "columnIndex", columnIndex);
			m_log.logParam(pre, "x", x);
			m_log.preCallFlush(pre);
			m_internal.updateNClob(columnIndex, x);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Column-name form with a Reader and long length. All three values are logged before the
	 * flush.
	 */
	public void updateNClob(String columnName, Reader reader, long length) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateNClob");
		try {
			m_log.logParam(pre, "columnName", columnName);
			m_log.logParam(pre, "reader", reader);
			m_log.logParam(pre, "length", length);
			m_log.preCallFlush(pre);
			m_internal.updateNClob(columnName, reader, length);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Index form with a Reader and long length, forwarded unchanged.
	 */
	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateNClob");
		try {
			m_log.logParam(pre, "columnIndex", columnIndex);
			m_log.logParam(pre, "reader", reader);
			m_log.logParam(pre, "length", length);
			m_log.preCallFlush(pre);
			m_internal.updateNClob(columnIndex, reader, length);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * The SQLXML object is logged and forwarded as given, and its content is not read here.
	 */
	public void updateSQLXML(String columnName, SQLXML x) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateSQLXML");
		try {
			m_log.logParam(pre, "columnName", columnName);
			m_log.logParam(pre, "x", x);
			m_log.preCallFlush(pre);
			m_internal.updateSQLXML(columnName, x);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Index form of updateSQLXML.
	 */
	public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateSQLXML");
		try {
			m_log.logParam(pre, "columnIndex", columnIndex);
			m_log.logParam(pre, "x", x);
			m_log.preCallFlush(pre);
			m_internal.updateSQLXML(columnIndex, x);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * National character stream with a long length. The reader is forwarded without being read
	 * here.
	 */
	public void updateNCharacterStream(String columnName, Reader reader, long length) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateNCharacterStream");
		try {
			m_log.logParam(pre, "columnName", columnName);
			m_log.logParam(pre, "reader", reader);
			m_log.logParam(pre, "length", length);
			m_log.preCallFlush(pre);
			m_internal.updateNCharacterStream(columnName, reader, length);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Index form without a length, so the reader's end marks the size.
	 */
	public void updateNCharacterStream(int columnIndex, Reader reader) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateNCharacterStream");
		try {
			m_log.logParam(pre, "columnIndex", columnIndex);
			m_log.logParam(pre, "reader", reader);
			m_log.preCallFlush(pre);
			m_internal.updateNCharacterStream(columnIndex, reader);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Column-name form without a length.
	 */
	public void updateNCharacterStream(String columnName, Reader reader) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateNCharacterStream");
		try {
			m_log.logParam(pre, "columnName", columnName);
			m_log.logParam(pre, "reader", reader);
			m_log.preCallFlush(pre);
			m_internal.updateNCharacterStream(columnName, reader);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Index form with a long length, logged in argument order.
	 */
	public void updateNCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "updateNCharacterStream");
		try {
			m_log.logParam(pre, "columnIndex", columnIndex);
			m_log.logParam(pre, "reader", reader);
			m_log.logParam(pre, "length", length);
			m_log.preCallFlush(pre);
			m_internal.updateNCharacterStream(columnIndex, reader, length);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Delegates straight to m_internal, so unwrap(LogResultSet.class) is asked of the inner object
	 * rather than answered by this wrapper.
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
	 * Like unwrap, the answer comes from m_internal alone, so an interface this wrapper implements
	 * but the inner object does not gets the inner object's answer.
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
