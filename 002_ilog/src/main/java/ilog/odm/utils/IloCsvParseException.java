package ilog.odm.utils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Class {@link IloCsvParseException} stores parse exceptions that occur while
 * parsing CSV datafiles in {@link IloCsvReader#nextRow()}.
 */
public class IloCsvParseException extends IOException {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /** Version for serialization */
  private static final long serialVersionUID = -6329540513696386293L;
  /** The column number in which the exception occurred */
  public final int          colNum;
  /** The String value of the cell in which the exception occurred */
  public final String       value;

  /**
   * Constructs a new {@link IloCsvParseException}.
   * 
   * @param columnNumber
   *          The column number in which the exception occurred
   * @param strValue
   *          The String value of the cell in which the exception occurred
   * @param cause
   *          The cause of the exception
   */
  public IloCsvParseException(int columnNumber, String strValue, Throwable cause) {
    // colNum is the zero-based cell index within the parsed line, as passed by
    // IloCsvReader.processNextRow.
    super("Bad format of value '" + strValue + "' in column " + columnNumber, extractRootCause(cause));
    colNum = columnNumber;
    value = strValue;
  }

  private static Throwable extractRootCause(Throwable cause) {
    // Unwraps one InvocationTargetException level, so a failing String constructor reports its own
    // exception as the cause.
    return cause instanceof InvocationTargetException ? ((InvocationTargetException) cause).getTargetException()
        : cause;
  }
}
