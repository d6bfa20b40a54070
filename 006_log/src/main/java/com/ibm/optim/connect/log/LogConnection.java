/*
 * Implements the JDBC Connection interface and the pool-utility interface by forwarding each call
 * to the connection held in m_internal while recording it in the shared Log m_log. Most methods
 * follow one sequence: logCall opens a buffer named after the method, logParam appends each
 * argument, preCallFlush is called, the wrapped connection runs, and logReturn records the result.
 * SQLException and RuntimeException are handed to logReturnSQLExp or logReturnException, and the
 * exception those return is thrown. Statements created here are wrapped in the matching logging
 * statement class with the same Log, so later calls on them are traced as well. The core
 * operations such as commit, close and the no-argument statement factories come from
 * LogConnectionBase.
 */
package com.ibm.optim.connect.log;

import com.ibm.optim.connect.jdbc.NvConnection;
import com.ibm.optim.connect.jdbc.NvConnectionPoolUtils;
import com.ibm.optim.connect.jdbc.NvPooledConnection;
import com.ibm.optim.connect.navapi.SysTdp;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.Properties;
import java.sql.Savepoint;
import java.sql.Clob;
import java.sql.Blob;
import java.sql.NClob;
import java.sql.SQLXML;
import java.sql.Struct;
import java.sql.Array;
import java.sql.SQLClientInfoException;

/**
 * Wraps a Connection and traces all calls, parameters and returns.
 *
 */
public class LogConnection extends LogConnectionBase implements Connection, NvConnectionPoolUtils
{
	/**
	 * conn becomes m_internal, the target of every forwarded call, and log becomes m_log, which is
	 * also handed to every statement wrapper this connection creates.
	 */
	public LogConnection(Connection conn, Log log)
	{
		super(conn,log);	
	}

	/**
	 * Logs the raw statement from the wrapped connection, then wraps it in LogStatement so the
	 * caller's later statement calls go to the same Log; a null result stays null and is returned
	 * unwrapped.
	 */
	public Statement createStatement(int resultSetType, int resultSetConcurrency)
	throws SQLException
	{
		// Declared before the try so that both catch clauses can pass the same buffer to the
		// exception loggers.
		final StringBuffer pre = m_log.logCall(m_internal,"createStatement");
		// Only SQLException and RuntimeException are caught and logged; an Error leaves this block
		// without any logged return.
		try {
			m_log.logParam(pre,"resultSetType",resultSetType);
			m_log.logParam(pre,"resultSetConcurrency",resultSetConcurrency);
			// Called only after every parameter has been appended and before the wrapped call, so
			// the buffer it receives already holds the full argument list.
			m_log.preCallFlush(pre);
			Statement stmt = m_internal.createStatement(resultSetType,resultSetConcurrency);
			// The raw statement is logged, not the wrapper built on the next line.
			m_log.logReturn(pre,stmt);
			if(stmt!=null) stmt = new LogStatement(stmt,m_log);
			return stmt;
		}	
		catch(SQLException exp){throw m_log.logReturnSQLExp(pre,exp);}
		catch(RuntimeException exp){throw m_log.logReturnException(pre,exp);}	
	}


	/**
	 * sql is logged exactly as given, before preparing; the result is wrapped in
	 * LogPreparedStatement so its parameter setting and execution are traced.
	 */
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
	throws SQLException
	{
		final StringBuffer pre = m_log.logCall(m_internal,"prepareStatement");
		try {
			m_log.logParam(pre,"sql",sql);
			m_log.logParam(pre,"resultSetType",resultSetType);
			m_log.logParam(pre,"resultSetConcurrency",resultSetConcurrency);
			m_log.preCallFlush(pre);
			PreparedStatement stmt = m_internal.prepareStatement(sql,resultSetType,resultSetConcurrency);
			m_log.logReturn(pre,stmt);
			if(stmt!=null) stmt = new LogPreparedStatement(stmt,m_log);
			return stmt;
		}	
		catch(SQLException exp){throw m_log.logReturnSQLExp(pre,exp);}
		catch(RuntimeException exp){throw m_log.logReturnException(pre,exp);}	
	}


