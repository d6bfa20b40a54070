package ilog.odm.datasvc.impl;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.impl.model.IloSystemModelAdapter;
import ilog.odm.datasvc.impl.model.IloSystemModelAdapterV0V3;
import ilog.odm.datasvc.impl.model.IloSystemModelAdapterV14;
import ilog.odm.datasvc.impl.model.IloSystemModelAdapterV4;
import ilog.odm.datasvc.impl.model.IloSystemModelAdapterV7V8;
import ilog.odm.datasvc.impl.model.IloSystemModelAdapterV9;
import ilog.odm.datasvc.persist.model.IloCatalogVersionHelper;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.utils.IloOdmProduct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Static utility class encapsulating non public elements of the model used to
 * represent information about ODM itself: version, constants related to system
 * schema catalogs and adaptations of system data between versions.
 * 
 */
public class IloSystemModel {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	// Prefix put in front of scenario catalog IDs
	public static final String SCENARIO_CATALOG_PREFIX= "v";

	/**
	 * System data versions are strings ordered by compareSystemDataVersion, not by String order.
	 * Not every number in the sequence has a constant here, and CURRENT_SYSTEM_DATA_VERSION must
	 * stay the newest one.
	 */
	public static final String ODM2_5_VERSION 						= "2.5.0";
	/** V2.5.0 system data version version */
	public static final String ODM2_5_SYSTEM_DATA_VERSION 					= "0";
	/** V3.0 system data version version */
	public static final String ODM3_0_SYSTEM_DATA_VERSION 					= "1";
	/** V3.1 system data version version */
	public static final String ODM3_1_SYSTEM_DATA_VERSION 					= "2";
	/** V3.1.1 system data version version */
	public static final String ODM3_1_1_SYSTEM_DATA_VERSION_V1				= "3";
	/** V3.1.1 system data version version */
	public static final String ODM3_1_1_SYSTEM_DATA_VERSION_V2				= "4";
	/** V3.3 system data version version */
	public static final String ODM3_3_SYSTEM_DATA_VERSION 					= "7";
	/** V3.4 system data version version */
	public static final String ODM3_4_SYSTEM_DATA_VERSION 					= "8";
  /** V3.5 system data version version */
	public static final String ODM3_5_SYSTEM_DATA_VERSION 					= "9";
  /** V3.8 system data version version */
	public static final String ODM3_8_SYSTEM_DATA_VERSION               = "14";
	/** Current system data version */
	public static final String CURRENT_SYSTEM_DATA_VERSION 				= ODM3_8_SYSTEM_DATA_VERSION;

	/** V2.5.0 scenario data version version */
	public static final String ODM2_5_SCENARIO_DATA_VERSION 				= "0";
	/** V3.0 scenario data version version */
	public static final String ODM3_0_SCENARIO_DATA_VERSION 				= "1";
	/** V3.1 scenario data version version */
	public static final String ODM3_1_SCENARIO_DATA_VERSION 				= "3";
  /** V3.3 scenario data version version */
	public static final String ODM3_3_SCENARIO_DATA_VERSION 				= "5";
	/** Current scenario data version */
	public static final String CURRENT_SCENARIO_DATA_VERSION 				= ODM3_3_SCENARIO_DATA_VERSION;


	/**
	 * Compute the scenario data version to use in catalog ID from the major.minor version ID of the ODM applications. 
	 * The minor version ID is the prefix of the minor version ID written as major.minor.setup_version.
	 * @param odm_version_id the major.minor version ID
	 * @return the scenario data version
	 */
	public static String getScenarioDataVersion(String odm_version_id) {
		// The thresholds are tested in ascending order, so the first match wins. For example,
		// "3.2.5" is not below "3.0.0" or "3.1.0" but is below "3.3.0", so it yields "3". Ordering
		// follows IloCatalogVersionHelper.APP_DATA_VERSION.
		if (IloCatalogVersionHelper.APP_DATA_VERSION.compare(odm_version_id,"3.0.0") < 0) {
			return ODM2_5_SCENARIO_DATA_VERSION;
		}
		else if (IloCatalogVersionHelper.APP_DATA_VERSION.compare(odm_version_id,"3.1.0") < 0) {
			return ODM3_0_SCENARIO_DATA_VERSION;
		}
		else if (IloCatalogVersionHelper.APP_DATA_VERSION.compare(odm_version_id,"3.3.0") < 0) {
			return ODM3_1_SCENARIO_DATA_VERSION;
		}
		// Every version at or above "3.3.0" maps to the current scenario data version. A newer
		// scenario data version needs its own branch above this return.
		return ODM3_3_SCENARIO_DATA_VERSION;
	}

