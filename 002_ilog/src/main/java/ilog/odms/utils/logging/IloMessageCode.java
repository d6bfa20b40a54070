package ilog.odms.utils.logging;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Principal;
import java.text.Format;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;

/**
 * Provides an encapsulation of a static message code.
 * 
 */

public abstract class IloMessageCode {

	/**
	 * cache for Logger name, ResourceBundle name and ResourceBundle
	 */
	protected static class Cache {
		/**
		 * Logger name
		 */
		protected final String _loggerName;

		/**
		 * cached Logger
		 */
		private IloOdmsLogger _logger;

		/**
		 * ResourceBundle name
		 */
		protected final String _rbName;

		/**
		 * cached ResourceBundle
		 */
		private ResourceBundle _bundle;

		/**
		 * Constructor
		 * 
		 * @param loggerName
		 *            Logger name
		 * @param resourceBundleName
		 *            ResourceBundle name
		 */
		protected Cache(String loggerName, String resourceBundleName) {
			_loggerName = loggerName;
			_rbName = resourceBundleName;
		}

		/**
		 * Get the cached Logger, looking it up on first use
		 * 
		 * @return Logger
		 */
		protected final Logger getLogger() {
			// Looked up on first use and kept; getLogger(String) is the override point for another
			// lookup.
			if (_logger == null) {
				_logger = getLogger(_loggerName);
			}
			return _logger;
		}

		/**
		 * Get the Logger
		 * 
		 * @param loggerName
		 *            Logger name
		 * @return Logger
		 */
		protected IloOdmsLogger getLogger(String loggerName) {
			return IloOdmsLogger.getLogger(loggerName);
		}

		/**
		 * Get the ResourceBundle
		 * 
		 * @return ResourceBundle
		 */
		protected final ResourceBundle getBundle() {
			// Looked up on first use; a missing bundle throws MissingResourceException on every
			// call until one is found.
			if (_bundle == null) {
				_bundle = getBundle(_rbName);
			}
			return _bundle;
		}

		/**
		 * Get the ResourceBundle
		 * 
		 * @param rbName
		 *            ResourceBundle name
		 * @return ResourceBundle
		 */
		protected ResourceBundle getBundle(String rbName) {
			return ResourceBundle.getBundle(rbName);
		}
	}

	private static final Object[] OBJECT_EMPTYARRAY = new Object[0];

	private static final String STR_NULL = "null";

	@SuppressWarnings("nls")
	private StringBuffer retainedLatestMsg = null;

	/**
	 * Copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

	/**
	 * Get the Cache of this message.
	 * 
	 * @return the Cache of this message
	 */
	protected abstract Cache getCache();

	/**
	 * Constructor
	 */
	protected IloMessageCode() {
		super();
	}

	/**
	 * The name of the message code (the name of the static field it was
	 * assigned to).
	 * 
	 * @return name of the message code
	 */
	public final String name() {
		return _name;
	}

	/**
	 * The message ID: the first 10 characters of the name.
	 * 
	 * @return message ID
	 */
	public final CharSequence code() {
		return _name.subSequence(0, 10);
	}

	private String _name;

	/**
	 * The name of the Logger used by this message code.
	 * 
	 * @return Logger name
	 */
	public final String getLoggerName() {
		return getCache()._loggerName;
	}

	/**
	 * Get the Logger for this message code
	 * 
	 * @return a Logger
	 */
	protected Logger getLogger() {
		return getCache().getLogger();
	}

	/**
	 * The full Java path to the ResourceBundle containing the message text
	 * corresponding to this message code.
	 * 
	 * @see #initializeCodes
	 * @return ResourceBundle name
	 */
	public final String getResourceBundleName() {
		return getCache()._rbName;
	}

	/**
	 * Get the value of the message code (in the ResourceBundle of this message
	 * code).
	 * 
	 * @return the value of the message code
	 */
	protected String getResourceValue() {
		return getCache().getBundle().getString(name());
	}

	/**
	 * Use the last character of the message ID to determine the Logging level.
	 * 
	 * @return the Logging level
	 */
	public final Level getLevel() {
		if (_levelCache == null) {
			// The 10th character of the name selects the level, so names shorter than 10
			// characters throw here and in code().
			switch (name().charAt(9)) {
			case 'F':
				_levelCache = Level.FINEST;
				break;
			case 'I':
				_levelCache = Level.INFO;
				break;
			case 'W':
				_levelCache = Level.WARNING;
				break;
			case 'E':
				_levelCache = Level.SEVERE;
				break;
			default:

				_levelCache = Level.INFO;
				break;
			}
			return _levelCache;
		} else {
			return _levelCache;
		}
	}

