package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.util.prefs.IlrPropertyBundle;

/**
 * <p>
 * This class provides a generic facility to read properties
 *  and to convert property values.
 *
 */
public class IlrBRLProperties extends IlrPropertyBundle
                              implements IlrGrammarConstants{

  public static final String COPYRIGHT_NOTICE = "Copyright Acme " +
         "Works 2005,2012";

  /**
   * <p>
   * Construct a property object with a given bundle name.
   *
   */
  public IlrBRLProperties(String bundleFilePath) {
    super(bundleFilePath);
  }

  /**
   * <p>
   * Returns the Grammar property value decoded from a string according
   * to a specified typeId
   *
   */
  public Object getPropertyValue(String name, int typeId)
                                        throws InvalidPropertyValueException {
	  
    // Surrounding quotes are removed before conversion, so a stored "\"true\"" converts as true.
    String value = getStringProperty(name);
    // A missing property gives null for every typeId, before any conversion.
    if (value == null)
      return null;
    // Only typeId 2 converts, to a Boolean, and throws unless the value is exactly "true" or
    // "false"; all other ids return the string.
    switch (typeId) {
    case 0:
      return value;
    case 2:
      {
        boolean result = booleanValue(name, value);
        return result ? Boolean.TRUE : Boolean.FALSE;
      }
    }
    return value;
  }

  /**
   * <p>
   * Returns the Grammar property string, with the surrounding quotes
   *  removed if it has any
   *
   */
  public String getStringProperty(String name) {
    String value = getString(name);
    // One pair of matching double quotes is removed: "\"a\"" becomes "a", "\"\"" becomes empty,
    // and a lone "\"" is kept.
    if (value != null && value.length() >= 2
        && value.charAt(0) == '"' && value.charAt(value.length() - 1) == '"') {
      value = value.substring(1, value.length() - 1);
    }
    return value;
  }


  /**
   * <p>
   * Returns the value of a property for a given IlrObjectProperties or 
   * Null if the property is not found 
   *
   */
  public static Object getPropertyValue(IlrObjectProperties object,
                                        String propertyName) {
    try {
      // An unknown property name gives null, the same as a null value, so callers cannot tell them
      // apart.
      return object.getPropertyValue(propertyName);
    } catch (InvalidPropertyException ex) {
      return null;
    }
  }
  
  /**
   * <p>
   * Sets the value of a property for a given IlrObjectProperties, ignoring
   * invalid property names and values
   *
   */
  public static void setPropertyValue(IlrObjectProperties object,
                                      String propertyName, Object value) {
    // Both failures are swallowed, so the caller gets no sign that the set was rejected.
    try {
      object.setPropertyValue(propertyName, value);
    } catch (InvalidPropertyException ex) {
    } catch (InvalidPropertyValueException ex) {
    }
  }

  /**
   * <p>
   * Returns the boolean value of a property for a given IlrObjectProperties  
   *
   */
  public static boolean getBooleanProperty(IlrObjectProperties object,
          String propertyName,
          boolean defaultValue) {
    try {
      Object value = object.getPropertyValue(propertyName);
      // Only the exact strings count; a Boolean object, "TRUE" or any other value falls back to
      // defaultValue.
      if ("true".equals(value))
        return true;
      if ("false".equals(value))
        return false;
      return defaultValue;
    } catch (InvalidPropertyException ex) {
      return defaultValue;
    }
  }

  /**
   * <p>
   * Returns the string associated with a Boolean, or null if it is null
   *
   */
  public static final String stringValue(Boolean value) {
    return (value == null) ? null : value.toString();
  }

  /**
   * <p>
   * Returns the string asssociated with a boolean  
   *
   */
  public static final String stringValue(boolean value) {
    return value ? "true" : "false";
  }

  /**
   * <p>
   * Returns the string associated with an int 
   *
   */
  public static final String stringValue(int value) {
    return Integer.toString(value);
  }

  /**
   * <p>
   * Returns the string associated with an int value amongst a 
   * set of string values    
   *
   */
  public static final String stringValue(int value, String[] stringValues) {
    // An index outside the array gives null, e.g. 3 with a three-element array.
    if (value >= 0 && value < stringValues.length) {
      return stringValues[value];
    }
    return null;
  }
 
  /**
   * <p>
   * Returns the name of the Class associated with an instance 
   *
   */
  public static final String classNameValue(Object object) {
    if (object != null) {
      return object.getClass().getName();
    }
    return null;
  }

  /**
   * <p>
   * Returns the value of a boolean property from its name string
   * A Property exception is generated is it is not the right type. 
   *
   */
  public static final boolean booleanValue(String propertyName,
                                           Object value)
                                       throws InvalidPropertyValueException {
    // Case-sensitive; a null value also throws, with "null (boolean expected)".
    if ("true".equals(value))
      return true;
    if ("false".equals(value))
      return false;
    throw new InvalidPropertyValueException(propertyName,
                                            value + " (boolean expected)");
  }

  /**
   * <p>
   * Returns the Boolean object associated with a given property string
   * value 
   *
   */
  public static final Boolean BooleanValue(String propertyName,
                                           Object value)
                                       throws InvalidPropertyValueException {
    // Unlike booleanValue, a Boolean object is accepted as is and null maps to null.
    if (value == null)
      return null;
    if (value instanceof Boolean) {
      return (Boolean)value;
    }
    if ("true".equals(value))
      return Boolean.TRUE;
    if ("false".equals(value))
      return Boolean.FALSE;
    throw new InvalidPropertyValueException(propertyName,
                                            value + " (boolean expected)");
  }

  /**
   * <p>
   * Returns the integer value of a string value that must be a string 
   * representing an int value
   *
   */
  public static final int intValue(String propertyName,
                                   String value)
                            throws InvalidPropertyValueException {
    try {
      // One leading '+' is dropped, so "+12" gives 12 and "++12" fails; the error shows the value
      // after the drop. A null value throws NullPointerException, which is not caught.
      if (value.length() > 0 && value.charAt(0) == '+')
        value = value.substring(1);
      return Integer.parseInt(value);
    } catch (NumberFormatException ex) {
      throw new InvalidPropertyValueException(propertyName,
                                              value + " (integer expected)");
    }
  }

  /**
   * <p>
   * Returns index of a value amongst a set of authorized values 
   * An exception is generated if the property's value is not found  
   *
   */
  public static final int intValue(String propertyName,
                                   String value,
                                   String[] stringValues)
                            throws InvalidPropertyValueException {
    // Returns the index of the first exact match; a null value or no match throws, with the value
    // as the message.
    if (value != null)
      for (int i = 0; i < stringValues.length; i++)
        if (value.equals(stringValues[i]))
          return i;
    throw new InvalidPropertyValueException(propertyName, value);
  }

  /**
   * <p>
   * Returns an Instance of a class whose name is given as
   * the value of the property  
   *
   */
  public static final Object instanceValue(String propertyName,
                                           String className,
                                           Class superClass,
                                           ClassLoader loader)
                              throws InvalidPropertyValueException {
    return instanceValue(propertyName, className, null, superClass, loader);
  }

  /**
   * <p>
   * Returns an Instance of a class whose name is given as
   * the value of the property, built with the given constructor
   * arguments  
   *
   */
  public static final Object instanceValue(String propertyName,
                                           String className,
                                           Object[] args,
                                           Class superClass,
                                           ClassLoader loader)
                              throws InvalidPropertyValueException {
    Object instance = null;
    try {
      // Any failure building the instance is reported as an InvalidPropertyValueException that
      // carries only its message.
      instance = IlrBRLUtil.buildInstance(className, args, loader);
    } catch (Exception ex) {
      throw new InvalidPropertyValueException(propertyName,
                                              ex.getMessage());
    }
    // With a null superClass no check is made; otherwise the message reads, e.g., "a.B does not
    // implement the interface java.lang.Runnable".
    if (superClass != null && !superClass.isInstance(instance)) {
      String msg =
        (superClass.isInterface() ? " does not implement the interface "
                                  : " is not an instance of ");
      msg = className+msg+superClass.getName();
      throw new InvalidPropertyValueException(propertyName,
                                              msg);
    }
    return instance;
  }
  
  /**
   * <p>
   * Returns the class whose name is given as
   * the value of the property  
   *
   */
  public static final Class classValue(String propertyName,
                                       String className,
                                       ClassLoader classLoader)
                            throws InvalidPropertyValueException {
    try{
      // Only ClassNotFoundException is translated; other exceptions pass through.
      Class clazz=IlrBRLUtil.findClass(className,classLoader);
      return clazz;
    } catch(ClassNotFoundException e){
      throw new InvalidPropertyValueException(propertyName,
                                "class not found: "+className);
    }
  }
  /**
   * InvalidPropertyException is the class of exceptions raised for invalid
   * property names.
   *
   */
  public static class InvalidPropertyException extends Exception {

    /**
     *
     * Create a new exception for the specified property.
     *
     */
    public InvalidPropertyException(String propertyName) {
      super("Invalid property name: "+propertyName);
    }
  }

  /**
   * InvalidPropertyValueException is the class of exceptions raised for
   * invalid property values.
   *
   */
  public static class InvalidPropertyValueException extends Exception {

    /**
     *
     * Create a new exception for the specified property.
     *
     */
    public InvalidPropertyValueException(String propertyName, String msg) {
      super("Invalid property value for "+
            propertyName+": "+msg);
    }

    /**
     *
     * Create a new exception with the given message.
     *
     */
    public InvalidPropertyValueException(String msg) {
      super("Invalid property value: "+msg);
    }
  }
}