	/**
	 * Same sequence as prepareStatement, but the result is wrapped in LogCallableStatement, which
	 * keeps the CallableStatement type the interface requires.
	 */
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
	throws SQLException
	{
		final StringBuffer pre = m_log.logCall(m_internal,"prepareCall");
		try {
			m_log.logParam(pre,"sql",sql);
			m_log.logParam(pre,"resultSetType",resultSetType);
			m_log.logParam(pre,"resultSetConcurrency",resultSetConcurrency);
			m_log.preCallFlush(pre);
			CallableStatement stmt = m_internal.prepareCall(sql,resultSetType,resultSetConcurrency);
			m_log.logReturn(pre,stmt);
			if(stmt!=null) stmt = new LogCallableStatement(stmt,m_log);
			return stmt;
		}	
		catch(SQLException exp){throw m_log.logReturnSQLExp(pre,exp);}
		catch(RuntimeException exp){throw m_log.logReturnException(pre,exp);}	
	}

	/**
	 * The map from the wrapped connection is logged and returned unchanged; unlike statements it
	 * is not wrapped, so only this call appears in the trace.
	 */
	public Map getTypeMap() throws SQLException 
	{
		final StringBuffer pre = m_log.logCall(m_internal,"getTypeMap");
		try {
			m_log.preCallFlush(pre);
			Map map = m_internal.getTypeMap();
			m_log.logReturn(pre,map);
			return map;
		}	
		catch(SQLException exp){throw m_log.logReturnSQLExp(pre,exp);}
		catch(RuntimeException exp){throw m_log.logReturnException(pre,exp);}	
	}

