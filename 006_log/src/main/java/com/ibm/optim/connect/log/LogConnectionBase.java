/*
 * Provides the traced forms of the core Connection operations that LogConnection inherits:
 * statement creation, transaction control, close, metadata, read-only, catalog, isolation and
 * warnings. Each method opens a buffer with logCall on the shared Log, forwards to m_internal,
 * records the result with logReturn, and routes SQLException and RuntimeException through the Log
 * before throwing what it returns. The class implements no interface itself; the methods act as
 * Connection methods through the subclass that declares Connection. Statement and metadata results
 * are wrapped in logging classes so that tracing follows them.
 */
package com.ibm.optim.connect.log;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * Traces the base connection functions (eg close, isClosed).
 *  
 */
public class LogConnectionBase {
	/**
	 * The connection every call is forwarded to; it is protected so that LogConnection can use it
	 * and cast it to NvConnection.
	 */
	protected Connection m_internal;
	/**
	 * Shared with every statement and metadata wrapper created here, so all of their records go to
	 * the same Log.
	 */
	protected Log m_log;
	
	/**
	 * Neither argument is checked; with a null log, every traced method throws
	 * NullPointerException at its logCall line, before the try.
	 */
	public LogConnectionBase(Connection internal,Log log)
	{
		m_internal = internal;
		m_log = log;
	}

