/*
 * Collects the element and attribute names that the explorer configuration handlers compare
 * qualified names against, plus a few values. The groups cover the top-level views document,
 * scenario explorer folders and views, default data display, studio hooks and actions, login, the
 * view summary helper and, after the marked line, the workspace explorer toolbar and tree table.
 * The handlers here match with equals on qName, so a namespace prefix or a change of case in the
 * XML would not match.
 */
package ilog.odm.dataproc.xml.explorerconfig;

public class IloExplorerConfigTags {

	public static final String COPYRIGHT_NOTICE = 
		"Copyright Example Vendor 2005,2012";
	
	public static final String VIEW_CONFIG_TAG = "odmViews";
	public static final String APP_TITLE_ATTR = "appTitle";
	public static final String WORKSPACE_EXPLORER_TAG =  "workspaceExplorer";
	public static final String SCENARIO_EXPLORER_TAG = "scenarioExplorer"; 
	/**
	 * Read from the attributes of the scenarioExplorer element when its handler is built.
	 */
	public static final String SCENARIO_EXPLORER_DEFAULT_VIEW_ATTR = "startUpViewId";

	/**
	 * Used both for the root folder under scenarioExplorer and for folders nested inside other
	 * folders.
	 */
	public static final String EXPLORER_FOLDER_TAG = "folder";
	public static final String EXPLORER_VIEW_TAG = "view";
	public static final String EXPLORER_ITEM_ICON_ATTR = "icon";
	public static final String EXTENDED_DESCRIPTION_UUID_ATTR = "uuid";
	public static final String EXPLORER_VIEW_COMPARISON_PRECISION_ATTR = 
		"comparisonPrecision";

	public static final String DEFAULT_DATA_DISPLAY_TAG = "defaultDataDisplay";
	public static final String DEFAULT_DATA_TID = "tableId";
	public static final String DEFAULT_DATA_VID = "viewId";
	public static final String DEFAULT_DATA_CID = "columnId";
	
	public static final String STUDIO_INIT_HOOK = "studioInitHook";
	public static final String RELATIONAL_MODEL_ANNOTATION = 
		"relationalModelAnnotation";
	public static final String STUDIO_CUSTOMIZATION_HOOK_TAG = 
		"studioCustomizationHook";
	public static final String ACTION_STATE_MANAGER_TAG = 
		"actionStateManager";
	/**
	 * Has the same value as VIEW_SUMMARY_HELPER_CLASSNAME, so both constants name the same
	 * attribute string.
	 */
	public static final String IMPL_CLASS_ATTR = 
		"implementationClassName";
	public static final String ACTION_HANDLERS_TAG = 
		"actionHandlers";
	public static final String ACTION_HANDLER_TAG = "actionHandler";
	public static final String DISABLING_EDITING_ATTR = 
		"disableEditing";

	public static final String LOGIN_TAG = "login";
	public static final String REMEMBER_PASSWORD_ATTR = "rememberPassword";

	public final static String VIEW_SUMMARY_HELPER = "viewSummaryHelper";
	public final static String VIEW_SUMMARY_HELPER_CLASSNAME = 
		"implementationClassName";
	
	// WorkspaceExplorer Tags 
	public final static String WE_FILTERS_TAG = "filters";
	public final static String WE_TOOLBAR_TAG = "toolbar";
	public final static String WE_TREETABLE_TAG = "treetable";
	public final static String WE_TOOLBAR_BUTTON_TAG = "button";
	public final static String WE_TREETABLE_COLUMN_TAG = "column";
	public final static String WE_ENABLED_ATTR = "enabled";
	public final static String WE_VISIBLE_ATTR = "visible";
	public final static String WE_ACTION_ATTR = "actionCommand";
	public final static String WE_MODE_ATTR = "mode";
	public final static String WE_MODEL_CLASS_ATTR = "modelClass";
	/**
	 * Same string as DEFAULT_DATA_CID, though the two sit in different groups of constants.
	 */
	public final static String WE_COLUMN_ID_ATTR = "columnId";
	public final static String WE_COLUMN_NAME_ATTR = "displayName";
	public final static String WE_RENDERER_CLASS_ATTR = "rendererClass";
	public final static String WE_MODE_TREE = "tree";
	public final static String WE_MODE_TABLE = "table";
}
