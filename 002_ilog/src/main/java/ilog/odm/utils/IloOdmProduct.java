package ilog.odm.utils;

import ilog.odms.IloProduct;
import ilog.odms.utils.io.IloFileUtils;

import java.io.File;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Utility class to return ILOG ODM Enterprise product information such as name and version
 */
public class IloOdmProduct extends IloProduct {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Created on first use by getLogger(); use getLogger() rather than this field.
	 */
	private static Logger _log = null;

	private static Logger getLogger() {
		if (_log == null) {
			_log = IloLogger.getUtilsLogger();
		}
		return _log;
	}

	/**
	 * Levels identifying the product version
	 */
	private enum ProductLevels {
		/**
		 * Declaration order matters: getVersion(ProductLevels) indexes productLevels by ordinal(),
		 * so these constants must follow the order of that array.
		 */
		major, minor, modification, patch;
	}

	/**
	 * Four integers identifying the product version levels which are linked to
	 * the enum ProductLevels with the same order (major, minor, modification,
	 * patch)
	 */
	private static final int[] productLevels = { 3, 9, 0, 0 };

	/**
	 * Release date in YYYYMMDD format
	 */
	private static final int RELEASE_DATE = 20130331;

	/**
	 * Label info for the alpha version
	 */
	private static final String PATCH_LEVEL_ALPHA = "Alpha ";

	/**
	 * Label info for the beta version
	 */
	private static final String PATCH_LEVEL_BETA = "Beta ";

	/**
	 * Label info common to a new release
	 */
	private static final String PATCH_LEVEL = "Patch Level ";

	/**
	 * Separator character
	 */
	private static final char SEP_DOT_CHAR = '.';

	/**
	 * Prefix for System properties that can override product version level
	 * values used for testing or hidden features.
	 * 
	 * Used by getVersion()
	 */
	public static final String DEBUG_VERSION_OVERRIDE_PROP = ".version.override.";

	/**
	 * Patch level of alpha milestones
	 */
	public static final int AlphaPatchLevelBase = -200;

	/**
	 * Patch level of beta milestones
	 */
	public static final int BetaPatchLevelBase = -100;

	/**
	 * Private constructor to block creation
	 */
	private IloOdmProduct() {
		super();
	}

	/**
	 * Return the product version. If the system property
	 * &lt;canonical class name&gt;.version.override.&lt;level&gt; is set, use
	 * that value (test usage)
	 * 
	 * @param productLevel
	 *            Version level
	 * @return Version level as int
	 */
	private static int getVersion(ProductLevels productLevel) {
		int level = productLevels[productLevel.ordinal()];

		// For example, the minor level is overridden by the system property
		// "ilog.odm.utils.IloOdmProduct.version.override.minor".
		String levelOverride = System.getProperty(IloOdmProduct.class
				.getCanonicalName()
				+ DEBUG_VERSION_OVERRIDE_PROP + productLevel.name());
		if (levelOverride != null) {
			// The override is logged before it is parsed, so a value that fails to parse still
			// shows in the log.
			IloUtilsMessageCodes.CIVDM0000F.fine(
					"Overriding version level {0}={1} with value {2}",
					productLevel.name(), level, levelOverride);

			// A non-numeric override makes every version getter throw NumberFormatException.
			level = Integer.parseInt(levelOverride);
		}
		return level;
	}

	/**
	 * Returns the major version of this release. For instance, for the version
	 * 3.9.0.0, this method will return 3.
	 * 
	 * @return Major version as an int
	 */
	public static int getVersion() {
		return getMajorVersion();
	}

	/**
	 * Returns the major version of this release. For instance, for the version
	 * 3.9.0.0, this method will return 3.
	 * 
	 * @return Major version as an int
	 */
	public static int getMajorVersion() {
		return getVersion(ProductLevels.major);
	}

	/**
	 * Returns the minor version of this release. For instance, for the version
	 * 3.9.0.0, this method will return 9.
	 * 
	 * @return Minor version as an int
	 */
	public static int getMinorVersion() {
		return getVersion(ProductLevels.minor);
	}

	/**
	 * Returns the modification level of this release. For instance, for the
	 * version 3.9.0.0, this method will return 0. This field represents the
	 * modification level for this release. Users are encouraged to concatenate
	 * the [major, minor, modification, patch] numbers, but not add them.
	 * 
	 * @return Modification level as an int
	 */
	public static int getModificationLevel() {
		return getVersion(ProductLevels.modification);
	}

