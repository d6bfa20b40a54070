/*
 * Defines and parses the command-line options of a deployment tool, as an abstract base whose
 * subclasses read the typed option fields. The constructor first sets up console logging, then
 * registers every option in an inner Options group; the order of registration decides both which
 * option matches first and the order of the help listing. parseOptions walks the argument list,
 * expands '@' option files recursively and hands each '-' argument to the first option that
 * accepts its name; the first two bare arguments become the ODME and OPL project directories.
 * setOptionsDefaults can fill default values from deployment settings, and checkOptions then
 * validates prerequisites and incompatibilities, counting default values as set.
 */
package ilog.oplodm.ide;

import ilog.odm.deployment.IloDeploymentException;
import ilog.odm.deployment.IloOdmScenarioRepositoryDatabase.DatabaseType;
import ilog.odm.deployment.internal.IloOdmDeploymentSettings;
import ilog.odm.deployment.internal.IloOdmScenarioRepositoryDatabase;
import ilog.odm.deployment.internal.IloOdmServerDesc;
import ilog.odm.service.IloServiceMessageCodes;
import ilog.odm.utils.IloCredential;
import ilog.odm.utils.IloLogger;
import ilog.odms.utils.logging.IloMessageCode;
import ilog.odms.utils.logging.IloOdmsLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Parsing command line options
 */
public abstract class IloOdmProjectCmdOptions {
	
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";


	/**
	 * Both help switches use this name: the extended one is renamed Xhelp, so '-help' and '-Xhelp'
	 * both exist.
	 */
	public static final String OPTION_NAME_HELP = "help";
	public static final String OPTION_NAME_VERBOSE = "verbose";
		
	/**
	 * The undeploy option name
	 */
	public static final String OPTION_NAME_UNDEPLOY = "undeploy";
		
	/**
	 * The option name for no server deployment
	 */
	public static final String OPTION_NAME_NO_SERVER_DEPLOY = "noserverdeploy";
		
	/**
	 * The option name for no local generation of the ODM application
	 */
	public static final String OPTION_NAME_NOLOCAL = "nolocal";

	/**
	 * The option name for the ODME project location
	 */
	public static final String OPTION_NAME_ODME_PROJECT_DIR = "odmeProjectDir";

	/**
	 * The option name for the OPL Project location
	 */
	public static final String OPTION_NAME_OPL_PROJECT_DIR = "oplProjectDir";

	/**
	 * The option name for the ODM application location
	 */
	public static final String OPTION_NAME_ODM_APPLICATION = "odmApplication";

	/**
	 * The option name for the ODM application output location
	 */
	public static final String OPTION_NAME_ODM_APPLICATION_OUTPUT = "outputOdmApp";

	/**
	 * The option name for the deployment settings
	 */
	public static final String OPTION_NAME_SETTINGS = "settings";

	/**
	 * The option name for the deployment option of production or not
	 */
	public static final String OPTION_NAME_PRODUCTION = "production";

	// database/repository options
	private static final String OPT_DATABASE_SHORT = "db";
	/**
	 * Name fragments: an OPTION_NAME_* constant has a long fragment replaced by its short one to
	 * derive an alias, e.g. databaseHost gives dbHost.
	 */
	private static final String OPT_DATABASE_LONG = "database";

	/** database type */
	public static final String OPTION_NAME_DATABASE_TYPE = "databaseType";
	/** database server host */
	public static final String OPTION_NAME_DATABASE_HOST = "databaseHost";
	/** database listening port */
	public static final String OPTION_NAME_DATABASE_PORT = "databasePort";
	/** database instance */
	public static final String OPTION_NAME_DATABASE_INSTANCE = "databaseInstance";
	/** repository schema name */
	public static final String OPTION_NAME_DATABASE_SCHEMA = "databaseSchema";
	/** repository user */
	public static final String OPTION_NAME_DATABASE_USER = "databaseUser";
	/** repository password */
	public static final String OPTION_NAME_DATABASE_PASSWORD = "databasePassword";
	/** jdbc url */
	public static final String OPTION_NAME_DATABASE_JDBCURL = "jdbcURL";
	/** create schema if necessary */
	public static final String OPTION_NAME_CREATE_SCHEMA = "createSchema";

	// administrative options
	private static final String OPT_ODME_SHORT = "odme";
  /**
   * Admin fragment pair used by packedOptAliases for the admin user and password aliases.
   */
  private static final String OPT_ADMIN_LONG = "Admin";
  private static final String OPT_ADMIN_SHORT = "Adm";

  /** database admin user name */
	public static final String OPTION_NAME_DATABASE_ADMIN_USER = "databaseAdminUser";
	/**
	 * Password fragment pair, e.g. databasePassword also answers to dbPw.
	 */
	private static final String OPT_PASSWORD_LONG = "Password";
  private static final String OPT_PASSWORD_SHORT = "Pw";
  /** database admin user password */
	public static final String OPTION_NAME_DATABASE_ADMIN_PASSWORD = "databaseAdminPassword";

	/** ODME server admin user  */
	public static final String OPTION_NAME_ODME_ADMIN_USER = "odmeAdminUser";
	/** ODME server admin password */
	public static final String OPTION_NAME_ODME_ADMIN_PASSWORD = "odmeAdminPassword";
	/**
	 * System fragment pair, e.g. odmeSystemPassword also answers to sysPw.
	 */
	private static final String OPT_SYSTEM_LONG = "System";
  private static final String OPT_SYSTEM_SHORT = "Sys";
  /** ODME server system user */
	public static final String OPTION_NAME_ODME_SYSTEM_USER = "odmeSystemUser";
	/** ODME server system password */
	public static final String OPTION_NAME_ODME_SYSTEM_PASSWORD = "odmeSystemPassword";

	/** ODME server URL */
	public static final String OPTION_NAME_SERVER_URL = "serverURL";

	private static final String OPT_CERTIFICATE_LONG = "Certificate";
	private static final String OPT_FILE_LONG = "File";
	/**
	 * Allow to silently accept the certificate sent back by the server.
	 */
	public static final String OPTION_NAME_AUTO_ACCEPT_CERTIFICATE = "autoAcceptCertificate";
	/** Display the certificate presented by the server. */
	public static final String OPTION_NAME_DISPLAY_CERTIFICATE = "displayCertificate";
  private static final String OPT_KEYSTORE_LONG = "Keystore";
	/** name of keystore file recording the info of accepted certificates. */
	public static final String OPTION_NAME_SAVE_CERTIFICATE_KEYSTORE = "saveCertificateKeystore";
	/** name of keystore file containing certificates to load. */
	public static final String OPTION_NAME_LOAD_CERTIFICATE_KEYSTORE = "loadCertificateKeystore";

	/**
	 * Short certificate fragment, e.g. displayCertificate also answers to displayCert and
	 * showCert.
	 */
	private static final String OPT_CERTIFICATE_SHORT = "Cert";
	/**
	 * The option name for preference to use the J2EE Optim Server
	 */
	public static final String OPTION_NAME_OPTIM_SERVER = "optimServer";
	/**
	 * The option name for preference to use the J2EE Data Server
	 */
	public static final String OPTION_NAME_DATA_SERVER = "dataServer";
	
	
	/**
	 * An extended option : keep temporary working files - debug only
	 */
	public static final String OPTION_NAME_KEEP_TEMP = "keepTemp";
		
	/**
	 * The option name to obtain info about an ODM application
	 */
	public static final String OPTION_NAME_APP_INFO = "appInfo";
		