	/**
	 * Scenario data truncated when transferred or migrated. List of data ids.
	 */
	public static String[] SCENARIO_TRUNCATED_MIGRATION = new String[] {
		"optim.input.goalBoundSettings",
		"optim.output.solveStatus",
	};

	/**
	 * This is evaluated once, when the class is initialized, so an exception from the profile
	 * manager fails the loading of IloSystemModel itself.
	 */
	public static final String COMMON_NAMESPACE  = IloNameSpaceProfileManager.getCommonNameSpaceId().toString();

	public static final String SCENARIOTABLES_DELETE  		= "__DELETED";
	public static final String SCENARIOTABLES_TCN		= "__TCN";
	public static final String SCENARIOTABLES_EOV		= "__EOV";
	public static final String SCENARIOTABLES_PREVIOUS		= "__PREVIOUS";
	public static final String SCENARIOTABLES_NEXT		= "__NEXT";

	public static final String SYSTEM_MANAGEMENT_CATALOG_NAME	= "SYS";


	public static final String DATA_TABLE_NAME		= "DataTable";
	public static final String DATA_NAME							= "name";
	public static final String DATA_TCN						= "TCN";
	/**
	 * This is a distinct boxed instance, so compare it with equals(), not ==.
	 */
	public static final Long DATA_NOT_MATERIALIZED				= new Long(-1);
	public static final String DATA_USER_ID							= "USER_ID";
	public static final String DATA_UPDATE_DATE			= "update_date";
	public static final String DATA_DELETED							= "deleted";

	public static final String DATACLEAN_TABLE_NAME		= "DataClean";
	public static final String DATACLEAN_TABLE_ID					= "TABLE_ID";
	public static final String DATACLEAN_NAME						= "name";
	public static final String DATACLEAN_TCN						= "CLEAN_TCN";
	public static final String DATACLEAN_DATE					= "CLEAN_DATE";

	public static final String FOLDERITEM_TABLE_NAME		= "FolderItem";
	public static final String FOLDERITEM_WORKSPACE_ID			= "WORKSPACE_ID";
	public static final String FOLDERITEM_PARENT_ID			    = "PARENT_ID";
	public static final String FOLDERITEM_ORDER				    = "order";
	public static final String FOLDERITEM_REFERENCE_TYPE		= "type";
	public static final String FOLDERITEM_REFERENCE_ID			= "reference";
	public static final String FOLDERITEM_NAME				  	= "name";
	public static final String FOLDERITEM_TCN		 	= "tcn";
	/**
	 * The folder item type codes and the lock reference type codes reuse the values 0 and 1, so a
	 * value is only meaningful together with its column.
	 */
	public static final int FOLDERITEM_REFERENCE_TYPE_FOLDER			= 0;
	public static final int FOLDERITEM_REFERENCE_TYPE_SCENARIOREFERENCE	= 1;
	public static final int LOCK_REFERENCE_TYPE_WORKSPACE				= 0;
	public static final int LOCK_REFERENCE_TYPE_SCENARIO				= 1;


	public static final String LOCKABLE_REFERENCE_ID			= "REFERENCE_ID";
	public static final String LOCKABLE_LOCK_TCN		= "LOCK_TCN";
	public static final String WORKSPACE_LOCKABLE_TABLE_NAME		= "WorkspaceLockable";
	public static final String SCENARIO_LOCKABLE_TABLE_NAME		    = "ScenarioLockable";

