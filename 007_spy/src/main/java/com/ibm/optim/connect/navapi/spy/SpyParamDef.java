/*
 * Wraps a ParamDef so that each of its public accessors, plus reading it from a DynFile, is
 * recorded in a shared Log. Every method runs the same steps while holding that log's monitor.
 * First logCall starts a buffer for the call, then preCallFlush runs, then the inherited ParamDef
 * method runs, and finally logReturn receives the result in the same buffer. Results go back to
 * the caller unchanged and nothing is wrapped. Only read catches exceptions, logging them before
 * it rethrows.
 */
package com.ibm.optim.connect.navapi.spy;

import com.ibm.optim.connect.comm.DynFile;
import com.ibm.optim.connect.log.Log;
import com.ibm.optim.connect.log.LogBase;
import com.ibm.optim.connect.navapi.ParamDef;
import com.ibm.optim.connect.navapi.Variant;

import java.sql.SQLException;

//--------------------------------------------------------------------------------
public class SpyParamDef extends ParamDef {
	/**
	 * This is the shared log and also the monitor that every method locks. It must be non-null,
	 * because synchronizing on null throws NullPointerException. It must also be a LogBase,
	 * because each method casts it and would otherwise fail with ClassCastException.
	 */
	Log	m_log;

	//------------------------------------------------------------------------
	SpyParamDef(ParamDef paramDef, Log log) {
		// Hands the wrapped definition to the ParamDef constructor. The overrides below then run
		// the inherited ParamDef code on this object, not methods on paramDef itself. Unlike
		// SpyQSpec, no constructor entry is logged here.
		super(paramDef);
		m_log = log;
	}

	//------------------------------------------------------------------------
	public String getName() {
		// The log's monitor is held from logCall through logReturn. While it is held, no other
		// method locking the same log can write between this call's entry and its result.
		synchronized(m_log) {
			// The buffer returned by logCall is the one handle passed to every later log step for
			// this call.
			StringBuffer buf = ((LogBase)m_log).logCall(this, "getName");
			((LogBase)m_log).preCallFlush(buf);

			// There is no catch here. If the inherited getter throws a RuntimeException, logReturn
			// is skipped and the exception propagates with no return entry.
			String ret = super.getName();
			
			((LogBase)m_log).logReturn(buf, ret);
			// The caller gets exactly the value that was handed to logReturn, so the log shows
			// what the caller received.
			return ret;
		}
	}

	//------------------------------------------------------------------------
	public Variant getVariant() {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "getVariant");
			((LogBase)m_log).preCallFlush(buf);

			// Unlike the cursor and record results in SpyQSpec, the Variant is not wrapped and is
			// returned as the inherited method gives it.
			Variant ret = super.getVariant();
			