	/**
	 * An extended option for generating command line options
	 */
	public static final String OPTION_NAME_GEN_OPTS = "generateOptions";

	/**
	 * The option name to list remote ODM applications
	 */
	public static final String OPTION_NAME_LIST_SERVER_APPS = "listServerApps";
		
	/**
	 * The option name to test a deployed ODM application
	 */
	public static final String OPTION_NAME_INSTALL_VERIFICATION_TEST = "installVerificationTest";
		
	/**
	 * The option name to specify the timeout time for solving
	 * during Install Verification Test.
	 */
	public static final String OPTION_NAME_SOLVETIMEOUTSECONDS = "solveTimeoutSeconds";
		

	/**
	 * Scenario and Folder fragments shape the aliases of importScenarioFolder: importScenFolder,
	 * loadScenFolder and loadScen, each of them later X-prefixed.
	 */
	private static final String OPT_SCENARIO_LONG = "Scenario";
	private static final String OPT_SCENARIO_SHORT = "Scen";
	private static final String OPT_FOLDER_LONG = "Folder";
	/**
	 * The option name for the location of import scenario directory
	 */
	public static final String OPTION_NAME_IMPORTSCENARIODIRECTORY = "importScenarioFolder";
	
	/**
	 * The prefix for extended options
	 */
	public static final String EXTENDED_OPT_PREFIX = 'X' + "";

	/**
	 * An argument starting with '-' is an option name, '@' introduces an option file, '#' marks a
	 * comment argument, and 'no' before a toggle name sets that toggle to false.
	 */
	public static final String OPTION_ARG_PREFIX = '-' + "";
	public static final String OPTION_FILE_PREFIX = '@' + "";
	public static final String OPTION_FILE_COMMENT = '#' + "";
	public static final String OPTION_PREFIX_NEGATE_OPTION = "no";
		
	/**
	 * File type word passed to the wrong-file-name message when an option file cannot be used.
	 */
	private static final String OPTION_FILETYPE = "option";
	
	/**
	 * The single option group. Each Option registers itself here on construction, so the order in
	 * the constructor is the order of matching and of help output.
	 */
	private final Options options;

	/**
	 * Both help switches print usage from inside their convert override, at the moment they are
	 * parsed.
	 */
	protected final Options.SwitchOption helpOpt;
	protected final Options.SwitchOption xHelpOpt;


	/**
	 * Switch options start as false and count as set only once they appear on the command line.
	 */
	protected final Options.SwitchOption 
		/** flag that the specified odme application must be undeployed from the server */
		unDeployServerOpt,
		/** flag not to deploy the ODM application to the server */
		noServerDeployOpt,
		/** flag not to locally extract the deployment settings and odm application*/
		noLocalOpt;

	/**
	 * File options resolve a leading './' or '../' against the directory of the option file being
	 * read; odmeProjectDirOpt and oplProjectDirOpt can also be filled positionally.
	 */
	protected final Options.FileOption 
		/** the rules sources directory */
		odmeProjectDirOpt,
		/** the OPL sources directory */
		oplProjectDirOpt,
		/** Specified ODM application input file */
		odmAppOpt,
		/** Specified ODM application output file */
		odmAppOutputOpt;

	/** Path or name of the deployed settings */
	protected final Options.StringOption settingFilePathOrNameOpt;

	/** flag to deploy for production */
	protected final Options.SwitchOption deployProductionOpt;

	/**
	 * Converted with DatabaseType.valueOf, so the value must match a constant name exactly; an
	 * unknown name logs an error and marks the option in error.
	 */
	protected final Options.Option<DatabaseType> databaseTypeOpt;
	protected final Options.StringOption databaseHostOpt;
	protected final Options.IntegerOption databasePortOpt;
	protected final Options.StringOption databaseInstanceOpt;
	protected final Options.StringOption databaseSchemaOpt;
	protected final Options.StringOption databaseUserOpt;
	protected final Options.StringOption databasePasswordOpt;
	protected final Options.StringOption databaseJDBCUrlOpt;
	protected final Options.SwitchOption createSchemaOpt;
	protected final Options.StringOption dbAdminUserOpt ;
	protected final Options.StringOption dbAdminPasswordOpt;

	protected final Options.StringOption odmeServerURLOpt;

	/**
	 * A toggle holds true, false, or null when it is neither given nor defaulted; the '-noName'
	 * form sets it to false.
	 */
	protected final Options.ToggleOption useOptimServerOpt;
	protected final Options.ToggleOption useDataServerOpt;

	protected final Options.SwitchOption autoAcceptCertificateOpt;
	protected final Options.StringOption odmeAdminUserOpt;
	protected final Options.StringOption odmeAdminPasswordOpt;
	protected final Options.StringOption odmeSystemUserOpt;
	protected final Options.StringOption odmeSystemPasswordOpt;

	/**
	 * X-named fields are extended options: their names carry the X prefix and they appear only in
	 * the extended help.
	 */
	protected final Options.SwitchOption infoXOpt;
	protected final Options.SwitchOption genOptsXOpt;
	protected final Options.SwitchOption listServerXOpt;
	protected final Options.SwitchOption keepTempXOpt;
	protected final Options.SwitchOption ivtXOpt;
	protected final Options.SwitchOption displayCertificateOpt;
	protected final Options.FileOption saveCertificateKeystoreOpt;
	protected final Options.FileOption loadCertificateKeystoreOpt;
	protected final Options.IntegerOption solveTimeoutXOpt;
	protected final Options.FileOption importScenarioXOpt;


	/**
	 * The console formatter appends this to any message that does not already end with it.
	 */
	public static final String LINESEP = System.getProperty("line.separator");

	
	
	
	/**
	 * Service logger returned by setupLogger; its parent carries the console handler.
	 */
	private final IloOdmsLogger LOG;
	/** Access to the logger - for subclasses to log on the same channel */
	IloOdmsLogger getLogger() {return LOG;}
	/**
	 * Console handler attached to the service logger's parent, created with the custom formatter
	 * and at level ALL, so filtering is left to the loggers.
	 */
	private ConsoleHandler _consoleHandler;

	/**
	 * Read by the formatter for each record: verboseLog selects the full verbose format,
	 * noLogHeader drops the time and level.
	 */
	private boolean verboseLog = false;
	private boolean noLogHeader = false;
	/** Directories of the option files being parsed, used to resolve relative paths */
	private final Stack<File> curdirStack = new Stack<File>();
	/**
	 * Called by the verbose switch during parsing, so options placed after -v are already traced
	 * at fine level.
	 */
	private void setVerbose () {
		verboseLog = true;
		forceFine();
	}
	
	/**
	 * Debug trace through the CIVDM1000F message code; visible only once fine logging is enabled.
	 */
	private void logFine (String s, Object... args) {
		IloServiceMessageCodes.CIVDM1000F.fine(s, args);
	}
	/**
	 * Lowers the service logger to FINE only when FINE is not already loggable, and always sets
	 * the common client logger to FINE.
	 */
	private void forceFine () {
		if (! LOG.isLoggable(Level.FINE))
			LOG.setLevel(Level.FINE);
		IloOdmsLogger.getLogger("ilog.odms.common.client").setLevel(Level.FINE);
	}
	private void setNoLogHeader () {
		noLogHeader = true;
	}


