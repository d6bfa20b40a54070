package com.ibm.optim.connect.log;

import com.ibm.optim.connect.jdbc.NvPoolDataSource;

import java.sql.SQLException;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.StringRefAddr;

/**
 * This class implements a logging connection pool DataSource.
 * It extends the LogDataSource class and wraps an NvPoolDataSource.
 * <p>The pool size settings are stored in the Reference object so
 *    the DataSource can be recreated through JNDI.
 */
public class LogPoolDataSource extends LogDataSource {

  /**
   * Same object passed to the base class, kept typed so the pool-size methods need no cast.
   */
  private     NvPoolDataSource  m_internal;
  /**
   * Create a LogPoolDataSource object.
   */
  public LogPoolDataSource () {
    
    m_internal = new NvPoolDataSource();

    // Both the base DataSource properties and the pool sizes then act on this single
    // NvPoolDataSource.
    super.setInternal(m_internal);
  }



  /**
   * Set the initial pool size.
   * @param initialPoolSize The initial pool size
   * @exception SQLException
   */
  synchronized public void setInitialPoolSize(int initialPoolSize) throws SQLException {
    
    StringBuffer sb = null;
    // sb stays null while logging is off, and logReturn is only reached under the same flag.
    if (m_bLogAny) {
      sb = m_log.logCall(m_internal, "setInitialPoolSize");
      m_log.logParam(sb, "initialPoolSize", initialPoolSize);
      m_log.preCallFlush(sb);
    }
    
    // An SQLException from the pool propagates without a return entry being logged.
    m_internal.setInitialPoolSize(initialPoolSize);    
      
    if (m_bLogAny) {
      m_log.logReturn(sb);
    }
  }

  /**
   * Get the initial pool size.
   * @return The initial pool size
   */
  synchronized public int getInitialPoolSize() {
    
    StringBuffer sb = null;
    if (m_bLogAny) {
      sb = m_log.logCall(m_internal, "getInitialPoolSize");
      m_log.preCallFlush(sb);
    }
    
    int returnI = m_internal.getInitialPoolSize();    
    
    if (m_bLogAny) {
      m_log.logReturn(sb, returnI);
    }
    
    return returnI;
  }


  /**
   * Set the minimum pool size.
   * @param minPoolSize The minimum pool size
   * @exception SQLException
   */
  synchronized public void setMinPoolSize(int minPoolSize) throws SQLException {
    
    StringBuffer sb = null;
    if (m_bLogAny) {
      sb = m_log.logCall(m_internal, "setMinPoolSize");
      m_log.logParam(sb, "minPoolSize", minPoolSize);
      m_log.preCallFlush(sb);
    }
    
    m_internal.setMinPoolSize(minPoolSize);    
      
    if (m_bLogAny) {
      m_log.logReturn(sb);
    }
  }

  /**
   * Get the minimum pool size.
   * @return The minimum pool size
   */
  synchronized public int getMinPoolSize() {
    
    StringBuffer sb = null;
    if (m_bLogAny) {
      sb = m_log.logCall(m_internal, "getMinPoolSize");
      m_log.preCallFlush(sb);
    }
    
    int returnI = m_internal.getMinPoolSize();    
    
    if (m_bLogAny) {
      m_log.logReturn(sb, returnI);
    }
    
    return returnI;
  }


  /**
   * Set the maximum pool size.
   * @param maxPoolSize The maximum pool size
   * @exception SQLException
   */
  synchronized public void setMaxPoolSize(int maxPoolSize) throws SQLException {
    
    StringBuffer sb = null;
    if (m_bLogAny) {
      sb = m_log.logCall(m_internal, "setMaxPoolSize");
      m_log.logParam(sb, "maxPoolSize", maxPoolSize);
      m_log.preCallFlush(sb);
    }
    
    m_internal.setMaxPoolSize(maxPoolSize);    
      
    if (m_bLogAny) {
      m_log.logReturn(sb);
    }
  }

  /**
   * Get the maximum pool size.
   * @return The maximum pool size
   */
  synchronized public int getMaxPoolSize() {
    
    StringBuffer sb = null;
    if (m_bLogAny) {
      sb = m_log.logCall(m_internal, "getMaxPoolSize");
      m_log.preCallFlush(sb);
    }
    
    int returnI = m_internal.getMaxPoolSize();    
    
    if (m_bLogAny) {
      m_log.logReturn(sb, returnI);
    }
    
    return returnI;
  }


  /**
   * Get the Reference object used to recreate this DataSource object.
   * Pool sizes are only added when they differ from the defaults.
   */
  public Reference getReference() throws NamingException {
    
    StringBuffer sb = null;
    if (m_bLogAny) {
      sb = m_log.logCall(m_internal, "getReference");
      m_log.logParam(sb, "Class Name", this.getClass().getName());
      m_log.preCallFlush(sb);
    }

    // The factory name must match LogDataSourceFactory, which rebuilds only the exact class names
    // it lists.
    Reference ref = new Reference(this.getClass().getName(),
                                  "com.ibm.optim.connect.log.LogDataSourceFactory",
                                  null);
  
    // Common DataSource properties go in first; the pool sizes are appended after them.
    addReferenceProperties(ref);
    
    // Each size is added only when it differs from its default, because the factory leaves an
    // absent size at the default. With logging on, each getter call here also writes its own log
    // entry, up to six in all.
    if (getInitialPoolSize() != NvPoolDataSource.getDefaultInitialPoolSize()) {
      ref.add(new StringRefAddr("initialPoolSize", Integer.toString(getInitialPoolSize())));
    }
    
    if (getMinPoolSize() != NvPoolDataSource.getDefaultMinPoolSize()) {
      ref.add(new StringRefAddr("minPoolSize", Integer.toString(getMinPoolSize())));
    }
    
    if (getMaxPoolSize() != NvPoolDataSource.getDefaultMaxPoolSize()) {
      ref.add(new StringRefAddr("maxPoolSize", Integer.toString(getMaxPoolSize())));
    }
    
    if (m_bLogAny) {
      m_log.logReturn(sb, ref);
    }
    
    return ref;
  }

}
