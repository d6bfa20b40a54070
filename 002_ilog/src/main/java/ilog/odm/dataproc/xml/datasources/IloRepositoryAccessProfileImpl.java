/*
 * Wraps the repository element of the deployment settings as an XML model element and keeps a
 * parsed copy of its connection settings (manager class, host, port, instance, schema, user,
 * password, repository location) in fields. Getters fill those fields lazily through
 * extractParameters, which reads the managerClass, connection, appSchema and properties children
 * and hands JDBC URL parsing to a RepositoryManagerHelper chosen by manager class name. Setters
 * write a field, then call updateConnection, which rebuilds the driver and URL through the same
 * helper and writes the XML children back, then fire a change event. One static table maps manager
 * class names to helpers, and any unknown name falls back to a CustomHelper. Helpers also create,
 * delete and test repositories through an IloRepositoryManagerFactory, running tests on a
 * background single-thread executor.
 */
package ilog.odm.dataproc.xml.datasources;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.internal.IloDataService;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloRepositoryManagerFactory;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.db2.IloDB2RepositoryManagerFactory;
import ilog.odm.datasvc.persist.derby.IloDerbyRepositoryManagerFactory;
import ilog.odm.datasvc.persist.derby.IloEmbeddedDerbyRepositoryManagerFactory;
import ilog.odm.datasvc.persist.mssql.IloMSSQLRepositoryManagerFactory;
import ilog.odm.datasvc.persist.oracle.IloOracleRepositoryManagerFactory;
import ilog.odm.datasvc.profile.IloDBConnectionProfile;
import ilog.odm.datasvc.profile.IloRepositoryAccessProfile;
import ilog.odm.profile.IloXmlModelElement;
import ilog.odm.utils.FileUtils;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloCollectingIssueReporter;
import ilog.odm.utils.IloLogger;
import ilog.odm.utils.IloOdmProduct;
import ilog.odms.utils.io.IloFileUtils;
import ilog.oplodm.util.IloResourceProvider;
import ilog.oplodm.util.IloResourceProviderImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.QName;