	/** Use this method in subclasses for command line output */
	protected final void setupCmdPrint () {
		// Dropping the header and enabling FINE makes each cmdPrint message appear on the console
		// as a bare line.
		setNoLogHeader();
		forceFine();
	}
	/** Use this method in subclasses for command line output */
	protected final void cmdPrint (String msg) {
		// Printed at FINE, so it stays hidden unless setupCmdPrint or verbose has lowered the
		// level.
		LOG.fine(msg);
	}


	/**
	 * Routes service logging to one console handler: the default logger is initialised, every
	 * handler on the service logger's parent is removed, and the custom handler is attached there
	 * instead, so records reach the console once through parent delegation.
	 */
	private IloOdmsLogger setupLogger () {
		
		IloLogger.initializeDefaultLogger();
		IloOdmsLogger serviceLogger = IloOdmsLogger.getLogger("ilog.odm.service");
		Logger parentLogger = serviceLogger.getParent();

		// Removing the parent's existing handlers keeps every record from being printed a second
		// time.
		for (Handler handler : parentLogger.getHandlers()) {
			parentLogger.removeHandler(handler);
		}
		
		if (_consoleHandler == null) {
			// The formatter reads verboseLog and noLogHeader at format time, so later switches
			// change the output of every following message.
			Formatter formatter = new IloOdmsLogger.IloVerboseLogFormatter() {
				@Override
				public synchronized String format(LogRecord record) {
					StringBuffer msg = new StringBuffer();
					if (verboseLog) {
						msg.append(super.format(record));
					} else {
						if (! noLogHeader) {
							super.formatTime(msg, record);
							super.formatLevel(msg, record);
						}
						msg.append(super.formatMessage(record));
						// Outside verbose mode only the throwable's message is appended, not its
						// stack trace.
						if (record.getThrown() != null) {
							msg.append(record.getThrown().getMessage());
						}
					}
					// Each '|' in a message becomes a tab, e.g. 'name|value' prints as 'name',
					// tab, 'value'.
					String msgString = msg.toString().replace('|', '\t');
					if (!msgString.endsWith(LINESEP))
						msgString += LINESEP;
					return msgString;
				}
			};
			_consoleHandler = new ConsoleHandler();
			_consoleHandler.setFormatter(formatter);
			_consoleHandler.setLevel(Level.ALL);
		}

		// Attached after the cleanup above; useParentHandlers lets the service logger's records
		// reach it.
		parentLogger.addHandler(_consoleHandler);
		serviceLogger.setUseParentHandlers(true);

		return serviceLogger;
	}

	/**
	 * Typed option with a primary name plus aliases, an optional prerequisite, symmetric
	 * incompatibilities, a help message code and a value that falls back to a default. Subclasses
	 * supply convert to turn argument text into T; validation happens later through check.
	 */
	protected abstract class OptionBase<T> {
		private final Class<T> _clazz;
		private final String[] _names;
		/**
		 * Option that must be set, on the command line or by default, whenever this one is set.
		 */
		private final OptionBase<?> _prereq; 
		/**
		 * Filled in both directions by not(); if any option listed here is set together with this
		 * one, this option fails its check.
		 */
		private final List<OptionBase<?>> _incompatibleOptions = new Vector<OptionBase<?>>();
		private final IloMessageCode _helpMsgCode;
		private T _value = null; // Use getValue() to get the 'set' or the default value
		private T _defaultValue = null;
		/**
		 * Name or alias actually typed, or 'arg[i]' for positional values; error messages quote
		 * it.
		 */
		private String _optionNameUsed = null;
		/**
		 * Guards extended() so the X prefix is added only once.
		 */
		private boolean _extended = false;
		
		OptionBase (Class<T> clazz, String name, IloMessageCode msgCode, OptionBase<?> prereq, String... aliases) {
			_clazz = clazz;
			// Element 0 is always the primary name, which name() returns and help lists first.
			if (aliases == null || aliases.length == 0) {
				_names = new String[]{name};
			} else {
				_names = new String[1+aliases.length];
				_names[0] = name;
				for (int iA=0; iA < aliases.length; iA++)
					_names[iA+1] = aliases[iA];
			}
			_prereq = prereq;
			_helpMsgCode = msgCode;
		}

		public final String name () {return _names[0];}
		public final String[] names () {return _names;}

		/**
		 * Turns argument text into the value; the parser treats a null result as an error. Boolean
		 * options receive the typed option name instead of a value.
		 */
		protected abstract T convert (String value) throws IloDeploymentException;
		/**
		 * True makes the parser consume the next argument as the value; boolean options override
		 * this to false.
		 */
		protected boolean requiresValue () {return true;}

		/** Get the option value (command-line value if set or default value) or null if not set */
		public final T getValue () {return _value != null ? _value : _defaultValue;}
		/** Get the name used to set the option's value, or the option's name if none */
		public String getOptionNameUsed () {return _optionNameUsed != null ? _optionNameUsed : name();}
		/** Has the value of this option been set (provided on the command line or set to default value) */
		public boolean isSet () {return _value != null || _defaultValue != null;}
		/** Set the option value and the option name used to set it */
		protected void setOptionValue (T value, String optionNameUsed) throws IloDeploymentException {
			// Overwrites any earlier value, so a repeated option keeps its last occurrence.
			_value = value;
			_optionNameUsed = optionNameUsed;
		}
		/** Set the default value */
		@SuppressWarnings("unchecked")
		public <K extends OptionBase<T>> K setDefaultValue (T defaultValue) {
			_defaultValue = defaultValue;
			return (K) this;
		}
		
		/**
		 * Logs the option's help message code with the parameters from helpParams.
		 */
		public final void help () {_helpMsgCode.log(helpParams());}
		protected Object[] helpParams () {
			// Builds the name list and the lower-case type name, e.g. databasePort with alias
			// dbPort gives 'databasePort [dbPort]' and 'integer'.
			StringBuffer nameLists = new StringBuffer(name());
			if (_names.length>1) {
				nameLists.append(" [");
				for (int iN=1; iN<_names.length; iN++) {
					nameLists.append(_names[iN]).append(";");
				}
				// Drops the last ';' before the closing bracket.
				nameLists.setLength(nameLists.length()-1);
				nameLists.append("]");
			}
			return new Object[]{nameLists, _clazz.getSimpleName().toLowerCase()};
		}

		@SuppressWarnings("unchecked")
		public <K extends OptionBase<T>> K not (OptionBase<?> incompatibleOption) {
			_incompatibleOptions.add(incompatibleOption);
			incompatibleOption._incompatibleOptions.add(this);
			return (K) this;
		}

		/** Mark as extended option: all names get the X prefix and it is only listed in the extended help */
		@SuppressWarnings("unchecked")
		public <K extends OptionBase<T>> K extended () {
			// Prefixes every name in place, e.g. keepTemp becomes XkeepTemp; the duplicate check
			// in addOption has already run on the unprefixed names.
			if (! _extended) {
				_extended = true;
				for (int iN=0; iN<_names.length; iN++)
					_names[iN] = EXTENDED_OPT_PREFIX + _names[iN];
			}
			return (K) this;
		}
		
		protected Iterator<OptionBase<?>> incompatibleOptionsIterator () {
			return _incompatibleOptions.iterator();
		}

		protected OptionBase<?> prereq () {return _prereq;}

		protected boolean check (boolean chain) {
			// An unset option always passes. For a set option the non-short-circuit & runs both
			// checks so every problem is logged; with chain true the prerequisite's own check runs
			// as well.
			return isSet() ? (checkPrereq(chain) & checkCompatibility()) : true;
		}

