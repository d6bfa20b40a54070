/*
 * Wraps a QSpec so that each query operation is written to a shared Log under that log's monitor:
 * setting the text, parameters and row limit, preparing, executing, describing and destroying.
 * Every method starts a buffer with logCall, logs its arguments, calls preCallFlush, delegates to
 * the inherited QSpec code and records the result with logReturn. Objects handed out or passed in
 * are wrapped on the same log: execute returns a SpyRowCur, describe a SpyRecDef, and setParams
 * passes a SpyBufDef to the base class. Apart from destroy, failures go through logReturnSQLExp or
 * logReturnException before being rethrown.
 */
package com.ibm.optim.connect.navapi.spy;

import com.ibm.optim.connect.log.Log;
import com.ibm.optim.connect.log.LogBase;
import com.ibm.optim.connect.navapi.BufDef;
import com.ibm.optim.connect.navapi.QSpec;
import com.ibm.optim.connect.navapi.RecDef;
import com.ibm.optim.connect.navapi.RowCur;

import java.sql.SQLException;

//--------------------------------------------------------------------------------
public class SpyQSpec extends QSpec {
	/**
	 * This is the shared log and lock object. Only the wrapping constructor sets it, so it stays
	 * null after the no-argument constructor. A subclass using that constructor must assign it
	 * before calling any method here, or synchronized throws NullPointerException.
	 */
	Log	m_log;

	//------------------------------------------------------------------------
	protected SpyQSpec() { // Just for subclassing
	}

	//------------------------------------------------------------------------
	SpyQSpec(QSpec QSpec, Log log) {
		// logConstructor runs only after m_log is assigned, because the call dereferences that
		// field.
		super(QSpec);
		m_log = log;
		((LogBase)m_log).logConstructor(this);
	}

	//------------------------------------------------------------------------
	public void destroy() throws SQLException {
		// destroy has no catch, so an exception from the base method skips logReturn and leaves no
		// return entry for this call.
		synchronized(m_log) {
			StringBuffer buf = ((LogBase) m_log).logCall(this, "destroy");
			((LogBase) m_log).preCallFlush(buf);

			super.destroy();
			
			((LogBase) m_log).logReturn(buf);
		}
	}
	