	public static final String LOCK_TABLE_NAME		= "Lock";
	public static final String LOCK_SESSION_ID			= "SESSION_ID";
	public static final String LOCK_REFERENCE_ID			= "REFERENCE_ID";
	public static final String LOCK_REFERENCE_TYPE			= "REFERENCE_TYPE";
	public static final String LOCK_USER_ID			= "USER_ID";
	public static final String LOCK_INITIAL_USER_ID			= "INITIAL_USER_ID";
	public static final String LOCK_TYPE	  				= "type";
	public static final String LOCK_DESCRIPTION_CODE			= "desc_code";
	public static final String LOCK_DATE	  		= "lock_date";


	public static final String MIGRATED_TABLE_NAME		= "MigratedDataTable";
	public static final String MIGRATED_SOURCE_ID					= "SOURCE_TABLE_ID";
	public static final String MIGRATED_TARGET_ID					= "TARGET_TABLE_ID";
	public static final String MIGRATED_CATALOG_ID					= "CATALOG_ID";

	public static final String SCENARIO_TABLE_NAME		= "Scenario";
	public static final String SCENARIO_SESSION_ID         ="SESSION_ID";
	public static final String SCENARIO_NAME                 ="name";
	public static final String SCENARIO_STATE                 ="state";
	public static final String SCENARIO_CATALOG_ID         ="catalog_id";
	public static final String SCENARIO_UPDATE_USER_ID         ="USER_ID";
	public static final String SCENARIO_UPDATE_DATE         ="update_date";
	public static final String SCENARIO_UPDATE_COUNTER         ="update_counter";
	public static final String SCENARIO_DATA_TCN        ="DATA_TCN";

	/**
	 * This is a distinct boxed instance, so compare it with equals(), not ==.
	 */
	public static final Long SESSION_ID_INVALID      = new Long(-1);
	public static final String SCENARIO_DATA_TABLE_NAME  	="ScenarioDataTable";
	public static final String SCENARIO_DATA_SCENARIO_ID         ="SCENARIO_ID";
	public static final String SCENARIO_DATA_TABLE_ID         ="TABLE_ID";

	public static final String SESSION_TABLE_NAME		= "Session";
	public static final String SESSION_USER_ID		= "user_id";
	public static final String SESSION_OPEN_HOST		= "open_host";
	public static final String SESSION_OPEN_DATE		= "open_date";
	public static final String SESSION_CHECK_DATE		= "check_date";
	public static final String SESSION_TYPE				= "type";
	public static final String SESSION_UNIQUE			= "unique";

	public static final String SCENARIO_TXN_TABLE_NAME		= "ScenarioTransactionDesc";
	public static final String SCENARIO_TXN_SCENARIO_ID	= "SCENARIO_ID";
	public static final String SCENARIO_TXN_TXNDESC_ID		= "TXNDESC_ID";

	public static final String TXNDESC_TABLE_NAME		= "TransactionDesc";
	public static final String TXNDESC_USER_ID					= "TransactionUserId";
	public static final String TXNDESC_DATE					= "TransactionDate";

	public static final String USER_TABLE_NAME				= "User";
	public static final String USER_PRINCIPAL				= "principal";
	@Deprecated
	public static final String USER_PASSWORD					= "password";
	public static final String USER_RIGHTS						= "rights";


	public static final String USERROLE_TABLE_NAME				= "UserRole";
	public static final String USERROLE_USER_ID					= "USER_ID";
	public static final String USERROLE_ROLE_ID					= "ROLE_ID";

	public static final String ROLE_TABLE_NAME					= "Role";
	public static final String ROLE_NAME					= "Name";

	public static final String WORKSPACE_TABLE_NAME		= "Workspace";
	public static final String WORKSPACE_NAME                 ="name";
	public static final String WORKSPACE_UPDATE_USER_ID         ="USER_ID";
	public static final String WORKSPACE_UPDATE_DATE         ="update_date";
	public static final String WORKSPACE_UPDATE_COUNTER         ="update_counter";
	public static final String WORKSPACE_TCN         ="tcn";


	/**
	 * The set of regular expressions matched against schema ids.
	 */
	private final Collection<Pattern> _checkDataPatterns = new HashSet<Pattern>();


