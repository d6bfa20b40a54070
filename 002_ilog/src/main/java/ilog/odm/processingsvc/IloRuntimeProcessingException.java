package ilog.odm.processingsvc;

import ilog.odm.resource.IloOdmResourceProvider;

/**
 * Runtime exception uses by processing service code.
 * This runtime exception can be used to embed a checked exception 
 * in a new runtime exception.
 * 
 */
public class IloRuntimeProcessingException extends RuntimeException {

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
  
  private final Object[] _params;

  /**
   * Constructs a RuntimeProcessingException without detail message.
   */
  public IloRuntimeProcessingException() {
      this(null, null, null);
  }

  /**
   * Constructs a RuntimeProcessingException with a cause, but no detail
   * message.
   */
  public IloRuntimeProcessingException(Throwable cause) {
      this(null, null, cause);
  }

  /**
   * Constructs a RuntimeProcessingException with the specified detail message.
   * 
   * @param message the detail message
   */
  public IloRuntimeProcessingException(String message) {
      this(message, null, null);
  }

  /**
   * Constructs a RuntimeProcessingException with a detail message and message
   * parameters.
   * 
   * @param message the detail message
   */
  public IloRuntimeProcessingException(String message, Object[] params) {
      this(message, params, null);
  }

  /**
   * Constructs a RuntimeProcessingException with the specified detail message
   * and cause.
   * 
   * @param message the detail message
   * @param cause the cause
   */
  public IloRuntimeProcessingException(String message, Throwable cause) {
      this(message, null, cause);
  }

  /**
   * Constructs a RuntimeProcessingException with a detail message, message
   * parameters, and a cause.
   * 
   * @param message the detail message
   */
  public IloRuntimeProcessingException(String message, Object[] params,
          Throwable cause) {
      // A null message falls back to the cause's message, and both null gives null. For example, a
      // cause of IOException("disk full") with no message yields "disk full".
      super(message == null ? cause == null ? null : cause.getMessage()
              : message, cause);
      // The array is kept by reference, so later changes to it alter the formatted message.
      _params = params;
  }
  
  public IloRuntimeProcessingException(IloProcessingException cause) {
      // The cause must not be null. Its message becomes the key that getMessage formats.
      this(cause.getMessage(), null, cause);
  }

  @Override
  public String getMessage() {
      // The stored message is treated as a key and formatted with _params through the default
      // resource provider on every call. A message taken from the cause is formatted the same way.
      return super.getMessage() == null ? null : IloOdmResourceProvider
              .getResourceProvider().getFormattedString(super.getMessage(),
                      _params);
  }	
}
