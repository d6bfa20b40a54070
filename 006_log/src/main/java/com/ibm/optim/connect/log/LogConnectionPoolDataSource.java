/*
 * Exposes an NvConnectionPoolDataSource as a ConnectionPoolDataSource and logs getPooledConnection
 * calls only when the inherited m_bLogAny flag is set. With logging on, each call is recorded,
 * failures pass through the Log before being rethrown, and a non-null PooledConnection is wrapped
 * in LogPooledConnection; with logging off, the raw connection is returned.
 */
package com.ibm.optim.connect.log;

import com.ibm.optim.connect.jdbc.NvConnectionPoolDataSource;

import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

/**
 * Wraps a connection pool data source and traces all calls and parameters to the wrapped class.
 * 
 */
public class LogConnectionPoolDataSource extends LogDataSource implements ConnectionPoolDataSource {	
	
	/**
	 * Set by the field initializer before the constructor body passes it to LogDataSource through
	 * setInternal, so both classes work on the same data source.
	 */
	private NvConnectionPoolDataSource m_internal = new NvConnectionPoolDataSource(); 
	
	public LogConnectionPoolDataSource()
	{
		super.setInternal(m_internal);
	}
	
	public PooledConnection getPooledConnection() throws SQLException {
		// pre stays null when logging is off; it is read only inside m_bLogAny branches.
		StringBuffer pre = null;
		PooledConnection retVal = null;
		if (m_bLogAny) {
			pre = m_log.logCall(m_internal,"getPooledConnection");
			m_log.preCallFlush(pre);
		}
		try {			
			retVal = m_internal.getPooledConnection();		
		}	
		catch(SQLException exp){
			if (m_bLogAny) {
				throw m_log.logReturnSQLExp(pre,exp);
			}
			else throw exp;
		}
		catch(RuntimeException exp){
			if (m_bLogAny) {
				throw m_log.logReturnException(pre,exp);
			}
			else throw exp;
		}	
		if (m_bLogAny) {
			m_log.logReturn(pre,retVal);
			if(retVal!=null) retVal = new LogPooledConnection(retVal,m_log);
		}
		return retVal;

	}

	public PooledConnection getPooledConnection(String user, String password)
	throws SQLException {
		StringBuffer pre = null;
		PooledConnection retVal = null;
		
		if (m_bLogAny) {
			pre = m_log.logCall(m_internal,"getPooledConnection");
			m_log.logParam(pre,"user",user);
			// the password itself is never written to the trace
			m_log.logParam(pre,"password",password != null ? "****" : (String) null);
			m_log.preCallFlush(pre);	
		}
		try {			
			retVal = m_internal.getPooledConnection(user, password);		
		}	
		catch(SQLException exp){
			if (m_bLogAny) {
				throw m_log.logReturnSQLExp(pre,exp);
			}
			else throw exp;
		}
		catch(RuntimeException exp){
			if (m_bLogAny) {
				throw m_log.logReturnException(pre,exp);
			}
			else throw exp;
		}	
		if (m_bLogAny) {
			m_log.logReturn(pre,retVal);
			if(retVal!=null) retVal = new LogPooledConnection(retVal,m_log);
		}
		return retVal;
	}
	
	
}