		protected boolean checkPrereq (boolean chain) {
			boolean ok = true;
			// Fails when this option is set and its prerequisite is not, e.g. -dbPort with
			// databaseHost neither given nor defaulted; the message names the option as typed.
			if (isSet() && _prereq != null) {
				if (! _prereq.isSet()) {
					IloServiceMessageCodes.CIVDM1061E_PrereqOptionMustBeSetBefore
						.log(getOptionNameUsed(), _prereq.name());
					ok = false;
				} else if (chain) {
					ok &= _prereq.check(chain);
				}
			}
			return ok;
		}

		/** Check this option is not conflicting with another option */
		protected boolean checkCompatibility () {
			boolean ok = true;
			if (isSet()) {
				// Each set incompatible option logs its own message, so all conflicts are
				// reported, not only the first.
				Iterator<OptionBase<?>> it = incompatibleOptionsIterator();
				while (it.hasNext()) {
					OptionBase<?> opt = it.next();
					if (opt.isSet()) {
						IloServiceMessageCodes.CIVDM1068E_IncompatibleOption.log(getOptionNameUsed(), opt.name());
						ok = false;
					}
				}
			}
			return ok;
		}

	}

	/** Create group of options */
	protected class Options {
		/**
		 * Options in registration order; parse tries them in this order and help lists them in it.
		 */
		private final List<Option<?>> optList = new Vector<Option<?>>();

		/**
		 * Option bound to this group: constructing it registers it through addOption, which throws
		 * on a name clash, and it keeps its own error flag besides the group's.
		 */
		abstract class Option<T> extends OptionBase<T> {
			private boolean error = false;
			Option (Class<T> clazz, String name, IloMessageCode msgCode, Option<?> prereq, String... aliases) {
				super(clazz, name, msgCode, prereq, aliases);
				addOption(this);
			}
			protected boolean acceptsName (String optionNameArg) {
				// Case-insensitive match against every name, so -HELP and -h both select the help
				// switch.
				for (String name : names()) {
					if (optionNameArg.equalsIgnoreCase(name))
						return true;
				}
				return false;
			}
			/** parse the option with potential value. Return number of parsed args, 0 if not applicable */
			private final int parse (List<String> args, int argIndex) throws IloDeploymentException {
				int consumed = 0;
				String arg = args.get(argIndex);
				// optionNameArg is null when the argument does not start with '-', so plain values
				// never match an option.
				String optionNameArg = args.size() > argIndex ? extractOptionName(arg) : null;
				if (optionNameArg != null && acceptsName(optionNameArg)) {
					consumed++;
					// A value option takes the next argument, e.g. ['-dbPort', '1521'] at index 0
					// consumes 2 arguments and stores 1521.
					if (requiresValue()) {
						if (args.size() > argIndex+consumed) {
							logFine("Setting value {0}={1}", name(), args.get(argIndex+consumed));
							T value = convert(args.get(argIndex+consumed));
							// A null conversion, such as an unknown database type, flags the
							// option and the group as in error, which parseOptions then reports.
							if (value == null)
								setError();
							setOptionValue(value, optionNameArg);
							consumed++;
						} else {
							// With the value missing this returns 0, so parseOptions also reports
							// the argument as invalid.
							IloServiceMessageCodes.CIVDM1060E_OptionRequiresValue.log(optionNameArg);
							setError();
							return 0;
						}
					} else {
						// Boolean options convert the typed name itself, which lets a toggle read
						// its 'no' prefix.
						setOptionValue(convert(optionNameArg), optionNameArg);
						logFine("Setting {0} to {1}", optionNameArg, getValue());
					}
				}
				return consumed;
			}
			public void setError () {
				// Also marks the whole group, which parseOptions polls after every consumed
				// argument.
				Options.this.setError();
				error = true;
			}
			public boolean isError () {return error;}
			@Override
			public String toString () {
				return new StringBuffer(getClass().getCanonicalName())
					.append(": ").append(name())
					.append("=").append(getValue())
					.append(" error=").append(isError())
					.toString();
			}
		}

		class StringOption extends Option<String> {
			StringOption (String name, IloMessageCode msgCode, Option<?> prereq, String... aliases) {
				super(String.class, name, msgCode, prereq, aliases);
			}
			StringOption (String name, IloMessageCode msgCode, String... aliases) {
				this (name, msgCode, null, aliases);
			}
			@Override
			protected String convert(String stringValue) {return stringValue;}
		}

		class FileOption extends Option<File> {
			/**
			 * null disables a check; _mustBeDir true requires a directory and false a plain file,
			 * checked only when the file exists.
			 */
			private final Boolean _mustBeDir, _mustExist;
			FileOption (String name, IloMessageCode msgCode, Option<?> prereq, Boolean mustBeDir, Boolean mustExist, String... aliases) {
				super(File.class, name, msgCode, prereq, aliases);
				_mustBeDir = mustBeDir;
				_mustExist = mustExist;
			}
			FileOption (String name, IloMessageCode msgCode, Boolean mustBeDir, Boolean mustExist, String... aliases) {
				this (name, msgCode, null, mustBeDir, mustExist, aliases);
			}
			/** convert the string argument into a file, relative paths being resolved against the current option file */
			@Override
			protected File convert(String stringValue) throws IloServiceMessageCodes.DeploymentException {
				File
					curDir = curdirStack.isEmpty() ? null : curdirStack.peek(),
					file;
				// Only a leading './' or '../' is resolved against the option file's directory,
				// e.g. '../data' in /p/opts/f.opt becomes /p/data; other relative paths stay
				// relative to the working directory, as does everything when no option file is
				// being read.
				if (curDir != null && (stringValue.startsWith("./") || stringValue.startsWith(".\\"))) {
					file = new File(curDir, stringValue.substring(2));
				} else if (curDir != null && (stringValue.startsWith("../") || stringValue.startsWith("..\\"))) {
					file = new File(curDir.getParentFile(), stringValue.substring(3));
				} else {
					file = new File(stringValue);
				}
				// A missing file that must exist throws, with a directory or a file message chosen
				// by _mustBeDir.
				if (_mustExist != null && _mustExist && !file.exists()) {
					if (_mustBeDir != null && _mustBeDir)
						throw IloServiceMessageCodes.CIVDM1010E_directory_does_not_exist.new DeploymentException(name(), stringValue);
					else
						throw IloServiceMessageCodes.CIVDM1112E_specified_file_does_not_exist.new DeploymentIOException(new FileNotFoundException(), stringValue);
				} else if (_mustBeDir != null && file.exists()) {
					if (_mustBeDir) {
						if (!file.isDirectory())
							throw IloServiceMessageCodes.CIVDM1113E_file_should_be_dir.new DeploymentException(stringValue);
					} else {
						if (file.isDirectory())
							throw IloServiceMessageCodes.CIVDM1114E_file_should_be_file.new DeploymentException(stringValue);
					}
				}
				return file;
			}
		}

		/**
		 * Converted with Integer.valueOf; text that is not a decimal integer makes it throw
		 * NumberFormatException.
		 */
		class IntegerOption extends Option<Integer> {
			IntegerOption (String name, IloMessageCode msgCode, Option<?> prereq, String... aliases) {
				super(Integer.class, name, msgCode, prereq, aliases);
			}
			IntegerOption (String name, IloMessageCode msgCode, String... aliases) {
				this (name, msgCode, null, aliases);
			}
			@Override
			protected Integer convert(String stringValue) {return Integer.valueOf(stringValue);}
		}

