/*
 * Data source that owns an NvXADataSource and hands it to the LogDataSource base through
 * setInternal. Both getXAConnection methods log only while the inherited m_bLogAny flag is set:
 * then the call, its parameters and its outcome are recorded, and a non-null connection is
 * returned wrapped in LogXAConnection. With the flag off, the NvXADataSource result or exception
 * reaches the caller untouched.
 */
package com.ibm.optim.connect.log;

import com.ibm.optim.connect.jdbc.NvXADataSource;

import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.sql.XADataSource;

/**
 * Decorator for XADataSource, which passes calls through to
 * the NvXADataSource.
 */
public class LogXADataSource extends LogDataSource implements XADataSource  {

  /**
   * Created by the field initializer, which runs before the constructor body, so it already exists
   * when passed to setInternal.
   */
  private NvXADataSource m_internal = new NvXADataSource();

	public LogXADataSource () {
    super.setInternal(m_internal);
  }
	
  /* (non-Javadoc)
   * @see javax.sql.XADataSource#getXAConnection()
   */
  public XAConnection getXAConnection() throws SQLException {
    XAConnection rc = null;
    StringBuffer sb = null;
    // sb stays null while logging is off, and each later use of it is guarded by the same flag.
    if (super.m_bLogAny) {
      sb = super.m_log.logCall (m_internal, "getXAConnection");
      super.m_log.preCallFlush(sb);
    }
    try {
      rc = m_internal.getXAConnection();
    }
    catch (SQLException sqle) {
      if (super.m_bLogAny) {
        throw super.m_log.logReturnSQLExp(sb, sqle);
      } else {
        throw sqle;
      }
    }
    catch (RuntimeException re) {
      if (super.m_bLogAny) {
        throw super.m_log.logReturnException(sb, re);
      } else {
        throw re;
      }
    }

    // With logging off the raw NvXADataSource connection is returned, so neither it nor the
    // connections and XA resources it hands out go through Log.
    if (super.m_bLogAny) {
      super.m_log.logReturn (sb, rc);
      if (rc != null) {
        rc = (XAConnection) new LogXAConnection(rc, super.m_log);
      }
    }
    return rc;
    
  }

  /* (non-Javadoc)
   * @see javax.sql.XADataSource#getXAConnection(java.lang.String, java.lang.String)
   */
  public XAConnection getXAConnection(String username, String password)
    throws SQLException {
    // Same sequence as the no-argument version; only the user name and a masked password are added
    // as parameters.
    XAConnection rc = null;
    StringBuffer sb = null;
    if (super.m_bLogAny) {
      sb = super.m_log.logCall (m_internal, "getXAConnection");
      super.m_log.logParam(sb, "user", username);
      // the password itself is never written to the log
      super.m_log.logParam(sb, "password", password == null ? null : "****");
      super.m_log.preCallFlush(sb);
    }
    try {
      rc = m_internal.getXAConnection(username, password);
    }
    catch (SQLException sqle) {
      if (super.m_bLogAny) {
        throw super.m_log.logReturnSQLExp(sb, sqle);
      } else {
        throw sqle;
      }
    }
    catch (RuntimeException re) {
      if (super.m_bLogAny) {
        throw super.m_log.logReturnException(sb, re);
      } else {
        throw re;
      }
    }
    if (super.m_bLogAny) {
      super.m_log.logReturn (sb, rc);
      if (rc != null) {
        rc = (XAConnection) new LogXAConnection(rc, super.m_log);
      }
    }
    return rc;
  }

}
