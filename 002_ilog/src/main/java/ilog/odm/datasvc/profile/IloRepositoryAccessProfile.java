package ilog.odm.datasvc.profile;

import ilog.odm.datasvc.internal.IloDataService;

import java.util.Properties;

/**
 * Supplies information relative to the repository the data service uses.
 * <p>
 */
public interface IloRepositoryAccessProfile {

	/**
	 * Implicitly public static final, like every interface field, and inherited by implementing
	 * classes.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Software Co. 2005,2012";
	
	/**
	 * Properties keys are case-sensitive. "hostName" and "instanceName" use camel case while
	 * "port" is lower case, so lookups must match these strings exactly.
	 */
	public static final String REPOSITORY_PORT_NUMBER = "port";
	public static final String REPOSITORY_HOST_NAME = "hostName";
	public static final String REPOSITORY_INSTANCE_NAME = "instanceName";
	
	/**
	 * All the type of repository the data service uses 
	 */
	public enum RepositoryLocationType {
		/** Repository can be in a location relative to the application. 
		 * This means that the reposity location is the intersection of the application and
		 * the relative location path provided by {@link IloRepositoryAccessProfile#getRepositoryRelativeLocation} method. */
		ODM_APP_RELATIVE_DIR,
		/** Repository can be in a location relative to user home account. 
		 * This means that the reposity location is relative to the user home directory.
		 */
		USER_HOME_RELATIVE_DIR,
		/** Repository can be in a location defined as an absolute full path. 
		 * This means that the reposity location is the full path is provided by {@link IloRepositoryAccessProfile#getRepositoryRelativeLocation} method.
		 */
		ABSOLUTE_DIR,
		/** Repository can be in a location relative to a given ODM installation. 
		 * This means that the reposity location is the ODM root plus the relative location path provided by {@link IloRepositoryAccessProfile#getRepositoryRelativeLocation} method.
		 */
		ODM_HOME_RELATIVE_DIR
	}
	/**
	 * Gets the credential used to access the repository.
	 * @return The credential used to access the DB
	 */
	IloDBConnectionProfile getDBConnectionProfile();
	/**
	 * Gets the multi-user mode used by the repository.
	 * @return True means that the repository is using multi-user management
	 */
	boolean isMultiUserMode();
	/**
	 * Gets the repository location type.
	 * In most of the case it is expected the repository to be located relative to the application,
	 * but it is also possible to be in a location relative to user home or, more rarely, an absolute 
	 * location.
	 * @return The location type of the repository
	 */
	RepositoryLocationType getRepositoryLocationType();
	/**
	 * Gets the repository relative location.
	 * The actual meaning of this location depends on the location type of the repository.
	 * @return The relative location or null if not relevent in the case of ABSOLUTE_DIR 
	 * @see #getRepositoryLocationType
	 */
	String getRepositoryRelativeLocation();
	/**
	 * Returns the repository kind used by the application.
	 * <p> The repository kind needs to be specified as a repository manager class name.
	 * If derby or hsql is used, the repository path is obtained from the DB connection (location is deprecated)
	 * @return The data migration repository kind as a repository manager class name, e.g. "ilog.odm.datasvc.repository.v200.impl.IloXMLRepositoryManager";
	 */
	Class getRepositoryManagerClass();
	/**
	 * Returns the repository manager properties, as defined by the repository manager class.
	 * <p> The repository manager properties contain repository manager specific startup information, like the xml
	 * schema storage location for XML repository, or any other startup information related to the particular requirements
	 * of the repository manager implementation.
	 * @return The properties or <code>null</code>
	 */
	Properties getRepositoryManagerProperties();

	/**
	 * Returns the application schema name for some supported DB.
	 * Some DB may know namespaces or schema names for the parent container of the tables used for the application storage.
	 * @return The application schema name or <code>null</code>
	 */
	String getApplicationSchemaName();
	/**
	 * Gets the flag specifying whether to use the user and default schema (of the default repository)
	 * if not provide by the IloDBConnectionProfile.
	 * 
	 * @return true means that the user and schema are deduced from the current user and should nort be specified in the IloDBConnectionProfile object.
	 */
	boolean isUsingDefaultSchemaAndUser();
	
	/**
	 * The locking mechanism in use when check-in data is called
	 * @return The current concurrency mode
	 */
	IloDataService.ConcurrencyMode getConcurrencyMode();
}