		/**
		 * Options without a value argument; help shows only their names, with no type.
		 */
		abstract class BooleanOption extends Option<Boolean> {
			BooleanOption (String name, IloMessageCode msgCode, Option<?> prereq, String... aliases) {
				super(Boolean.class, name, msgCode, prereq, aliases);
			}
			BooleanOption (String name, IloMessageCode msgCode, String... aliases) {
				this (name, msgCode, null, aliases);
			}
			@Override
			protected final boolean requiresValue() {return false;}

			@Override
			protected Object[] helpParams() {
				return new Object[] {super.helpParams()[0]};
			}
		}
		
		/**
		 * Present means true, absent means false.
		 */
		class SwitchOption extends BooleanOption {
			SwitchOption (String name, IloMessageCode msgCode, Option<?> prereq, String... aliases) {
				super(name, msgCode, prereq, aliases);
				// Starts as false; convert() sets it to true when the option is present
				try { setOptionValue(Boolean.FALSE, name);} catch (IloDeploymentException e) {} 
			}
			SwitchOption (String name, IloMessageCode msgCode, String... aliases) {
				this (name, msgCode, null, aliases);
			}
			@Override
			protected Boolean convert(String stringValue) {return Boolean.TRUE;}
			/**
			 * Overridden because the stored FALSE would otherwise make every switch count as set
			 * and trip prerequisite and incompatibility checks.
			 */
			@Override
			public boolean isSet () {return getValue();}
		}

		/**
		 * Accepts its names with or without the 'no' prefix: '-optimServer' gives true and
		 * '-nooptimServer' gives false; help receives 'no' as a second parameter.
		 */
		class ToggleOption extends BooleanOption {
			ToggleOption (String name, IloMessageCode msgCode, Option<?> prereq, String... aliases) {
				super(name, msgCode, prereq, aliases);
			}
			ToggleOption (String name, IloMessageCode msgCode, String... aliases) {
				this (name, msgCode, null, aliases);
			}
			@Override
			protected Boolean convert(String stringValue) {return stringValue != null && ! stringValue.startsWith(OPTION_PREFIX_NEGATE_OPTION);}
			@Override
			protected boolean acceptsName(String optionNameArg) {
				return super.acceptsName(optionNameArg.startsWith(OPTION_PREFIX_NEGATE_OPTION) 
						? optionNameArg.substring(OPTION_PREFIX_NEGATE_OPTION.length())
						: optionNameArg);
			}
			@Override
			protected Object[] helpParams() {
				return new Object[] {super.helpParams()[0], OPTION_PREFIX_NEGATE_OPTION};
			}
		}

		/** Registers an option (called from the Option constructor), rejecting duplicate names */
		public void addOption (Option<?> opt) {
			// Compares every name and alias of the new option, ignoring case, with those of all
			// earlier options and throws RuntimeException on a clash, e.g. a second option named
			// 'HELP'.
			for (String optName : opt.names()) {
				for (Option<?> otherOpt : optList) {
					for (String otherOptName : otherOpt.names()) {
						if (otherOptName.equalsIgnoreCase(optName)) {
							throw new RuntimeException("Invalid duplicate option " + optName);
						}
					}
				}
			}
			optList.add(opt);
		}
		/** Extract the option name if the arg is a legal option (starting with '-')*/
		private String extractOptionName (String optionArg) {
			// E.g. '-dbHost' gives 'dbHost' and 'myhost' gives null.
			return optionArg.startsWith(OPTION_ARG_PREFIX) ? optionArg.substring(OPTION_ARG_PREFIX.length()) : null;
		}
		/** Parse the options. Return the number of parsed arguments */ 
		private int parse (List<String> args, int argIndex) throws IloDeploymentException {
			// Tries each option until one consumes arguments; 0 means that no option accepted the
			// argument or that a value was missing.
			int consumed = 0;
			for (Iterator<Option<?>> it=optList.iterator(); consumed == 0 && it.hasNext(); ) {
				Option<?> opt = it.next();
				consumed = opt.parse(args, argIndex);
			}
			return consumed;
		}
		/** Check options are properly set */
		private boolean checkOptions () {
			// Checks every option with chain false, since each prerequisite is validated by its
			// own entry; the '& ok' form keeps going after a failure so all problems are logged.
			boolean ok = true;
			for (Option<?> opt : optList)
				ok = opt.check(false) & ok;
			return ok;
		}
		
		public void help (boolean extended) {
			// Lists the standard options, plus the extended ones when asked, in registration
			// order, then the return-code help.
			for (Iterator<Option<?>> it=optList.iterator(); it.hasNext(); ) {
				OptionBase<?> opt = it.next();
				if (opt._extended) {
					if (extended)
						opt.help();
				} else {
					opt.help();
				}
			}
			IloServiceMessageCodes.IloServiceMessageCodesWithRC.help(extended);
		}

