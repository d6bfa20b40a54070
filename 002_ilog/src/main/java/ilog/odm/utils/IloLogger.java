package ilog.odm.utils;

import ilog.odms.utils.logging.IloOdmsLogger;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class that represent the main ODM internal logger.
 * <p>
 * This class centralizes methods to initialize/configure ILOG ODM logging
 * mechanisms.
 */
public class IloLogger {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Each constant name becomes a logger name through name(). For example, datasvc becomes
	 * "ilog.odm.datasvc".
	 */
	public enum LoggerTypes {
		optimcore, utils, dom, script, studio, datasvc, processingsvc
	}

	public static final String LOGGERS_PREFIX = "ilog.odm.";
	
	private static String name(LoggerTypes logger){
		return LOGGERS_PREFIX+logger.name().toLowerCase();
	}
	
	public static final String ILOG_ODM_OPTIMCORE_LOGGER = name(LoggerTypes.optimcore);

	public static final String ILOG_ODM_UTILS_LOGGER = name(LoggerTypes.utils);

	public static final String ILOG_ODM_DOM_LOGGER = name(LoggerTypes.dom);

	public static final String ILOG_ODM_SCRIPT_LOGGER = name(LoggerTypes.script);

	public static final String ILOG_ODM_STUDIO_LOGGER = name(LoggerTypes.studio);

	public static final String ILOG_ODM_DATASVC_LOGGER = name(LoggerTypes.datasvc);

	public static final String ILOG_ODM_PROCESSINGSVC_LOGGER = name(LoggerTypes.processingsvc);

	/**
	 * Set before any logger is created, so getLogger calls made during initialization do not start
	 * initialization again.
	 */
	private static boolean _initDone = false;

	private static URL _loggingPropertiesURL = null;

	private IloLogger() {
		super();
	}

	private static Logger getInitLogger() {
		return Logger.getAnonymousLogger();
	}

	public static void initializeDefaultLogger() {
		// enforce this, to avoid endless loop caused
		// by the creation of logger before invoking 
		// initializeLogger.
		_initDone = true;
		try {
			// take the first logging configuration file found
			String logger_configfiles[] = IloOdmsLogger.getLoggingConfigFileNames();
			URL default_configURL = null;
			// Only the first configuration file that resolves is used. Later names are ignored.
			for (String logger_configfile: logger_configfiles) {
				if (default_configURL == null){
					default_configURL = IloClassUtils.getResource(logger_configfile);
				}
			}
			// When no file is found, the JRE logging configuration stays in effect.
			if (default_configURL == null) {
				IloOdmsLogger.syserr("No ODM logging configuration found. Using JRE logging configuration.");
			} else {
				getInitLogger().fine("Loading logging configuration from "+default_configURL);
				initializeLogger(default_configURL);
			}
		} 
		catch (IOException ex) {
			getInitLogger().log(Level.WARNING,"I/O error trying to initialize logging",ex);
		}
	}

	/**
	 * Initializes the ODM default logger with a given URL pointing on a
	 * properties file.
	 *
	 * @param loggingPropertiesURL
	 *            The URL which references the location of the properties file.
	 *
	 * @exception IOException
	 *                If this method encounters any I/O errors.
	 */
	private static void initializeLogger(URL loggingPropertiesURL)
			throws IOException {
		// getLogger here does not recurse, because _initDone is already true.
		if (_loggingPropertiesURL != null) {
			getLogger().log(Level.CONFIG,
					"Overriding logger properties from "+_loggingPropertiesURL+" with "+loggingPropertiesURL);
		}
		_loggingPropertiesURL = loggingPropertiesURL;
		IloOdmsLogger.initializeLogging(loggingPropertiesURL, IloOdmProduct.getODMRootFolder());
	}

	public static URL getLoggingProperties() {
		return _loggingPropertiesURL;
	}