	private Level _levelCache;

	/**
	 * Logs this message at its level with the parameters formatted into the
	 * message text. A trailing Throwable parameter is also logged as the
	 * related exception.
	 * 
	 * @param parameters
	 *            parameters of the message
	 */
	public final void log(Object... parameters) {
		Throwable throwable = null;
		// A trailing Throwable is passed as the related exception and also stays in the parameter
		// list for formatting.
		if (parameters != null && parameters.length > 0
				&& parameters[parameters.length - 1] instanceof Throwable) {
			throwable = (Throwable) parameters[parameters.length - 1];
		}
		log(throwable, parameters);
	}

	/**
	 * Logs this message at its level with an exception related to the
	 * message.
	 * 
	 * @param throwable
	 *            related exception
	 */
	public final void log(Throwable throwable) {
		log(throwable, (Object[]) null);
	}

	/**
	 * Logs this message at its level with related exception. The parameters
	 * are formatted before being placed in the message.
	 * 
	 * @param throwable
	 *            related exception
	 * @param parameters
	 *            parameters of the message
	 */
	public final void log(Throwable throwable, Object... parameters) {
		final Level level = getLevel();
		if (isLoggable(level) || isRetainable(level)) {
			// Null parameters become an empty array so formatMessage can read their length.
			if (parameters == null) {
				parameters = OBJECT_EMPTYARRAY;
			}
			log(level,
					formatMessage(
							getMessageFormat(parameters != null ? parameters.length
									: 0), parameters), throwable);
		}
	}

	private void log(Level level, StringBuffer sbMsg, Throwable throwable) {
		if (isRetainable(level)) {
			retain(sbMsg);
		}
		if (throwable == null) {
			getLogger().log(level, sbMsg.toString());
		} else {
			getLogger().log(level, sbMsg.toString(), throwable);
		}
	}

	/**
	 * Whether a message at the given level is retained; currently the same as
	 * {@link #isLoggable(Level)}.
	 * 
	 * @param level
	 *            the level of the currently recorded message
	 * @return retainable
	 */
	private boolean isRetainable(Level level) {
		return isLoggable(level);
	}

	/**
	 * @return null or the last message to have been logged
	 */
	public StringBuffer getRetained() {
		return retainedLatestMsg;
	}

	/**
	 * Retain some message in the context of this message code (e.g. the latest
	 * logged message)
	 * 
	 * @param message
	 *            message to be retained
	 */
	protected void retain(StringBuffer message) {
		// The buffer itself is kept, so the retained text is exactly what was logged last.
		retainedLatestMsg = message; // replaces the retained message
	}

	/**
	 * Forget the retained message, if any.
	 */
	public void clearRetained() {
		retainedLatestMsg = null;
	}

	protected MessageFormat getMessageFormat(int parametersCount) {
		String resourceValue;
		try {
			resourceValue = getResourceValue();
		} catch (MissingResourceException mre) {
			// A missing bundle entry makes the code's own name the pattern, so the message still
			// logs.
			resourceValue = name();
		}
		return this.getMessageFormat(resourceValue, parametersCount);
	}

	/**
	 * Builds the MessageFormat for the resource value, falling back to a
	 * placeholder format if the value is not a valid pattern.
	 * 
	 * @param resourceValue
	 *            message pattern
	 * @param parametersCount
	 *            number of parameters to be formatted
	 * @return the MessageFormat
	 */
	private MessageFormat getMessageFormat(String resourceValue,
			int parametersCount) {
		MessageFormat messageFormat;
		try {
			messageFormat = new MessageFormat(resourceValue);
		} catch (Throwable th) {
			messageFormat = generatePlaceholderFormatter(th, resourceValue,
					parametersCount);
		}
		return messageFormat;
	}