public class IloRepositoryAccessProfileImpl extends IloXmlModelElement
		implements IloRepositoryAccessProfile {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor Inc. 2005,2012";

	protected static final Logger LOG = IloLogger.getDataServiceLogger();

	/**
	 * Read from the name attribute of managerClass; a non-null value is what marks the parameters
	 * as already extracted, so extractParameters(false) returns early once it is set.
	 */
	private String _managerClassname;
	/**
	 * Set only by validate(), so getRepositoryManagerClass returns null until validate has run.
	 */
	private Class _managerClass;

	/**
	 * Built from the properties/property children on the first or a forced extraction.
	 */
	private Properties _managerProperties;
	/**
	 * Host, port and instance are parsed out of the JDBC URL by the helper's extractParameters and
	 * read back by its getJdbcUrl, so they round-trip through the connection string.
	 */
	private String _serverHostname;
	private int _serverPort;
	private String _instanceName;
	/**
	 * Never read from the XML; only EmbeddedDerbyHelper.getJdbcUrl looks at it.
	 */
	private boolean _inMemory = false;
	/**
	 * When schema, user and password are all null the profile counts as using the default schema
	 * and user; useCustomSchemaAndUser sets all three to empty strings instead.
	 */
	private String _databaseSchema;
	private String _databaseUser;
	private String _databasePassword;

	/**
	 * Filled by EmbeddedDerbyHelper.extractParameters from the placeholder prefix of the directory
	 * URL.
	 */
	private RepositoryLocationType _repositoryLocationType;
	private String _repositoryLocationRelativePath;

	/**
	 * True when the helper for the manager class is a CustomHelper or when its extractParameters
	 * could not parse the connection URL; conformity checks on host, port and credentials are
	 * skipped while it is true.
	 */
	private boolean _isCustom;

	/**
	 * Package-private: instances come from the XML factory, which builds this class for repository
	 * elements.
	 */
	IloRepositoryAccessProfileImpl(QName qname) {
		super(qname);
	}

	/**
	 * Creates an IloRepositoryAccessProfile from deployment.settings<br>
	 */
	public static IloRepositoryAccessProfileImpl fromSettings(
			Document deploymentSettings) {
		// The cast holds only for a document built by the factory that creates this class for
		// repository elements; a missing element yields null.
		return (IloRepositoryAccessProfileImpl) deploymentSettings
				.selectSingleNode("deploymentSettings/repository");
	}

	/**
	 * Creates a single-user IloRepositoryAccessProfile with default settings.
	 */
	public static IloRepositoryAccessProfileImpl createRepositoryAccessForDefaultDB() {
		
		// The new element has only the multiUser attribute set to false; with no managerClass
		// child, getManagerClassname returns null until a manager is set.
		IloDataServiceXmlFactory xmlFactory = new IloDataServiceXmlFactory(
				new IloCollectingIssueReporter());
		IloRepositoryAccessProfileImpl repositoryProfile = (IloRepositoryAccessProfileImpl) xmlFactory
				.createElement("repository");
		repositoryProfile.useSingleUserMode();
		return repositoryProfile;
	}

	/* (non-Javadoc)
	 * @see ilog.odm.profile.IloXmlModelElement#checkConformity()
	 */
	protected void checkConformity() {
		// Every failing check reports its own message through error(), while _errorMessage keeps
		// the message of the last one that failed.
		super.checkConformity();

		// A deprecated authentication class is reported whatever the database type.
		updateConformityMessage("AuthenticationManagerClassName");

		getServerHostname(); // forces the parameter extraction so that
							// _isCustom is up to date below

		if (!this._isCustom) {

			// Single-user profiles need no host, instance or port, so those checks run only in
			// multi-user mode.
			if (!IloRepositoryAccessProfileImpl.this.isSingleUserMode()) {
				updateConformityMessage("hostName");
				updateConformityMessage("instanceName");
				updateConformityMessage("port");
			}

			// Credentials and schema are checked only after useCustomSchemaAndUser or a loaded
			// profile has made at least one of them non-null.
			if (!isUsingDefaultSchemaAndUser()) {
				updateConformityMessage("user");
				updateConformityMessage("password");
				updateConformityMessage("appSchema");
			}
		}
	}

	/**
	 * A null or empty result from getFieldConformity means the field passed; anything else sets
	 * _isConform to 3, stores the text as the error message and reports it.
	 */
	private void updateConformityMessage(String type) {
		String confirmResult = getFieldConformity(type);
		if (confirmResult != null && confirmResult.length() > 0) {

				this._isConform = 3;
				this._errorMessage = confirmResult;
				error("report_handler_message", //$NON-NLS-1$
						new Object[] { getLocalizedError() });
		}
	}

	/**
	 * Returns null when the field passes or the type string matches no branch, otherwise a
	 * localized message. The helper is looked up from the raw _managerClassname field, so a null
	 * name gives a CustomHelper; checkConformity asks for the schema and user fields only when the
	 * profile is not custom.
	 */
	public String getFieldConformity(String type) {
		RepositoryManagerHelper helper = getHelper(this._managerClassname);

		IloResourceProvider resourceProvider = IloResourceProviderImpl.getResourceProvider();
		if (type.equals("AuthenticationManagerClassName") && getAuthenticationManagerClassName() != null) {
			return resourceProvider.getFormattedString("IloRepositoryAccessProfile_deprecatedCustomAuthenticator",
					null);
		} else if (type.equals("hostName")) {
			if (isBlank(getServerHostname())) {
				return resourceProvider.getFormattedString("IloRepositoryAccessProfile_serverHostname_not_set",
						null);
			}
		} else if (type.equals("instanceName")) {
			if (isBlank(getInstanceName())) {
				return resourceProvider.getFormattedString("IloRepositoryAccessProfile_instanceName_not_set",
						null);
			}
		} else if (type.equals("port")) {
			// Accepts only 1 to 65535: the unset int default 0 fails, 50000 passes.
			if (getServerPort() <= 0 || getServerPort() > 65535) {
				return resourceProvider.getFormattedString("IloRepositoryAccessProfile_serverPort_not_set",
						null);
			}
		} else if (type.equals("appSchema")) {
			try {
				if (isBlank(getDatabaseSchema())) {
					// A blank schema is accepted only when the helper's display name equals the
					// localized Oracle display name, since OracleHelper takes the schema from the
					// user name.
					boolean isOracle = IloResourceProviderImpl
							.getResourceProvider()
							.getFormattedString(
									"IloRepositoryAccessProfile_databaseType_Oracle",
									null).equals(helper.getDisplayName());
					if (isOracle) {
						return null;
					} else {
						return resourceProvider.getFormattedString(
								"IloRepositoryAccessProfile_databaseSchema_not_set", null);
					}
				} else {
					// may throw an exception for an invalid name
					String trustedStr = helper.getTrustedSchemaName(getDatabaseSchema());
					if (trustedStr == null || !trustedStr.equals(getDatabaseSchema())) {
						return resourceProvider.getFormattedString(
								
								"IloRepositoryAccessProfile_databaseSchema_invalid", null);
					}
				}
			} catch (IllegalArgumentException ex) {
				// The message of an IllegalArgumentException from the helper becomes the
				// conformity message.
				return ex.getLocalizedMessage();
			}
		} else if (type.equals("user")) {
			try {
				if (isBlank(getDatabaseUser())) {
					return resourceProvider.getFormattedString(
							
							"IloRepositoryAccessProfile_databaseUser_not_set",
							null);
				} else {
					// may throw an exception for an invalid name
					String trustedStr = helper.getTrustedUserName(getDatabaseUser());
					if (trustedStr == null || !trustedStr.equals(getDatabaseUser())) {
						return resourceProvider.getFormattedString(
								
								"IloRepositoryAccessProfile_databaseUser_invalid",
								null);
					}
				}
			} catch (IllegalArgumentException ex) {
				return ex.getLocalizedMessage();
			}
		} else if (type.equals("password")) {
			try {
				// The password is only checked for blankness, never normalized.
				if (isBlank(getDatabasePassword())) {
					return resourceProvider
					.getFormattedString(
									"IloRepositoryAccessProfile_databasePassword_not_set",
									null);
				}
			} catch (IllegalArgumentException ex) {
				return ex.getLocalizedMessage();
			}
		}
		return null;
	}

	public boolean isSingleUserMode() {
		// Only the exact string "true" means multi-user; a missing attribute or any other value
		// counts as single-user.
		return !"true".equals(attributeValue("multiUser")); //$NON-NLS-1$   //$NON-NLS-2$
	}

	/* (non-Javadoc)
	 * @see ilog.odm.datasvc.profile.IloRepositoryAccessProfile#getDBConnectionProfile()
	 */
	public IloDBConnectionProfile getDBConnectionProfile() {
		return getConnection();
	}

	public void validate() throws ClassNotFoundException, IloDataException {
		// Loads the manager class, letting ClassNotFoundException escape;
		// getRepositoryManagerFactory calls this before building a factory, so a profile with an
		// authentication element cannot produce one.
		this._managerClass = IloClassUtils.forName(getManagerClassname());

		if (getAuthenticationManagerClassName() != null) {
			throw new IloDataException(
					"ilog.odm.dataproc.xml.datasources.DeprecatedCustomAuthenticator");
		}

	}

	/* (non-Javadoc)
	 * @see ilog.odm.datasvc.profile.IloRepositoryAccessProfile#getRepositoryManagerClass()
	 */
	public Class getRepositoryManagerClass() {
		return this._managerClass;
	}

	/* (non-Javadoc)
	 * @see ilog.odm.datasvc.profile.IloRepositoryAccessProfile#getApplicationSchemaName()
	 */
	public String getApplicationSchemaName() {
		// Null when the appSchema element or its name attribute is missing.
		Element element = (Element) selectSingleNode("appSchema"); //$NON-NLS-1$
		return element == null ? null : element.attributeValue("name", null); //$NON-NLS-1$ 
	}

	/* (non-Javadoc)
	 * @see ilog.odm.datasvc.profile.IloRepositoryAccessProfile#isMultiUserMode()
	 */
	public boolean isMultiUserMode() {
		return !isSingleUserMode();
	}

	/* (non-Javadoc)
	 * @see ilog.odm.datasvc.profile.IloRepositoryAccessProfile#getConcurrencyMode()
	 */
	public IloDataService.ConcurrencyMode getConcurrencyMode() {
		// A missing attribute defaults to exclusive; any value other than the two known ones
		// throws.
		String concurrencyAttr = attributeValue("concurrencyMode"); //$NON-NLS-1$
		if (concurrencyAttr == null || concurrencyAttr.equals("exclusive")) { //$NON-NLS-1$ 
			return IloDataService.ConcurrencyMode.EXCLUSIVE;
		} else if (concurrencyAttr.equals("concurrent")) { //$NON-NLS-1$ 
			return IloDataService.ConcurrencyMode.CONCURRENT;
		} else {
			throw new RuntimeException("unknown concurrency mode:" //$NON-NLS-1$
					+ concurrencyAttr);
		}
	}

	/**
	 * A null value falls through to the final branch and throws.
	 */
	public void setConcurrencyMode(IloDataService.ConcurrencyMode value) {
		if (value == IloDataService.ConcurrencyMode.EXCLUSIVE) {
			addAttribute("concurrencyMode", //$NON-NLS-1$
					"exclusive"); //$NON-NLS-1$ 
		} else if (value == IloDataService.ConcurrencyMode.CONCURRENT) {
			addAttribute("concurrencyMode", //$NON-NLS-1$
					"concurrent"); //$NON-NLS-1$ 
		} else {
			throw new RuntimeException("unknown concurrency mode:" //$NON-NLS-1$
					+ value);
		}
	}

	public void useSingleUserMode() {
		addAttribute("multiUser", "false"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Embedded storage cannot serve several users, so a missing or embedded manager is replaced by
	 * the DB2 factory. The class name is set before useDefaultManagerConfig because that method
	 * picks its helper from _managerClassname.
	 */
	public void useMultiUserMode() {
		addAttribute("multiUser", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		String managerClassname = getManagerClassname();
		if (managerClassname == null || managerClassname.equals(IloEmbeddedDerbyRepositoryManagerFactory.class.getName())) {
			// We cannot use embedded Derby in multi-user mode
			setManagerClassname(IloDB2RepositoryManagerFactory.class.getName());
			useDefaultManagerConfig();
		}
	}


	/**
	 * Each setter runs updateConnection, and with all three null it removes the authentication
	 * element from the connection and the appSchema element.
	 */
	public void useDefaultSchemaAndUser() {
		setDatabaseSchema(null); // use default user schema
		setDatabaseUser(null);
		setDatabasePassword(null);
		fireChangedEvent();
	}

	/**
	 * Empty strings, unlike nulls, make isUsingDefaultSchemaAndUser false, so conformity then
	 * reports the blank fields and updateConnection writes an appSchema element with an empty
	 * name.
	 */
	public void useCustomSchemaAndUser() {
		setDatabaseSchema("");
		setDatabaseUser("");
		setDatabasePassword("");
		fireChangedEvent();
	}

	/* (non-Javadoc)
	 * @see ilog.odm.datasvc.profile.IloRepositoryAccessProfile#isUsingDefaultSchemaAndUser()
	 */
	public boolean isUsingDefaultSchemaAndUser() {
		return (getDatabaseSchema() == null && getDatabaseUser() == null && getDatabasePassword() == null);
	}

	/**
	 * updateConnection runs at once, so the URL is regenerated by the new helper from the current
	 * host, port and instance fields.
	 */
	public void setManagerClassname(String managerClassname) {
		this._managerClassname = managerClassname;
		updateConnection();
		fireChangedEvent();
	}

	/**
	 * A custom helper leaves the connection untouched. Otherwise the default factory's URL and
	 * driver are copied in and a forced extraction parses them back, overwriting host, port,
	 * instance and the credentials read from XML; canCreateUser then picks the credential mode,
	 * e.g. EmbeddedDerbyHelper gives the default mode and DB2Helper the custom one.
	 */
	public void useDefaultManagerConfig() {
		RepositoryManagerHelper helper = getHelper(this._managerClassname);
		if (!helper.isCustom()) {
			IloRepositoryManagerFactory factory = helper.newDefaultRepositoryManagerFactory();
			getConnection().setJDBCConnectionString(factory.getJdbcUrl());
			getConnection().setJDBCDriverClassName(factory.getJdbcDriverClassName());

			extractParameters(true);
			if (helper.canCreateUser()) {
				useDefaultSchemaAndUser(); // use default user schema
			} else {
				useCustomSchemaAndUser();
			}
		}
		fireChangedEvent();

	}

	/* ------------- Properties read from the XML file ------------- */

	public String getManagerClassname() {
		// Returns null instead of throwing when the managerClass tag is missing; the other getters
		// let MissingRepositoryManagerTagException escape.
		try {
			extractParameters(false);
		} catch (MissingRepositoryManagerTagException e) {
			return null;
		}
		return this._managerClassname;
	}

	public String getAuthenticationManagerClassName() {
		// The presence of this javaClass attribute is what makes validate throw and conformity
		// report the deprecated authenticator.
		Element authentication = element("authentication"); //$NON-NLS-1$
		if (authentication != null)
			return authentication.attributeValue("javaClass"); //$NON-NLS-1$
		return null;
	}

	/* (non-Javadoc)
	 * @see ilog.odm.datasvc.profile.IloRepositoryAccessProfile#getRepositoryManagerProperties()
	 */
	public Properties getRepositoryManagerProperties() {
		// Returns the field itself, not a copy.
		extractParameters(false);
		return this._managerProperties;
	}

	/**
	 * The whole properties element is replaced, one property child per entry; keys and values are
	 * cast to String, so a non-String entry throws ClassCastException part-way through.
	 */
	public void setRepositoryManagerProperties(Properties props) {
		this._managerProperties = props;

		Element properties = element("properties"); //$NON-NLS-1$
		if (properties != null)
			remove(properties);
		properties = createOrGetElement("properties", new String[0]); //$NON-NLS-1$

		for (Iterator i = this._managerProperties.entrySet().iterator(); i
				.hasNext();) {
			Map.Entry<Object, Object> entry = (Map.Entry<Object, Object>) i.next();
			Element property = properties.addElement("property"); //$NON-NLS-1$
			property.addAttribute(
					"name", (String) (entry.getKey())); //$NON-NLS-1$
			property.addAttribute(
					"value", (String) (entry.getValue())); //$NON-NLS-1$
		}
		fireChangedEvent();
	}

	public boolean isCustomDatabaseType() {
		extractParameters(false);
		// After extraction this is true either for an unknown manager class or for a known one
		// whose URL could not be parsed.
		return this._isCustom;
	}

	/**
	 * Each setter writes its field before updateConnection because the URL is generated from the
	 * fields, not from the XML.
	 */
	public void setServerHostname(String hostname) {
		this._serverHostname = hostname;
		updateConnection();
		fireChangedEvent();
	}

	public String getServerHostname() {
		extractParameters(false);
		return this._serverHostname;
	}

	/**
	 * Switches between embedded database mode (if in_memory = false) or
	 * in-memory database mode (if in_memory = true).
	 */
	public void setInMemory(boolean in_memory) {
		// Only EmbeddedDerbyHelper reads this flag, turning the URL into the in-memory form; other
		// helpers ignore it.
		_inMemory = in_memory;
		updateConnection();
		fireChangedEvent();
	}

	/**
	 * No range check here; conformity rejects ports outside 1 to 65535.
	 */
	public void setServerPort(int port) {
		this._serverPort = port;
		updateConnection();
		fireChangedEvent();
	}

	public int getServerPort() {
		extractParameters(false);
		return this._serverPort;
	}

	public void setInstanceName(String instanceName) {
		this._instanceName = instanceName;
		updateConnection();
		fireChangedEvent();
	}

	public String getInstanceName() {
		extractParameters(false);
		return this._instanceName;
	}

	public void setDatabaseSchema(String databaseSchema) {
		this._databaseSchema = databaseSchema;
		updateConnection();
		fireChangedEvent();
	}

	public String getDatabaseSchema() {
		extractParameters(false);
		return this._databaseSchema;
	}

	public void setDatabaseUser(String databaseUser) {
		this._databaseUser = databaseUser;
		updateConnection();
		fireChangedEvent();
	}

	public String getDatabaseUser() {
		extractParameters(false);
		return this._databaseUser;
	}

	public void setDatabasePassword(String databasePassword) {
		this._databasePassword = databasePassword;
		updateConnection();
		fireChangedEvent();
	}

	public String getDatabasePassword() {
		extractParameters(false);
		return this._databasePassword;
	}

	public void setRepositoryLocationType(RepositoryLocationType value) {
		this._repositoryLocationType = value;
		updateConnection();
		fireChangedEvent();
	}

	/* (non-Javadoc)
	 * @see ilog.odm.datasvc.profile.IloRepositoryAccessProfile#getRepositoryLocationType()
	 */
	public RepositoryLocationType getRepositoryLocationType() {
		extractParameters(false);
		return this._repositoryLocationType;
	}

	public void setRepositoryRelativeLocation(String value) {
		// Null becomes an empty string and backslashes become forward slashes, so "db\repo" is
		// stored as "db/repo".
		this._repositoryLocationRelativePath =
				value == null ? "" : value.replace('\\', '/');
		updateConnection();
		fireChangedEvent();
	}

	/* (non-Javadoc)
	 * @see ilog.odm.datasvc.profile.IloRepositoryAccessProfile#getRepositoryRelativeLocation()
	 */
	public String getRepositoryRelativeLocation() {
		extractParameters(false);
		return this._repositoryLocationRelativePath;
	}

	public String makeAbsoluteLocation(String odmAppDeployDir,
			String relativeRepositoryPath) {
		// Uses the current location type field without triggering extraction.
		return makeAbsoluteRepositoryLocation(this._repositoryLocationType,
				odmAppDeployDir, relativeRepositoryPath);
	}

	/**
	 * Computes the base directory of the repository location, or null when
	 * the location type is not a relative one.<br>
	 */
	private static File buildRepositoryLocationDir(RepositoryLocationType locationType,
			String odmAppDeployDir, String relativeRepositoryPath) {

		File baseDir;
		// Relative types resolve against the application deployment directory, the user home or
		// the product root; ABSOLUTE_DIR or a null type gives null, meaning no base.
		// makeRelativeLocation passes null for the relative part.
		if (locationType == RepositoryLocationType.ODM_APP_RELATIVE_DIR) {
			baseDir = IloFileUtils.buildCanonicalDirFile(new File(
					odmAppDeployDir), relativeRepositoryPath);
		} else if (locationType == RepositoryLocationType.USER_HOME_RELATIVE_DIR) {
			baseDir = IloFileUtils
					.buildUserHomeCanonicalFile(relativeRepositoryPath);
		} else if (locationType == RepositoryLocationType.ODM_HOME_RELATIVE_DIR) {
			baseDir = IloFileUtils
					.buildCanonicalDirFile(new File(
							IloOdmProduct.getODMRootFolder()),
							relativeRepositoryPath);
		} else {
			baseDir = null;
		}
		return baseDir;
	}

	/**
	 * Compute the absolute path from the absolute location type and a relative
	 * path.<br>
	 */
	public static String makeAbsoluteRepositoryLocation(RepositoryLocationType locationType,
			String odmAppDeployDir, String relativeRepositoryPath) {

		// An empty path becomes ".", so a relative type yields its base directory itself; absolute
		// types return the path unchanged, e.g. ABSOLUTE_DIR with "/data/repo" gives "/data/repo".
		if ((relativeRepositoryPath == null)
				|| (relativeRepositoryPath.length() == 0)) {
			relativeRepositoryPath = ".";
		}

		File baseDir = buildRepositoryLocationDir(locationType, odmAppDeployDir,
				relativeRepositoryPath);
		return baseDir == null ? relativeRepositoryPath : baseDir.getPath();

	}

	/**
	 * Compute the relative path from the absolute location type and an absolute
	 * path.<br>
	 */
	public String makeRelativeLocation(String odmAppDeployDir,
			String absoluteRepositoryPath) {

		// Only the base directory is needed here, so the relative part is passed as null.
		File baseDir = buildRepositoryLocationDir(this._repositoryLocationType,
				odmAppDeployDir, null);

		if ((absoluteRepositoryPath == null)
				|| (absoluteRepositoryPath.length() == 0)) {
			absoluteRepositoryPath = ".";
		}

		// For absolute location types the path is kept as given, with empty input already turned
		// into ".".
		if (baseDir == null) {
			return absoluteRepositoryPath;

		}

		// The path is first made absolute against the base, so a relative input is taken as
		// relative to that base, then relativized.
		String res = FileUtils.makeRelative(new File(FileUtils.makeAbsolute(
				absoluteRepositoryPath, baseDir.getAbsolutePath())), baseDir);

		if ((new File(res)).isAbsolute()) {
			// no relative path could be computed: fall back to the base directory
			res = ".";

		}
		return res;

	}

	/**
	 * Unchecked so getters need not declare it; only getManagerClassname catches it.
	 */
	private static class MissingRepositoryManagerTagException extends
			RuntimeException {

		public MissingRepositoryManagerTagException(String message) {
			super(message);
		}

	}

	/**
	 * Extracts parameters from the XML.<br>
	 * 
	 * does nothing if already called<br>
	 * if forced, extracts & clobbers<br>
	 */
	private void extractParameters(boolean force)
			throws MissingRepositoryManagerTagException {
		// Once a manager class name is known a non-forced call only makes sure the properties
		// object exists, which covers a setter having set the name before any extraction.
		if (!force && this._managerClassname != null) {
			// already extracted
			if (this._managerProperties == null)
				this._managerProperties = new Properties();
			return;
		}

		// get managerClass element
		Element managerNode = ((Element) selectSingleNode("managerClass")); //$NON-NLS-1$
		if (managerNode == null) {
			// Bad XML
			throw new MissingRepositoryManagerTagException("Bad XML, managerClass tag missing"); //$NON-NLS-1$
		}
		// Credentials come from the connection's authentication and the schema from appSchema; a
		// helper may overwrite these next, as OracleHelper does with the schema.
		this._managerClassname = managerNode.attributeValue("name"); //$NON-NLS-1$
		this._databaseUser = getConnection().getAuthenticationLogin();
		this._databasePassword = getConnection().getAuthenticationPassword();
		this._databaseSchema = getApplicationSchemaName();

		// determine helper
		this._isCustom = false;
		RepositoryManagerHelper helper = getHelper(this._managerClassname);
		if (helper.isCustom()) {
			this._isCustom = true;
		} else {
			boolean stdcase = helper.extractParameters(this);
			if (!stdcase) {
				this._isCustom = true;
			}
		}

		// repository manager properties (for example the DB pool options, etc)
		List properties = selectNodes("properties/property"); //$NON-NLS-1$
		this._managerProperties = new Properties();
		for (Iterator i = properties.iterator(); i.hasNext();) {
			Element property = (Element) i.next();
			this._managerProperties.put(
					property.attributeValue("name"), property //$NON-NLS-1$
							.attributeValue("value")); //$NON-NLS-1$
		}
	}

	/**
	 * Supposes extractParameters() has been called<br>
	 */
	private void updateConnection() {
		// For a custom helper the driver and URL in the XML are kept as written; for a known
		// helper both are regenerated from the fields.
		IloDBConnectionProfileImpl connection = getConnection();
		RepositoryManagerHelper helper = getHelper(this._managerClassname);
		if (helper.isCustom()) {
			// have no choice
			this._isCustom = true;
		} else {
			this._isCustom = false;

			connection
					.setJDBCDriverClassName(helper.getJdbcDriverClassname());
			connection.setJDBCConnectionString(helper.getJdbcUrl(this));
		}

		connection
				.setAuthenticationFixed(this._databaseUser, this._databasePassword);

		// The managerClass name attribute is rewritten on every call, so a new manager class
		// reaches the XML here.
		createOrGetElement("managerClass", new String[] { "appSchema", //$NON-NLS-1$ //$NON-NLS-2$
						"authentication", "properties" }) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.addAttribute(
						"name", this._managerClassname); //$NON-NLS-1$

		// In default mode the authentication element is dropped even though setAuthenticationFixed
		// was just called.
		if (isUsingDefaultSchemaAndUser()) {
			// no authentication
			Node node = connection
					.selectSingleNode("authentication"); //$NON-NLS-1$
			if (node != null)
				node.getParent().remove(node);
		}

		// A null schema removes appSchema, while an empty one keeps the element with an empty
		// name.
		if (this._databaseSchema != null) {
			createOrGetElement("appSchema", new String[] { //$NON-NLS-1$
							"authentication", "properties" }) //$NON-NLS-1$ //$NON-NLS-2$
					.addAttribute("name", //$NON-NLS-1$
							this._databaseSchema);
		} else {
			Node node = selectSingleNode("appSchema"); //$NON-NLS-1$
			if (node != null) {
				remove(node);
			}
		}

	}

	public IloDBConnectionProfileImpl getConnection() {
		// Creates the connection element when missing; the cast holds because the factory builds
		// IloDBConnectionProfileImpl for connection elements.
		return (IloDBConnectionProfileImpl) createOrGetElement("connection", //$NON-NLS-1$
				new String[] { "managerClass", "appSchema" }); //$NON-NLS-1$ //$NON-NLS-2$
	}

	void setConnection(IloDBConnectionProfileImpl value) {
		IloXmlModelElement connection = (IloXmlModelElement) selectSingleNode("connection"); //$NON-NLS-1$
		if (connection != null) {
			remove((Element) connection);
		}
		// The non-forced call below re-parses only if nothing was extracted yet; fields already
		// filled stay as they were.
		add(value);
		extractParameters(false);
	}

	// -------------- RepositoryManagerHelper. Classes and methods ----------

	public RepositoryManagerHelper getHelper() {
		extractParameters(false);
		// Unlike the static lookup, this also returns a CustomHelper for a known manager class
		// whose URL failed to parse, e.g. a DB2 class with a malformed URL.
		return this._isCustom ? new CustomHelper() : getHelper(this._managerClassname);

	}

	public static List<RepositoryManagerHelper> getMultiUserHelpers() {
		// The shared static list itself is returned, so changes by a caller are seen by all.
		return c_multiuserHelpers;
	}

	// all known helpers, indexed below by manager class name
	static RepositoryManagerHelper c_helpers[] = { new CustomHelper(),
			new OracleHelper(), 
      new EmbeddedDerbyHelper(),
			new DerbyHelper(), new DB2Helper(), new MSSQLHelper() };
	/**
	 * CustomHelper has no class name and is left out, so unknown names reach it only through the
	 * fallback in getHelper.
	 */
	static Map<String, RepositoryManagerHelper> c_classnameToHelper = new HashMap<String, RepositoryManagerHelper>();
	/**
	 * Filled in c_helpers order with the helpers whose isMultiUser is true: CustomHelper,
	 * OracleHelper, DB2Helper and MSSQLHelper; both Derby helpers inherit false.
	 */
	static List<RepositoryManagerHelper> c_multiuserHelpers = new ArrayList<RepositoryManagerHelper>();

	static {
		// Static fields initialize in textual order, so c_helpers and both collections exist
		// before this block runs.
		for (int i = 0; i < c_helpers.length; i++) {

			if (c_helpers[i].getManagerClassname() != null) {

				c_classnameToHelper.put(c_helpers[i].getManagerClassname(), c_helpers[i]);
			}

			if (c_helpers[i].isMultiUser()) {

				c_multiuserHelpers.add(c_helpers[i]);
			}
		}
	}

	public static RepositoryManagerHelper getHelper(String repositoryManagerClass) {

		// A null or unknown name gives a fresh CustomHelper on each call; no null key is ever
		// stored, so null finds nothing.
		RepositoryManagerHelper helper = c_classnameToHelper.get(repositoryManagerClass);
		return (helper == null) ? new CustomHelper() : helper;
	}

	/**
	 * Stateless per database type: subclasses parse and build JDBC URLs against a profile's
	 * fields, while this base class runs repository creation, deletion and connection tests
	 * through a factory built from the profile.
	 */
	public static abstract class RepositoryManagerHelper {

		public abstract String getDisplayName();
		public abstract String getManagerClassname();
		public abstract IloRepositoryManagerFactory newDefaultRepositoryManagerFactory();
		public abstract boolean usesDatabaseSchema();
		public abstract boolean canCreateUser();
		

		/**
		 * Creates the schema, then starts and at once stops a manager; if creating the manager
		 * throws, there is nothing to stop.
		 */
		public void createDatabase(String appID, File odmAppDir, final IloRepositoryAccessProfileImpl profile, String adminLogin, String adminPassword) throws Exception {
			IloRepositoryManagerFactory repositoryManagerF = getRepositoryManagerFactory(appID, odmAppDir,
					profile, adminLogin,
					adminPassword);
			repositoryManagerF.createSchema(true);
			IloRepositoryManager manager = repositoryManagerF
					.createRepositoryManager();
			manager.stop();
		}

		/**
		 * getRepositoryManager calls createSchema(false) before starting the manager, then an
		 * admin session removes the environment for the factory's user and schema.
		 */
		public void deleteDatabase(String appID, File odmAppDir, final IloRepositoryAccessProfileImpl profile, String adminLogin, String adminPassword) throws Exception {
			IloRepositoryManagerFactory repositoryManagerF = getRepositoryManagerFactory(appID, odmAppDir,
					profile, adminLogin,
					adminPassword);
			IloRepositoryManager repositoryManager = getRepositoryManager(repositoryManagerF);

			IloTransactionalSession session = null;
			try {
				session = repositoryManager
					.begin(0);
				repositoryManager.getSchemaManager().removeEnvironment(session,
						repositoryManagerF.getUserName(),
						repositoryManagerF.getSchemaName());
				// Clearing the session after commit keeps the finally block from rolling back a
				// committed session; on any failure the session is rolled back and the manager is
				// still stopped.
				session.commit();
				session = null;
			} finally {
				if (session != null)
					session.rollback();
				repositoryManager.stop();
			}
		}

		/**
		 * Each call gets its own single-thread executor; shutting it down right after submit lets
		 * the one task finish and the thread end. Failures reach the caller only through
		 * Future.get, wrapped in an ExecutionException. The test opens a session and commits it at
		 * once.
		 */
		protected Future<Void> testConnection(final String appID, final File odmAppDir, final IloRepositoryAccessProfileImpl profile, 
											final String adminLogin, final String adminPassword, final boolean createSchema) {

			ExecutorService	service = Executors.newSingleThreadExecutor();
			Future<Void> result = service.submit(new Callable<Void>() {
					public Void call() throws Exception {
						IloRepositoryManagerFactory factory = getRepositoryManagerFactory(appID, 
																						odmAppDir, 
																						profile, 
																						adminLogin, 
																						adminPassword);
						factory.createSchema(createSchema);
		
						IloRepositoryManager repositoryManager = factory.createRepositoryManager();					
						try {
							// 0: admin session, 1: user session
							IloTransactionalSession session = repositoryManager
									.begin(adminLogin != null ? 0
											: 1);
							try {
								session.commit();
								session = null;
							} finally {
								if (session != null) {
									session.rollback();
								}
							}
						} finally {
							repositoryManager.stop();
						}
						return null;				
					}
				}
				);			
			service.shutdown();
			
			return result;
		}
		
		/**
		 * No admin credentials are passed, so the session opened is of the user kind.
		 */
		public Future<Void> testUserConnection(String appID, File odmAppDir,
				final IloRepositoryAccessProfileImpl profile, boolean createSchema) {

			return testConnection(appID, odmAppDir, profile, null, null, createSchema);
		}
		public Future<Void> testAdminConnection(String appID, File odmAppDir,
												final IloRepositoryAccessProfileImpl profile, 
												String adminLogin, String adminPassword) {
			// An admin test never creates the schema.
			return testConnection(appID, odmAppDir, profile, adminLogin, adminPassword, false);
		}
		public IloRepositoryManager getRepositoryManager(
				IloRepositoryManagerFactory factory) throws IloDataException {
			// Runs createSchema(false) before starting the manager, as deleteDatabase needs.
			factory.createSchema(false);

			IloRepositoryManager repositoryManager = factory
					.createRepositoryManager();

			return repositoryManager;
		}

		public IloRepositoryManagerFactory getRepositoryManagerFactory(
				String appID, File odmAppDir,
				IloRepositoryAccessProfileImpl profile, String adminLogin,
				String adminPassword) throws Exception {
			// validate runs first, loading the manager class and throwing if a deprecated
			// authentication element is present.
			profile.validate();
			IloRepositoryManagerFactory factory = IloRepositoryManagerFactory
					.newFactory(profile, appID, odmAppDir);

			factory.setProperty(
					"DATABASE_CONNECTION_RETRIES", //$NON-NLS-1$
					"0"); //$NON-NLS-1$

			// Admin name and password are set only when given, leaving the factory's own values
			// otherwise.
			if (adminLogin != null) {
				factory.setAdminName(adminLogin);
			}
			if (adminPassword != null) {
				factory.setAdminPassword(adminPassword);
			}
			return factory;
		}

		/**
		 * Extract parameters from the XML parameter.
		 * 
		 * @return false if extraction not possible => do custom<br>
		 */
		public abstract boolean extractParameters(final IloRepositoryAccessProfileImpl profile);

		/**
		 * Makes connection string for given parameters from
		 * IloRepositoryAccessProfile
		 * 
		 * @return null if custom
		 */
		public abstract String getJdbcUrl(final IloRepositoryAccessProfileImpl profile);

		/**
		 * Define whether this helper has been created to deal with a
		 * non-standard manager.
		 * 
		 * @return false by default
		 */
		public boolean isCustom() {
			return false;
		}

		/**
		 * Define whether this helper has been created to deal with a multi-user
		 * enabled manager.
		 * 
		 * @return false by default
		 */
		public boolean isMultiUser() {
			return false;
		}

		/**
		 * Get JDBC driver
		 */
		public final String getJdbcDriverClassname() {
			// Builds a new default factory on every call; CustomHelper throws
			// UnsupportedOperationException here, so callers check isCustom first, as
			// updateConnection does.
			return newDefaultRepositoryManagerFactory()
					.getJdbcDriverClassName();
		}
		
		/**
		 * Get user name in the form for a schema (folding to upper case, etc) 
		 */		
		public final String getTrustedUserName(String name) {
			// A null name gives null without building a factory.
			return name == null ? null : newDefaultRepositoryManagerFactory().getTrustedUserName(name);
			
		}

		
		/**
		 * Get user password
		 */		
		public String getTrustedUserPassword(String name) {
			return name == null ? null : newDefaultRepositoryManagerFactory().getTrustedUserPassword(name);
			
		}

		
		/**
		 * Get schema name in the form for a schema (folding to upper case, etc) 
		 */		
		public String getTrustedSchemaName(String name) {
			return name == null ? null : newDefaultRepositoryManagerFactory().getTrustedSchemaName(name);
			
		}

		
	}

	/**
	 * Serves both unknown manager class names and known ones whose URL could not be parsed; it
	 * cannot build URLs or default factories, and it is listed among the multi-user helpers.
	 */
	public static class CustomHelper extends RepositoryManagerHelper {

		public String getDisplayName() {
			return IloResourceProviderImpl
					.getResourceProvider()
					.getFormattedString(
							"IloRepositoryAccessProfile_databaseType_Custom", null); //$NON-NLS-1$
		}

		public String getManagerClassname() {
			return null;
		}

		public IloRepositoryManagerFactory newDefaultRepositoryManagerFactory() {
			// Every base-class method that needs a default factory fails for this helper,
			// including the driver and trusted-name lookups.
			throw new UnsupportedOperationException();
		}

		public boolean usesDatabaseSchema() {
			return true;
		}

		public boolean extractParameters(final IloRepositoryAccessProfileImpl profile) {
			// can't be done
			return true;
		}

		public String getJdbcUrl(final IloRepositoryAccessProfileImpl profile) {
			// can't be done
			return null;
		}

		public boolean isCustom() {
			return true;
		}

		public boolean isMultiUser() {
			return true;
		}


		public boolean canCreateUser() {
			// False makes useDefaultManagerConfig choose custom schema and user, though that
			// method skips custom helpers.
			return false;
		}

		
	}

	public static class DerbyHelper extends RepositoryManagerHelper {

		public String getDisplayName() {
			return IloResourceProviderImpl
					.getResourceProvider()
					.getFormattedString(
							"IloRepositoryAccessProfile_databaseType_Derby", null); //$NON-NLS-1$
		}

		public String getManagerClassname() {
			return IloDerbyRepositoryManagerFactory.class.getName();
		}

		public IloRepositoryManagerFactory newDefaultRepositoryManagerFactory() {
			return new IloDerbyRepositoryManagerFactory();
		}

		public boolean usesDatabaseSchema() {
			return true;
		}

		public boolean extractParameters(final IloRepositoryAccessProfileImpl profile) {
			IloDBConnectionProfileImpl connection = profile.getConnection();
			// A connection using another driver is not parsed and the profile becomes custom.
			if (!getJdbcDriverClassname().equals(connection
					.getJDBCDriverClassName())) {
				return false;
			}
			// parses the PROTOCOL://host:port/instanceName;
			String url = connection.getJDBCConnectionString();
			String prefix = "jdbc:derby://"; //$NON-NLS-1$ 
			if (!url.startsWith(prefix)) {
				return false;
			}
			url = url.substring(prefix.length());
			int index = url.indexOf(':');
			if (index == -1) {
				return false;
			}
			profile._serverHostname = url.substring(0, index);
			url = url.substring(index + 1);
			index = url.indexOf('/');
			if (index == -1) {
				return false;
			}
			profile._serverPort = Integer.parseInt(url.substring(0, index));

			int param_index = url.indexOf(';');

			profile._instanceName = param_index == -1 ? url.substring(index + 1) : url
					.substring(index + 1, param_index);
			return true;
		}

		public String getJdbcUrl(final IloRepositoryAccessProfileImpl profile) {
			return "jdbc:derby://" //$NON-NLS-1$
					+ (profile._serverHostname == null ? "" : profile._serverHostname) //$NON-NLS-1$ //$NON-NLS-1$
					+ ":" + profile._serverPort //$NON-NLS-1$
					+ "/" //$NON-NLS-1$
					+ (profile._instanceName == null ? "" : profile._instanceName); //$NON-NLS-1$
		}

		public boolean canCreateUser() {
			// False makes useDefaultManagerConfig pick custom schema and user for network Derby.
			return false;
		}

	}
	
	/**
	 * Helper class for standalone Derby in embedded mode.
	 */
	public static class EmbeddedDerbyHelper extends DerbyHelper {

		/**
		 * Display name, usesDatabaseSchema and isMultiUser come from DerbyHelper, so this helper
		 * is not offered for multi-user use.
		 */
		public String getManagerClassname() {
			return IloEmbeddedDerbyRepositoryManagerFactory.class.getName();
		}
	
		public IloRepositoryManagerFactory newDefaultRepositoryManagerFactory() {
			return new IloEmbeddedDerbyRepositoryManagerFactory();
		}

		public String getJdbcUrl(final IloRepositoryAccessProfileImpl profile) {
			// The in-memory URL ignores location type and path.
			if(profile._inMemory) {
				return "jdbc:derby:memory:"; //$NON-NLS-1$			
			}else {
				String url = "jdbc:derby:directory:"; //$NON-NLS-1$
				// With ODM_APP_RELATIVE_DIR and path "data/repo" the result is
				// "jdbc:derby:directory:$ODM_APP_DIR/data/repo"; ABSOLUTE_DIR or a null type
				// appends the path with no placeholder.
				if (profile._repositoryLocationType == RepositoryLocationType.ODM_APP_RELATIVE_DIR) {
					url += "$ODM_APP_DIR/"; //$NON-NLS-1$
				} else if (profile._repositoryLocationType == RepositoryLocationType.USER_HOME_RELATIVE_DIR) {
					url += "$USER_HOME_DIR/"; //$NON-NLS-1$
				} else if (profile._repositoryLocationType == RepositoryLocationType.ODM_HOME_RELATIVE_DIR) {
					url += "$ODM_HOME_DIR/"; //$NON-NLS-1$
				} // otherwise, assume absolute URL
				
				return url + profile._repositoryLocationRelativePath;
			}
		}

		public boolean extractParameters(final IloRepositoryAccessProfileImpl profile) {
			IloDBConnectionProfileImpl connection = profile.getConnection();
			if (!getJdbcDriverClassname().equals(connection.getJDBCDriverClassName())) {
				return false;
			}
			String url = connection.getJDBCConnectionString();
			String prefix = "jdbc:derby:directory:"; //$NON-NLS-1$ 
			if(!url.startsWith(prefix)) {
				return false;
			}
			
			url = url.substring(prefix.length());

			
			// The reverse of getJdbcUrl: the placeholder prefix picks the location type and the
			// rest is the relative path, so "$USER_HOME_DIR/repo" gives USER_HOME_RELATIVE_DIR and
			// "repo".
			if (url.startsWith("$USER_HOME_DIR/")) { //$NON-NLS-1$
				profile._repositoryLocationType = RepositoryLocationType.USER_HOME_RELATIVE_DIR;
				profile._repositoryLocationRelativePath = url.substring("$USER_HOME_DIR/".length()); //$NON-NLS-1$
			} else if (url.startsWith("$ODM_APP_DIR/")) { //$NON-NLS-1$
				profile._repositoryLocationType = RepositoryLocationType.ODM_APP_RELATIVE_DIR;
				profile._repositoryLocationRelativePath = url.substring("$ODM_APP_DIR/".length()); //$NON-NLS-1$
			} else if (url.startsWith("$ODM_HOME_DIR/")) { //$NON-NLS-1$
				profile._repositoryLocationType = RepositoryLocationType.ODM_HOME_RELATIVE_DIR;
				profile._repositoryLocationRelativePath = url.substring("$ODM_HOME_DIR/".length()); //$NON-NLS-1$
			} else {
				// assume absolute URL
				profile._repositoryLocationType =
						RepositoryLocationType.ABSOLUTE_DIR;
				profile._repositoryLocationRelativePath = url;
			}
			// In multi-user mode this returns false after parsing, so the profile is treated as
			// custom.
			return !profile.isMultiUserMode();
		}
		

		public File getDatabaseLocation(String appID, File odmAppDir, final IloRepositoryAccessProfileImpl profile) {
			// The factory resolves the URL placeholders against the application directory and ID;
			// odmAppDir must be non-null.
			IloEmbeddedDerbyRepositoryManagerFactory factory = new IloEmbeddedDerbyRepositoryManagerFactory();
			factory.setJdbcUrl(profile
					.getConnection().getJDBCConnectionString());
			factory.setOdmAppDir(odmAppDir.getAbsolutePath());
			factory.setApplicationId(appID);
			return factory.getBaseDirForDB();
		}
	
		
		/**
		 * Deletes the database directory recursively instead of opening a session; admin login and
		 * password are unused, and a missing directory is only logged.
		 */
		public void deleteDatabase(String appID, File odmAppDir, final IloRepositoryAccessProfileImpl profile,
				String adminLogin, String adminPassword) throws Exception {
			File absoluteDBPath = getDatabaseLocation(appID, odmAppDir, profile);

			if (absoluteDBPath.isDirectory()) {
				LOG.fine("Removing old DB directory at " + absoluteDBPath); //$NON-NLS-1$
				if (!IloFileUtils.recursiveDelete(absoluteDBPath)) {
					LOG.fine("Failed to remove old DB directory at " //$NON-NLS-1$
							+ absoluteDBPath);
					throw new IloDataException("ilog.odm.datasvc.CannotDeleteDB", //$NON-NLS-1$
							new Object[] { absoluteDBPath });
				}
			} else {
				LOG.fine("No old DB directory to remove at " + absoluteDBPath); //$NON-NLS-1$
			}
		}

		public boolean canCreateUser() {
			// True makes useDefaultManagerConfig use the default schema and user.
			return true;
		}

	}

	public static class OracleHelper extends RepositoryManagerHelper {

		public String getDisplayName() {
			return IloResourceProviderImpl
					.getResourceProvider()
					.getFormattedString(
							"IloRepositoryAccessProfile_databaseType_Oracle", null); //$NON-NLS-1$
		}

		public String getManagerClassname() {
			return IloOracleRepositoryManagerFactory.class.getName();
		}

		public IloRepositoryManagerFactory newDefaultRepositoryManagerFactory() {
			return new IloOracleRepositoryManagerFactory();
		}

		/**
		 * False because the schema is taken from the user name, as extractParameters below does.
		 */
		public boolean usesDatabaseSchema() {
			return false;
		}
		
		public boolean extractParameters(final IloRepositoryAccessProfileImpl profile) {
			IloDBConnectionProfileImpl connection = profile.getConnection();
			if (!getJdbcDriverClassname().equals(connection
					.getJDBCDriverClassName())) {
				return false;
			}
			// parses the PROTOCOL:@address:port:instance_name
			String url = connection.getJDBCConnectionString();
			String prefix = "jdbc:oracle:thin:@"; //$NON-NLS-1$ 
			if (!url.startsWith(prefix)) {
				return false;
			}
			url = url.substring(prefix.length());
			// Example: "jdbc:oracle:thin:@dbhost:1521:inst" gives host "dbhost", port 1521 and
			// instance "inst"; anything after the second colon, more colons included, goes into
			// the instance.
			int index = url.indexOf(':');
			if (index == -1) {
				return false;
			}

			profile._serverHostname = url.substring(0, index);
			url = url.substring(index + 1);
			index = url.indexOf(':');
			if (index == -1) {
				return false;
			}
			profile._serverPort = Integer.parseInt(url.substring(0, index));
			url = url.substring(index + 1);
			profile._instanceName = url;
			// The schema is replaced by the user name read from the connection, overriding any
			// appSchema element.
			profile._databaseSchema = profile._databaseUser;
			return true;
		}

		public String getJdbcUrl(final IloRepositoryAccessProfileImpl profile) {
			// Rebuilds the host:port:instance form that extractParameters parses, with empty
			// strings for null host or instance.
			return "jdbc:oracle:thin:@" //$NON-NLS-1$
					+ (profile._serverHostname == null ? "" : profile._serverHostname) //$NON-NLS-1$ //$NON-NLS-1$
					+ ":" + profile._serverPort //$NON-NLS-1$
					+ ":" //$NON-NLS-1$
					+ (profile._instanceName == null ? "" : profile._instanceName); //$NON-NLS-1$
		}

		public boolean canCreateUser() {			
			// True makes useDefaultManagerConfig use the default schema and user.
			return true;
		}

		public boolean isMultiUser() {
			return true;
		}


		
	}

	public static class DB2Helper extends RepositoryManagerHelper {

		public String getDisplayName() {
			return IloResourceProviderImpl
					.getResourceProvider()
					.getFormattedString(
							"IloRepositoryAccessProfile_databaseType_DB2", null); //$NON-NLS-1$
		}

		public String getManagerClassname() {
			return IloDB2RepositoryManagerFactory.class.getName();
		}

		public IloRepositoryManagerFactory newDefaultRepositoryManagerFactory() {
			return new IloDB2RepositoryManagerFactory();
		}

		public boolean usesDatabaseSchema() {
			return true;
		}

		public boolean extractParameters(final IloRepositoryAccessProfileImpl profile) {
			IloDBConnectionProfileImpl connection = profile.getConnection();
			if (!getJdbcDriverClassname().equals(connection
					.getJDBCDriverClassName())) {
				return false;
			}
			// parses the PROTOCOL://host:port/instanceName;
			String url = connection.getJDBCConnectionString();
			String prefix = "jdbc:db2:"; //$NON-NLS-1$ 
			if (!url.startsWith(prefix)) {
				return false;
			}
			url = url.substring(prefix.length());
			int index = url.indexOf(':');
			if (index == -1) {
				return false;
			}
			// Example: "//dbhost:50000/REPO" has its first colon at index 8, so the host is
			// "dbhost"; the rest "50000/REPO" gives port 50000 and instance "REPO".
			if (url.startsWith("//")) { //$NON-NLS-1$
				profile._serverHostname = url.substring(2, index);
			} else {
				profile._serverHostname = url.substring(0, index);
			}
			url = url.substring(index + 1);
			index = url.indexOf('/');
			if (index == -1) {
				return false;
			}
			profile._serverPort = Integer.parseInt(url.substring(0, index));
			url = url.substring(index + 1);
			profile._instanceName = url;
			return true;
		}

		public String getJdbcUrl(final IloRepositoryAccessProfileImpl profile) {
			return "jdbc:db2://" //$NON-NLS-1$
					+ (profile._serverHostname == null ? "" : profile._serverHostname) //$NON-NLS-1$ //$NON-NLS-1$
					+ ":" + profile._serverPort //$NON-NLS-1$
					+ "/" //$NON-NLS-1$
					+ (profile._instanceName == null ? "" : profile._instanceName); //$NON-NLS-1$
		}

		public boolean canCreateUser() {
			// False makes useDefaultManagerConfig pick custom schema and user, so DB2 profiles
			// always carry explicit credentials.
			return false;
		}

		public boolean isMultiUser() {
			return true;
		}
	}

	public static class MSSQLHelper extends RepositoryManagerHelper {

		public String getDisplayName() {
			return IloResourceProviderImpl
					.getResourceProvider()
					.getFormattedString(
							"IloRepositoryAccessProfile_databaseType_MSSQL", null); //$NON-NLS-1$
		}

		public String getManagerClassname() {
			return IloMSSQLRepositoryManagerFactory.class.getName();
		}

		public IloRepositoryManagerFactory newDefaultRepositoryManagerFactory() {
			return new IloMSSQLRepositoryManagerFactory();
		}

		public boolean usesDatabaseSchema() {
			return true;
		}

		public boolean extractParameters(final IloRepositoryAccessProfileImpl profile) {
			IloDBConnectionProfileImpl connection = profile.getConnection();
			if (!getJdbcDriverClassname().equals(
					connection.getJDBCDriverClassName())) {
				return false;
			}
			String url = connection.getJDBCConnectionString();
			Pattern pattern = Pattern
					.compile("jdbc:sqlserver://([^:]+):([0-9^;]+).*;databaseName=([^;]+).*"); //$NON-NLS-1$
			Matcher matcher = pattern.matcher(url);
			if (!matcher.matches()) {
				return false;
			}
			profile._serverHostname = matcher.group(1);
			profile._serverPort = Integer.valueOf(matcher.group(2)).intValue();
			profile._instanceName = matcher.group(3);
			return true;
		}

		public String getJdbcUrl(final IloRepositoryAccessProfileImpl profile) {
			// Builds exactly the form the pattern above accepts, so a generated URL parses back to
			// the same host, port and database.
			return "jdbc:sqlserver://" //$NON-NLS-1$
					+ (profile._serverHostname == null ? "" : profile._serverHostname) //$NON-NLS-1$ //$NON-NLS-1$
					+ ":" + profile._serverPort //$NON-NLS-1$
					+ ";databaseName=" //$NON-NLS-1$
					+ (profile._instanceName == null ? "" : profile._instanceName); //$NON-NLS-1$
		}

		public boolean canCreateUser() {
			// True makes useDefaultManagerConfig use the default schema and user.
			return true;
		}

		public boolean isMultiUser() {
			return true;
		}

	}

    public void migrateOnOpen() {
        // Acts only when the manager class name starts with the persistence package prefix checked
        // here; a missing managerClass tag makes getManagerClassname return null and skips the
        // migration.
        if (getManagerClassname() != null && getManagerClassname().startsWith(
				"ilog.odm.datasvc.persist.h2.")) {
            // Each branch writes the multiUser attribute explicitly; useMultiUserMode swaps the
            // manager only when it is missing or embedded Derby.
            if (isSingleUserMode()) {
                useSingleUserMode();
            } else {
                useMultiUserMode();
            }

            // Such a class name has no entry in the helper table, so getHelper() returns a
            // CustomHelper and the warning carries the custom display name.
            warning("ilog.odm.dataproc.xml.datasources.H2RepositorySupportRemoval",
					new Object[] { getHelper().getDisplayName() });
		}
	}

}
