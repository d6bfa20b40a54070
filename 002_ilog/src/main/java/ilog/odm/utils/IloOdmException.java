package ilog.odm.utils;

import com.ibm.icu.util.ULocale;

import ilog.odm.resource.IloResourceBundle;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * <code>IloOdmException</code> is an abstract base class for all the internal exception classes
 * of the ILOG ODM Enterprise utilities.
 * Each exception is built with an unformatted and untranslated message code and optional parameters and original exception.<br>
 * The methods that return the exception message translates and formats it with an {@link IloResourceBundle} object. 
 * 
 */
public abstract class IloOdmException extends Exception {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  private static final long serialVersionUID = -6266186164078036510L;
  private Object[] _parameters;
  private String description;
  
  /**
   * Constructs an <code>IloOdmException</code> with an original exception.
   * The exception message is the string representation of the original exception.
   * The original exception is saved for later retrieval. 
   * @param cause the original exception.
   */
  public IloOdmException(Throwable cause) {
    // Throwable sets the detail message to the cause's toString(), or null for a null cause.
    // getCode() then returns that text, and getMessage() passes it to the resource bundle as if it
    // were a code.
    super(cause);
  }
  
  /**
   * Constructs an <code>IloOdmException</code> with message code only.
   * @param messageCode the message code of this exception.
   */
  public IloOdmException(String messageCode) {
    super(messageCode);
  }
  
  /**
   * Constructs an <code>IloOdmException</code> with message code and parameters.
   * @param messageCode the message code of this exception.
   * @param parameters the message parameters.
   */
  public IloOdmException(String messageCode, Object[] parameters) {
    super(messageCode);
    // The array is kept as given. It stays null unless a constructor that takes parameters is
    // used.
    _parameters = parameters;
  }
  
  /**
   * Constructs an <code>IloOdmException</code> with message code and a root exception.
   * The root exception is saved for later retrieval. 
   * @param messageCode the message code of this exception.
   * @param cause the root exception.
   */
  public IloOdmException(String messageCode, Throwable cause) {
    super(messageCode, cause);
  }
  
  /**
   * Constructs an <code>IloOdmException</code> with a message code, a root exception and parameters.
   * The root exception is saved for later retrieval. 
   * @param messageCode the message code of this exception.
   * @param cause the root exception.
   * @param parameters the message parameters.
   */
  public IloOdmException(String messageCode, Object[] parameters, Throwable cause) {
    super(messageCode, cause);
    _parameters = parameters;
  }
  
  /**
   * Gets the resource bundle provider.
   * Should be implemented by derived classes. 
   * @param locale the locale to use for translating the exception.  
   * @return the resource bundle provider.
   */
  protected abstract IloResourceBundle getResourceProvider(ULocale locale);
  
  /**
   * Gets translated and formatted message, in the default locale.
   * @return translated and formatted message.
   */
  public String getMessage() {
    return getMessage(ULocale.getDefault());
  }
  
  /**
   * Gets translated and formatted message, in the specified locale.
   * @param locale output locale.
   * @return translated and formatted message.
   */
  public String getMessage(ULocale locale) {
    // super.getMessage() holds the untranslated code. A null code gives a null message without
    // asking for a provider; otherwise a provider is requested for the given locale on every call.
    return super.getMessage() == null? 
      null:
      getResourceProvider(locale).getFormattedString(super.getMessage(), _parameters);
  }
  
  /**
   * Gets exception message code.
   * @return exception message code. 
   */
  public String getCode() {
    // Returns the raw code, without the translation and formatting that getMessage() applies.
    return super.getMessage();
  }
  
  /**
   * Gets exception message parameters.
   * @return exception message parameters. 
   */
  public Object[] getParameters() {
    return _parameters;
  }
  
  /**
   * Returns the description of this exception.
   * @return the description of this exception. May be <code>null</code>.
   */
  public String getDescription() {
    return description;
  }
  
  /**
   * Sets the description of this exception.
   * @param description the description of this exception.
   */
  public void setDescription(String description) {
    this.description = description;
  }
  
  /**
   * Prints this exception and its backtrace to the specified print stream. 
   * @param err The <code>PrintStream</code> to use. 
   */
  public void printStackTrace(PrintStream err) {
    super.printStackTrace(err);
    // A null or empty description adds nothing. Otherwise it is printed after the whole trace,
    // causes included.
    if (getDescription() != null && getDescription().length() != 0) {
      err.println("Initially caused by :");
      err.println(getDescription());
    }
  }

  /**
   * Prints this exception and its backtrace to the specified print writer. 
   * @param err The <code>PrintWriter</code> to use. 
   */
  public void printStackTrace(PrintWriter err) {
    super.printStackTrace(err);
    if (getDescription() != null && getDescription().length() != 0) {
      err.println("Initially caused by :");
      err.println(getDescription());
    }
  }
  
  /**
   * Returns the exception stack trace as a string.
   * @return The stack trace as a string.
   */
  public String getStackTraceAsString() {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    // Goes through the PrintWriter overload, so the description is part of the returned text.
    printStackTrace(pw);
    pw.flush();
    return sw.toString();
  }
}
