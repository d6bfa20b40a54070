package ilog.odms.utils.lang;

import com.ibm.icu.text.MessageFormat;

import ilog.odms.utils.logging.IloOdmsLogger;

import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.logging.Level;

/**
 * Base ODMS Runtime exception class. It is the unchecked counterpart of the base ODMS exception
 * and gives the same functionalities.
 */
public abstract class IloBaseRuntimeException extends RuntimeException {
	static IloOdmsLogger LOG = IloOdmsLogger.getOdmsUtilsLogger();

	/** Exception code */
	private final String _exceptionCode;

	/** Exception parameters */
	private final Object[] _parameters;

	/** Default constructor */
	public IloBaseRuntimeException() {
		super();
		_exceptionCode = getClass().getName();
		_parameters = null;
	}

	/**
	 * This constructor takes a <code>cause</code> exception and some parameters as parameters.
	 * 
	 * @param cause
	 *            of the exception to be created.
	 * @param parameters
	 *            parameters you might suply
	 */
	public IloBaseRuntimeException(Throwable cause, Object[] parameters) {
		super(cause);
		// As in the checked counterpart, the cause's class name becomes the bundle key, while the
		// given parameters still fill its format.
		_exceptionCode = (cause != null) ? cause.getClass().getName() : getClass().getName();
		_parameters = parameters;
	}

	/**
	 * This constructor takes a <code>cause</code> exception as parameter.
	 * 
	 * @param cause
	 *            of the exception to be created.
	 */
	public IloBaseRuntimeException(Throwable cause) {
		this(cause, null);
	}

	/**
	 * This constructor takes an exception <code>code</code> as a parameter.
	 * 
	 * @param code
	 *            given to the exception to be created
	 */
	public IloBaseRuntimeException(String code) {
		this(code, null, null);
	}

	/**
	 * This constructor takes an exception <code>code</code> and some parameters as input parameters
	 * 
	 * @param code
	 *            given to the exception to be created.
	 * @param parameters
	 *            parameters you might suply
	 */
	public IloBaseRuntimeException(String code, Object[] parameters) {
		this(code, parameters, null);
	}

	/**
	 * Exception creation request with an error <code>code</code> and a cause <code>exception</code>
	 * .
	 * 
	 * @param code
	 *            given to the exception to be created.
	 * @param cause
	 *            of the exception to be created.
	 */
	public IloBaseRuntimeException(String code, Throwable cause) {
		this(code, null, cause);
	}

	/**
	 * This constructor takes an exception <code>code</code>, <code>parameters</code>, and
	 * <code>cause</code> exception as parameters
	 * 
	 * @param code
	 *            given to the exception to be created.
	 * @param parameters
	 *            parameters you might suply
	 * @param cause
	 *            of the exception to be created.
	 */
	public IloBaseRuntimeException(String code, Object[] parameters, Throwable cause) {
		// getMessage is overridden, so this text is not what it returns; it stays as the Throwable
		// detail text only.
		super("[code=" + code + "]", cause);
		_exceptionCode = code;
		_parameters = parameters;
	}

	/**
	 * @return Exception code identifier
	 */
	public String getCode() {
		return _exceptionCode;
	}

	/**
	 * @return Exception parameter list
	 */
	public Object[] getParameters() {
		return _parameters;
	}

	/**
	 * In this method:
	 * <ul>
	 * <li>exception "message" is built using the description and the parameters</li>
	 * <li>the description is read from the resource bundle returned by
	 * {@link #getResourcesBundle()} and is pointed to through using the exception code in:
	 * {@link IloBaseRuntimeException#_exceptionCode}.</li>
	 * <Li>parameters variables are in {@link IloBaseRuntimeException#_parameters}</li>
	 * <li>formating is with the ICU4J MessageFormat class.</li>
	 * </ul>
	 *
	 *         {@inheritDoc}
	 */
	@Override
	public String getMessage() {
		// Unlike the checked counterpart there is no locale argument, so the subclass bundle alone
		// decides the language. Failures here are logged only at FINE.
		String message = null;
		try {
			ResourceBundle resources = getResourcesBundle();
			if (resources != null) {
				String format = resources.getString(getCode());
				// A missing key, a null code or unsuitable parameters are caught below and fall
				// back to the bracketed code text, e.g. "[code=E1,params={}]" when there are no
				// parameters.
				message = MessageFormat.format(format, getParameters());
			} else {
				LOG.log(Level.FINE, "No resources bundle for exception " + getCode());
			}
		} catch (Exception ex) {
			LOG.log(Level.FINE, "Can't resolve message for exception " + getCode(), ex);
		}
		if (message == null) {
			message = "[code=" + _exceptionCode + ",params=" + ((_parameters == null) ? "{}" : Arrays.asList(_parameters)) + "]";
		}
		return message;
	}

	/**
	 * May return null; the message then falls back to the code and parameters.
	 */
	protected abstract ResourceBundle getResourcesBundle();
}
