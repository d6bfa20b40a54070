/*
 * An exception that carries a message id and optional arguments, and builds its text by lookup.
 * The superclass message holds the bare id, while the lookup key is the prefix, a dot and the id.
 * getMessage and toString resolve the text through IlrMessages on every call.
 */
package ilog.odm.studio.rules.util;

import ilog.odm.studio.rules.data.IlrError;
import ilog.odm.studio.rules.util.prefs.IlrMessages;

public class IlrLocalizedError extends Exception implements IlrError {
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Software 2005,2012";

  private String prefixedMessage;
  private Object[] args;

  public IlrLocalizedError(String prefix, String msgId) {
    super(msgId);
    // For example, prefix "rules" and id "notFound" give the key "rules.notFound".
    prefixedMessage = prefix + "." + msgId;
  }

  public IlrLocalizedError(String prefix, String msgId, Object arg) {
    this(prefix, msgId);
    args = buildArguments(arg);
  }

  public IlrLocalizedError(String prefix, String msgId, Object arg1, Object arg2) {
    this(prefix, msgId);
    args = buildArguments(arg1, arg2);
  }

  public IlrLocalizedError(String prefix, String msgId, Object[] args) {
    this(prefix, msgId);
    this.args = args;
  }

  /**
   * Returns the message id
   * @return String the message id
   */
  public String getMessageId() {
    // The superclass is called here because the overridden getMessage returns the translated text,
    // not the id.
    return super.getMessage();
  }

  /**
   * Returns the message arguments
   * @return Object[] the message arguments
   */
  public Object[] getArguments() {
    return args;
  }

  /**
   * Returns the translated message.
   */
  @Override
  public String getMessage() {
    // The arguments are null when the two-argument constructor was used.
    return IlrMessages.getMessage(null, prefixedMessage, getMessageId(), args);
  }

  @Override
  public String toString() {
    return getMessage();
  }

  private static Object[] buildArguments(Object arg) {
    Object[] args = new Object[1];
    args[0] = arg;
    return args;
  }

  private static Object[] buildArguments(Object arg1, Object arg2) {
    Object[] args = new Object[2];
    args[0] = arg1;
    args[1] = arg2;
    return args;
  }

}
