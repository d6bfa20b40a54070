package ilog.odm.dataproc.xml;

/**
 * The class contains tags names which have been declared in different XML-nodes in the ODM APP.
 */
public class IloCommonTags {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	// Main ODME configuration set file -----------------------------
	/**
	 * Root element of the configuration set file.
	 */
	public static final String ODM_CONFIG_SET_TAG = "odmConfigSet";
																	
	/**
	 * Attribute of the root element. Only its first three characters are compared with the product
	 * version.
	 */
	public static final String ODM_VERSION_ATTR = "odmVersion";

	/**
	 * The configuration set handler matches relationalModelFile, not this tag.
	 */
	public static final String RM_TAG = "relationalModel";

	public static final String DEPLOYMENT_SETTINGS_TAG = "deploymentSettings";

	/**
	 * Alias of DEPLOYMENT_SETTINGS_TAG
	 * 
	 * @deprecated
	 */
	@Deprecated
	public final static String DATASOURCES_TAG = "dataSources";

	/**
	 * Same text as OPL_MODEL_IN_OPTIM_CSET_TAG. Handlers match on the text, so the two constants
	 * cannot be told apart.
	 */
	public final static String ODM_FULL_CONFIG_OPL_MODEL_TAG = "oplModel";

	/**
	 * Sub-element of 'ODMConfigSet' of type 'string'.
	 * <p>
	 * Element: Location of the View Description file.
	 * </p>
	 */
	public static final String VIEW_DEFS_TAG = "viewDefinitions";

	/**
	 * Sub-element of 'ODMConfigSet' of type 'string'.
	 * <p>
	 * Element: Location of the View Configuration file.
	 * </p>
	 */
	public static final String VIEW_CONFIG_TAG = "odmViews";

	public static final String OPTIM_TAG = "opl";

	// Elements inside ODME configuration set file -----------------------
	/**
	 * Element of odmConfigSet of type 'string'.
	 * <p>
	 * Element: Location of the Relational Model Description file.
	 * </p>
	 */
	public static final String RM_CSET_TAG = "relationalModelFile";

	/**
	 * Element of odmConfigSet of type 'string'.
	 * <p>
	 * Element: Location of the Data Sources file.
	 * </p>
	 */
	public static final String DATASRCS_CSET_TAG = "dataSourceFiles";

	/**
	 * Element of odmConfigSet of type 'string'.
	 * <p>
	 * Element: Location of the Decision Process Configuration file.
	 * </p>
	 */
	public static final String DECISION_PROCESS_CONFIG_TAG = "decisionProcessConfigFile";

	/**
	 * Element of odmConfigSet of type 'string'.
	 * <p>
	 * Element: Location of the Optim Model files.
	 * </p>
	 */
	public static final String OPTIM_MODEL_CSET_TAG = "optimModel";

	/**
	 * Also ends the nested model element in IloConfigSetOplModelHandler, where the business view
	 * and OPL file list are collected.
	 */
	public static final String OPL_MODEL_IN_OPTIM_CSET_TAG = "oplModel";

	public static final String OPL_BIZ_VIEW_CSET_TAG = "businessViewFile";

	/**
	 * Element of odmConfigSet of type 'string'.
	 * <p>
	 * Element: Location of the Explorer Configuration file.
	 * </p>
	 */
	public static final String EXPLORER_CFG_FILE_CSET_TAG = "explorerConfigFile";

	/**
	 * Optional elements: the configuration set handler returns a null URL when extendedViews,
	 * extensions or the studio default settings file is absent.
	 */
	public static final String EXTENDED_VIEWS_TAG = "extendedViews";

	public static final String EXTENSIONS_TAG = "extensions";

	public final static String STUDIO_DEFAULT_SETTINGS_CSET_TAG = "studioDefaultSettingsFile";

	// Attributes
	/**
	 * Attribute: The value of the unique ID attribute.
	 */
	public static final String ID_ATTR = "id";

	/**
	 * Attribute: The value of the display name.
	 */
	public static final String DISPLAY_ATTR = "display";

	/**
	 * Attribute: The default priority.
	 */
	public static final String DEFAULT_PRIORITY_ATTR = "defaultPriority";

	/**
	 * SubElement: An argument of a function.
	 */
	public static final String ARGUMENT_TAG = "arg"; 

	/**
	 * Attribute: A value.
	 */
	public static final String VALUE_ATTR = "value";

	/**
	 * Attribute: A name.
	 */
	public static final String NAME_ATTR = "name";

	/**
	 * Attribute: A location given as a path.
	 */
	public static final String PATH_ATTR = "path";

	public final static String CUSTOM_JAVA_CLASS_ATTR = "javaClass";

	/**
	 * Lists resource locations. Every URL under this element is returned by getResourcesURLs.
	 */
	public static final String RESOURCES_TAG = "resourcesFiles";

}