	/**
	 * Builds a format describing the faulty pattern, followed by one quoted
	 * placeholder per parameter.
	 * 
	 * @param cause
	 *            why the pattern could not be parsed
	 * @param faultyFormat
	 *            the pattern that could not be parsed
	 * @param paramCount
	 *            number of parameters to be formatted
	 * @return the placeholder MessageFormat
	 */
	@SuppressWarnings("nls")
	private MessageFormat generatePlaceholderFormatter(Throwable cause,
			String faultyFormat, int paramCount) {
		StringBuffer causeHint = new StringBuffer(cause.getMessage()).append(
				" [").append(faultyFormat).append("]: ");
		// Escapes the hint so MessageFormat reads it as literal text: "'" becomes "''" and "{"
		// becomes "'{'". The index is advanced past each inserted quote so the same character is
		// not escaped again.
		for (int i = 0; i < causeHint.length(); i++) {
			final char cur = causeHint.charAt(i);
			switch (cur) {
			case '\'':
				causeHint.insert(i++, '\'');
				break;
			case '{':
			case '}':
				causeHint.insert(i++, '\'').insert(++i, '\'');
				break;
			default:
			}
		}
		causeHint.append('[').append(getResourceBundleName()).append(':')
				.append(name()).append("] ");
		for (int iP = 0; iP < paramCount; iP++) {
			causeHint.append("\"{").append(iP).append("}\"; ");
		}
		// Drops the last two characters: the final "; " when there are parameters, otherwise the
		// "] " after the name.
		causeHint.setLength(causeHint.length() - 2);
		try {
		return new MessageFormat(causeHint.toString());
		} catch (Throwable th) {
			return new MessageFormat("Throwable occurred "+th.getClass().getCanonicalName());  
		}
	}

	@SuppressWarnings("nls")
	public static int appendParamList(StringBuffer sbMsg, int startFromParam,
			Object... parameters) {
		// Returns the parameter count when anything was appended, otherwise 0.
		if (parameters != null && parameters.length > startFromParam) {
			sbMsg.append(" [");
			for (int iP = startFromParam; iP < parameters.length; iP++) {
				sbMsg.append(iP).append('=');
				formatArg(sbMsg, true, parameters[iP]);
				sbMsg.append("; ");
			}
			// Safe to trim: the loop ran at least once because length exceeds startFromParam.
			sbMsg.setLength(sbMsg.length() - 2); // trim last "; "
			sbMsg.append(']');
			return parameters.length;
		}
		return 0;

	}

	/**
	 * Format an array of arguments as a comma separated list.
	 * 
	 * @param argsList
	 *            list of arguments to be formatted
	 * @param expandToString
	 *            whether to use toString() for classes outside java.lang
	 * @param args
	 *            array of arguments
	 * @return a StringBuffer with the formatted list
	 */
	@SuppressWarnings("nls")
	public static StringBuffer formatArgs(StringBuffer argsList,
			boolean expandToString, Object[] args) {
		if (argsList == null) {
			argsList = new StringBuffer();
		}
		if (args != null && args.length > 0) {
			for (Object arg : args) {
				formatArg(argsList, expandToString, arg);
				argsList.append(',');
			}
			// Removes the trailing ',' left by the loop; an empty or null args adds nothing.
			argsList.setLength(argsList.length() - 1);
		}
		return argsList;
	}

	/**
	 * Format an argument
	 * 
	 * @param argsList
	 *            buffer of arguments
	 * @param expandToString
	 *            whether to use toString() for classes outside java.lang
	 * @param arg
	 *            argument to be formatted
	 */
	@SuppressWarnings("nls")
	public static void formatArg(StringBuffer argsList, boolean expandToString,
			Object arg) {
		if (arg == null) {
			formatHashCode(argsList, null, null);
		} else {

			final Class<? extends Object> argClass = arg.getClass();
			if (argClass.isPrimitive() || Number.class.isAssignableFrom(argClass)
					|| Boolean.class.isAssignableFrom(argClass)) {
				argsList.append(arg);
			} else {
				if (CharSequence.class.isAssignableFrom(argClass)) {
					argsList.append('"').append(arg).append('"');
				} else { // !CharSequence
					if (argClass.isArray()) {
						// Arrays are shown as component type, identity hash and length, never
						// their elements.
						formatHashCode(argsList, arg,
								argClass.getComponentType()).append('[').append(
								Array.getLength(arg)).append(']');
					} else {
						// java.lang and its subpackages match;
						// other classes give class@hash unless expandToString is set.
						if (expandToString
								|| argClass.getPackage().getName().startsWith(
										"java.lang")) {
							try {
								argsList.append(arg.toString());
							} catch (Throwable th) {
								// A failing toString falls back to class@hash instead of breaking
								// the log call.
								formatHashCode(argsList, arg, argClass);
							}
						} else {
							argsList.append(argClass.getName()).append('@')
									.append(Integer.toHexString(arg.hashCode()));
						}
					}
				}
			}
		}
	}