	/**
	 * Zero-argument form; a non-null result is wrapped in LogStatement sharing m_log, and null is
	 * returned as null.
	 */
	public Statement createStatement() throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal,"createStatement");
		try {		
			m_log.preCallFlush(pre);
			Statement stmt = m_internal.createStatement();
			m_log.logReturn(pre,stmt);
			if(stmt!=null) stmt = new LogStatement(stmt,m_log);
			return stmt;
		}	
		catch(SQLException exp){throw m_log.logReturnSQLExp(pre,exp);}
		catch(RuntimeException exp){throw m_log.logReturnException(pre,exp);}	
	}
	
	/**
	 * The sql is logged before preparing, and the result is wrapped in LogPreparedStatement.
	 */
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal,"prepareStatement");
		try {
			m_log.logParam(pre,"sql",sql);
			m_log.preCallFlush(pre);
			PreparedStatement stmt = m_internal.prepareStatement(sql);
			m_log.logReturn(pre,stmt);
			if(stmt!=null) stmt = new LogPreparedStatement(stmt,m_log);
			return stmt;
		}	
		catch(SQLException exp){throw m_log.logReturnSQLExp(pre,exp);}
		catch(RuntimeException exp){throw m_log.logReturnException(pre,exp);}	
	}

	/**
	 * The sql is logged before preparing, and a non-null result is wrapped in
	 * LogCallableStatement.
	 */
	public CallableStatement prepareCall(String sql) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal,"prepareCall");
		try {
			m_log.logParam(pre,"sql",sql);
			m_log.preCallFlush(pre);
			CallableStatement stmt = m_internal.prepareCall(sql);
			m_log.logReturn(pre,stmt);
			if(stmt!=null) stmt = new LogCallableStatement(stmt,m_log);
			return stmt;
		}	
		catch(SQLException exp){throw m_log.logReturnSQLExp(pre,exp);}
		catch(RuntimeException exp){throw m_log.logReturnException(pre,exp);}	
	}

	/**
	 * The translated SQL is logged as the return value next to the logged input, so the trace
	 * shows both forms.
	 */
	public String nativeSQL(String sql) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal,"nativeSQL");
		try {
			m_log.logParam(pre,"sql",sql);
			m_log.preCallFlush(pre);
			String nativeSQL = m_internal.nativeSQL(sql);
			m_log.logReturn(pre,nativeSQL);
			return nativeSQL;
		}	
		catch(SQLException exp){throw m_log.logReturnSQLExp(pre,exp);}
		catch(RuntimeException exp){throw m_log.logReturnException(pre,exp);}	
	}


	/**
	 * The new autoCommit value is logged before the wrapped connection applies it.
	 */
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal,"setAutoCommit");
		try {
			m_log.logParam(pre,"autoCommit",autoCommit);
			m_log.preCallFlush(pre);			
			m_internal.setAutoCommit(autoCommit);
			m_log.logReturn(pre);
		}	
		catch(SQLException exp){throw m_log.logReturnSQLExp(pre,exp);}
		catch(RuntimeException exp){throw m_log.logReturnException(pre,exp);}	
	}

	public boolean getAutoCommit() throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal,"getAutoCommit");
		try {
			m_log.preCallFlush(pre);			
			boolean autoCommit = m_internal.getAutoCommit();
			m_log.logReturn(pre,autoCommit);
			return autoCommit;
		}	
		catch(SQLException exp){throw m_log.logReturnSQLExp(pre,exp);}
		catch(RuntimeException exp){throw m_log.logReturnException(pre,exp);}	
	}

	/**
	 * A failed commit is recorded through logReturnSQLExp instead of logReturn, then rethrown.
	 */
	public void commit() throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal,"commit");
		try {
			m_log.preCallFlush(pre);			
			m_internal.commit();
			m_log.logReturn(pre);
		}	
		catch(SQLException exp){throw m_log.logReturnSQLExp(pre,exp);}
		catch(RuntimeException exp){throw m_log.logReturnException(pre,exp);}	
	}

	public void rollback() throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal,"rollback");
		try {
			m_log.preCallFlush(pre);			
			m_internal.rollback();
			m_log.logReturn(pre);
		}	
		catch(SQLException exp){throw m_log.logReturnSQLExp(pre,exp);}
		catch(RuntimeException exp){throw m_log.logReturnException(pre,exp);}	
	}

	/**
	 * Plain Connection close; LogConnection adds the pooled close(NvPooledConnection) overload.
	 */
	public void close() throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal,"close");
		try {
			m_log.preCallFlush(pre);			
			m_internal.close();
			m_log.logReturn(pre);
		}	
		catch(SQLException exp){throw m_log.logReturnSQLExp(pre,exp);}
		catch(RuntimeException exp){throw m_log.logReturnException(pre,exp);}	
	}

	public boolean isClosed() throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal,"isClosed");
		try {
			m_log.preCallFlush(pre);			
			boolean closed = m_internal.isClosed();
			m_log.logReturn(pre,closed);
			return closed;
		}	
		catch(SQLException exp){throw m_log.logReturnSQLExp(pre,exp);}
		catch(RuntimeException exp){throw m_log.logReturnException(pre,exp);}	
	}

	/**
	 * Wrapped in LogDatabaseMetaData so that metadata queries are traced to the same Log; a null
	 * result stays unwrapped.
	 */
	public DatabaseMetaData getMetaData() throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal,"getMetaData");
		try {
			m_log.preCallFlush(pre);			
			DatabaseMetaData meta = m_internal.getMetaData();
			m_log.logReturn(pre,meta);
			if(meta!=null) meta = new LogDatabaseMetaData(meta,m_log);
			return meta;
		}	
		catch(SQLException exp){throw m_log.logReturnSQLExp(pre,exp);}
		catch(RuntimeException exp){throw m_log.logReturnException(pre,exp);}	
	}

	public void setReadOnly(boolean readOnly) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal,"setReadOnly");
		try {
			m_log.preCallFlush(pre);
			m_log.logParam(pre,"readOnly",readOnly);
			m_internal.setReadOnly(readOnly);
			m_log.logReturn(pre);
		}	
		catch(SQLException exp){throw m_log.logReturnSQLExp(pre,exp);}
		catch(RuntimeException exp){throw m_log.logReturnException(pre,exp);}	
	}

	public boolean isReadOnly() throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal,"isReadOnly");
		try {
			m_log.preCallFlush(pre);			
			boolean readOnly = m_internal.isReadOnly();
			m_log.logReturn(pre,readOnly);
			return readOnly;
		}	
		catch(SQLException exp){throw m_log.logReturnSQLExp(pre,exp);}
		catch(RuntimeException exp){throw m_log.logReturnException(pre,exp);}	
	}


	public void setCatalog(String catalog) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal,"setCatalog");
		try {
			m_log.preCallFlush(pre);
			m_log.logParam(pre,"catalog",catalog);
			m_internal.setCatalog(catalog);
			m_log.logReturn(pre);
		}	
		catch(SQLException exp){throw m_log.logReturnSQLExp(pre,exp);}
		catch(RuntimeException exp){throw m_log.logReturnException(pre,exp);}	
	}

	public String getCatalog() throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal,"getCatalog");
		try {
			m_log.preCallFlush(pre);			
			String catalog = m_internal.getCatalog();
			m_log.logReturn(pre,catalog);
			return catalog;
		}	
		catch(SQLException exp){throw m_log.logReturnSQLExp(pre,exp);}
		catch(RuntimeException exp){throw m_log.logReturnException(pre,exp);}	
	}

	/**
	 * level is the raw int constant passed to the wrapped connection.
	 */
	public void setTransactionIsolation(int level) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal,"setTransactionIsolation");
		try {
			m_log.preCallFlush(pre);
			m_log.logParam(pre,"level",level);
			m_internal.setTransactionIsolation(level);
			m_log.logReturn(pre);
		}	
		catch(SQLException exp){throw m_log.logReturnSQLExp(pre,exp);}
		catch(RuntimeException exp){throw m_log.logReturnException(pre,exp);}	
	}

	public int getTransactionIsolation() throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal,"getTransactionIsolation");
		try {
			m_log.preCallFlush(pre);			
			int level = m_internal.getTransactionIsolation();
			m_log.logReturn(pre,level);
			return level;
		}	
		catch(SQLException exp){throw m_log.logReturnSQLExp(pre,exp);}
		catch(RuntimeException exp){throw m_log.logReturnException(pre,exp);}	
	}

	/**
	 * The warning chain is logged and returned as it is, not wrapped.
	 */
	public SQLWarning getWarnings() throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal,"getWarnings");
		try {
			m_log.preCallFlush(pre);			
			SQLWarning warnings = m_internal.getWarnings();
			m_log.logReturn(pre,warnings);
			return warnings;
		}	
		catch(SQLException exp){throw m_log.logReturnSQLExp(pre,exp);}
		catch(RuntimeException exp){throw m_log.logReturnException(pre,exp);}	
	}	

	public void clearWarnings() throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal,"clearWarnings");
		try {
			m_log.preCallFlush(pre);			
			m_internal.clearWarnings();
			m_log.logReturn(pre);
		}	
		catch(SQLException exp){throw m_log.logReturnSQLExp(pre,exp);}
		catch(RuntimeException exp){throw m_log.logReturnException(pre,exp);}	
	}
	
}
