/*
 * Wraps a JDBC Connection and forwards most calls unchanged, but returns statements wrapped in
 * IloStatementWrapper and prepared statements wrapped in IloPreparedStatementWrapper. Each
 * prepared statement wrapper is tracked in a set until close(wrapper) drops it. commit, both
 * rollbacks and both setSavepoint calls first call sendBatch on every tracked wrapper, so that
 * work is sent before the transaction boundary is set. Methods newer than the JDBC level this
 * compiles against go through IloJDKSupport reflection. Equality and hash code follow the wrapped
 * connection.
 */
package ilog.odm.datasvc.persist.util;

import ilog.odm.utils.IloLogger;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IloConnectionWrapper implements Connection {
    public static final String COPYRIGHT_NOTICE = "Copyright Sample Software 2005,2012";

    /**
     * Used only for FINEST traces after commit and rollback.
     */
    private static Logger LOG = IloLogger.getDataServiceLogger();

    /**
     * Every forwarded call lands on this connection; being final, a wrapper stays bound to one
     * connection for its whole life.
     */
    private final Connection cxn;

    // Statements whose pending batches are flushed on commit and rollback.
    private final Set<IloPreparedStatementWrapper> preparedStatementWrappers = new HashSet<IloPreparedStatementWrapper>();

    /**
     * No null check is made, so a null cxn surfaces as a NullPointerException on the first
     * forwarded call.
     */
    public IloConnectionWrapper(Connection cxn) {
        super();
        this.cxn = cxn;
    }

    /**
     * Returns the underlying connection cast to T without consulting iface, whereas unwrap defers
     * to the driver.
     */
    public <T> T getWrapped(Class<T> iface) {
        return (T) cxn;
    }


    @Override
    public void clearWarnings() throws SQLException {
        cxn.clearWarnings();
    }

    @Override
    public void close() throws SQLException {
        cxn.close();
    }

    @Override
    public Statement createStatement() throws SQLException {
        // Plain statements are wrapped but, unlike prepared statements, not added to
        // preparedStatementWrappers, so commit and rollback do not flush them.
        return new IloStatementWrapper(cxn.createStatement());
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        return new IloStatementWrapper(cxn.createStatement(resultSetType, resultSetConcurrency));
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        return new IloStatementWrapper(cxn.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability));
    }

    @Override
    public void commit() throws SQLException {
        // Iterates a HashSet, so wrappers are flushed in no fixed order; flushing after commit
        // would place that work in the next transaction instead.
        for (IloPreparedStatementWrapper prepared_statement_wrapper : preparedStatementWrappers) {
            prepared_statement_wrapper.sendBatch();
        }
        // JDBC specifies that commit throws when auto-commit is on, so it is skipped then and the
        // statements already sent stand on their own.
        if (!cxn.getAutoCommit()) {
            cxn.commit();
        }
        // The level check avoids building the message string when tracing is off.
        if (LOG.isLoggable(Level.FINEST)) {
            LOG.finest(cxn.toString() + " : COMMITED");
        }
    }

    @Override
    public void rollback() throws SQLException {
        // sendBatch runs on every tracked wrapper before the rollback too, so whatever it sends
        // falls inside the transaction being undone.
        for (IloPreparedStatementWrapper prepared_statement_wrapper : preparedStatementWrappers) {
            prepared_statement_wrapper.sendBatch();
        }
        // As with commit, JDBC rejects rollback in auto-commit mode, so only the flush happens
        // then.
        if (!cxn.getAutoCommit()) {
            cxn.rollback();
        }
        if (LOG.isLoggable(Level.FINEST)) {
            LOG.finest(cxn.toString() + " : ROLLBACKED");
        }
    }

    @Override
    public void rollback(Savepoint savepoint) throws SQLException {
        // Same order as rollback(); work sent by this flush after the savepoint is undone along
        // with the rest.
        for (IloPreparedStatementWrapper prepared_statement_wrapper : preparedStatementWrappers) {
            prepared_statement_wrapper.sendBatch();
        }
        if (!cxn.getAutoCommit()) {
            cxn.rollback(savepoint);
        }
        if (LOG.isLoggable(Level.FINEST)) {
            LOG.finest(cxn.toString() + " : ROLLBACKED");
        }
    }

    @Override
    public boolean getAutoCommit() throws SQLException {
        return cxn.getAutoCommit();
    }

    @Override
    public String getCatalog() throws SQLException {
        return cxn.getCatalog();
    }

    @Override
    public int getHoldability() throws SQLException {
        return cxn.getHoldability();
    }

    @Override
    public DatabaseMetaData getMetaData() throws SQLException {
        return cxn.getMetaData();
    }

    @Override
    public int getTransactionIsolation() throws SQLException {
        return cxn.getTransactionIsolation();
    }

    @Override
    public Map<String, Class<?>> getTypeMap() throws SQLException {
        return cxn.getTypeMap();
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        return cxn.getWarnings();
    }

    @Override
    public boolean isClosed() throws SQLException {
        return cxn.isClosed();
    }

    @Override
    public boolean isReadOnly() throws SQLException {
        return cxn.isReadOnly();
    }

    @Override
    public String nativeSQL(String sql) throws SQLException {
        return cxn.nativeSQL(sql);
    }

    @Override
    public CallableStatement prepareCall(String sql) throws SQLException {
        // Callable statements come back from the driver unwrapped and untracked.
        return cxn.prepareCall(sql);
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
            throws SQLException {
        return cxn.prepareCall(sql, resultSetType, resultSetConcurrency);
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,
            int resultSetHoldability) throws SQLException {
        return cxn.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        // Each prepareStatement overload follows this pattern: wrap the driver statement with a
        // back-reference to this connection and the SQL text, then track it for flushing.
        IloPreparedStatementWrapper wrapper = new IloPreparedStatementWrapper(this, cxn.prepareStatement(sql), sql);
        preparedStatementWrappers.add(wrapper);
        return wrapper;
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        IloPreparedStatementWrapper wrapper = new IloPreparedStatementWrapper(this, cxn.prepareStatement(sql,
                autoGeneratedKeys), sql);
        preparedStatementWrappers.add(wrapper);
        return wrapper;
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        IloPreparedStatementWrapper wrapper = new IloPreparedStatementWrapper(this, cxn.prepareStatement(sql,
                columnIndexes), sql);
        preparedStatementWrappers.add(wrapper);
        return wrapper;
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
            throws SQLException {
        IloPreparedStatementWrapper wrapper = new IloPreparedStatementWrapper(this, cxn.prepareStatement(sql,
                resultSetType, resultSetConcurrency), sql);
        preparedStatementWrappers.add(wrapper);
        return wrapper;
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
            int resultSetHoldability) throws SQLException {
        IloPreparedStatementWrapper wrapper = new IloPreparedStatementWrapper(this, cxn.prepareStatement(sql,
                resultSetType, resultSetConcurrency, resultSetHoldability), sql);
        preparedStatementWrappers.add(wrapper);
        return wrapper;
    }

    @Override
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        IloPreparedStatementWrapper wrapper = new IloPreparedStatementWrapper(this, cxn
                .prepareStatement(sql, columnNames), sql);
        preparedStatementWrappers.add(wrapper);
        return wrapper;
    }

    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        cxn.releaseSavepoint(savepoint);
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        cxn.setAutoCommit(autoCommit);
    }

    @Override
    public void setCatalog(String catalog) throws SQLException {
        cxn.setCatalog(catalog);
    }

    @Override
    public void setHoldability(int holdability) throws SQLException {
        cxn.setHoldability(holdability);
    }

    @Override
    public void setReadOnly(boolean readOnly) throws SQLException {
        cxn.setReadOnly(readOnly);
    }

    @Override
    public Savepoint setSavepoint() throws SQLException {
        // Flushing before the savepoint is taken puts pending batched work before it, so a later
        // rollback to this savepoint keeps that work.
        for (IloPreparedStatementWrapper prepared_statement_wrapper : preparedStatementWrappers) {
            prepared_statement_wrapper.sendBatch();
        }
        return cxn.setSavepoint();
    }

    @Override
    public Savepoint setSavepoint(String name) throws SQLException {
        for (IloPreparedStatementWrapper prepared_statement_wrapper : preparedStatementWrappers) {
            prepared_statement_wrapper.sendBatch();
        }
        return cxn.setSavepoint(name);
    }

    @Override
    public void setTransactionIsolation(int level) throws SQLException {
        cxn.setTransactionIsolation(level);
    }

    @Override
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        cxn.setTypeMap(map);
    }

    @Override
    public boolean equals(Object obj) {
        // True for this same wrapper or for any object the wrapped connection itself counts as
        // equal; hashCode below comes from the same connection to stay consistent with this.
        return (this == obj) || (cxn.equals(obj));
    }

    @Override
    public int hashCode() {
        return cxn.hashCode();
    }

    public void close(IloPreparedStatementWrapper wrapper) {
        // Stops tracking, so later commits, rollbacks and savepoints no longer call sendBatch on
        // it; HashSet.remove ignores a wrapper that is not tracked, and the statement itself is
        // not closed here.
        preparedStatementWrappers.remove(wrapper);

    }

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Defers to the driver, so lookups see the driver's connection rather than this wrapper.
		return cxn.unwrap(iface);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return cxn.isWrapperFor(iface);
	}

	@Override
	public Clob createClob() throws SQLException {
		return cxn.createClob();
	}

	@Override
	public Blob createBlob() throws SQLException {
		return cxn.createBlob();
	}

	@Override
	public NClob createNClob() throws SQLException {
		return cxn.createNClob();
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		return cxn.createSQLXML();
	}

	@Override
	public boolean isValid(int timeout) throws SQLException {
		return cxn.isValid(timeout);
	}

	@Override
	public void setClientInfo(String name, String value)
			throws SQLClientInfoException {
		cxn.setClientInfo(name, value);
	}

	@Override
	public void setClientInfo(Properties properties)
			throws SQLClientInfoException {
		cxn.setClientInfo(properties);
	}

	@Override
	public String getClientInfo(String name) throws SQLException {
		return cxn.getClientInfo(name);
	}

	@Override
	public Properties getClientInfo() throws SQLException {
		return cxn.getClientInfo();
	}

	@Override
	public Array createArrayOf(String typeName, Object[] elements)
			throws SQLException {
		return cxn.createArrayOf(typeName, elements);
	}

	@Override
	public Struct createStruct(String typeName, Object[] attributes)
			throws SQLException {
		return cxn.createStruct(typeName, attributes);
	}

	// The following methods are called through reflection; if the driver
	// lacks them, the call is silently skipped or a default is returned.
	@Override
	public void setSchema(String schema) throws SQLException {
		// The driver method is looked up by name and parameter type on every call.
		IloJDKSupport.callSetMethod1(cxn, "setSchema", String.class, schema);
	}

	@Override
	public String getSchema() throws SQLException {
		// Passing null as the default makes this return null when the driver has no getSchema or
		// the call fails.
		return (String)IloJDKSupport.callMethod(cxn, "getSchema", null);
	}

	@Override
	public void abort(Executor executor) throws SQLException {
		IloJDKSupport.callSetMethod1(cxn, "abort", Executor.class, executor);
	}

	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds)
			throws SQLException {
		// int.class matches the primitive parameter; reflection unboxes the boxed milliseconds
		// when invoking.
		IloJDKSupport.callSetMethod2(cxn, "setNetworkTimeout", Executor.class, executor, int.class, milliseconds);		
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		// Falls back to 500 when the method is missing or the call fails; the default is boxed to
		// an Integer, matching the cast and unboxing here.
		return ((Integer)IloJDKSupport.callMethod(cxn, "getNetworkTimeout", 500)).intValue();
	}
}
