package ilog.odm.utils;

import com.ibm.icu.util.ULocale;

import ilog.odm.resource.IloResourceBundle;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The abstract base class for all internal exceptions of the ODMUtils package.
 * Each exception built with an unformatted, untranslated message code and
 * optional parameters and root exception.<br>
 * The methods that return the exception message need to do translation and
 * formatting with {@link IloResourceBundle}.
 * 
 */
public abstract class IloOdmRuntimeException extends RuntimeException {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  private static final long serialVersionUID = -6266186164078036510L;
  /**
   * Kept as given; null unless a constructor that takes parameters is used.
   */
  private Object[] _parameters;
  private String description;
  
  /**
   * Constructs an <code>IloOdmRuntimeException</code> with message code only.
   * @param messageCode the message code of this exception.
   */
  public IloOdmRuntimeException(String messageCode) {
    super(messageCode);
  }
  
  /**
   * Constructs an <code>IloOdmRuntimeException</code> with message code and parameters.
   * @param messageCode the message code of this exception.
   * @param parameters the message parameters.
   */
  public IloOdmRuntimeException(String messageCode, Object[] parameters) {
    super(messageCode);
    _parameters = parameters;
  }
  
  /**
   * Constructs an <code>IloOdmRuntimeException</code> with message code and a root exception.
   * The root exception is saved for later retrieval. 
   * @param messageCode the message code of this exception.
   * @param cause the root exception.
   */
  public IloOdmRuntimeException(String messageCode, Throwable cause) {
    super(messageCode, cause);
  }
  
  /**
   * Constructs an <code>IloOdmRuntimeException</code> with a message code, a root exception and parameters.
   * The root exception is saved for later retrieval. 
   * @param messageCode the message code of this exception.
   * @param cause the root exception.
   * @param parameters the message parameters.
   */
  public IloOdmRuntimeException(String messageCode, Object[] parameters, Throwable cause) {
    super(messageCode, cause);
    _parameters = parameters;
  }

  /**
   * Queries the resource bundle provider.
   * Should be implemented by derived classes. 
   * @return the resource bundle provider.
   */
  protected abstract IloResourceBundle getResourceProvider(ULocale locale);

  /**
   * Gets a (translated) detail message using the default locale.
   * @see ilog.odm.utils.IloOdmRuntimeException#getMessage(com.ibm.icu.util.ULocale)
   * @return The message in the default locale.
   */
  public String getMessage() {
    return getMessage(ULocale.getDefault());
  }

  /**
   * Gets a (translated) detail message, using the specified locale.
   * @param locale The locale in which the message is returned.
   * @return The message translated in the specified locale.
   */
  public String getMessage(ULocale locale) {
    // super.getMessage() holds the untranslated code. A null code returns null without asking for
    // a provider.
    String message = super.getMessage();
    if (message!=null) {
      IloResourceBundle  resourceProvider = getResourceProvider(locale);
      // A null provider is tolerated here: the raw code is returned untranslated.
      if (resourceProvider!=null) {
        message = resourceProvider.getFormattedString(message,_parameters);
      }
    }
    return message; 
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
