package ilog.odms.optimserver.job;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * An exception to report a job failure.
 * 
 *
 */
public class IloJobFailureException extends Exception {

  /**
   * Copyright notice.
   */
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
	 * Serial UID.
	 */
  private static final long serialVersionUID = -1689175068923454333L;

  /**
   * The failure type {@link IloJobFailureType}.
   */
  private final String _failureType;

  /**
   * The failure message {@link IloJobSummary#getLastFailureMessage}.
   */
  private final String _failureMessage;

  /**
   * Constructor. The failure message is the stack trace of the throwable.
   * 
   * @param failureType
   *          the failure type
   * @param throwable
   *          the failure encountered
   */
  public IloJobFailureException(final String failureType, final Throwable throwable) {
    // Only the five IloJobFailureType constants are accepted; null is rejected because isValid
    // compares constant-first.
    if (!IloJobFailureType.Helper.isValid(failureType)) {
      throw new IllegalArgumentException("Invalid failure type " + failureType);
    }

    _failureType = failureType;
    final StringWriter stackTrace = new StringWriter();
    // The message becomes the full printed stack trace, including causes. A null throwable throws
    // NullPointerException here.
    throwable.printStackTrace(new PrintWriter(stackTrace, true));
    _failureMessage = stackTrace.toString();
  }

  /**
   * Constructor. Accept null for failureMessage.
   * 
   * @param failureType
   *          the failure type
   * @param failureMessage
   *          the failure message
   */
  public IloJobFailureException(final String failureType, final String failureMessage) {
    if (!IloJobFailureType.Helper.isValid(failureType)) {
      throw new IllegalArgumentException("Invalid failure type " + failureType);
    }

    _failureType = failureType;
    // The message may be null; getMessage then returns null too.
    _failureMessage = failureMessage;
  }

  /**
   * @return the failure message.
   */
  public String getFailureMessage() {
    return _failureMessage;
  }

  /**
   * @return the failure type.
   */
  public String getFailureType() {
    return _failureType;
  }

  /**
   * @return the failure message.
   */
  @Override
  public String getMessage() {
    // For the throwable constructor this returns the whole stack trace text, not a one-line
    // message.
    return getFailureMessage();
  }

}