	/**
	 * Returns the patch level of this release. For instance, for the version
	 * 3.9.0.0, this method will return 0. This field represents the patch level
	 * for this release. Users are encouraged to concatenate the [major, minor,
	 * modification, patch] numbers, but not add them.
	 * 
	 * @return The patch level.
	 */
	public static final int getPatchLevel() {
		return getVersion(ProductLevels.patch);
	}

	/**
	 * * Returns the release date of this release. That date is expressed as an
	 * integer in an YYYYMMDD format.
	 * 
	 * @return The release date.
	 */
	public static final int getReleaseDate() {
		return RELEASE_DATE;
	}

	/**
	 * Return the year of the release date of this release.
	 * 
	 * @return The release year.
	 */
	public static final int getReleaseYear() {
		// Integer division drops the last four digits (MMDD), which leaves the year.
		return (getReleaseDate() / 10000);
	}

	/**
	 * Returns the version and patch information associated with the release
	 * number. For example, if you are using Alpha2 of 7.1, the value returned
	 * would be "7.1 Alpha 2". This is a representation of the printed
	 * version.
	 * 
	 * @return The full version and patch information.
	 */
	public static final String getVersionAsString() {
		StringBuffer version = new StringBuffer();
		version.append(getVersion()).append(SEP_DOT_CHAR).append(
				getMinorVersion());
		int mod = getModificationLevel();
		if (mod != 0) {
			version.append(SEP_DOT_CHAR).append(mod);
		}
		version.append(" ");
		int patchLevel = getPatchLevel();

		// Negative patch levels encode milestones. [-200, -100) is alpha and [-100, 0) is beta,
		// numbered from their base. For example, -198 gives "Alpha 2" and -97 gives "Beta 3".
		// Values below -200 fall to the last branch and print as a negative patch level.
		if (patchLevel >= AlphaPatchLevelBase
				&& patchLevel < BetaPatchLevelBase) {
			version.append(PATCH_LEVEL_ALPHA).append(
					patchLevel - AlphaPatchLevelBase);
		} else if (patchLevel >= BetaPatchLevelBase && patchLevel < 0) {
			version.append(PATCH_LEVEL_BETA).append(
					patchLevel - BetaPatchLevelBase);
		} else {
			version.append(PATCH_LEVEL).append(patchLevel);
		}
		return version.toString();
	}

	/**
	 * Return the product version level as a String (not for display)
	 * 
	 * @return Version level as String
	 */
	public static String getFullVersionAsString() {
		final StringBuffer buff = new StringBuffer();

		buff.append(IloOdmProduct.getVersion()).append(SEP_DOT_CHAR).append(
				IloOdmProduct.getMinorVersion()).append(SEP_DOT_CHAR).append(
				IloOdmProduct.getModificationLevel()).append(SEP_DOT_CHAR)
				.append(IloOdmProduct.getPatchLevel());

		return buff.toString();
	}