	//------------------------------------------------------------------------
	public int prepare() throws SQLException {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "prepare");
			try {
				((LogBase)m_log).preCallFlush(buf);

				// Both prepare overloads log under the same label. Only the second records
				// dwFlags, which is what tells the two apart in the log.
				int ret = super.prepare();
				
				((LogBase)m_log).logReturn(buf, ret);
				return ret;
			}
			catch(SQLException e) {
				throw ((LogBase)m_log).logReturnSQLExp(buf, e);
			}
			catch(RuntimeException e) {
				throw ((LogBase)m_log).logReturnException(buf, e);
			}
		}
	}
	
	//------------------------------------------------------------------------
	public int prepare(int dwFlags) throws SQLException {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "prepare");
			try {
				((LogBase)m_log).logParam(buf, "dwFlags", dwFlags);
				((LogBase)m_log).preCallFlush(buf);

				int ret = super.prepare(dwFlags);
				
				((LogBase)m_log).logReturn(buf, ret);
				return ret;
			}
			catch(SQLException e) {
				throw ((LogBase)m_log).logReturnSQLExp(buf, e);
			}
			catch(RuntimeException e) {
				throw ((LogBase)m_log).logReturnException(buf, e);
			}
		}
	}
	
	//------------------------------------------------------------------------
	public RowCur execute() throws SQLException {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "execute");
			try {
				((LogBase)m_log).preCallFlush(buf);

				// A null cursor is returned unwrapped. Otherwise the caller gets a SpyRowCur on
				// the same log, so later cursor calls are traced and serialized with these.
				RowCur ret = super.execute();
				if (ret != null) {
					ret = new SpyRowCur(ret, m_log);
				}
				
				((LogBase)m_log).logReturn(buf, ret);
				// Wrapping happens before logReturn, so the logged value is the wrapper, not the
				// raw cursor.
				return ret;
			}
			catch(SQLException e) {
				throw ((LogBase)m_log).logReturnSQLExp(buf, e);
			}
			catch(RuntimeException e) {
				throw ((LogBase)m_log).logReturnException(buf, e);
			}
		}
	}
	
	//------------------------------------------------------------------------
	public RowCur execute(int dwFlags) throws SQLException {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "execute");
			try {
				((LogBase)m_log).logParam(buf, "dwFlags", dwFlags);
				((LogBase)m_log).preCallFlush(buf);

				// The same wrapping rule as execute() applies here: only a non-null cursor is
				// wrapped.
				RowCur ret = super.execute(dwFlags);
				if (ret != null) {
					ret = new SpyRowCur(ret, m_log);
				}
				
				((LogBase)m_log).logReturn(buf, ret);
				return ret;
			}
			catch(SQLException e) {
				throw ((LogBase)m_log).logReturnSQLExp(buf, e);
			}
			catch(RuntimeException e) {
				throw ((LogBase)m_log).logReturnException(buf, e);
			}
		}
	}

	//------------------------------------------------------------------------
	public int executeBatch() throws SQLException {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "executeBatch");
			try {
				((LogBase)m_log).preCallFlush(buf);

				// The int result is logged and returned unchanged. No cursor is involved, so
				// nothing is wrapped.
				int ret = super.executeBatch();
				
				((LogBase)m_log).logReturn(buf, ret);
				return ret;
			}
			catch(SQLException e) {
				throw ((LogBase)m_log).logReturnSQLExp(buf, e);
			}
			catch(RuntimeException e) {
				throw ((LogBase)m_log).logReturnException(buf, e);
			}
		}
	}

	//------------------------------------------------------------------------
	public void setQuery(String sQuery,boolean bPassThru,boolean bBatch) throws SQLException {
		synchronized(m_log) {
			// The log labels are the literals given here, not the Java parameter names. The
			// one-argument overload labels the text "query" instead of "sql", so log searches must
			// use both.
			StringBuffer buf = ((LogBase)m_log).logCall(this, "setQuery");
			try {
				((LogBase)m_log).logParam(buf, "sql", sQuery);
				((LogBase)m_log).logParam(buf, "bPassThrou", bPassThru);
				((LogBase)m_log).logParam(buf, "bBatch", bBatch);
				((LogBase)m_log).preCallFlush(buf);

				super.setQuery(sQuery, bPassThru, bBatch);
				
				((LogBase)m_log).logReturn(buf);
			}
			catch(SQLException e) {
				throw ((LogBase)m_log).logReturnSQLExp(buf, e);
			}
			catch(RuntimeException e) {
				throw ((LogBase)m_log).logReturnException(buf, e);
			}
		}
	}
	
	//------------------------------------------------------------------------
	public void setQuery(String sQuery) throws SQLException {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "setQuery");
			try {
				((LogBase)m_log).logParam(buf, "query", sQuery);
				((LogBase)m_log).preCallFlush(buf);

				super.setQuery(sQuery);
				
				((LogBase)m_log).logReturn(buf);
			}
			catch(SQLException e) {
				throw ((LogBase)m_log).logReturnSQLExp(buf, e);
			}
			catch(RuntimeException e) {
				throw ((LogBase)m_log).logReturnException(buf, e);
			}
		}
	}
	
	//------------------------------------------------------------------------
	public void setParams(BufDef bufDef) throws SQLException {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "setParams");
			try {
				// The wrapper is built inside the try, so a RuntimeException from the SpyBufDef
				// constructor is still logged through logReturnException.
				SpyBufDef spyBufDef = new SpyBufDef(bufDef, m_log);
				((LogBase)m_log).logParam(buf, "bufDef", spyBufDef);
				((LogBase)m_log).preCallFlush(buf);

				// The base QSpec receives the wrapper instead of the caller's bufDef object. The
				// logged parameter is also the wrapper.
				super.setParams(spyBufDef);
				
				((LogBase)m_log).logReturn(buf);
			}
			catch(SQLException e) {
				throw ((LogBase)m_log).logReturnSQLExp(buf, e);
			}
			catch(RuntimeException e) {
				throw ((LogBase)m_log).logReturnException(buf, e);
			}
		}
	}
	
	//------------------------------------------------------------------------
	public RecDef describe() throws SQLException {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "describe");
			try {
				((LogBase)m_log).preCallFlush(buf);

				// As with execute, a non-null record definition is wrapped in SpyRecDef before
				// logReturn, and null passes through unchanged.
				RecDef ret = super.describe();
				if (ret != null) {
					ret = new SpyRecDef(ret, m_log);
				}
				
				((LogBase)m_log).logReturn(buf, ret);
				return ret;
			}
			catch(SQLException e) {
				throw ((LogBase)m_log).logReturnSQLExp(buf, e);
			}
			catch(RuntimeException e) {
				throw ((LogBase)m_log).logReturnException(buf, e);
			}
		}
	}

	//------------------------------------------------------------------------
	public void setMaxRows(int maxRows) throws SQLException {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "setMaxRows");
			try {
				((LogBase)m_log).logParam(buf, "maxRows", maxRows);
				((LogBase)m_log).preCallFlush(buf);

				// maxRows is logged before delegating, so its value is in the buffer even if the
				// base call throws.
				super.setMaxRows(maxRows);
				
				((LogBase)m_log).logReturn(buf);
			}
			catch(SQLException e) {
				throw ((LogBase)m_log).logReturnSQLExp(buf, e);
			}
			catch(RuntimeException e) {
				throw ((LogBase)m_log).logReturnException(buf, e);
			}
		}
	}
	
	//------------------------------------------------------------------------
	public int getMaxRows() throws SQLException {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "getMaxRows");
			try {
				((LogBase)m_log).preCallFlush(buf);

				// Even this getter declares SQLException and so carries the full try/catch, unlike
				// the ParamDef accessors.
				int ret = super.getMaxRows();
				
				((LogBase)m_log).logReturn(buf, ret);
				return ret;
			}
			catch(SQLException e) {
				throw ((LogBase)m_log).logReturnSQLExp(buf, e);
			}
			catch(RuntimeException e) {
				throw ((LogBase)m_log).logReturnException(buf, e);
			}
		}
	}
	
}
