package com.ibm.optim.connect.log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.lang.reflect.Proxy;
import java.sql.SQLException;
import java.util.Arrays;

import javax.transaction.xa.XAException;

/**
 * The trace log: one line for each call, as "Class@id.method(name=value, ...)", written before the
 * call, and one when it ends, "Class@id.method returned value" or "Class@id.method threw
 * exception". An entry's parameters stay in its buffer until the entry is written; each line is
 * written and flushed at once, so the lines of calls made at the same time do not mix.
 */
public class LogBase implements Log {

  private final PrintWriter m_writer;

  /**
   * Create a log that writes to a PrintWriter.
   * @param pw the PrintWriter
   */
  protected LogBase(PrintWriter pw) {
    m_writer = pw;
  }

  /**
   * Create a log that appends to a text file.
   * @param filename the file name
   * @return the log
   */
  public static Log createLog(String filename) {
    try {
      return new LogBase(new PrintWriter(new FileWriter(filename, true)));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Create a log that writes to a PrintWriter.
   * @param pw the PrintWriter
   * @return the log
   */
  public static Log createLog(PrintWriter pw) {
    return new LogBase(pw);
  }

  /**
   * The name of an object in the log: its class (a proxy's interface) and identity.
   */
  private static String name(Object obj) {
    if (obj == null) {
      return "null";
    }
    Class<?> type = obj.getClass();
    String name = Proxy.isProxyClass(type) ? type.getInterfaces()[0].getSimpleName() : type.getSimpleName();
    return name + "@" + Integer.toHexString(System.identityHashCode(obj));
  }

  /**
   * The text of a value in the log; the elements of an array are listed.
   */
  private static String text(Object value) {
    if (value != null && value.getClass().isArray()) {
      String s = Arrays.deepToString(new Object[] {value});
      return s.substring(1, s.length() - 1);
    }
    return String.valueOf(value);
  }

  private void write(String line) {
    synchronized (m_writer) {
      m_writer.println(line);
      m_writer.flush();
    }
  }

  /**
   * The call as the entry names it, without its parameters.
   */
  private static String call(StringBuffer sb) {
    int params = sb.indexOf("(");
    return params < 0 ? sb.toString() : sb.substring(0, params);
  }

  public StringBuffer logCall(Object obj, String method) {
    return new StringBuffer(name(obj)).append('.').append(method);
  }

  public void logParam(StringBuffer sb, String name, Object value) {
    sb.append(sb.indexOf("(") < 0 ? "(" : ", ").append(name).append('=').append(text(value));
  }

  public void preCallFlush(StringBuffer sb) {
    logFlush(sb);
  }

  public void logFlush(StringBuffer sb) {
    write(sb.indexOf("(") < 0 ? sb + "()" : sb + ")");
  }

  public void logReturn(StringBuffer sb) {
    write(call(sb) + " returned");
  }

  public void logReturn(StringBuffer sb, Object value) {
    write(call(sb) + " returned " + text(value));
  }

  public void logReturn(StringBuffer sb, int[] values, String label) {
    StringBuilder text = new StringBuilder(call(sb)).append(" returned");
    for (int i = 0; values != null && i < values.length; i++) {
      text.append(i == 0 ? " " : ", ").append(label).append('[').append(i).append("]=").append(values[i]);
    }
    write(text.toString());
  }

  public SQLException logReturnSQLExp(StringBuffer sb, SQLException e) {
    write(call(sb) + " threw " + e + " (SQLState " + e.getSQLState() + ", code " + e.getErrorCode() + ")");
    return e;
  }

  public RuntimeException logReturnException(StringBuffer sb, RuntimeException e) {
    write(call(sb) + " threw " + e);
    return e;
  }

  public XAException logReturnXAExp(StringBuffer sb, XAException e) {
    write(call(sb) + " threw " + e + " (code " + e.errorCode + ")");
    return e;
  }

  /**
   * Write that an object was created.
   * @param obj the new object
   */
  public void logConstructor(Object obj) {
    write("new " + name(obj));
  }
}