		/**
		 * Group-wide flag, set by any option's setError and not cleared in this class, so after
		 * one bad value parseOptions fails at the next consumed option.
		 */
		private boolean error = false;
		protected void setError () {
			error = true;
		}
		protected boolean isError () {return error;}

		

	}

	
	/** Set the option defaults based on current settings */
	protected void setOptionsDefaults (IloOdmDeploymentSettings settings) throws IloDeploymentException {
		// Defaults make isSet true, so checkOptions treats them as given, e.g. a defaulted
		// database type satisfies the prerequisite of -dbHost.
		IloOdmServerDesc curServer = settings.getServer();
		String curServerURL = curServer == null ? null : curServer.getURL().toExternalForm();
		odmeServerURLOpt.setDefaultValue(curServerURL);
		// System credentials are defaulted only when the settings name a server URL.
		if (curServerURL != null) {
			IloCredential systemCreds = settings.getSystemCredentials();
			if (systemCreds != null) {
				odmeSystemUserOpt.setDefaultValue(systemCreds.getLogin());
				odmeSystemPasswordOpt.setDefaultValue(systemCreds.getPasswd());
			}
		}
		
		// Toggles default to the settings' enablement, so they count as set even without a
		// command-line value.
		useOptimServerOpt.setDefaultValue(settings.isOptimizationServerEnabled());
		useDataServerOpt.setDefaultValue(settings.isDataServerEnabled());
		
		IloOdmScenarioRepositoryDatabase scenarioRepositoryDatabase = settings.getScenarioRepositoryDatabase();
		if (scenarioRepositoryDatabase != null) {
			// A custom repository defaults only the JDBC URL; otherwise type, host, port, instance
			// and schema are defaulted. User and password are defaulted in both cases.
			if (scenarioRepositoryDatabase.isCustom()) {
				databaseJDBCUrlOpt.setDefaultValue(scenarioRepositoryDatabase.getJDBCURL());
			} else {
				databaseTypeOpt.setDefaultValue(scenarioRepositoryDatabase.getDatabaseType());
				databaseHostOpt.setDefaultValue(scenarioRepositoryDatabase.getDatabaseHostName());
				databasePortOpt.setDefaultValue(scenarioRepositoryDatabase.getDatabasePort());
				databaseInstanceOpt.setDefaultValue(scenarioRepositoryDatabase.getDatabaseInstanceName());
				databaseSchemaOpt.setDefaultValue(scenarioRepositoryDatabase.getDatabaseSchema());
			}			
			databaseUserOpt.setDefaultValue(scenarioRepositoryDatabase.getDatabaseUser());
			databasePasswordOpt.setDefaultValue(scenarioRepositoryDatabase.getDatabasePassword());
		}
	}

	
	protected boolean parseOptions (List<String> args) throws IloDeploymentException {
		// Walks the arguments left to right until the end or the first reported error, recursing
		// into option files; conversion failures such as a missing required file propagate as
		// exceptions instead.
		boolean errorInCmdLine = false;
		int argIndex = 0;
		while (argIndex < args.size() && ! errorInCmdLine) {
			String arg = args.get(argIndex);
			// A '#' argument is logged and skipped; in an option file each '#' line becomes one
			// such argument.
			if (arg.startsWith(OPTION_FILE_COMMENT)) {
				IloServiceMessageCodes.CIVDM1000F.log("Comment:"+arg);
				argIndex++;
			} else if (arg.startsWith(OPTION_FILE_PREFIX)) {
				argIndex++;
				File optionsFile;
				// A bare '@' takes the file name from the next argument, as in ['@', 'opts.txt'];
				// '@opts.txt' carries it inline.
				if (arg.trim().length() == OPTION_FILE_PREFIX.length()) {
					if (argIndex < args.size()) {
						optionsFile = new File(args.get(argIndex));
						argIndex++;
					} else {
						throw IloServiceMessageCodes.CIVDM1008E_wrong_file_name.new DeploymentException(arg, OPTION_FILETYPE);
					}
				} else {
					optionsFile = new File(arg.substring(OPTION_FILE_PREFIX.length()));
				}
				if (! optionsFile.exists() || optionsFile.isDirectory()) {
					IloServiceMessageCodes.CIVDM1008E_wrong_file_name.log(optionsFile, OPTION_FILETYPE);
					errorInCmdLine = true;
				} else {
					try {
						List<String> optsinFile = loadsOptionsFromFile(optionsFile);
						// Pushing the file's directory makes './' and '../' values inside it
						// resolve relative to that file; the pop restores the outer file's
						// directory for nested '@' files.
						curdirStack.push(optionsFile.getParentFile());
						// A failure inside the nested file also ends this loop.
						if (! parseOptions(optsinFile))
							errorInCmdLine = true;
						curdirStack.pop();
					} catch(IOException e) {
						throw IloServiceMessageCodes.CIVDM1008E_wrong_file_name.new DeploymentIOException(e, optionsFile, OPTION_FILETYPE);
					}
				}
			} else {
				// The group's error flag catches conversions that returned null, such as an
				// unknown database type.
				int consumedCount = options.parse(args, argIndex);
				if (consumedCount > 0) {
					argIndex += consumedCount;
					if (options.isError())
						errorInCmdLine = true;
				} else {
					String optionName = options.extractOptionName(arg);
					// The first bare argument becomes the ODME project directory and the second
					// the OPL project directory, recorded under the name 'arg[i]'; a directory
					// already given by option takes that slot. A further bare argument, or an
					// unknown '-' option, is invalid.
					if (optionName == null && !odmeProjectDirOpt.isSet()) {
						odmeProjectDirOpt.setOptionValue(odmeProjectDirOpt.convert(arg), "arg["+argIndex+"]");
						argIndex++;
					} else if (optionName == null && !oplProjectDirOpt.isSet()) {
						oplProjectDirOpt.setOptionValue(oplProjectDirOpt.convert(arg), "arg["+argIndex+"]");
						argIndex++;
					} else {
						IloServiceMessageCodes.CIVDM1029E_InvalidCmdLineArg.log(arg);
						errorInCmdLine = true;
					}
				}
			}
		}
		return ! errorInCmdLine;
	}

	/** Loads command-line options from a file */
	private List<String> loadsOptionsFromFile(File optionsFile) throws IOException {
		List<String> args = new Vector<String>();
		BufferedReader rdr = null;
		try {
			rdr = new BufferedReader(new FileReader(optionsFile));
			for (String line; (line  = rdr.readLine()) != null; ) {
				line = line.trim();
				if (line.startsWith(OPTION_ARG_PREFIX)) { // option name possibly followed by its value on the same line
					int spacePos = line.indexOf(' '), tabPos = line.indexOf('\t'), blankPos = -1;
					// The blank used is whichever of space or tab comes first; both lie after the
					// leading '-'.
					if (spacePos > 0 && (tabPos < 0 || tabPos > spacePos)) {
						blankPos = spacePos;
					} else if (tabPos > 0 && (spacePos < 0 || spacePos > tabPos)) {
						blankPos = tabPos;
					}
					if (blankPos > 0 && blankPos < line.length()) {
						String optName = line.substring(0, blankPos);
						args.add(optName);
						logFine("Adding option {0}", optName);
						line = line.substring(blankPos).trim();
					}
				}
				if (line.length() > 0) {
					logFine("Adding option {0}", line);
					args.add(line);
				}
			}
		} finally {
			// Closed in finally so the reader is released even when reading fails.
			if (rdr != null)
				rdr.close();
		}
		return args;
	}

	protected final boolean checkOptions () {
		// Returns false if any option fails its prerequisite or incompatibility check; values set
		// by setOptionsDefaults count as set.
		return options.checkOptions();
	}

	/* Builds aliases by applying the replacement pairs one after the other, ex: OPTION_NAME_DATABASE_ADMIN_PASSWORD gives "dbAdminPassword", "dbAdmPassword" and "dbAdmPw" */
	private String[] packedOptAliases (String optName, String... packPairs) {
		// A trailing element without a partner is ignored by the integer division.
		String[] packedOpts = new String[packPairs.length/2];
		String packedOpt = optName;
		for (int iP=0; iP < packedOpts.length; iP++) {
			packedOpt = packedOpt.replace(packPairs[iP*2], packPairs[iP*2+1]);
			// Only the stored alias has its first letter lower-cased; packedOpt keeps its case so
			// later pairs still match, e.g. odmeAdminUser with pairs odme/'', Admin/Adm, Adm/odme
			// gives adminUser, admUser and odmeUser.
			packedOpts[iP] = packedOpt.substring(0,1).toLowerCase() + packedOpt.substring(1);
		}
		return packedOpts;
	}