	/**
	 * Lookup returns the first adapter whose range covers a version, so the order of this list
	 * decides which adapter wins if ranges overlap.
	 */
	private final List<IloSystemModelAdapter> _systemModelAdapters;

	public IloSystemModel() {
		_systemModelAdapters = new ArrayList<IloSystemModelAdapter>();

		// Adapters are registered oldest first. Each one receives this model, whose field
		// initializers have already run at this point.
		_systemModelAdapters.add(new IloSystemModelAdapterV0V3(this));
		_systemModelAdapters.add(new IloSystemModelAdapterV4(this));
		_systemModelAdapters.add(new IloSystemModelAdapterV7V8(this));
		_systemModelAdapters.add(new IloSystemModelAdapterV9(this));
		_systemModelAdapters.add(new IloSystemModelAdapterV14(this));
	}

	/**
	 * Both bounds of an adapter's range are inclusive. A version outside every registered range
	 * gets IllegalArgumentException rather than a fallback adapter.
	 */
	private IloSystemModelAdapter getSystemModelAdapter(String system_data_version) {
		for(IloSystemModelAdapter system_model_adapter : _systemModelAdapters) {
			int initial_version = compareSystemDataVersion(system_model_adapter.getInitialVersion(),system_data_version);
			int final_version = compareSystemDataVersion(system_model_adapter.getFinalVersion(),system_data_version);

			if (initial_version <= 0 && final_version >= 0) 
				return system_model_adapter;
		}
		throw new IllegalArgumentException("Unsupported system version");//$NON-NLS-1$
	}

	/**
	 * Retrieve a catalog containing the schema of the data tables enabling to store
	 * the data used by ODM for internal needs (propertyNames, workspaces, users, ...)
	 */
	public IloSchemaCatalog createSystemSchemaCatalog() {
		return createSystemSchemaCatalog(IloSystemModel.CURRENT_SYSTEM_DATA_VERSION);
	}

	/**
	 * Retrieve a catalog containing the schema of the data tables enabling to store
	 * the data used by ODM for internal needs (propertyNames, workspaces, users, ...)
	 */
	public IloSchemaCatalog createSystemSchemaCatalog(String system_data_version) {
		// This throws IllegalArgumentException when no adapter covers the given version.
		return getSystemModelAdapter(system_data_version).createSystemSchemaCatalog();
	}

	/**
	 * Adapt an application CatalogModel to the needs of ODM.
	 * @param app_catalog the application CatalogModel
	 */
	public void adaptApplicationSchemaCatalog(IloSchemaCatalog app_catalog) throws IloDataException {
		adaptApplicationSchemaCatalog(CURRENT_SYSTEM_DATA_VERSION,app_catalog);
	}

	/**
	 * Adapt an application CatalogModel to the needs of ODM.
	 * @param app_catalog the application CatalogModel
	 */
	public void adaptApplicationSchemaCatalog(String system_data_version,IloSchemaCatalog app_catalog) throws IloDataException {
		getSystemModelAdapter(system_data_version).adaptApplicationSchemaCatalog(app_catalog);
	}

	/**
	 * Extracts the application version ID from the application catalog ID.
	 * @param catalog_id the catalog ID
	 * @return the application version
	 */
	public static String getAppVersion(String catalog_id) {
			// Returns everything after the first '.'. For example, "v5.myapp.1" gives "myapp.1".
			// With no '.', indexOf gives -1, so the whole id is returned.
			return catalog_id.substring(catalog_id.indexOf(".") + 1);
	}

	public static String getCatalogId(String app_version) {
	  // The catalog id is tied to the ODM version currently running, not to the version that
	  // stored the data.
	  return getCatalogId(getOdmVersionID(),app_version);
	}
	
	/**
	 * Compute the catalog ID to use from the major.minor version ID of the ODM applications. 
	 * The minor version ID is the prefix of the minor version ID written as major.minor.setup_version.
	 * @param odm_version_id the major.minor version ID
	 * @param app_version the application version ID
	 * @return the catalog ID
	 */
	public static String getCatalogId(String odm_version_id,String app_version) {
	  // Before normalization, ODM "3.2.0" with app "1.0" gives "v3.1.0". getAppVersion splits at
	  // the first '.', so this round-trips only while the scenario data version contains no '.'.
	  return IloCatalogVersionHelper.CATALOG_ID.normalize(SCENARIO_CATALOG_PREFIX+getScenarioDataVersion(odm_version_id)+"."+app_version);
	}