	@SuppressWarnings("nls")
	public static StringBuffer formatHashCode(StringBuffer argsList,
			Object arg, Class<? extends Object> argClass) {
		return arg == null ? argsList.append(STR_NULL) : argsList.append(
				argClass != null ? argClass : arg.getClass()).append('@')
				.append(Integer.toHexString(arg.hashCode()));
	}

	@SuppressWarnings("nls")
	public static String simpleHash(Object arg) {
		return arg == null ? STR_NULL : arg.getClass().getSimpleName() + '@'
				+ Integer.toHexString(arg.hashCode());
	}
	
	@SuppressWarnings("nls")
	public static String formatSubject(Subject subject) {
		// A null subject gives "null".
		if(subject == null) return String.valueOf(subject);
		StringBuffer sb = new StringBuffer(91);
		// Principal names are joined with ';' and the last ';' becomes ']', so principals a and b
		// give "a;b]"; no principals give "".
		for(Principal p : subject.getPrincipals()) sb.append(p.getName()).append(";");
		if(sb.length() > 0) sb.setCharAt(sb.length()-1, ']');		
		return sb.toString();
	}

	/**
	 * Formats the message with its prefix; parameters without a placeholder
	 * are appended as a list.
	 * 
	 * @param messageFormat
	 *            format of the message
	 * @param parameters
	 *            parameters of the message
	 * @return the formatted message
	 */
	protected StringBuffer formatMessage(MessageFormat messageFormat,
			Object... parameters) {
		StringBuffer sbMsg;
		try {
			sbMsg = new StringBuffer(getLogMessagePrefix());
			messageFormat.format(parameters, sbMsg, null);
			final Format[] fmts = messageFormat.getFormats();
			final int fmtCount = fmts.length;
			// Parameters past the number of format elements have no placeholder and are appended
			// as a list starting at that index; "Loaded {0}" with three parameters appends "
			// [1=...; 2=...]".
			if (fmtCount < parameters.length) {
				appendParamList(sbMsg, fmtCount, parameters);
			}
		} catch (Throwable th) {
			// Any formatting failure falls back to the raw pattern plus every parameter, so the
			// message text is never lost.
			sbMsg = new StringBuffer(getLogMessagePrefix()).append(" ")
					.append(messageFormat.toPattern());
			appendParamList(sbMsg, 0, parameters);
		}
		return sbMsg;
	}

	private CharSequence _prefixCache;

	@SuppressWarnings("nls")
	private CharSequence getLogMessagePrefix() {
		if (_prefixCache == null) {
			// Built once from code(), e.g. the first 10 characters of the name followed by ": ".
			_prefixCache = new StringBuilder(code()).append(": ");
		}
		return _prefixCache;
	}

	private final void logf(Level level, String fmtMsg, Object... params) {
		if (isLoggable(level) || isRetainable(level)) {
			StringBuffer sbMsg;
			if (params != null && params.length > 0) {
				try {
					sbMsg = formatMessage(new MessageFormat(fmtMsg), params);
				} catch (Throwable th) {
					sbMsg = new StringBuffer(getLogMessagePrefix())
							.append(fmtMsg).append(": ");
					appendParamList(sbMsg, 0, params);
				}
			} else {
				// Without parameters fmtMsg is not parsed, so quotes and braces stay as written.
				sbMsg = new StringBuffer(getLogMessagePrefix()).append(fmtMsg);
			}
			// FINER passes isLoggable only for codes whose level is FINEST, so the thread id
			// prefix appears only for 'F' codes.
			if (isLoggable(Level.FINER)) {
				// The thread id and '#' go before the code prefix.
				sbMsg = new StringBuffer(35).append(Thread.currentThread().getId())
						.append('#').append(sbMsg);
			}
			log(level, sbMsg, null);
		}
	}

	public void fine(String fmt, Object... params) {
		logf(Level.FINE, fmt, params);
	}

	public void finest(String fmt, Object... params) {
		logf(Level.FINEST, fmt, params);
	}

