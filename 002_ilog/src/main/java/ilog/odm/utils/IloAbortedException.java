package ilog.odm.utils;

/**
 * Exception thrown when an operation is aborted. This exception doesn't 
 * represent an error.
 */
public class IloAbortedException extends RuntimeException {
  
  public static final String COPYRIGHT_NOTICE = 
    "Copyright Sample Vendor 2005,2012";
  
  private static final long serialVersionUID = 1L;
  
  /**
   * Tests if the message of the given exception reports a native abort.
   * @param e the exception to test
   */
  public static boolean isNativeAbortedException(Exception e){
    // Matches "abort" anywhere in the message, case-sensitively, e.g. "aborted by user". A null
    // message gives false.
    if ((e.getMessage() != null) && (e.getMessage().lastIndexOf("abort")!=-1)) {
      return true;
    }
    return false;
  }

}