  /**
   * Retrieve the current ODM API version ID on the form major.minor.patch.
   * @return the current ODM API version ID
   */
  public static String getOdmVersionID() {
    // For example, version 3, minor 8 and patch 0 give "3.8.0". This is the form expected by
    // getScenarioDataVersion.
    return IloOdmProduct.getVersion() + "." + IloOdmProduct.getMinorVersion() + "." + IloOdmProduct.getPatchLevel();
  }


	/**
	 * Compares two system data version numbers
	 * @param system_data_version_1 the first system data version
	 * @param system_data_version_2 the second system data version
	 * @return a negative integer, zero, or a positive integer as the first argument is
	 * less than, equal to, or greater than the second
	 */
	public static int compareSystemDataVersion(String system_data_version_1, String system_data_version_2) {
		// Use this instead of String.compareTo, under which "14" would sort before "9".
		return IloCatalogVersionHelper.SYSTEM_DATA_VERSION.compare(system_data_version_1,system_data_version_2);
	}

	/**
	 * Compare two catalog ids.
	 * @param catalog_id_1 the first catalog id
	 * @param catalog_id_2 the second catalog id
	 * @return a negative integer, zero, or a positive integer as the first argument is
	 * less than, equal to, or greater than the second
	 */
	public static int compareCatalogId(String catalog_id_1, String catalog_id_2) {
		return IloCatalogVersionHelper.CATALOG_ID.compare(catalog_id_1,catalog_id_2);
	}

	/**
	 * Converts the AppID into a name made only of a-z, A-Z, 0-9 or _ :
	 * any other character is replaced by _, and an empty result becomes "ODM".
	 */
	public static String getAdaptedAppId(String appID) {
		// Null maps to null. Every other character maps to exactly one output character, so
		// "my-app.1" becomes "my_app_1". Each UTF-16 unit counts separately, so a supplementary
		// character becomes "__".
		if(appID == null) return null;

		String convertedAppID = "";
		int c = appID.length();
		for(int i = 0; i < c; i++) {
			char character = appID.charAt(i);
			if('a' <= character && character <= 'z' ||
					'A' <= character && character <= 'Z' ||
					'0' <= character && character <= '9' ||
					'_' == character )
				convertedAppID += character;
			else convertedAppID += '_';
		}

		// Because the mapping is one-for-one, only an empty input string can reach this branch.
		if(convertedAppID.length() == 0)
			convertedAppID = "ODM";

		return convertedAppID;
	}



	//////////////////////////////// Catalog checking
	/**
	 * Register a new pattern matched against schema ids.
	 * @param pattern the regular expression we check matching with schema ids.
	 */
	public void addCheckDataPattern(Pattern pattern) {
		// Pattern does not override equals. Re-adding the same instance is ignored, but two
		// compilations of one regex are both kept and both tested.
		_checkDataPatterns.add(pattern);
	}

	public Collection<Pattern> getCheckDataPatterns() {
		// This returns the live set, so changes made by a caller affect matchCheckDataPatterns.
		return _checkDataPatterns;
	}

	/**
	 * Check whether a schema matches one of the registered patterns
	 * @param schema the schema whose id is matched
	 * @return true if the schema id matches any of the registered patterns,
	 * false otherwise
	 */
	public boolean matchCheckDataPatterns(IloSchema schema) {
		for(Pattern pattern : _checkDataPatterns) {
			// matches() requires the whole schema id to match, not just a substring of it.
			if(pattern.matcher(schema.getId()).matches())
				return true;
		}
		return false;
	}

	public List<String> getTruncateOnMigrationIds() {
		// The list is a fixed-size view backed by the public array: set() writes through to the
		// array, and add() throws UnsupportedOperationException.
		return Arrays.asList(SCENARIO_TRUNCATED_MIGRATION);
	}

}