			((LogBase)m_log).logReturn(buf, ret);
			return ret;
		}
	}
	
	//------------------------------------------------------------------------
	public boolean isVirtual() {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "isVirtual");
			((LogBase)m_log).preCallFlush(buf);

			// Each is-method below repeats this pattern unchanged. Only the label passed to
			// logCall and the inherited method called differ, so a new flag accessor should copy
			// it with both kept in step.
			boolean ret = super.isVirtual();
			
			((LogBase)m_log).logReturn(buf, ret);
			return ret;
		}
	}
	
	//------------------------------------------------------------------------
	public boolean isNullSuppression() {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "isNullSuppression");
			((LogBase)m_log).preCallFlush(buf);

			boolean ret = super.isNullSuppression();
			
			((LogBase)m_log).logReturn(buf, ret);
			return ret;
		}
	}
	
	//------------------------------------------------------------------------
	public boolean isNullable() {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "isNullable");
			((LogBase)m_log).preCallFlush(buf);

			boolean ret = super.isNullable();
			
			((LogBase)m_log).logReturn(buf, ret);
			return ret;
		}
	}
	
	//------------------------------------------------------------------------
	public boolean isNonUpdateable() {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "isNonUpdateable");
			((LogBase)m_log).preCallFlush(buf);

			boolean ret = super.isNonUpdateable();
			
			((LogBase)m_log).logReturn(buf, ret);
			return ret;
		}
	}
	
	//------------------------------------------------------------------------
	public boolean isPartOfBookmark() {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "isPartOfBookmark");
			((LogBase)m_log).preCallFlush(buf);

			boolean ret = super.isPartOfBookmark();
			
			((LogBase)m_log).logReturn(buf, ret);
			return ret;
		}
	}
	
	//------------------------------------------------------------------------
	public boolean isPseudoBookmark() {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "isPseudoBookmark");
			((LogBase)m_log).preCallFlush(buf);

			boolean ret = super.isPseudoBookmark();
			
			((LogBase)m_log).logReturn(buf, ret);
			return ret;
		}
	}
	
	//------------------------------------------------------------------------
	public boolean isBlob() {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "isBlob");
			((LogBase)m_log).preCallFlush(buf);

			boolean ret = super.isBlob();
			
			((LogBase)m_log).logReturn(buf, ret);
			return ret;
		}
	}
	
	//------------------------------------------------------------------------
	public boolean isChapter() {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "isChapter");
			((LogBase)m_log).preCallFlush(buf);

			boolean ret = super.isChapter();
			
			((LogBase)m_log).logReturn(buf, ret);
			return ret;
		}
	}
	
	//------------------------------------------------------------------------
	public boolean isQPChapter() {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "isQPChapter");
			((LogBase)m_log).preCallFlush(buf);

			boolean ret = super.isQPChapter();
			
			((LogBase)m_log).logReturn(buf, ret);
			return ret;
		}
	}
	
	//------------------------------------------------------------------------
	public boolean isExcludeSelectStar() {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "isExcludeSelectStar");
			((LogBase)m_log).preCallFlush(buf);

			boolean ret = super.isExcludeSelectStar();
			
			((LogBase)m_log).logReturn(buf, ret);
			return ret;
		}
	}
	
	//------------------------------------------------------------------------
	public boolean isAutoIncrement() {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "isAutoIncrement");
			((LogBase)m_log).preCallFlush(buf);

			boolean ret = super.isAutoIncrement();
			
			((LogBase)m_log).logReturn(buf, ret);
			return ret;
		}
	}
	
	//------------------------------------------------------------------------
	public boolean isRowID() {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "isRowID");
			((LogBase)m_log).preCallFlush(buf);

			boolean ret = super.isRowID();
			
			((LogBase)m_log).logReturn(buf, ret);
			return ret;
		}
	}
	
	//------------------------------------------------------------------------
	public boolean isCaseSensitive() {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "isCaseSensitive");
			((LogBase)m_log).preCallFlush(buf);

			boolean ret = super.isCaseSensitive();
			
			((LogBase)m_log).logReturn(buf, ret);
			return ret;
		}
	}
	
	//------------------------------------------------------------------------
	public boolean isSearchable() {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "isSearchable");
			((LogBase)m_log).preCallFlush(buf);

			boolean ret = super.isSearchable();
			
			((LogBase)m_log).logReturn(buf, ret);
			return ret;
		}
	}
	
	//------------------------------------------------------------------------
	public boolean isCurrency() {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "isCurrency");
			((LogBase)m_log).preCallFlush(buf);

			boolean ret = super.isCurrency();
			
			((LogBase)m_log).logReturn(buf, ret);
			return ret;
		}
	}
	
	//------------------------------------------------------------------------
	public boolean isSigned() {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "isSigned");
			((LogBase)m_log).preCallFlush(buf);

			boolean ret = super.isSigned();
			
			((LogBase)m_log).logReturn(buf, ret);
			return ret;
		}
	}
	
	//------------------------------------------------------------------------
	public int getPrecision() {
		synchronized(m_log) {
			// The string passed to logCall is the label shown in the log. It is kept equal to the
			// method name by hand, so renaming a method means changing this literal too.
			StringBuffer buf = ((LogBase)m_log).logCall(this, "getPrecision");
			((LogBase)m_log).preCallFlush(buf);

			// An int result takes the same path as the booleans. For example, a precision of 10
			// from ParamDef is passed to logReturn as 10 and returned as 10.
			int ret = super.getPrecision();
			
			((LogBase)m_log).logReturn(buf, ret);
			return ret;
		}
	}
	
	//------------------------------------------------------------------------
	public int getScale() {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "getScale");
			((LogBase)m_log).preCallFlush(buf);

			int ret = super.getScale();
			
			((LogBase)m_log).logReturn(buf, ret);
			return ret;
		}
	}
	
	//------------------------------------------------------------------------
	public int getTypeId() {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "getTypeId");
			((LogBase)m_log).preCallFlush(buf);

			// The raw type id is logged as a plain int with no mapping to a name. getTypeName is a
			// separate, separately logged call.
			int ret = super.getTypeId();
			
			((LogBase)m_log).logReturn(buf, ret);
			return ret;
		}
	}
	
	//------------------------------------------------------------------------
	public int getDisplaySize() {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "getDisplaySize");
			((LogBase)m_log).preCallFlush(buf);

			int ret = super.getDisplaySize();
			
			((LogBase)m_log).logReturn(buf, ret);
			return ret;
		}
	}
	
	//------------------------------------------------------------------------
	public String getTypeName() {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "getTypeName");
			((LogBase)m_log).preCallFlush(buf);

			String ret = super.getTypeName();
			
			((LogBase)m_log).logReturn(buf, ret);
			return ret;
		}
	}
	
	//------------------------------------------------------------------------
	public int getFlags() {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "getFlags");
			((LogBase)m_log).preCallFlush(buf);

			// The whole flag word is logged as one int entry. This is apart from the is-methods
			// above, each of which logs its own entry when called.
			int ret = super.getFlags();
			
			((LogBase)m_log).logReturn(buf, ret);
			return ret;
		}
	}
	
	//------------------------------------------------------------------------
	public void read(DynFile dynFile) throws SQLException {
		// read is the only method here that takes an argument and declares SQLException. It is
		// therefore the only one that logs a parameter and wraps the call in try.
		synchronized(m_log) {
			// logCall stays outside the try, so an exception while starting the entry does not go
			// through logReturnSQLExp or logReturnException.
			StringBuffer buf = ((LogBase)m_log).logCall(this, "read");
			try {
				((LogBase)m_log).logParam(buf, "dynFile", dynFile);
				((LogBase)m_log).preCallFlush(buf);

				// logParam runs before super.read, so dynFile is already in the buffer if the read
				// throws.
				super.read(dynFile);
				
				((LogBase)m_log).logReturn(buf);
			}
			catch(SQLException e) {
				// The caller receives whatever logReturnSQLExp returns, which is not necessarily e
				// itself. Changing that method changes what callers of read catch.
				throw ((LogBase)m_log).logReturnSQLExp(buf, e);
			}
			catch(RuntimeException e) {
				// Runtime exceptions are handled the same way through logReturnException. An Error
				// is not caught and leaves no return entry.
				throw ((LogBase)m_log).logReturnException(buf, e);
			}
		}
	}
	
	//------------------------------------------------------------------------
	public boolean isField() {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "isField");
			((LogBase)m_log).preCallFlush(buf);

			boolean ret = super.isField();
			
			((LogBase)m_log).logReturn(buf, ret);
			return ret;
		}
	}
	
	//------------------------------------------------------------------------
	public boolean isIn() {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "isIn");
			((LogBase)m_log).preCallFlush(buf);

			// The direction flags isIn, isInOut, isOut and isReturnVal are each logged as a
			// separate call. A caller that tests all four produces four entries.
			boolean ret = super.isIn();
			
			((LogBase)m_log).logReturn(buf, ret);
			return ret;
		}
	}
	
	//------------------------------------------------------------------------
	public boolean isInOut() {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "isInOut");
			((LogBase)m_log).preCallFlush(buf);

			boolean ret = super.isInOut();
			
			((LogBase)m_log).logReturn(buf, ret);
			return ret;
		}
	}
	
	//------------------------------------------------------------------------
	public boolean isOut() {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "isOut");
			((LogBase)m_log).preCallFlush(buf);

			boolean ret = super.isOut();
			
			((LogBase)m_log).logReturn(buf, ret);
			return ret;
		}
	}
	
	//------------------------------------------------------------------------
	public boolean isReturnVal() {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "isReturnVal");
			((LogBase)m_log).preCallFlush(buf);

			boolean ret = super.isReturnVal();
			
			((LogBase)m_log).logReturn(buf, ret);
			return ret;
		}
	}
	
	//------------------------------------------------------------------------
	public boolean isDefaultValue() {
		synchronized(m_log) {
			StringBuffer buf = ((LogBase)m_log).logCall(this, "isDefaultValue");
			((LogBase)m_log).preCallFlush(buf);

			// As with every accessor in this class, the flag is only reported; none of the methods
			// here changes the definition.
			boolean ret = super.isDefaultValue();
			
			((LogBase)m_log).logReturn(buf, ret);
			return ret;
		}
	}

}
