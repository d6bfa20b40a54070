/*
 * Stand-in for the views UI framework's utilities (ilog.views.util): a style sheet that can't be
 * read or applied.
 */
package ilog.views.util.styling;

public class IlvStylingException extends Exception {
  public IlvStylingException(String message) {
    super(message);
  }

  public IlvStylingException(String message, Throwable cause) {
    super(message, cause);
  }
}
