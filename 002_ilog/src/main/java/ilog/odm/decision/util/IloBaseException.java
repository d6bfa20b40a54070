package ilog.odm.decision.util;

import ilog.odm.resource.IloOdmResourceProvider;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.MissingResourceException;

/**
 * Base class for exceptions carrying a coded message
 * 
 */
public class IloBaseException extends Exception {
    /**
     * Copyright notice
     */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    private static final long serialVersionUID = -3273398510137624932L;

    /**
     * Constructor
     * 
     * @param code
     *            "code" of the exception.
     */
    protected IloBaseException(String code) {
        _msg = new IloCodedMessage(code);
    }

    /**
     * Constructor
     * 
     * @param code
     *            "code" of the exception.
     * @param param
     *            additional parameter.
     */
    protected IloBaseException(String code, Object param) {
        _msg = new IloCodedMessage(code, param);
    }

    /**
     * Constructor
     * 
     * @param code
     *            "code" of the exception.
     * @param params
     *            additional parameters.
     */
    protected IloBaseException(String code, Object[] params) {
        _msg = new IloCodedMessage(code, params);
    }

    /**
     * Constructor
     * 
     * @param e
     *            exception being wrapped in this new exception.
     * @param keepStack
     *            is e's stacktrace kept (for printing)?
     */
    protected IloBaseException(Throwable e, boolean keepStack) {
        // Delegating here gives the message code WRAPPED_EXCEPTION with a single parameter of the
        // form "class: message", taken from the innermost target. e must not be null, since its
        // class and stack are read.
        this(WRAPPED_EXCEPTION, getExceptionMessage(getWrappedException(e)));
        if (keepStack) {
            // The wrapped trace is kept as text and printed ahead of this exception's own trace by
            // the printStackTrace overrides. It stays null when keepStack is false.
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            _wrappedStack = sw.toString();
        }
    }

    /**
     * Constructor
     * 
     * @param code
     *            the code of the thrown exception
     * @param params
     *            its parameters; the message of e is appended to them
     * @param e
     *            exception being wrapped in this new exception.
     * @param keepStack
     *            is e's stacktrace kept (for printing)?
     */
    protected IloBaseException(String code, Object[] params, Throwable e,
	    boolean keepStack) {
	// e must not be null. Any InvocationTargetException layers are removed first, so the text
	// describes the exception that was actually thrown.
	String excMsg = getExceptionMessage(getWrappedException(e));
	// With no caller parameters, the exception text becomes the only parameter.
	if (params == null) {
	    _msg = new IloCodedMessage(code, excMsg);
	} else {
	    // A new array is built, so the caller's array is left as it was. The exception text always
	    // goes last. For example, {"a", "b"} becomes {"a", "b", "java.io.IOException: disk full"},
	    // so its placeholder index equals params.length.
	    Object[] allParams = new Object[params.length + 1];
	    System.arraycopy(params, 0, allParams, 0, params.length);
	    allParams[params.length] = excMsg;
	    _msg = new IloCodedMessage(code, allParams);
	}

	if (keepStack) {
	    StringWriter sw = new StringWriter();
	    e.printStackTrace(new PrintWriter(sw));
	    _wrappedStack = sw.toString();
	}
    }

    /**
     * Prints stack trace.
     * 
     * @see java.lang.Throwable#printStackTrace()
     */
    @Override
    public void printStackTrace() {
        // println adds a line separator after the captured trace, so the two traces do not run
        // together.
        if (_wrappedStack != null) {
            System.err.println(_wrappedStack);
        }
        super.printStackTrace();
    }

    /**
     * Returns the error code.
     * 
     * @return the "code" of the exception.
     */
    public final String getErrorCode() {
	return _msg.getErrorCode();
    }

    /**
     * Return the parameters of the error message
     * 
     * @return the parameters of the message
     */
    public final Object[] getParameters() {
	return _msg.getParameters();
    }

    /**
     * @see java.lang.Throwable#printStackTrace(java.io.PrintStream)
     */
    @Override
    public void printStackTrace(PrintStream s) {
	if (_wrappedStack != null) {
	    s.println(_wrappedStack);
	}
	super.printStackTrace(s);
    }

    /**
     * @see java.lang.Throwable#printStackTrace(java.io.PrintWriter)
     */
    @Override
    public void printStackTrace(PrintWriter s) {
	if (_wrappedStack != null) {
	    s.println(_wrappedStack);
	}
	super.printStackTrace(s);
    }

    /**
     * Gets message.
     * 
     * @return the message corresponding to this exception.
     */
    @Override
    public String getMessage() {
	// IloCodedMessage returns its own array, so Class entries are replaced in place. Later calls
	// then find Strings there. When the Object[] constructor was used, the caller's array changes
	// too.
	String code = _msg.getErrorCode();
	Object[] args = _msg.getParameters();
	// In case args[x] objects are Class references and have a
	// corresponding localized String in the bundle, resolve it.
	if (args != null) {
	    for (int i = 0; i < args.length; i++) {
		if (args[i] instanceof Class) {
		    Class<?> type = (Class<?>) args[i];
		    args[i] = getClassAsString(type);
		}
	    }
	}
	// The code is the bundle key, and the parameters fill its placeholders.
	return IloOdmResourceProvider.getResourceProvider()
		.getFormattedString(code, args);
    }

    /**
     * Returns the "exception message" of an exception: class+message.
     * 
     * @param e
     *            the exception.
     * @return a string representing this exception.
     */
    protected static String getExceptionMessage(Throwable e) {
        // For example, an IOException with message "disk full" gives "java.io.IOException: disk
        // full". A null or empty message gives only the class name.
        String r = e.getClass().getName();
        String result = e.getMessage();
        if (result != null && result.length() > 0) {
            r += ": " + result;
        }
        return r;
    }

    /**
     * In case exception e is a wrapper exception containing another (represented
     * by InvocationTargetException), return the innermost exception recursively.
     * Otherwise return e.
     * 
     * @param e
     *            the Exception
     * @return a Throwable
     */
    protected static Throwable getWrappedException(Throwable e) {
        // Nested InvocationTargetExceptions are unwrapped recursively. One whose target is null is
        // returned itself.
        if (e instanceof InvocationTargetException) {
            InvocationTargetException ite = (InvocationTargetException) e;
            Throwable contained = ite.getTargetException();
            if (contained != null) {
                return getWrappedException(contained);
            }
        }
        return e;
    }

    /**
     * Get a localized class name
     * @param type the type to translate
     * @return the type name
     */
    protected String getClassAsString(Class<?> type) {
	String classNm = type.getName();
	String res = null;
	// This walks up the superclass chain, and the first class with a bundle entry wins. Object is
	// never looked up. Interfaces and primitives have no superclass, so only they themselves are
	// tried. If nothing matches, the result is the original class's fully qualified name.
	while (type != null && type != Object.class && res == null) {
	    try {
		res = IloOdmResourceProvider.getResourceProvider()
			.getFormattedString(type.getName(), null);
	    } catch (MissingResourceException ex) {
		res = null;
	    }
	    if (res != null)
		return res;
	    type = type.getSuperclass();
	}
	return classNm;
    }

    private String _wrappedStack;
    private IloCodedMessage _msg;
    /**
     * Constant containing code for message "wrapped exception"
     */
    public final static String WRAPPED_EXCEPTION = "WRAPPED_EXCEPTION";
}
