package ilog.odm.utils;

/**
 * This exception is thrown when trying to load a class which
 * has not the expected super-type.
 */
public class IloBadClassTypeException extends Exception {
  
  public static final String COPYRIGHT_NOTICE = 
    "Copyright Sample Vendor 2005,2012";

  /**
   * Fixed so serialized instances stay readable while the fields are unchanged.
   */
  private static final long serialVersionUID = 5264582793138782032L;
  
  /**
   * Both names are stored as given, without null checks, for callers reporting which class failed
   * and which supertype was required.
   */
  private final String _className;
  private final String _superClass;
  
  /**
   * Constructor
   * @param message message describing the problem
   * @param className full class name
   * @param superClass super class expected
   */
  public IloBadClassTypeException(String message, String className, String superClass) {
    super(message);
    _className = className;
    _superClass = superClass;
  }
  
  /**
   * Return the name of the class
   * @return the name of the class
   */
  public String getClassName() {
    return _className;
  }
  
  /**
   * Return the name of the superclass expected
   * @return the name of the superclass expected
   */
  public String getSuperClassName() {
    return _superClass;
  }

}
