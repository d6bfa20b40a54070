package ilog.oplodm.mapping;

import ilog.odm.datasvc.IloDataException;

/**
 * Exception raised when some error occurs during Object relationnal mapping of data between the Java object model and the 
 * ODM oplmapping project
 */
public class IloDataMappingException extends IloDataException {

  public static final String COPYRIGHT_NOTICE = 
    "Copyright Sample Vendor 2005,2012";
  private static final long serialVersionUID = 1735963172676017883L;

  /** Constructor
   * @param msgId the message id
   * @param params the arguments for the error message.
   */
  public IloDataMappingException(String msgId, Object []params) {
    // The message id and its parameters are handed unchanged to IloDataException.
    super(msgId, params);
  }

  /** Constructor 
   * @param msgId the message id
   * @param params the arguments for the error message.
   * @param t the cause.
   */
  public IloDataMappingException(String msgId, Object []params, Throwable t) {
    // Same as above, but also keeps t as the cause so the original stack trace is not lost.
    super(msgId, params, t);
  }
}