	protected IloOdmProjectCmdOptions() {
		// Logging comes first because option construction and parsing log through it; each option
		// is then created after the option it names as prerequisite, which must already exist.
		LOG = setupLogger();

		options = new Options();
		// the extended help is registered first and renamed to "Xhelp" before the regular "help" is added
		xHelpOpt = options.new SwitchOption(OPTION_NAME_HELP, IloServiceMessageCodes.CIVDM1108I_Opt_ExtendedHelp, "help", "?") {
			@Override
			protected Boolean convert(String stringValue) {
				setNoLogHeader();
				// Usage is printed while the switch is parsed, before any later argument is read.
				IloServiceMessageCodes.CIVDM1027I_COMMAND_LINE_USAGE.log();
				options.help(true);
				return true;		
			}
		}.extended();
		helpOpt = options.new SwitchOption(OPTION_NAME_HELP, IloServiceMessageCodes.CIVDM1106I_Opt_Help, "h", "?") {
			@Override
			protected Boolean convert(String stringValue) {
				setNoLogHeader();
				IloServiceMessageCodes.CIVDM1027I_COMMAND_LINE_USAGE.log();
				options.help(false);
				return true;		
			}
		};
		// The verbose switch is kept only in the group, not in a field; its convert turns on
		// verbose logging before returning true.
		options.new SwitchOption(OPTION_NAME_VERBOSE, IloServiceMessageCodes.CIVDM1107I_Opt_Verbose, "v", "debug") {
			@Override
			protected Boolean convert(String stringValue) {
				setVerbose();
				return super.convert(stringValue);
			}
		};

		// The ODME project must exist and may be a file or a directory.
		odmeProjectDirOpt = options.new FileOption(OPTION_NAME_ODME_PROJECT_DIR, IloServiceMessageCodes.CIVDM1076I_Opt_odmeProjectDir, null, true,
			"odmeProj", "odmeProject", "odmeProjectPath", "odmeDir");
		// Needs odmeProjectDirOpt, so giving the OPL directory alone fails the check.
		oplProjectDirOpt = options.new FileOption(OPTION_NAME_OPL_PROJECT_DIR, IloServiceMessageCodes.CIVDM1077I_Opt_oplProjectDir, odmeProjectDirOpt, null, true,
			"oplProj", "oplProject", "oplProjectPath", "oplDir");
		// incompatible with the project dir
		odmAppOpt = options.new FileOption(OPTION_NAME_ODM_APPLICATION, IloServiceMessageCodes.CIVDM1078I_Opt_odmApp, false, true, "odmApp").not(odmeProjectDirOpt);
		// incompatible with the project dir
		odmAppOutputOpt = options.new FileOption(OPTION_NAME_ODM_APPLICATION_OUTPUT, IloServiceMessageCodes.CIVDM1079I_Opt_odmAppOutput, false, null, "output", "outApp").not(odmeProjectDirOpt);
		// Settings conflict with an input ODM application, and production conflicts with settings.
		settingFilePathOrNameOpt = options.new StringOption(OPTION_NAME_SETTINGS, IloServiceMessageCodes.CIVDM1080I_Opt_settingFilePathOrName, "deploymentSettings", "depl").not(odmAppOpt);
		deployProductionOpt = options.new SwitchOption(OPTION_NAME_PRODUCTION, IloServiceMessageCodes.CIVDM1081I_Opt_deployProduction, "prod").not(settingFilePathOrNameOpt);

		// Its alias dbType comes from replacing 'database' with 'db'.
		databaseTypeOpt = options.new Option<DatabaseType>(DatabaseType.class, OPTION_NAME_DATABASE_TYPE, IloServiceMessageCodes.CIVDM1082I_Opt_databaseType, null, OPTION_NAME_DATABASE_TYPE.replace(OPT_DATABASE_LONG, OPT_DATABASE_SHORT)) {
			@Override
			protected DatabaseType convert(String stringValue) {
				try {
					// valueOf is case-sensitive and throws on an unknown name; the catch turns
					// that into a logged error and a null value.
					DatabaseType dbType = DatabaseType.valueOf(stringValue);
					return dbType; 
				} catch (Exception ex) {
					IloServiceMessageCodes.CIVDM1032E_UnsupportedDBType.log(stringValue);
					return null;
				}
			}
			@Override
			protected Object[] helpParams() {
				StringBuffer dbTypesStr = new StringBuffer();
				DatabaseType[] dbTypes = DatabaseType.values();
				for (DatabaseType dbType : dbTypes) {
					dbTypesStr.append(dbType.name()).append(';');
				}
				// Help lists all database types joined by ';', without the trailing separator.
				return new Object[] { super.helpParams()[0], dbTypesStr.substring(0,dbTypesStr.length()-1)};
			}
		};
		// Prerequisite chain: host, instance and user need the type, port needs host, schema needs
		// instance, and password needs user.
		databaseHostOpt = options.new StringOption(OPTION_NAME_DATABASE_HOST, IloServiceMessageCodes.CIVDM1083I_Opt_databaseHost, databaseTypeOpt, OPTION_NAME_DATABASE_HOST.replace(OPT_DATABASE_LONG, OPT_DATABASE_SHORT));
		databasePortOpt = options.new IntegerOption(OPTION_NAME_DATABASE_PORT, IloServiceMessageCodes.CIVDM1084I_Opt_databasePort, databaseHostOpt, OPTION_NAME_DATABASE_PORT.replace(OPT_DATABASE_LONG, OPT_DATABASE_SHORT));
		databaseInstanceOpt = options.new StringOption(OPTION_NAME_DATABASE_INSTANCE, IloServiceMessageCodes.CIVDM1085I_Opt_databaseInstance, databaseTypeOpt, OPTION_NAME_DATABASE_INSTANCE.replace(OPT_DATABASE_LONG, OPT_DATABASE_SHORT));
		databaseSchemaOpt = options.new StringOption(OPTION_NAME_DATABASE_SCHEMA, IloServiceMessageCodes.CIVDM1086I_Opt_databaseSchema, databaseInstanceOpt, OPTION_NAME_DATABASE_SCHEMA.replace(OPT_DATABASE_LONG, OPT_DATABASE_SHORT));
		databaseUserOpt = options.new StringOption(OPTION_NAME_DATABASE_USER, IloServiceMessageCodes.CIVDM1087I_Opt_databaseUser, databaseTypeOpt, OPTION_NAME_DATABASE_USER.replace(OPT_DATABASE_LONG, OPT_DATABASE_SHORT));
		databasePasswordOpt = options.new StringOption(OPTION_NAME_DATABASE_PASSWORD, IloServiceMessageCodes.CIVDM1088I_Opt_databasePassword, databaseUserOpt, packedOptAliases(OPTION_NAME_DATABASE_PASSWORD, OPT_DATABASE_LONG, OPT_DATABASE_SHORT, OPT_PASSWORD_LONG, OPT_PASSWORD_SHORT));
		// The JDBC URL has no prerequisite and no aliases, so it stands outside the type-based
		// chain.
		databaseJDBCUrlOpt = options.new StringOption(OPTION_NAME_DATABASE_JDBCURL, IloServiceMessageCodes.CIVDM1130I_Opt_databaseJDBCURL);
		// createSchema needs a schema, and the admin user and password below need createSchema in
		// turn.
		createSchemaOpt = options.new SwitchOption(OPTION_NAME_CREATE_SCHEMA, IloServiceMessageCodes.CIVDM1089I_Opt_createSchema, databaseSchemaOpt);

		dbAdminUserOpt = options.new StringOption(OPTION_NAME_DATABASE_ADMIN_USER, IloServiceMessageCodes.CIVDM1090I_Opt_dbAdminuser, createSchemaOpt,
			packedOptAliases(OPTION_NAME_DATABASE_ADMIN_USER, OPT_DATABASE_LONG, OPT_DATABASE_SHORT, OPT_ADMIN_LONG, OPT_ADMIN_SHORT, "User", ""));
		
		dbAdminPasswordOpt = options.new StringOption(OPTION_NAME_DATABASE_ADMIN_PASSWORD, IloServiceMessageCodes.CIVDM1091I_Opt_dbAdminPassword, dbAdminUserOpt,
			packedOptAliases(OPTION_NAME_DATABASE_ADMIN_PASSWORD, OPT_DATABASE_LONG, OPT_DATABASE_SHORT, OPT_ADMIN_LONG, OPT_ADMIN_SHORT, OPT_PASSWORD_LONG, OPT_PASSWORD_SHORT));
		// ODME admin and system credentials: each password needs its user, and the users need
		// nothing.
		odmeAdminUserOpt = options.new StringOption(OPTION_NAME_ODME_ADMIN_USER, IloServiceMessageCodes.CIVDM1092I_Opt_odmeAdminUser, null,
			packedOptAliases(OPTION_NAME_ODME_ADMIN_USER, OPT_ODME_SHORT,"", OPT_ADMIN_LONG, OPT_ADMIN_SHORT, OPT_ADMIN_SHORT, OPT_ODME_SHORT));

		odmeAdminPasswordOpt = options.new StringOption(OPTION_NAME_ODME_ADMIN_PASSWORD, IloServiceMessageCodes.CIVDM1093I_Opt_odmeAdminPassword, odmeAdminUserOpt,
			packedOptAliases(OPTION_NAME_ODME_ADMIN_PASSWORD, OPT_ODME_SHORT,"", OPT_ADMIN_LONG, OPT_ADMIN_SHORT, OPT_PASSWORD_LONG, OPT_PASSWORD_SHORT, OPT_ADMIN_SHORT, OPT_ODME_SHORT));

		odmeSystemUserOpt = options.new StringOption(OPTION_NAME_ODME_SYSTEM_USER, IloServiceMessageCodes.CIVDM1094I_Opt_odmeSystemUser, null,
			packedOptAliases(OPTION_NAME_ODME_SYSTEM_USER, OPT_ODME_SHORT,"",OPT_SYSTEM_LONG,OPT_SYSTEM_SHORT));

		odmeSystemPasswordOpt = options.new StringOption(OPTION_NAME_ODME_SYSTEM_PASSWORD, IloServiceMessageCodes.CIVDM1095I_Opt_odmeSystemPassword, odmeSystemUserOpt,
			packedOptAliases(OPTION_NAME_ODME_SYSTEM_PASSWORD, OPT_ODME_SHORT,"",OPT_SYSTEM_LONG,OPT_SYSTEM_SHORT,OPT_PASSWORD_LONG, OPT_PASSWORD_SHORT));

		// The server URL is the prerequisite of noserverdeploy, displayCertificate, both keystore
		// options and listServerApps.
		odmeServerURLOpt = options.new StringOption(OPTION_NAME_SERVER_URL, IloServiceMessageCodes.CIVDM1096I_Opt_odmeServerURL, "srvURL");
		// Toggle aliases include short forms such as 'os' and 'ds', which can also be negated as
		// 'noos' or 'nods'.
		useOptimServerOpt = options.new ToggleOption(OPTION_NAME_OPTIM_SERVER, IloServiceMessageCodes.CIVDM1097I_Opt_useOptimServer, "optimSrv", "optim", "os", "optSrv");
		useDataServerOpt = options.new ToggleOption(OPTION_NAME_DATA_SERVER, IloServiceMessageCodes.CIVDM1098I_Opt_useDataServer, "dataSrv", "data", "ds");
		noServerDeployOpt = options.new SwitchOption(OPTION_NAME_NO_SERVER_DEPLOY, IloServiceMessageCodes.CIVDM1099I_Opt_noServerDeploy, odmeServerURLOpt);
		// noLocal conflicts with odmApp, outputOdmApp and noserverdeploy.
		noLocalOpt = (Options.SwitchOption) options.new SwitchOption(OPTION_NAME_NOLOCAL, IloServiceMessageCodes.CIVDM1100I_Opt_noLocal).not(odmAppOpt);
		noLocalOpt.not(odmAppOutputOpt); // must not mix noLocal and explicit output specif
		noLocalOpt.not(noServerDeployOpt); // must not mix noLocal and noserverdeploy
		unDeployServerOpt = options.new SwitchOption(OPTION_NAME_UNDEPLOY, IloServiceMessageCodes.CIVDM1102I_Opt_unDeployServer);

		// Certificate options: display needs the server URL; saving and loading a keystore each
		// conflict with auto-accept and with each other, and a loaded keystore must be an existing
		// plain file.
		displayCertificateOpt = options.new SwitchOption(OPTION_NAME_DISPLAY_CERTIFICATE, IloServiceMessageCodes.CIVDM1110I_Opt_displayCertificate, odmeServerURLOpt,
			packedOptAliases(OPTION_NAME_DISPLAY_CERTIFICATE, OPT_CERTIFICATE_LONG, OPT_CERTIFICATE_SHORT, "display", "show"));
		autoAcceptCertificateOpt = options.new SwitchOption(OPTION_NAME_AUTO_ACCEPT_CERTIFICATE, IloServiceMessageCodes.CIVDM1109I_Opt_autoAcceptCertificate, "autoAccept");
		saveCertificateKeystoreOpt = options.new FileOption(OPTION_NAME_SAVE_CERTIFICATE_KEYSTORE, IloServiceMessageCodes.CIVDM1128I_Opt_saveCertificate, odmeServerURLOpt, false, null,
				packedOptAliases(OPTION_NAME_SAVE_CERTIFICATE_KEYSTORE, OPT_CERTIFICATE_LONG, OPT_CERTIFICATE_SHORT, OPT_KEYSTORE_LONG, "")).not(autoAcceptCertificateOpt);
		loadCertificateKeystoreOpt = options.new FileOption(OPTION_NAME_LOAD_CERTIFICATE_KEYSTORE, IloServiceMessageCodes.CIVDM1129I_Opt_loadCertificate, odmeServerURLOpt, false, true,
				packedOptAliases(OPTION_NAME_LOAD_CERTIFICATE_KEYSTORE, OPT_CERTIFICATE_LONG, OPT_CERTIFICATE_SHORT, OPT_KEYSTORE_LONG, "")).not(autoAcceptCertificateOpt).not(saveCertificateKeystoreOpt);

		// Extended options are renamed after registration, e.g. appInfo becomes XappInfo; info,
		// genOpts and ivt need odmApp.
		keepTempXOpt = (Options.SwitchOption) options.new SwitchOption(OPTION_NAME_KEEP_TEMP, IloServiceMessageCodes.CIVDM1101I_Opt_keepTemp).extended();
		infoXOpt = (Options.SwitchOption) options.new SwitchOption(OPTION_NAME_APP_INFO, IloServiceMessageCodes.CIVDM1103I_Opt_info, odmAppOpt, "print", "odmAppInfo", "info").extended();
		genOptsXOpt = (Options.SwitchOption) options.new SwitchOption(OPTION_NAME_GEN_OPTS, IloServiceMessageCodes.CIVDM1131I_Opt_GenOpts, odmAppOpt, "genOpts").extended();
		listServerXOpt = (Options.SwitchOption) options.new SwitchOption(OPTION_NAME_LIST_SERVER_APPS, IloServiceMessageCodes.CIVDM1104I_Opt_listServer, odmeServerURLOpt, "listApps").extended();
		
		ivtXOpt = (Options.SwitchOption) options.new SwitchOption(OPTION_NAME_INSTALL_VERIFICATION_TEST, IloServiceMessageCodes.CIVDM1105I_Opt_installVerificationTest, odmAppOpt,"ivt").extended();
		// The solve timeout and the scenario import folder need the ivt switch; the folder must be
		// an existing directory.
		solveTimeoutXOpt = (Options.IntegerOption) options.new IntegerOption(OPTION_NAME_SOLVETIMEOUTSECONDS, IloServiceMessageCodes.CIVDM1062I_Option, ivtXOpt,
			"timeoutSec", "timeout", "seconds").extended();
		importScenarioXOpt = (Options.FileOption) options.new FileOption(OPTION_NAME_IMPORTSCENARIODIRECTORY, IloServiceMessageCodes.CIVDM1062I_Option, ivtXOpt, true, true,
				packedOptAliases(OPTION_NAME_IMPORTSCENARIODIRECTORY, OPT_SCENARIO_LONG, OPT_SCENARIO_SHORT, "import", "load", OPT_FOLDER_LONG, "")).extended();
	}
}
