package com.ibm.optim.connect.log;

import java.sql.SQLException;

import javax.transaction.xa.XAException;

/**
 * A trace log. Each traced call opens an entry with logCall, adds its parameters with logParam,
 * writes it with preCallFlush (or logFlush) before the call is made, and closes it with
 * logReturn, or with logReturnSQLExp, logReturnException or logReturnXAExp when the call throws.
 */
public interface Log {

  /**
   * Open an entry for a call.
   * @param obj the object called
   * @param method the method name
   * @return the entry, to hand to the other methods
   */
  StringBuffer logCall(Object obj, String method);

  /**
   * Add a parameter to an entry.
   * @param sb the entry
   * @param name the parameter name
   * @param value the value, a primitive one boxed
   */
  void logParam(StringBuffer sb, String name, Object value);

  /**
   * Write the call and its parameters before the call is made.
   * @param sb the entry
   */
  void preCallFlush(StringBuffer sb);

  /**
   * Write the call and its parameters.
   * @param sb the entry
   */
  void logFlush(StringBuffer sb);

  /**
   * Write that a call returned.
   * @param sb the entry
   */
  void logReturn(StringBuffer sb);

  /**
   * Write the value a call returned.
   * @param sb the entry
   * @param value the value, a primitive one boxed
   */
  void logReturn(StringBuffer sb, Object value);

  /**
   * Write the values a call returned, each under the label and its index.
   * @param sb the entry
   * @param values the values
   * @param label the label
   */
  void logReturn(StringBuffer sb, int[] values, String label);

  /**
   * Write the SQLException a call threw.
   * @return the exception, for the caller to rethrow
   */
  SQLException logReturnSQLExp(StringBuffer sb, SQLException e);

  /**
   * Write the RuntimeException a call threw.
   * @return the exception, for the caller to rethrow
   */
  RuntimeException logReturnException(StringBuffer sb, RuntimeException e);

  /**
   * Write the XAException a call threw.
   * @return the exception, for the caller to rethrow
   */
  XAException logReturnXAExp(StringBuffer sb, XAException e);
}
