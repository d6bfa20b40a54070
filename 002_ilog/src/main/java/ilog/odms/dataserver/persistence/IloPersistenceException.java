/*
 * Persistence failure that carries a code plus either a server-side class name, parameters and
 * description, or a wrapped cause.
 */
package ilog.odms.dataserver.persistence;

public class IloPersistenceException extends Exception {
  public static final String COPYRIGHT_NOTICE = 
    "Copyright IBM Corporation 2005,2012";

  private final String classname;
  private final String code;
  private final Object[] parameters;
  private final String description;

  /**
   * Calls super() with no message, so getMessage returns null and the details are held only in the
   * fields.
   */
  public IloPersistenceException(String classname, String code, Object[] parameters, String description) {
    super();
    this.classname = classname;
    this.code = code;
    this.parameters = parameters;
    this.description = description;
  }

  /**
   * Uses the code as the message and leaves the other three fields null.
   */
  public IloPersistenceException(String code, Throwable t) {
    super(code, t);
    this.classname = null;
    this.code = code;
    this.parameters = null;
    this.description = null;
  }

  public String getClassname() {
    return classname;
  }

  public String getCode() {
    return code;
  }

  public Object[] getParameters() {
    return parameters;
  }

  public String getDescription() {
    return description;
  }
}