	/**
	 * Log product information with {@link IloOdmProduct#getVersionAsString()}
	 * product version level the following system information:
	 * <dl>
	 * <dt>User</dt>
	 * <dd>name, country, language and timezone</dd>
	 * <dt>Operating system</dt>
	 * <dd>name, and architecture</dd>
	 * <dt>JVM</dt>
	 * <dd>version, bitmode, name, and runtime version</dd>
	 * <dt>System Properties</dt>
	 * <dd>home directory, classpath, endorsed dirs, extensions dirs, jni paths,
	 * temp folder and current working directory</dd>
	 * <dt>Logging</dt>
	 * <dd>ILOG ODM Enterprise root folder, logging properties and list of
	 * loggers with level</dd>
	 * </dl>
	 */
	public static void logProductInformation() {

		// product
		IloUtilsMessageCodes.CIVDM0001I_ODM_Enterprise_version
				.log(getVersionAsString());

		// os
		IloUtilsMessageCodes.CIVDM0024I_OS.log(
				System.getProperty("os.name"),
				System.getProperty("os.arch"));

		// java
		IloUtilsMessageCodes.CIVDM0025I_Java_version.log(System
				.getProperty("java.version"), System
				.getProperty("com.ibm.vm.bitmode"), System
				.getProperty("java.vm.name"), System
				.getProperty("java.runtime.version"));

		// user
		IloUtilsMessageCodes.CIVDM0026I_User.log(
				System.getProperty("user.name"),
				System.getProperty("user.country"),
				System.getProperty("user.language"),
				System.getProperty("user.timezone"));

		// system properties
		for (String sysprop : new String[] { "java.home", "java.class.path",
				"java.endorsed.dirs", "java.ext.dirs", "java.library.path",
				"java.io.tmpdir", "user.dir" }) {
			IloUtilsMessageCodes.CIVDM0023I_System_property.log(sysprop, System
					.getProperty(sysprop));
		}
		// Besides the selected properties logged above, the whole system property set is listed
		// through this writer.
		final PrintWriter logPrintStream = IloUtilsMessageCodes.CIVDM0000F
				.makePrintWriter("SysProp ");
		System.getProperties().list(logPrintStream);
		logPrintStream.close();

		// root folder
		IloUtilsMessageCodes.CIVDM0027I_RootFolder.log(getODMRootFolder());

		// logging
		IloUtilsMessageCodes.CIVDM0028I_LoggingProps
				.log(IloLogger.getLoggingProperties());
		Enumeration<String> loggersEnum = LogManager.getLogManager()
				.getLoggerNames();
		while (loggersEnum.hasMoreElements()) {
			String loggerName = loggersEnum.nextElement();
			// LogManager holds loggers weakly, so a name that is still enumerated can return null;
			// "NULL" is logged in that case.
			Logger logger = LogManager.getLogManager().getLogger(loggerName);
			IloUtilsMessageCodes.CIVDM0029I_Loggers.log(loggerName,
					logger == null ? "NULL" : logger.getLevel());
		}
	}

	/**
	 * Returns the folder that is considered as the ODM distribution root
	 * folder: two levels up from the location where this class is found. If
	 * that location is not a file, the "integration" sub folder of it is used.
	 * If the class location is not found, or that "integration" folder does not
	 * exist, the current folder is returned.
	 * 
	 * @return the ODM root folder path.
	 */
	public static String getODMRootFolder() {
		File odmRootFolder;
		final File thisClassFileOrFolder = IloClassUtils
				.findInClassPath(IloOdmProduct.class);
		if (thisClassFileOrFolder != null) {
			// Two levels up from the class location. A file location is used as is, with no
			// existence check. A folder location instead looks for "integration" under that
			// ancestor and falls back to the current directory.
			odmRootFolder = thisClassFileOrFolder.getParentFile()
					.getParentFile();
			if (!thisClassFileOrFolder.isFile()) {
				odmRootFolder = new File(odmRootFolder, "integration");
				if (!odmRootFolder.exists()) {
					getLogger()
							.log(
									Level.WARNING,
									"Can't find ODM root folder from ODM classes (development environment), returning current dir");
					odmRootFolder = IloFileUtils.getCurrentDirectory();
				}
			}
		} else {
			getLogger()
					.log(Level.WARNING,
							"Can't find ODM root folder from ODM classes, returning current dir");
			odmRootFolder = IloFileUtils.getCurrentDirectory();
		}
		return odmRootFolder.toString();
	}

	/**
	 * Compares this release String with another release String.
	 * 
	 * @param version
	 *            The release String against which this release compares itself.
	 * @return 0 If the <code>version</code> argument is equal to this release
	 *         String. <0 If the current release is older than the specified one
	 *         passed in argument. >0 If the current release is more recent than
	 *         the specified one passed in argument.
	 */
	public static int compareTo(final String version) {
		// Compares, as strings, only the first version.length() characters of
		// getVersionAsString(), or all of it when it is shorter. "3.9" against
		// "3.9 Patch Level 0" gives 0. A null argument gives
		// Integer.MAX_VALUE, meaning this release counts as more recent.
		return (version == null) ? Integer.MAX_VALUE : getVersionAsString()
				.substring(0, Math.min(version.length(), getVersionAsString().length()))
				.compareTo(version);
	}

	/**
	 * Utility to log the product info
	 * 
	 * @param args
	 *            Arguments
	 */
	public static void main(final String args[]) {
		logProductInformation();
	}
}
