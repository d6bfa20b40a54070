/*
 * Provides the logging base for prepared statements: it keeps the driver PreparedStatement and
 * forwards the execute calls and the simple-value setters to it, recording each one in the Log
 * inherited through LogStatement. Each method runs logCall, then logParam for each argument, then
 * preCallFlush, the driver call and logReturn. A SQLException or RuntimeException raised after
 * logCall goes through logReturnSQLExp or logReturnException, and what they return is thrown.
 * executeQuery wraps a non-null result in LogResultSet so row access is logged as well.
 * LogPreparedStatement builds on this class and relies on the m_internal field declared here.
 */
package com.ibm.optim.connect.log;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Does not itself declare PreparedStatement; LogPreparedStatement does, and supplies the methods
 * this class leaves out.
 */
public class LogPreparedStatementBase extends LogStatement {
    /**
     * Holds the driver statement with its PreparedStatement type so the prepared-only methods can
     * be called without casts; it is assigned once in the constructor and also used by the
     * subclass's delegating calls.
     */
    protected PreparedStatement m_internal;

    public LogPreparedStatementBase(PreparedStatement internal, Log log) {
        super(internal, log);
        // The same object is passed to LogStatement's constructor and stored here.
        this.m_internal = internal;
    }

    /**
     * Runs the prepared query and returns its ResultSet wrapped in LogResultSet, so each call on
     * the rows is logged through the same Log; a null from the driver is returned unwrapped.
     */
    public ResultSet executeQuery() throws SQLException {
        final StringBuffer logBuffer = this.m_log.logCall(m_internal,
                "executeQuery");
        try {
            this.m_log.preCallFlush(logBuffer);
            ResultSet rs = m_internal.executeQuery();
            // logReturn sees the raw driver result set; the wrapper only exists after this line.
            this.m_log.logReturn(logBuffer, rs);
            if (rs != null) {
                rs = new LogResultSet(rs, this.m_log);
            }
            return rs;
        } catch (SQLException exp) {
            throw this.m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw this.m_log.logReturnException(logBuffer, e);
        }

    }

    /**
     * The update count is logged and returned unchanged, for example 3 after an update that
     * touched three rows, or 0 when nothing matched.
     */
    public int executeUpdate() throws SQLException {
        final StringBuffer logBuffer = this.m_log.logCall(m_internal,
                "executeUpdate");
        try {
            this.m_log.preCallFlush(logBuffer);
            int updateResult = m_internal.executeUpdate();
            this.m_log.logReturn(logBuffer, updateResult);
            return updateResult;
        } catch (SQLException exp) {
            throw this.m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw this.m_log.logReturnException(logBuffer, e);
        }

    }

