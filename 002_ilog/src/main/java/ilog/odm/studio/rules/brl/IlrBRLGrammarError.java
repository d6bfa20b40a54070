package ilog.odm.studio.rules.brl;

/**
 * <p>This class is used to handle grammar parsing errors. Grammar errors are
 * unrecoverable errors that prevent the current grammar from being used.
 *</p>
 * <p> The getException() method reports the exception, if any, that caused
 * the error.
 */
public class IlrBRLGrammarError extends Exception {

  public static final String COPYRIGHT_NOTICE = "Copyright Acme Works 2005,2012";
  private Exception exception;
  private String message;

  /**
   *
   * Construct an empty error.
   *
   */
  public IlrBRLGrammarError() {
  }

  /**
   *
   * Construct an error with the exception that caused it and a message.
   *
   */
  public IlrBRLGrammarError(Exception exception, String message) {
    this.exception = exception;
    this.message = message;
  }

  /**
   *
   * Construct an error with only a message.
   *
   */
  public IlrBRLGrammarError(String message) {
    this.message = message;
  }

  /**
   *
   * Construct an error with only an exception.
   *
   */
  public IlrBRLGrammarError(Exception exception) {
    this.exception = exception;
  }

  /**
   *
   * The exception that caused the error.
   *
   */
  public Exception getException() {
    return exception;
  }

  /**
   *
   * The internal error message (if this is null then "getException().getMessage()"
   * should be used).
   *
   */
  public String getInternalMessage() {
    return message;
  }

  /**
   *
   * The error message.
   *
   */
  @Override
  public String getMessage() {
    // Neither set gives "ERROR", one gives that one alone, both give "message:\n cause message".
    if (message == null) {
      if (exception == null) {
        return "ERROR";
      } else {
        // The cause is kept in its own field rather than passed to super, so getCause() returns
        // null, and this message may itself be null.
        return exception.getMessage();
      }
    } else if (exception == null) {
      return message;
    } else {
      return message + ":\n " + exception.getMessage();
    }
  }
}