	/**
	 * This method tries to initialize a logger from an odmlogging.properties file found in the jar file passed as parameter.
	 */
	public static boolean initializeLogger(File jarFile) throws IOException{
		URL url = jarFile.toURI().toURL();
		// This class loader is used only to look up odmlogging.properties inside the jar.
		URLClassLoader cl = new URLClassLoader(new URL[]{url});
		return initializeLoggerFromODMAppCL(cl);
	}
	
	/**
	 * This method tries to initialize a logger from an odmlogging.properties file found in the classpath of the ClassLoader
	 * 
	 */
	public static boolean initializeLoggerFromODMAppCL(ClassLoader odmAppCL) throws IOException{
		boolean loaded = false;
		// Initialization is marked done even when no file is found. A later getLogger then never
		// loads the default configuration.
		_initDone = true;
		// try for custom hooke logging
		URL customOdmLoggingURL = odmAppCL.getResource("odmlogging.properties");
		if (customOdmLoggingURL != null) {
			// load the custom configuration with the given class loader as context class loader
			ClassLoader defaultCtxCL = Thread.currentThread().getContextClassLoader();
			try {
				Thread.currentThread().setContextClassLoader(odmAppCL);
				initializeLogger(customOdmLoggingURL);
				getLogger().log(Level.CONFIG, "Found custom odmlogging.properties: "+customOdmLoggingURL);
				// Walks up the parent chain to the root. The self-parent check also ends the loop.
				for (Logger logger = getLogger(); logger != null; logger = (logger == logger.getParent() ? null : logger.getParent())){
					for (Handler h : logger.getHandlers()){
						logger.log(Level.CONFIG, "Logger="+("".equals(logger.getName())?logger.getClass().getName():logger.getName())+" Handler="+h.getClass().getName()+" Level="+h.getLevel()+" Formatter="+h.getFormatter().getClass().getName());					
					}
				}
				// Creates each typed logger under the new configuration.
				for (LoggerTypes t : LoggerTypes.values()){
					getLogger(t);
				}
			} catch (Throwable th){
				java.lang.System.err.println("Found custom odmlogging.properties: "+customOdmLoggingURL+"but failed to initialize; "+th);
				th.printStackTrace(java.lang.System.err);
			} finally {
				Thread.currentThread().setContextClassLoader(defaultCtxCL);
			}
			loaded = true;
		}
		return loaded;
	}
	
	public static <L extends Logger> L getLogger() {
		// The base name has no trailing dot, unlike LOGGERS_PREFIX.
		return getLogger("ilog.odm");
	}
	
	public static <L extends Logger> L getLogger(LoggerTypes logger){
		return getLogger(name(logger));
	}
	
	/**
	 * Returns a reference on a Logger instance (ODMS logging facility, JUL
	 * logging facility, etc.)
	 * 
	 * @param name
	 *            The name of the logger that you wish to obtain.
	 */
	public static <L extends Logger> L getLogger(String name) {
		// The default configuration loads lazily on the first logger request.
		if (!_initDone) {
			initializeDefaultLogger();
		}
		// This is an unchecked cast, so the caller's expected type must match the returned logger.
		return (L) IloOdmsLogger.getLogger(name);
	}

	public static IloOdmsLogger getOptimCoreLogger() {
		return (IloOdmsLogger) getLogger(ILOG_ODM_OPTIMCORE_LOGGER);
	}

	public static IloOdmsLogger getProcessingServiceLogger() {
		return (IloOdmsLogger) getLogger(ILOG_ODM_PROCESSINGSVC_LOGGER);
	}

	public static <L extends Logger> L  getDataServiceLogger() {
		return getLogger(ILOG_ODM_DATASVC_LOGGER);
	}

	public static <L extends Logger> L  getDesktopStudioLogger() {
		return getLogger(ILOG_ODM_STUDIO_LOGGER);
	}

	public static <L extends Logger> L  getUtilsLogger() {
		return getLogger(ILOG_ODM_UTILS_LOGGER);
	}

	public static <L extends Logger> L  getDomLogger() {
		return getLogger(ILOG_ODM_DOM_LOGGER);
	}
}