    /**
     * Two-argument form; the sqlType code is logged as a plain int, and the overload that also
     * takes a type name is in LogPreparedStatement.
     */
    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        final StringBuffer logBuffer = this.m_log.logCall(m_internal, "setNull");
        try {
            this.m_log.logParam(logBuffer, "parameterIndex", parameterIndex);
            this.m_log.logParam(logBuffer, "sqlType", sqlType);
            this.m_log.preCallFlush(logBuffer);
            m_internal.setNull(parameterIndex, sqlType);
            this.m_log.logReturn(logBuffer);
        } catch (SQLException exp) {
            throw this.m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw this.m_log.logReturnException(logBuffer, e);
        }
    }

    /**
     * The boolean value is logged under x before the driver sees it.
     */
    public void setBoolean(int parameterIndex, boolean x) throws SQLException {
        final StringBuffer logBuffer = this.m_log.logCall(m_internal,
                "setBoolean");
        try {
            this.m_log.logParam(logBuffer, "parameterIndex", parameterIndex);
            this.m_log.logParam(logBuffer, "x", x);
            this.m_log.preCallFlush(logBuffer);
            m_internal.setBoolean(parameterIndex, x);
            this.m_log.logReturn(logBuffer);
        } catch (SQLException exp) {
            throw this.m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw this.m_log.logReturnException(logBuffer, e);
        }
    }

    /**
     * A byte value is logged under x and forwarded without widening or checks.
     */
    public void setByte(int parameterIndex, byte x) throws SQLException {
        final StringBuffer logBuffer = this.m_log
                .logCall(m_internal, "setByte");
        try {
            this.m_log.logParam(logBuffer, "parameterIndex", parameterIndex);
            this.m_log.logParam(logBuffer, "x", x);
            this.m_log.preCallFlush(logBuffer);
            m_internal.setByte(parameterIndex, x);
            this.m_log.logReturn(logBuffer);
        } catch (SQLException exp) {
            throw this.m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw this.m_log.logReturnException(logBuffer, e);
        }
    }

    /**
     * A short value follows the same logging steps as the other primitive setters.
     */
    public void setShort(int parameterIndex, short x) throws SQLException {
        final StringBuffer logBuffer = this.m_log.logCall(m_internal,
                "setShort");
        try {
            this.m_log.logParam(logBuffer, "parameterIndex", parameterIndex);
            this.m_log.logParam(logBuffer, "x", x);
            this.m_log.preCallFlush(logBuffer);
            m_internal.setShort(parameterIndex, x);
            this.m_log.logReturn(logBuffer);
        } catch (SQLException exp) {
            throw this.m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw this.m_log.logReturnException(logBuffer, e);
        }
    }

    /**
     * For setInt(3, 42) the steps are logCall(m_internal, "setInt"), logParam with parameterIndex
     * 3, logParam with x 42, preCallFlush, the driver's setInt(3, 42), then logReturn with no
     * value; if the driver rejects index 3, its SQLException goes through logReturnSQLExp instead
     * of logReturn.
     */
    public void setInt(int parameterIndex, int x) throws SQLException {
        final StringBuffer logBuffer = this.m_log.logCall(m_internal, "setInt");
        try {
            this.m_log.logParam(logBuffer, "parameterIndex", parameterIndex);
            this.m_log.logParam(logBuffer, "x", x);
            this.m_log.preCallFlush(logBuffer);
            m_internal.setInt(parameterIndex, x);
            this.m_log.logReturn(logBuffer);
        } catch (SQLException exp) {
            throw this.m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw this.m_log.logReturnException(logBuffer, e);
        }
    }

    /**
     * A long value follows the same steps as setInt.
     */
    public void setLong(int parameterIndex, long x) throws SQLException {
        final StringBuffer logBuffer = this.m_log
                .logCall(m_internal, "setLong");
        try {
            this.m_log.logParam(logBuffer, "parameterIndex", parameterIndex);
            this.m_log.logParam(logBuffer, "x", x);
            this.m_log.preCallFlush(logBuffer);
            m_internal.setLong(parameterIndex, x);
            this.m_log.logReturn(logBuffer);
        } catch (SQLException exp) {
            throw this.m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw this.m_log.logReturnException(logBuffer, e);
        }
    }

    /**
     * A float value is logged and forwarded unchanged.
     */
    public void setFloat(int parameterIndex, float x) throws SQLException {
        final StringBuffer logBuffer = this.m_log.logCall(m_internal,
                "setFloat");
        try {
            this.m_log.logParam(logBuffer, "parameterIndex", parameterIndex);
            this.m_log.logParam(logBuffer, "x", x);
            this.m_log.preCallFlush(logBuffer);
            m_internal.setFloat(parameterIndex, x);
            this.m_log.logReturn(logBuffer);
        } catch (SQLException exp) {
            throw this.m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw this.m_log.logReturnException(logBuffer, e);
        }
    }

    /**
     * A double value is logged and forwarded unchanged.
     */
    public void setDouble(int parameterIndex, double x) throws SQLException {
        final StringBuffer logBuffer = this.m_log.logCall(m_internal,
                "setDouble");
        try {
            this.m_log.logParam(logBuffer, "parameterIndex", parameterIndex);
            this.m_log.logParam(logBuffer, "x", x);
            this.m_log.preCallFlush(logBuffer);
            m_internal.setDouble(parameterIndex, x);
            this.m_log.logReturn(logBuffer);
        } catch (SQLException exp) {
            throw this.m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw this.m_log.logReturnException(logBuffer, e);
        }
    }

    /**
     * The BigDecimal, null included, goes to logParam and the driver without a check.
     */
    public void setBigDecimal(int parameterIndex, BigDecimal x)
            throws SQLException {
        final StringBuffer logBuffer = this.m_log.logCall(m_internal,
                "setBigDecimal");
        try {
            this.m_log.logParam(logBuffer, "parameterIndex", parameterIndex);
            this.m_log.logParam(logBuffer, "x", x);
            this.m_log.preCallFlush(logBuffer);
            m_internal.setBigDecimal(parameterIndex, x);
            this.m_log.logReturn(logBuffer);
        } catch (SQLException exp) {
            throw this.m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw this.m_log.logReturnException(logBuffer, e);
        }
    }

    /**
     * The string, null included, is logged under x and forwarded as given.
     */
    public void setString(int parameterIndex, String x) throws SQLException {
        final StringBuffer logBuffer = this.m_log.logCall(m_internal,
                "setString");
        try {
            this.m_log.logParam(logBuffer, "parameterIndex", parameterIndex);
            this.m_log.logParam(logBuffer, "x", x);
            this.m_log.preCallFlush(logBuffer);
            m_internal.setString(parameterIndex, x);
            this.m_log.logReturn(logBuffer);
        } catch (SQLException exp) {
            throw this.m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw this.m_log.logReturnException(logBuffer, e);
        }
    }

    /**
     * The byte array is handed to logParam and to the driver as the same reference; how its
     * contents appear in the log is up to Log.
     */
    public void setBytes(int parameterIndex, byte[] x) throws SQLException {
        final StringBuffer logBuffer = this.m_log
                .logCall(m_internal, "setBytes");
        try {
            this.m_log.logParam(logBuffer, "parameterIndex", parameterIndex);
            this.m_log.logParam(logBuffer, "x", x);
            this.m_log.preCallFlush(logBuffer);
            m_internal.setBytes(parameterIndex, x);
            this.m_log.logReturn(logBuffer);
        } catch (SQLException exp) {
            throw this.m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw this.m_log.logReturnException(logBuffer, e);
        }
    }

    /**
     * Calendar-free setDate; the calendar overload is in LogPreparedStatement.
     */
    public void setDate(int parameterIndex, Date x) throws SQLException {
        final StringBuffer logBuffer = this.m_log.logCall(m_internal, "setDate");
        try {
            this.m_log.logParam(logBuffer, "parameterIndex", parameterIndex);
            this.m_log.logParam(logBuffer, "x", x);
            this.m_log.preCallFlush(logBuffer);
            m_internal.setDate(parameterIndex, x);
            this.m_log.logReturn(logBuffer);
        } catch (SQLException exp) {
            throw this.m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw this.m_log.logReturnException(logBuffer, e);
        }
    }

    /**
     * Calendar-free setTime; the calendar overload is in LogPreparedStatement.
     */
    public void setTime(int parameterIndex, Time x) throws SQLException {
        final StringBuffer logBuffer = this.m_log.logCall(m_internal, "setTime");
        try {
            this.m_log.logParam(logBuffer, "parameterIndex", parameterIndex);
            this.m_log.logParam(logBuffer, "x", x);
            this.m_log.preCallFlush(logBuffer);
            m_internal.setTime(parameterIndex, x);
            this.m_log.logReturn(logBuffer);
        } catch (SQLException exp) {
            throw this.m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw this.m_log.logReturnException(logBuffer, e);
        }
    }

    /**
     * Calendar-free setTimestamp; the calendar overload is in LogPreparedStatement.
     */
    public void setTimestamp(int parameterIndex, Timestamp x)
            throws SQLException {
        final StringBuffer logBuffer = this.m_log.logCall(m_internal,
                "setTimestamp");
        try {
            this.m_log.logParam(logBuffer, "parameterIndex", parameterIndex);
            this.m_log.logParam(logBuffer, "x", x);
            this.m_log.preCallFlush(logBuffer);
            m_internal.setTimestamp(parameterIndex, x);
            this.m_log.logReturn(logBuffer);
        } catch (SQLException exp) {
            throw this.m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw this.m_log.logReturnException(logBuffer, e);
        }
    }

    /**
     * Int-length stream overload; the long-length and length-free overloads are in
     * LogPreparedStatement.
     */
    public void setAsciiStream(int parameterIndex, InputStream x, int length)
            throws SQLException {
        final StringBuffer logBuffer = this.m_log.logCall(m_internal,
                "setAsciiStream");
        try {
            this.m_log.logParam(logBuffer, "parameterIndex", parameterIndex);
            this.m_log.logParam(logBuffer, "x", x);
            this.m_log.logParam(logBuffer, "length", length);
            this.m_log.preCallFlush(logBuffer);
            m_internal.setAsciiStream(parameterIndex, x, length);
            this.m_log.logReturn(logBuffer);
        } catch (SQLException exp) {
            throw this.m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw this.m_log.logReturnException(logBuffer, e);
        }
    }

    /**
     * Forwarded like the other stream setters; any SQLException or runtime exception from the
     * driver takes the usual route through the catch clauses.
     */
    public void setUnicodeStream(int parameterIndex, InputStream x, int length)
            throws SQLException {
        final StringBuffer logBuffer = this.m_log.logCall(m_internal,
                "setUnicodeStream");
        try {
            this.m_log.logParam(logBuffer, "parameterIndex", parameterIndex);
            this.m_log.logParam(logBuffer, "x", x);
            this.m_log.logParam(logBuffer, "length", length);
            this.m_log.preCallFlush(logBuffer);
            m_internal.setUnicodeStream(parameterIndex, x, length);
            this.m_log.logReturn(logBuffer);
        } catch (SQLException exp) {
            throw this.m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw this.m_log.logReturnException(logBuffer, e);
        }
    }

    /**
     * Int-length binary-stream overload; the others are in LogPreparedStatement.
     */
    public void setBinaryStream(int parameterIndex, InputStream x, int length)
            throws SQLException {
        final StringBuffer logBuffer = this.m_log.logCall(m_internal,
                "setBinaryStream");
        try {
            this.m_log.logParam(logBuffer, "parameterIndex", parameterIndex);
            this.m_log.logParam(logBuffer, "x", x);
            this.m_log.logParam(logBuffer, "length", length);
            this.m_log.preCallFlush(logBuffer);
            m_internal.setBinaryStream(parameterIndex, x, length);
            this.m_log.logReturn(logBuffer);
        } catch (SQLException exp) {
            throw this.m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw this.m_log.logReturnException(logBuffer, e);
        }
    }

    /**
     * Takes no arguments, so only the call and its return are logged.
     */
    public void clearParameters() throws SQLException {
        final StringBuffer logBuffer = this.m_log.logCall(m_internal,
                "clearParameters");
        try {
            this.m_log.preCallFlush(logBuffer);
            m_internal.clearParameters();
            this.m_log.logReturn(logBuffer);
        } catch (SQLException exp) {
            throw this.m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw this.m_log.logReturnException(logBuffer, e);
        }
    }

    /**
     * The scale is logged and passed unchanged; no check against targetSqlType happens here.
     */
    public void setObject(int parameterIndex, Object x, int targetSqlType,
            int scale) throws SQLException {
        final StringBuffer logBuffer = m_log.logCall(this.m_internal,
                "setObject");
        try {
            this.m_log.logParam(logBuffer, "parameterIndex", parameterIndex);
            this.m_log.logParam(logBuffer, "x", x);
            this.m_log.logParam(logBuffer, "targetSqlType", targetSqlType);
            this.m_log.logParam(logBuffer, "scale", scale);
            this.m_log.preCallFlush(logBuffer);
            m_internal.setObject(parameterIndex, x, targetSqlType, scale);
            this.m_log.logReturn(logBuffer);
        } catch (SQLException exp) {
            throw this.m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw this.m_log.logReturnException(logBuffer, e);
        }
    }

    /**
     * Same as the four-argument form without a scale.
     */
    public void setObject(int parameterIndex, Object x, int targetSqlType)
            throws SQLException {
        final StringBuffer logBuffer = m_log.logCall(this.m_internal,
                "setObject");
        try {
            this.m_log.logParam(logBuffer, "parameterIndex", parameterIndex);
            this.m_log.logParam(logBuffer, "x", x);
            this.m_log.logParam(logBuffer, "targetSqlType", targetSqlType);
            this.m_log.preCallFlush(logBuffer);
            m_internal.setObject(parameterIndex, x, targetSqlType);
            this.m_log.logReturn(logBuffer);
        } catch (SQLException exp) {
            throw this.m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw this.m_log.logReturnException(logBuffer, e);
        }
    }

    /**
     * The object is logged and forwarded with no target type, leaving the mapping to the driver.
     */
    public void setObject(int parameterIndex, Object x) throws SQLException {
        final StringBuffer logBuffer = m_log.logCall(this.m_internal,
                "setObject");
        try {
            this.m_log.logParam(logBuffer, "parameterIndex", parameterIndex);
            this.m_log.logParam(logBuffer, "x", x);
            this.m_log.preCallFlush(logBuffer);
            m_internal.setObject(parameterIndex, x);
            this.m_log.logReturn(logBuffer);
        } catch (SQLException exp) {
            throw this.m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw this.m_log.logReturnException(logBuffer, e);
        }
    }

    /**
     * The driver's boolean is logged and returned; no result set is fetched here, and the
     * overloads that take SQL text are in LogPreparedStatement.
     */
    public boolean execute() throws SQLException {
        final StringBuffer logBuffer = this.m_log.logCall(m_internal, "execute");
        try {
            this.m_log.preCallFlush(logBuffer);
            boolean result = m_internal.execute();
            this.m_log.logReturn(logBuffer, result);
            return result;
        } catch (SQLException exp) {
            throw this.m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw this.m_log.logReturnException(logBuffer, e);
        }
    }

    /**
     * Closes the driver statement through the PreparedStatement reference, and a failure is routed
     * through logReturnSQLExp like any other call; no state in this wrapper is cleared, so later
     * calls still go to the same driver statement.
     */
    public void close() throws SQLException {
        final StringBuffer logBuffer = m_log.logCall(this.m_internal, "close");
        try {
            this.m_log.preCallFlush(logBuffer);
            m_internal.close();
            this.m_log.logReturn(logBuffer);
        } catch (SQLException exp) {
            throw this.m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw this.m_log.logReturnException(logBuffer, e);
        }

    }
}
