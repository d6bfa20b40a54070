/*
 * Wraps a javax.transaction.xa.XAResource so each XA call a transaction manager makes is recorded
 * through a Log before being forwarded. Each method opens an entry with logCall, adds the Xid,
 * flags or other arguments with logParam, calls preCallFlush, forwards, and completes the entry
 * with logReturn. An XAException is passed to logReturnXAExp and its return value is thrown. Only
 * XAException is caught, so a RuntimeException from the wrapped resource leaves the entry without
 * a return record.
 */
package com.ibm.optim.connect.log;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * Decorator for XAResource, which passes calls through
 * to an internal XAResource after formatting it.
 */
public class LogXAResource implements XAResource {

  protected XAResource m_internal;
  protected Log m_log;
  
  /**
   * LogXAConnection.getXAResource builds one of these around each non-null resource it obtains;
   * neither argument is checked here.
   */
  public LogXAResource(XAResource internal, Log log) {
    m_internal = internal;
    m_log = log;
  }
  
  /**
   * onePhase is logged beside the xid, so the entry shows whether prepare was skipped for this
   * branch.
   */
  public void commit(Xid xid, boolean onePhase) throws XAException {
    StringBuffer sb = m_log.logCall(m_internal, "commit");
    try {
      m_log.logParam(sb, "xid", xid);
      m_log.logParam(sb, "onePhase", onePhase);
      m_log.preCallFlush(sb);
      m_internal.commit(xid, onePhase);
      m_log.logReturn(sb);
    }
    catch (XAException xae) {throw m_log.logReturnXAExp(sb, xae);}
  }

  public void end(Xid xid, int flags) throws XAException {
    StringBuffer sb = m_log.logCall(m_internal, "end");
    try {
      m_log.logParam(sb, "xid", xid);
      m_log.logParam(sb, "flags", flags);
      m_log.preCallFlush(sb);
      m_internal.end(xid, flags);
      m_log.logReturn(sb);
    }
    catch (XAException xae) {throw m_log.logReturnXAExp(sb, xae);}
  }

  public void forget(Xid xid) throws XAException {
    StringBuffer sb = m_log.logCall(m_internal, "forget");
    try {
      m_log.logParam(sb, "xid", xid);
      m_log.preCallFlush(sb);
      m_internal.forget(xid);
      m_log.logReturn(sb);
    }
    catch (XAException xae) {throw m_log.logReturnXAExp(sb, xae);}
  }

  public int getTransactionTimeout() throws XAException {
    StringBuffer sb = m_log.logCall(m_internal, "getTransactionTimeout");
    try {
      m_log.preCallFlush(sb);
      int rc = m_internal.getTransactionTimeout();
      m_log.logReturn(sb, rc);
      return rc;
    }
    catch (XAException xae) {throw m_log.logReturnXAExp(sb, xae);}
  }

  /**
   * If xares is another LogXAResource, it is forwarded unchanged, so the wrapped resource compares
   * itself with the wrapper, not with the resource inside it.
   */
  public boolean isSameRM(XAResource xares) throws XAException {
    StringBuffer sb = m_log.logCall(m_internal, "isSameRM");
    try {
      m_log.logParam(sb, "xares", xares);
      m_log.preCallFlush(sb);
      boolean rc = m_internal.isSameRM(xares);
      m_log.logReturn(sb, rc);
      return rc;
    }
    catch (XAException xae) {throw m_log.logReturnXAExp(sb, xae);}
  }

  /**
   * The vote from prepare, XA_OK or XA_RDONLY, is logged as an int before being returned; a vote
   * to roll back arrives as an XAException instead.
   */
  public int prepare(Xid xid) throws XAException {
    StringBuffer sb = m_log.logCall(m_internal, "prepare");
    try {
      m_log.logParam(sb, "xid", xid);
      m_log.preCallFlush(sb);
      int rc = m_internal.prepare(xid);
      m_log.logReturn(sb, rc);
      return rc;
    }
    catch (XAException xae) {throw m_log.logReturnXAExp(sb, xae);}
  }

  /**
   * The scan flag, such as TMSTARTRSCAN or TMENDRSCAN, is logged, and the Xid array from the
   * resource is passed to logReturn and returned as the same array.
   */
  public Xid[] recover(int flag) throws XAException {
    StringBuffer sb = m_log.logCall(m_internal, "recover");
    try {
      m_log.logParam(sb, "flag", flag);
      m_log.preCallFlush(sb);
      Xid[] rc = m_internal.recover(flag);
      m_log.logReturn(sb, rc);
      return rc;
    }
    catch (XAException xae) {throw m_log.logReturnXAExp(sb, xae);}
  }

  public void rollback(Xid xid) throws XAException {
    StringBuffer sb = m_log.logCall(m_internal, "rollback");
    try {
      m_log.logParam(sb, "xid", xid);
      m_log.preCallFlush(sb);
      m_internal.rollback(xid);
      m_log.logReturn(sb);
    }
    catch (XAException xae) {throw m_log.logReturnXAExp(sb, xae);}
  }

  /**
   * The boolean from the wrapped resource tells whether the timeout was accepted; it is logged and
   * returned as is.
   */
  public boolean setTransactionTimeout(int seconds) throws XAException {
    StringBuffer sb = m_log.logCall(m_internal, "setTransactionTimeout");
    try {
      m_log.logParam(sb, "seconds", seconds);
      m_log.preCallFlush(sb);
      boolean rc = m_internal.setTransactionTimeout(seconds);
      m_log.logReturn(sb, rc);
      return rc;
    }
    catch (XAException xae) {throw m_log.logReturnXAExp(sb, xae);}
  }

  /**
   * start and end both log the xid and flags before forwarding, so a branch's association and
   * dissociation can be matched in the log by xid.
   */
  public void start(Xid xid, int flags) throws XAException {
    StringBuffer sb = m_log.logCall(m_internal, "start");
    try {
      m_log.logParam(sb, "xid", xid);
      m_log.logParam(sb, "flags", flags);
      m_log.preCallFlush(sb);
      m_internal.start(xid, flags);
      m_log.logReturn(sb);
    }
    catch (XAException xae) {throw m_log.logReturnXAExp(sb, xae);}
  }

}