	public void fine(IloMessageCode code, Object... params) {
		fine(code.getResourceValue(), params);
	}

	public void entering(String sourceClass, String sourceMethod,
			Object... params) {
		getLogger().entering(sourceClass, sourceMethod, params);
	}

	/**
	 * Formats this message without logging it.
	 * 
	 * @param parameters
	 *            parameters of the message
	 * @return the formatted message
	 */
	public String extractMessage(Object... parameters) {
		// Unlike log, a null parameters array is not replaced here; parameters.length needs a
		// non-null array.
		return this.formatMessage(this.getMessageFormat(parameters.length),
				parameters).toString();
	}

	/**
	 * Begins an execution atom for the Logger and level of this message code.
	 * 
	 * @param desc
	 *            description of the execution atom
	 */
	public void beginExecutionAtom(String desc) {
		IloExecContext.beginExecutionAtom(getLogger(), getLevel(), desc);
	}

	/**
	 * Determines if the <code>Logger</code> is loggable at Level.
	 * 
	 * @param level
	 *            the recorded message level
	 * @return true if the level is at least the level of this message code and
	 *         the Logger is loggable at it
	 */
	public final boolean isLoggable(Level level) {
		// Both tests must hold: a 'W' code answers false for INFO even when the Logger accepts
		// INFO.
		return level.intValue() >= getLevel().intValue()
				&& getLogger().isLoggable(level);
	}

	/**
	 * Fill a class with IloMessageCode fields which will be initialized.
	 * <p>
	 * This is typically called in a static block: <blockquote>
	 * 
	 * <pre>
	 * static {
	 * 	initializeCodes(FooMessage.class, logName);
	 * }
	 * </pre>
	 * 
	 * </blockquote>
	 * 
	 * @param clazz
	 *            the class to fill
	 * @param loggerName
	 *            the logger name
	 * @return Cache for Logger name, ResourceBundle name and ResourceBundle
	 */
	public static Cache initializeCodes(
			Class<? extends IloMessageCode> clazz, String loggerName) {
		// The ResourceBundle name defaults to the class's own binary name, so the bundle must sit
		// beside the class under that name.
		return initializeCodes(clazz, loggerName, clazz.getName());
	}

	/**
	 * Fill a class with IloMessageCode fields which will be initialized.
	 * <p>
	 * This is typically called in a static block: <blockquote>
	 * 
	 * <pre>
	 * static {
	 * 	initializeCodes(FooMessage.class, logName, rbName);
	 * }
	 * </pre>
	 * 
	 * </blockquote>
	 * 
	 * @param clazz
	 *            the class to fill
	 * @param loggerName
	 *            the logger name
	 * @param resourceBundleName
	 *            the ResourceBundle name
	 * @return Cache for Logger name, ResourceBundle name and ResourceBundle
	 */
	@SuppressWarnings("unchecked")
	public static Cache initializeCodes(
			Class<? extends IloMessageCode> clazz, String loggerName,
			String resourceBundleName) {
		// Only fields declared directly in clazz are scanned; inherited static codes are not named
		// here.
		try {
			final Field[] fields = clazz.getDeclaredFields();
			for (Field field : fields) {
				Class<?> fieldType = field.getType();
				if (Modifier.isStatic(field.getModifiers())
						&& IloMessageCode.class.isAssignableFrom(fieldType)) {
					IloMessageCode code = (IloMessageCode) field.get(null);
					if (code == null) {
						// A null field is filled with an instance of its declared type when that
						// type extends clazz, otherwise with clazz itself; either needs an
						// accessible no-argument constructor.
						if (clazz.isAssignableFrom(fieldType)) {
							code = ((Class<IloMessageCode>) fieldType)
									.newInstance();
						} else {
							// field type is not a subclass of clazz:
							// instantiate clazz itself
							code = clazz.newInstance();
						}
					}
					// The name is set only once, so an instance shared by two fields keeps the
					// name of the first field found.
					if (code._name == null) {
						code._name = field.getName();
					}
					// Writing back requires a non-final static field accessible from this class,
					// because setAccessible is never called.
					field.set(null, code);
				}
			}
		} catch (Exception e) {
			// Any reflection failure becomes unchecked; raised from a static block, it surfaces as
			// ExceptionInInitializerError.
			throw new RuntimeException(e);
		}
		return new Cache(loggerName, resourceBundleName);
	}
}