	/**
	 * Only the call and its argument are recorded; a successful call adds no return entry, while
	 * an exception is still logged by the catch clauses.
	 */
	public void setTypeMap(Map map) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal,"setTypeMap");
		try {
			m_log.logParam(pre,"map",map);
			m_log.preCallFlush(pre);
			m_internal.setTypeMap(map);
		}	
		catch(SQLException exp){throw m_log.logReturnSQLExp(pre,exp);}
		catch(RuntimeException exp){throw m_log.logReturnException(pre,exp);}	
	}	

	/**
	 * Pool-specific close from NvConnectionPoolUtils. The cast requires m_internal to be an
	 * NvConnection; otherwise it throws ClassCastException, which as a RuntimeException is logged
	 * by the second catch before being rethrown.
	 */
	public void close(NvPooledConnection pooledConnection) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal,"close");
		try {
			m_log.logParam(pre,"pooledConnection",pooledConnection);
			m_log.preCallFlush(pre);
			((NvConnection) m_internal).close(pooledConnection);
		}	
		catch(SQLException exp){throw m_log.logReturnSQLExp(pre,exp);}
		catch(RuntimeException exp){throw m_log.logReturnException(pre,exp);}	
	}

	/**
	 * Has no try block, so a ClassCastException from the NvConnection cast, or any exception from
	 * the wrapped call, leaves the method without passing through the Log.
	 */
	public void setPhysicalStatus(boolean physicalStatus) {
		final StringBuffer pre = m_log.logCall(m_internal,"setPhysicalStatus");
		
		    m_log.logParam(pre,"physicalStatus",physicalStatus);
		    m_log.preCallFlush(pre);
		    ((NvConnection) m_internal).setPhysicalStatus(physicalStatus);
		
	}
	
	/**
	 * Forwards the XA flag to the wrapped NvConnection; as in setPhysicalStatus, exceptions are
	 * not routed through the Log.
	 */
	public void setXAConnection(boolean bXAConnection)
	{
		final StringBuffer pre = m_log.logCall(m_internal,"setXAConnection");
		m_log.logParam(pre,"bXAConnection",bXAConnection);
		m_log.preCallFlush(pre);
		((NvConnection) m_internal).setXAConnection(bXAConnection);
	}

	/**
	 * The SysTdp from the wrapped NvConnection is logged and returned as it is, with no wrapper.
	 */
	public SysTdp getSysTdp() {
		final StringBuffer pre = m_log.logCall(m_internal,"getSysTdp");
		m_log.preCallFlush(pre);
		final SysTdp sysTdp = ((NvConnection) m_internal).getSysTdp();
		m_log.logReturn(pre, sysTdp);
		return sysTdp;
		
	}

	/**
	 * Unlike createStatement, the statement is returned as the wrapped NvConnection produced it,
	 * not inside a LogStatement, and there is no catch to log a failure.
	 */
	public Statement createAutoCloseStatement() throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal,"createAutoCloseStatement");
		m_log.preCallFlush(pre);
		final Statement statement = ((NvConnection) m_internal).createAutoCloseStatement();
		m_log.logReturn(pre, statement);
		return statement;
	}


	/**
	 * The argument is logged under the name logicalConnectionInPool rather than the parameter
	 * name, and is passed unchanged to the NvConnection.
	 */
	public void setLogicalConnectionInPool(Connection logicalConnection) {
		final StringBuffer pre = m_log.logCall(m_internal,"setLogicalConnectionInPool");
		m_log.logParam(pre,"logicalConnectionInPool",logicalConnection);
		m_log.preCallFlush(pre);
		((NvConnection) m_internal).setLogicalConnectionInPool(logicalConnection);
	}

	/**
	 * The parameterless logReturn marks the successful end of a void call in the trace.
	 */
	public void setHoldability(int holdability) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal,"setHoldability");
		try {
			m_log.logParam(pre,"holdability",holdability);
			m_log.preCallFlush(pre);
			m_internal.setHoldability(holdability);
			m_log.logReturn(pre);
		}	
		catch(SQLException exp){throw m_log.logReturnSQLExp(pre,exp);}
		catch(RuntimeException exp){throw m_log.logReturnException(pre,exp);}	
	}

	public int getHoldability() throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal,"getHoldability");
		try {
			m_log.preCallFlush(pre);
			int ret = m_internal.getHoldability();
			m_log.logReturn(pre,ret);
			return ret;
		}	
		catch(SQLException exp){throw m_log.logReturnSQLExp(pre,exp);}
		catch(RuntimeException exp){throw m_log.logReturnException(pre,exp);}	
	}

	/**
	 * Three-argument overload; it adds resultSetHoldability to the logged parameters and otherwise
	 * matches the two-argument form, including the LogStatement wrapping.
	 */
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal,"createStatement");
		try {
			m_log.logParam(pre,"resultSetType",resultSetType);
			m_log.logParam(pre,"resultSetConcurrency",resultSetConcurrency);
			m_log.logParam(pre,"resultSetHoldability",resultSetHoldability);
			m_log.preCallFlush(pre);
			Statement stmt = m_internal.createStatement(resultSetType,resultSetConcurrency,resultSetHoldability);
			m_log.logReturn(pre,stmt);
			if(stmt!=null) stmt = new LogStatement(stmt,m_log);
			return stmt;
		}	
		catch(SQLException exp){throw m_log.logReturnSQLExp(pre,exp);}
		catch(RuntimeException exp){throw m_log.logReturnException(pre,exp);}	
	}

	/**
	 * Holdability is logged as a fourth parameter; the result is wrapped in LogPreparedStatement
	 * like every other prepareStatement overload here.
	 */
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal,"prepareStatement");
		try {
			m_log.logParam(pre,"sql",sql);
			m_log.logParam(pre,"resultSetType",resultSetType);
			m_log.logParam(pre,"resultSetConcurrency",resultSetConcurrency);
			m_log.logParam(pre,"resultSetHoldability",resultSetHoldability);
			m_log.preCallFlush(pre);
			PreparedStatement stmt = m_internal.prepareStatement(sql,resultSetType,resultSetConcurrency,resultSetHoldability);
			m_log.logReturn(pre,stmt);
			if(stmt!=null) stmt = new LogPreparedStatement(stmt,m_log);
			return stmt;
		}	
		catch(SQLException exp){throw m_log.logReturnSQLExp(pre,exp);}
		catch(RuntimeException exp){throw m_log.logReturnException(pre,exp);}	
	}

	/**
	 * The four-argument prepareCall logs holdability too and wraps a non-null result in
	 * LogCallableStatement.
	 */
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal,"prepareCall");
		try {
			m_log.logParam(pre,"sql",sql);
			m_log.logParam(pre,"resultSetType",resultSetType);
			m_log.logParam(pre,"resultSetConcurrency",resultSetConcurrency);
			m_log.logParam(pre,"resultSetHoldability",resultSetHoldability);
			m_log.preCallFlush(pre);
			CallableStatement stmt = m_internal.prepareCall(sql,resultSetType,resultSetConcurrency,resultSetHoldability);
			m_log.logReturn(pre,stmt);
			if(stmt!=null) stmt = new LogCallableStatement(stmt,m_log);
			return stmt;
		}	
		catch(SQLException exp){throw m_log.logReturnSQLExp(pre,exp);}
		catch(RuntimeException exp){throw m_log.logReturnException(pre,exp);}	
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal,"prepareStatement");
		try {
			m_log.logParam(pre,"sql",sql);
			m_log.logParam(pre,"autoGeneratedKeys",autoGeneratedKeys);
			m_log.preCallFlush(pre);
			PreparedStatement stmt = m_internal.prepareStatement(sql,autoGeneratedKeys);
			m_log.logReturn(pre,stmt);
			if(stmt!=null) stmt = new LogPreparedStatement(stmt,m_log);
			return stmt;
		}	
		catch(SQLException exp){throw m_log.logReturnSQLExp(pre,exp);}
		catch(RuntimeException exp){throw m_log.logReturnException(pre,exp);}	
	}

	/**
	 * The int array is logged as a single parameter object, and the same array reference is passed
	 * on to the wrapped connection.
	 */
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal,"prepareStatement");
		try {
			m_log.logParam(pre,"sql",sql);
			m_log.logParam(pre,"columnIndexes",columnIndexes);
			m_log.preCallFlush(pre);
			PreparedStatement stmt = m_internal.prepareStatement(sql,columnIndexes);
			m_log.logReturn(pre,stmt);
			if(stmt!=null) stmt = new LogPreparedStatement(stmt,m_log);
			return stmt;
		}	
		catch(SQLException exp){throw m_log.logReturnSQLExp(pre,exp);}
		catch(RuntimeException exp){throw m_log.logReturnException(pre,exp);}	
	}

	/**
	 * The column-name array is logged and forwarded the same way as the index array in the
	 * overload above.
	 */
	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal,"prepareStatement");
		try {
			m_log.logParam(pre,"sql",sql);
			m_log.logParam(pre,"columnNames",columnNames);
			m_log.preCallFlush(pre);
			PreparedStatement stmt = m_internal.prepareStatement(sql,columnNames);
			m_log.logReturn(pre,stmt);
			if(stmt!=null) stmt = new LogPreparedStatement(stmt,m_log);
			return stmt;
		}	
		catch(SQLException exp){throw m_log.logReturnSQLExp(pre,exp);}
		catch(RuntimeException exp){throw m_log.logReturnException(pre,exp);}	
	}

	/**
	 * timeout is logged before the wrapped check runs; the boolean answer is logged and then
	 * returned unchanged.
	 */
	public boolean isValid(int timeout) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "isValid");
		try {
			m_log.logParam(pre, "timeout", timeout);
			m_log.preCallFlush(pre);
			boolean ret = m_internal.isValid(timeout);
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * On success an empty return is logged after the wrapped abort; an exception from it is logged
	 * by the catch clauses and rethrown.
	 */
	public void abort(Executor executor) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "abort");
		try {
			m_log.logParam(pre, "executor", executor);
			m_log.preCallFlush(pre);
			m_internal.abort(executor);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * The rollback without a savepoint is inherited from LogConnectionBase; this overload adds the
	 * savepoint to the trace.
	 */
	public void rollback(Savepoint savepoint) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "rollback");
		try {
			m_log.logParam(pre, "savepoint", savepoint);
			m_log.preCallFlush(pre);
			m_internal.rollback(savepoint);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * The Savepoint is returned unwrapped, so a caller can pass it back to rollback or
	 * releaseSavepoint here, and those forward it unchanged to the same wrapped connection.
	 */
	public Savepoint setSavepoint() throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "setSavepoint");
		try {
			m_log.preCallFlush(pre);
			Savepoint ret = m_internal.setSavepoint();
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * The name is logged before the wrapped connection creates the named savepoint.
	 */
	public Savepoint setSavepoint(String name) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "setSavepoint");
		try {
			m_log.logParam(pre, "name", name);
			m_log.preCallFlush(pre);
			Savepoint ret = m_internal.setSavepoint(name);
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "releaseSavepoint");
		try {
			m_log.logParam(pre, "savepoint", savepoint);
			m_log.preCallFlush(pre);
			m_internal.releaseSavepoint(savepoint);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * The Clob here, and the Blob, NClob and SQLXML objects created below, are returned unwrapped;
	 * only the creation call is traced.
	 */
	public Clob createClob() throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "createClob");
		try {
			m_log.preCallFlush(pre);
			Clob ret = m_internal.createClob();
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	public Blob createBlob() throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "createBlob");
		try {
			m_log.preCallFlush(pre);
			Blob ret = m_internal.createBlob();
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	public NClob createNClob() throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "createNClob");
		try {
			m_log.preCallFlush(pre);
			NClob ret = m_internal.createNClob();
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	public SQLXML createSQLXML() throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "createSQLXML");
		try {
			m_log.preCallFlush(pre);
			SQLXML ret = m_internal.createSQLXML();
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * The signature permits only SQLClientInfoException, so the catch casts the logger's result
	 * back to that type; the cast holds only if logReturnSQLExp returns an SQLClientInfoException,
	 * otherwise ClassCastException is thrown.
	 */
	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		final StringBuffer pre = m_log.logCall(m_internal, "setClientInfo");
		try {
			m_log.logParam(pre, "properties", properties);
			m_log.preCallFlush(pre);
			m_internal.setClientInfo(properties);
			m_log.logReturn(pre);
		}
		catch (SQLClientInfoException exp) {throw (SQLClientInfoException) m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Name and value are both logged before forwarding; failures follow the same casting path as
	 * the Properties overload.
	 */
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		final StringBuffer pre = m_log.logCall(m_internal, "setClientInfo");
		try {
			m_log.logParam(pre, "name", name);
			m_log.logParam(pre, "value", value);
			m_log.preCallFlush(pre);
			m_internal.setClientInfo(name, value);
			m_log.logReturn(pre);
		}
		catch (SQLClientInfoException exp) {throw (SQLClientInfoException) m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * The Properties object from the wrapped connection is logged and returned as it is.
	 */
	public Properties getClientInfo() throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "getClientInfo");
		try {
			m_log.preCallFlush(pre);
			Properties ret = m_internal.getClientInfo();
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	public String getClientInfo(String name) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "getClientInfo");
		try {
			m_log.logParam(pre, "name", name);
			m_log.preCallFlush(pre);
			String ret = m_internal.getClientInfo(name);
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * elements is logged as one object parameter before the wrapped connection builds the Array,
	 * which is returned unwrapped.
	 */
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "createArrayOf");
		try {
			m_log.logParam(pre, "typeName", typeName);
			m_log.logParam(pre, "elements", elements);
			m_log.preCallFlush(pre);
			Array ret = m_internal.createArrayOf(typeName, elements);
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * attributes is logged as one object parameter; the Struct is returned unwrapped.
	 */
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "createStruct");
		try {
			m_log.logParam(pre, "typeName", typeName);
			m_log.logParam(pre, "attributes", attributes);
			m_log.preCallFlush(pre);
			Struct ret = m_internal.createStruct(typeName, attributes);
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	public void setSchema(String schema) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "setSchema");
		try {
			m_log.logParam(pre, "schema", schema);
			m_log.preCallFlush(pre);
			m_internal.setSchema(schema);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	public String getSchema() throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "getSchema");
		try {
			m_log.preCallFlush(pre);
			String ret = m_internal.getSchema();
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * Both executor and milliseconds are logged before forwarding; any SQLException from the
	 * wrapped connection is logged and rethrown.
	 */
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "setNetworkTimeout");
		try {
			m_log.logParam(pre, "executor", executor);
			m_log.logParam(pre, "milliseconds", milliseconds);
			m_log.preCallFlush(pre);
			m_internal.setNetworkTimeout(executor, milliseconds);
			m_log.logReturn(pre);
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	public int getNetworkTimeout() throws SQLException {
		final StringBuffer pre = m_log.logCall(m_internal, "getNetworkTimeout");
		try {
			m_log.preCallFlush(pre);
			int ret = m_internal.getNetworkTimeout();
			m_log.logReturn(pre, ret);
			return ret;
		}
		catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
		catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
	}

	/**
	 * The answer comes from the wrapped connection, not from this wrapper, and the object it
	 * returns is not wrapped, so calls made on it are not recorded here.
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
	 * Checks only the wrapped connection; the types of this wrapper itself are not tested.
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
