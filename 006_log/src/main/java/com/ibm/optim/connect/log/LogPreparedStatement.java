/*
 * Wraps a JDBC PreparedStatement so that each call made through it is recorded in a Log and then
 * forwarded unchanged to the wrapped driver statement. Every method except the constructor runs
 * the same sequence: logCall opens an entry and returns a StringBuffer, and each argument goes to
 * logParam under a literal label. Then preCallFlush runs, the driver method runs, and logReturn
 * closes the entry, with the result when there is one. A SQLException or RuntimeException raised
 * after logCall is passed, with the same buffer, to logReturnSQLExp or logReturnException, and
 * whatever those return is thrown. Result sets and result-set metadata from the driver are wrapped
 * in the matching logging classes, so calls on them are recorded too.
 */
package com.ibm.optim.connect.log;

import java.io.Reader;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.sql.NClob;
import java.sql.SQLXML;
import java.io.InputStream;
import java.sql.RowId;
import java.sql.ParameterMetaData;

/**
 * Completes PreparedStatement on top of LogPreparedStatementBase by adding the remaining methods,
 * including the large-object, stream, national-character and calendar-aware setters, the
 * key-generation execute variants and the metadata getters; m_internal comes from the base class
 * and m_log is inherited through it.
 */
public class LogPreparedStatement extends LogPreparedStatementBase implements
        PreparedStatement {

    /**
     * The driver statement and log go straight to the base constructor, which stores the statement
     * typed as PreparedStatement so every delegating call below can use it without a cast.
     */
    public LogPreparedStatement(PreparedStatement internal, Log log) {
        super(internal, log);
    }

    /**
     * Takes no arguments, so only logCall, preCallFlush and logReturn frame the driver call, and
     * logReturn has no value to report because the method is void.
     */
    public void addBatch() throws SQLException {
        // logCall sits outside the try block, so an exception thrown by logCall itself propagates
        // directly, with no logReturnSQLExp or logReturnException entry for it.
        final StringBuffer logBuffer = m_log
                .logCall(this.m_internal, "addBatch");
        try {
            // preCallFlush runs after the entry is complete up to the call and before the driver
            // is invoked, so whatever it does with the buffer has already happened if the driver
            // call blocks or fails.
            this.m_log.preCallFlush(logBuffer);
            m_internal.addBatch();
            this.m_log.logReturn(logBuffer);
        } catch (SQLException exp) {
            // The value returned by logReturnSQLExp is what reaches the caller, so the caller sees
            // whatever exception that method hands back for the driver's failure.
            throw m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            // Runtime failures take the same route through logReturnException; Errors are not
            // caught by either clause, so they leave this method without a closing log call.
            throw m_log.logReturnException(logBuffer, e);
        }

    }

    /**
     * Logs the index, reader and int length, then forwards all three unchanged; the long-length
     * and length-free overloads further down follow the same steps under the same method name.
     */
    public void setCharacterStream(int parameterIndex, Reader reader, int length)
            throws SQLException {
        final StringBuffer logBuffer = m_log.logCall(this.m_internal,
                "setCharacterStream");
        try {
            // The labels are string literals rather than anything taken from the Java parameter
            // names, so renaming a parameter leaves the log output as it is; a label changes only
            // when its literal is edited.
            this.m_log.logParam(logBuffer, "parameterIndex", parameterIndex);
            this.m_log.logParam(logBuffer, "reader", reader);
            this.m_log.logParam(logBuffer, "length", length);
            this.m_log.preCallFlush(logBuffer);
            m_internal.setCharacterStream(parameterIndex, reader, length);
            this.m_log.logReturn(logBuffer);
        } catch (SQLException exp) {
            throw m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw m_log.logReturnException(logBuffer, e);
        }

    }

    /**
     * The index is logged under the label i, matching this method's parameter name, whereas most
     * setters use parameterIndex, so the same role appears under different labels in the log.
     */
    public void setRef(int i, Ref x) throws SQLException {
        final StringBuffer logBuffer = m_log.logCall(this.m_internal, "setRef");
        try {
            this.m_log.logParam(logBuffer, "i", i);
            this.m_log.logParam(logBuffer, "x", x);
            this.m_log.preCallFlush(logBuffer);
            m_internal.setRef(i, x);
            this.m_log.logReturn(logBuffer);
        } catch (SQLException exp) {
            throw m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw m_log.logReturnException(logBuffer, e);
        }
    }

    /**
     * The Blob-object overload; the InputStream overloads of setBlob below log under the same
     * method name and are told apart in the log only by the labels that follow: i and x here,
     * parameterIndex, x and optionally length there.
     */
    public void setBlob(int i, Blob x) throws SQLException {
        final StringBuffer logBuffer = m_log
                .logCall(this.m_internal, "setBlob");
        try {
            this.m_log.logParam(logBuffer, "i", i);
            this.m_log.logParam(logBuffer, "x", x);
            this.m_log.preCallFlush(logBuffer);
            m_internal.setBlob(i, x);
            this.m_log.logReturn(logBuffer);
        } catch (SQLException exp) {
            throw m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw m_log.logReturnException(logBuffer, e);
        }

    }

    /**
     * Same pattern as setBlob with a Clob object; the Reader overloads of setClob further down
     * label their value reader instead of x.
     */
    public void setClob(int i, Clob x) throws SQLException {
        final StringBuffer logBuffer = m_log
                .logCall(this.m_internal, "setClob");
        try {
            this.m_log.logParam(logBuffer, "i", i);
            this.m_log.logParam(logBuffer, "x", x);
            this.m_log.preCallFlush(logBuffer);
            m_internal.setClob(i, x);
            this.m_log.logReturn(logBuffer);
        } catch (SQLException exp) {
            throw m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw m_log.logReturnException(logBuffer, e);
        }

    }

    /**
     * Only the Array reference is handed to logParam and then to the driver; how its contents
     * appear in the log is decided inside Log.
     */
    public void setArray(int i, Array x) throws SQLException {
        final StringBuffer logBuffer = m_log
                .logCall(this.m_internal, "setArray");
        try {
            this.m_log.logParam(logBuffer, "i", i);
            this.m_log.logParam(logBuffer, "x", x);
            this.m_log.preCallFlush(logBuffer);
            m_internal.setArray(i, x);
            this.m_log.logReturn(logBuffer);
        } catch (SQLException exp) {
            throw m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw m_log.logReturnException(logBuffer, e);
        }

    }

    /**
     * Returns the driver's result-set metadata wrapped in LogResultSetMetaData, so calls on it are
     * logged with this statement's Log; a null from the driver is returned as null.
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        final StringBuffer logBuffer = m_log.logCall(this.m_internal,
                "getMetaData");

        try {
            this.m_log.preCallFlush(logBuffer);
            ResultSetMetaData rsmd = m_internal.getMetaData();
            // logReturn sees the unwrapped driver object, because the wrapper replaces the local
            // only after this line, so the log entry refers to the driver's own metadata instance.
            this.m_log.logReturn(logBuffer, rsmd);
            // The null check keeps a wrapper from being built around nothing: when the driver
            // reports no metadata, the caller gets null exactly as the driver returned it.
            if (rsmd != null) {
                rsmd = new LogResultSetMetaData(rsmd, this.m_log);
            }
            return rsmd;
        } catch (SQLException exp) {
            throw m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw m_log.logReturnException(logBuffer, e);
        }

    }

    /**
     * Calendar overload: the Calendar is logged as a third argument labelled cal and passed
     * through untouched; the two-argument setDate is in the base class.
     */
    public void setDate(int parameterIndex, Date x, Calendar cal)
            throws SQLException {
        final StringBuffer logBuffer = m_log
                .logCall(this.m_internal, "setDate");
        try {
            this.m_log.logParam(logBuffer, "parameterIndex", parameterIndex);
            this.m_log.logParam(logBuffer, "x", x);
            this.m_log.logParam(logBuffer, "cal", cal);
            this.m_log.preCallFlush(logBuffer);
            m_internal.setDate(parameterIndex, x, cal);
            this.m_log.logReturn(logBuffer);
        } catch (SQLException exp) {
            throw m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw m_log.logReturnException(logBuffer, e);
        }

    }

    /**
     * Mirrors the calendar setDate with a Time value and the same cal label.
     */
    public void setTime(int parameterIndex, Time x, Calendar cal)
            throws SQLException {
        final StringBuffer logBuffer = m_log.logCall(this.m_internal, "setTime");
        try {
            this.m_log.logParam(logBuffer, "parameterIndex", parameterIndex);
            this.m_log.logParam(logBuffer, "x", x);
            this.m_log.logParam(logBuffer, "cal", cal);
            this.m_log.preCallFlush(logBuffer);
            m_internal.setTime(parameterIndex, x, cal);
            this.m_log.logReturn(logBuffer);
        } catch (SQLException exp) {
            throw m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw m_log.logReturnException(logBuffer, e);
        }

    }

    /**
     * Mirrors the calendar setDate with a Timestamp; this and the base-class overload both log
     * under the method name setTimestamp.
     */
    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
            throws SQLException {
        final StringBuffer logBuffer = m_log.logCall(this.m_internal,
                "setTimestamp");
        try {
            this.m_log.logParam(logBuffer, "parameterIndex", parameterIndex);
            this.m_log.logParam(logBuffer, "x", x);
            this.m_log.logParam(logBuffer, "cal", cal);
            this.m_log.preCallFlush(logBuffer);
            m_internal.setTimestamp(parameterIndex, x, cal);
            this.m_log.logReturn(logBuffer);
        } catch (SQLException exp) {
            throw m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw m_log.logReturnException(logBuffer, e);
        }

    }

    /**
     * Three-argument form; the index is labelled paramIndex here, while the two-argument setNull
     * in the base class labels it parameterIndex.
     */
    public void setNull(int paramIndex, int sqlType, String typeName)
            throws SQLException {
        final StringBuffer logBuffer = m_log.logCall(this.m_internal, "setNull");
        try {
            this.m_log.logParam(logBuffer, "paramIndex", paramIndex);
            this.m_log.logParam(logBuffer, "sqlType", sqlType);
            // No check is made on typeName; whatever the caller passes, null included, goes to
            // both logParam and the driver.
            this.m_log.logParam(logBuffer, "typeName", typeName);
            this.m_log.preCallFlush(logBuffer);
            m_internal.setNull(paramIndex, sqlType, typeName);
            this.m_log.logReturn(logBuffer);
        } catch (SQLException exp) {
            throw m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw m_log.logReturnException(logBuffer, e);
        }

    }

    /**
     * The generated keys come back as a ResultSet wrapped in LogResultSet, so reading them is
     * logged too; a null from the driver passes through unwrapped.
     */
    public ResultSet getGeneratedKeys() throws SQLException {
        final StringBuffer logBuffer = m_log.logCall(this.m_internal, "getGeneratedKeys");
        try {
            this.m_log.preCallFlush(logBuffer);
            ResultSet rs = m_internal.getGeneratedKeys();
            this.m_log.logReturn(logBuffer, rs);
            // The wrapper is built with this statement's m_log, so entries from the key result set
            // land in the same log as the statement's own calls.
            if (rs != null)
                rs = new LogResultSet(rs, m_log);
            return rs;
        } catch (SQLException exp) {
            throw m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw m_log.logReturnException(logBuffer, e);
        }
    }

    /**
     * The int holdability code is logged and returned exactly as the driver gives it; no
     * translation to a name happens here.
     */
    public int getResultSetHoldability() throws SQLException {
        final StringBuffer logBuffer = m_log.logCall(this.m_internal, "getResultSetHoldability");
        try {
            this.m_log.preCallFlush(logBuffer);
            int result = this.m_internal.getResultSetHoldability();
            this.m_log.logReturn(logBuffer, result);
            return result;
        } catch (SQLException exp) {
            throw m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw m_log.logReturnException(logBuffer, e);
        }
    }

    /**
     * The current flag is logged before the call and the driver's boolean after it; this method
     * does not fetch or wrap any result set the move exposes.
     */
    public boolean getMoreResults(int current) throws SQLException {
        final StringBuffer logBuffer = m_log.logCall(this.m_internal, "getMoreResults");
        try {
            this.m_log.logParam(logBuffer, "current", current);
            this.m_log.preCallFlush(logBuffer);
            boolean result = this.m_internal.getMoreResults(current);
            this.m_log.logReturn(logBuffer, result);
            return result;
        } catch (SQLException exp) {
            throw m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw m_log.logReturnException(logBuffer, e);
        }
    }

    /**
     * Runs caller-supplied SQL text through the prepared statement; the text is logged under sql
     * before the call and the update count after it, and both reach the driver and caller
     * unchanged.
     */
    public int executeUpdate(String sql, int autoGeneratedKeys)
            throws SQLException {
        final StringBuffer logBuffer = m_log.logCall(this.m_internal, "executeUpdate");
        try {
            this.m_log.logParam(logBuffer, "sql", sql);
            this.m_log.logParam(logBuffer, "autoGeneratedKeys", autoGeneratedKeys);
            this.m_log.preCallFlush(logBuffer);
            int result = this.m_internal.executeUpdate(sql, autoGeneratedKeys);
            this.m_log.logReturn(logBuffer, result);
            return result;
        } catch (SQLException exp) {
            throw m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw m_log.logReturnException(logBuffer, e);
        }
    }

    /**
     * Same as the flag variant but passes the column-index array; the array reference goes to
     * logParam, which decides how it is shown.
     */
    public int executeUpdate(String sql, int[] columnIndexes)
            throws SQLException {
        final StringBuffer logBuffer = m_log.logCall(this.m_internal, "executeUpdate");
        try {
            this.m_log.logParam(logBuffer, "sql", sql);
            this.m_log.logParam(logBuffer, "columnIndexes", columnIndexes);
            this.m_log.preCallFlush(logBuffer);
            int result = this.m_internal.executeUpdate(sql, columnIndexes);
            this.m_log.logReturn(logBuffer, result);
            return result;
        } catch (SQLException exp) {
            throw m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw m_log.logReturnException(logBuffer, e);
        }
    }

    /**
     * Column-name variant of the same call, logging the names array under columnNames.
     */
    public int executeUpdate(String sql, String[] columnNames)
            throws SQLException {
        final StringBuffer logBuffer = m_log.logCall(this.m_internal, "executeUpdate");
        try {
            this.m_log.logParam(logBuffer, "sql", sql);
            this.m_log.logParam(logBuffer, "columnNames", columnNames);
            this.m_log.preCallFlush(logBuffer);
            int result = this.m_internal.executeUpdate(sql, columnNames);
            this.m_log.logReturn(logBuffer, result);
            return result;
        } catch (SQLException exp) {
            throw m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw m_log.logReturnException(logBuffer, e);
        }
    }

    public boolean execute(String sql, int autoGeneratedKeys)
            throws SQLException {
        final StringBuffer logBuffer = m_log.logCall(this.m_internal, "execute");
        try {
            this.m_log.logParam(logBuffer, "sql", sql);
            this.m_log.logParam(logBuffer, "autoGeneratedKeys", autoGeneratedKeys);
            this.m_log.preCallFlush(logBuffer);
            // The boolean says whether the first result is a ResultSet; it is logged and returned,
            // and no result set is fetched or wrapped by this method.
            boolean result = this.m_internal.execute(sql, autoGeneratedKeys);
            this.m_log.logReturn(logBuffer, result);
            return result;
        } catch (SQLException exp) {
            throw m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw m_log.logReturnException(logBuffer, e);
        }
    }

    /**
     * Column-index variant of execute; the same boolean is logged and returned.
     */
    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
        final StringBuffer logBuffer = m_log.logCall(this.m_internal, "execute");
        try {
            this.m_log.logParam(logBuffer, "sql", sql);
            this.m_log.logParam(logBuffer, "columnIndexes", columnIndexes);
            this.m_log.preCallFlush(logBuffer);
            boolean result = this.m_internal.execute(sql, columnIndexes);
            this.m_log.logReturn(logBuffer, result);
            return result;
        } catch (SQLException exp) {
            throw m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw m_log.logReturnException(logBuffer, e);
        }
    }

    /**
     * Column-name variant of execute, logging the names array under columnNames.
     */
    public boolean execute(String sql, String[] columnNames)
            throws SQLException {
        final StringBuffer logBuffer = m_log.logCall(this.m_internal, "execute");
        try {
            this.m_log.logParam(logBuffer, "sql", sql);
            this.m_log.logParam(logBuffer, "columnNames", columnNames);
            this.m_log.preCallFlush(logBuffer);
            boolean result = this.m_internal.execute(sql, columnNames);
            this.m_log.logReturn(logBuffer, result);
            return result;
        } catch (SQLException exp) {
            throw m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw m_log.logReturnException(logBuffer, e);
        }
    }

    /**
     * The URL object is logged and forwarded as given; nothing here opens or checks it.
     */
    public void setURL(int parameterIndex, URL x) throws SQLException {
        final StringBuffer logBuffer = m_log.logCall(this.m_internal, "setURL");
        try {
            this.m_log.logParam(logBuffer, "parameterIndex", parameterIndex);
            this.m_log.logParam(logBuffer, "x", x);
            this.m_log.preCallFlush(logBuffer);
            this.m_internal.setURL(parameterIndex, x);
            this.m_log.logReturn(logBuffer);
        } catch (SQLException exp) {
            throw m_log.logReturnSQLExp(logBuffer, exp);
        } catch (RuntimeException e) {
            throw m_log.logReturnException(logBuffer, e);
        }
    }

    /**
     * Long-length overload in a compact form: the buffer is named pre, but the sequence is the
     * same as above, with logCall, labelled arguments, preCallFlush, the driver call and
     * logReturn.
     */
    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "setAsciiStream");
        try {
            m_log.logParam(pre, "parameterIndex", parameterIndex);
            m_log.logParam(pre, "x", x);
            m_log.logParam(pre, "length", length);
            // The stream reference is what gets logged, and the same reference is then handed to
            // the driver.
            m_log.preCallFlush(pre);
            m_internal.setAsciiStream(parameterIndex, x, length);
            m_log.logReturn(pre);
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    /**
     * Length-free overload, so only the index and the stream are logged.
     */
    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "setAsciiStream");
        try {
            m_log.logParam(pre, "parameterIndex", parameterIndex);
            m_log.logParam(pre, "x", x);
            m_log.preCallFlush(pre);
            m_internal.setAsciiStream(parameterIndex, x);
            m_log.logReturn(pre);
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    /**
     * Length-free binary-stream overload; the int-length one is in the base class.
     */
    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "setBinaryStream");
        try {
            m_log.logParam(pre, "parameterIndex", parameterIndex);
            m_log.logParam(pre, "x", x);
            m_log.preCallFlush(pre);
            m_internal.setBinaryStream(parameterIndex, x);
            m_log.logReturn(pre);
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    /**
     * Long-length binary-stream overload, logging length as a long.
     */
    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "setBinaryStream");
        try {
            m_log.logParam(pre, "parameterIndex", parameterIndex);
            m_log.logParam(pre, "x", x);
            m_log.logParam(pre, "length", length);
            m_log.preCallFlush(pre);
            m_internal.setBinaryStream(parameterIndex, x, length);
            m_log.logReturn(pre);
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    /**
     * Long-length twin of the int-length setCharacterStream near the top; the logged labels are
     * identical to that overload's.
     */
    public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "setCharacterStream");
        try {
            m_log.logParam(pre, "parameterIndex", parameterIndex);
            m_log.logParam(pre, "reader", reader);
            m_log.logParam(pre, "length", length);
            m_log.preCallFlush(pre);
            m_internal.setCharacterStream(parameterIndex, reader, length);
            m_log.logReturn(pre);
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    /**
     * Length-free overload; only parameterIndex and reader are logged.
     */
    public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "setCharacterStream");
        try {
            m_log.logParam(pre, "parameterIndex", parameterIndex);
            m_log.logParam(pre, "reader", reader);
            m_log.preCallFlush(pre);
            m_internal.setCharacterStream(parameterIndex, reader);
            m_log.logReturn(pre);
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    /**
     * Stream form of setBlob; the InputStream is labelled x, like the Blob object in the other
     * overload.
     */
    public void setBlob(int parameterIndex, InputStream x) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "setBlob");
        try {
            m_log.logParam(pre, "parameterIndex", parameterIndex);
            m_log.logParam(pre, "x", x);
            m_log.preCallFlush(pre);
            m_internal.setBlob(parameterIndex, x);
            m_log.logReturn(pre);
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    /**
     * Stream form of setBlob with an explicit long length, logged under length.
     */
    public void setBlob(int parameterIndex, InputStream x, long length) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "setBlob");
        try {
            m_log.logParam(pre, "parameterIndex", parameterIndex);
            m_log.logParam(pre, "x", x);
            m_log.logParam(pre, "length", length);
            m_log.preCallFlush(pre);
            m_internal.setBlob(parameterIndex, x, length);
            m_log.logReturn(pre);
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    /**
     * Reader form of setClob, labelled reader rather than x.
     */
    public void setClob(int parameterIndex, Reader reader) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "setClob");
        try {
            m_log.logParam(pre, "parameterIndex", parameterIndex);
            m_log.logParam(pre, "reader", reader);
            m_log.preCallFlush(pre);
            m_internal.setClob(parameterIndex, reader);
            m_log.logReturn(pre);
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    /**
     * Reader form of setClob with an explicit long length.
     */
    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "setClob");
        try {
            m_log.logParam(pre, "parameterIndex", parameterIndex);
            m_log.logParam(pre, "reader", reader);
            m_log.logParam(pre, "length", length);
            m_log.preCallFlush(pre);
            m_internal.setClob(parameterIndex, reader, length);
            m_log.logReturn(pre);
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    /**
     * Unlike getMetaData, the ParameterMetaData is logged and returned as the driver produced it,
     * with no logging wrapper, so calls made on it are not recorded by this log.
     */
    public ParameterMetaData getParameterMetaData() throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "getParameterMetaData");
        try {
            m_log.preCallFlush(pre);
            // No null check is needed, because nothing is built around the returned object.
            ParameterMetaData ret = m_internal.getParameterMetaData();
            m_log.logReturn(pre, ret);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    /**
     * The RowId is logged and forwarded unchanged.
     */
    public void setRowId(int parameterIndex, RowId x) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "setRowId");
        try {
            m_log.logParam(pre, "parameterIndex", parameterIndex);
            m_log.logParam(pre, "x", x);
            m_log.preCallFlush(pre);
            m_internal.setRowId(parameterIndex, x);
            m_log.logReturn(pre);
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    /**
     * National-character string setter; the value, null included, goes to logParam and the driver
     * without a check.
     */
    public void setNString(int parameterIndex, String x) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "setNString");
        try {
            m_log.logParam(pre, "parameterIndex", parameterIndex);
            m_log.logParam(pre, "x", x);
            m_log.preCallFlush(pre);
            m_internal.setNString(parameterIndex, x);
            m_log.logReturn(pre);
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    /**
     * National-character stream with an explicit long length.
     */
    public void setNCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "setNCharacterStream");
        try {
            m_log.logParam(pre, "parameterIndex", parameterIndex);
            m_log.logParam(pre, "reader", reader);
            m_log.logParam(pre, "length", length);
            m_log.preCallFlush(pre);
            m_internal.setNCharacterStream(parameterIndex, reader, length);
            m_log.logReturn(pre);
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    /**
     * Length-free national-character stream overload.
     */
    public void setNCharacterStream(int parameterIndex, Reader reader) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "setNCharacterStream");
        try {
            m_log.logParam(pre, "parameterIndex", parameterIndex);
            m_log.logParam(pre, "reader", reader);
            m_log.preCallFlush(pre);
            m_internal.setNCharacterStream(parameterIndex, reader);
            m_log.logReturn(pre);
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    /**
     * NClob-object overload; the Reader overloads that follow share the method name setNClob and
     * differ in the log by their labels.
     */
    public void setNClob(int parameterIndex, NClob x) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "setNClob");
        try {
            m_log.logParam(pre, "parameterIndex", parameterIndex);
            m_log.logParam(pre, "x", x);
            m_log.preCallFlush(pre);
            m_internal.setNClob(parameterIndex, x);
            m_log.logReturn(pre);
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    /**
     * Reader overload of setNClob without a length.
     */
    public void setNClob(int parameterIndex, Reader reader) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "setNClob");
        try {
            m_log.logParam(pre, "parameterIndex", parameterIndex);
            m_log.logParam(pre, "reader", reader);
            m_log.preCallFlush(pre);
            m_internal.setNClob(parameterIndex, reader);
            m_log.logReturn(pre);
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    /**
     * Reader overload of setNClob with a long length.
     */
    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "setNClob");
        try {
            m_log.logParam(pre, "parameterIndex", parameterIndex);
            m_log.logParam(pre, "reader", reader);
            m_log.logParam(pre, "length", length);
            m_log.preCallFlush(pre);
            m_internal.setNClob(parameterIndex, reader, length);
            m_log.logReturn(pre);
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    /**
     * Last setter; like the others it logs only the call and its arguments, because the driver
     * method returns nothing.
     */
    public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "setSQLXML");
        try {
            m_log.logParam(pre, "parameterIndex", parameterIndex);
            m_log.logParam(pre, "x", x);
            m_log.preCallFlush(pre);
            m_internal.setSQLXML(parameterIndex, x);
            m_log.logReturn(pre);
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }
}
