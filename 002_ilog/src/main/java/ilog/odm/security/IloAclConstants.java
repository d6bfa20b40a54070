/*
 * Holds string identifiers in two families: lowercase authorization action names such as "read"
 * and "delete_item", and command identifiers. A few command identifiers are bare words like
 * "Undo"; most are dotted keys of the form "ui.", an area, then the command. As interface fields
 * every constant, ACTION_CMDS included, is implicitly public, static and final. ACTION_CMDS
 * collects the command identifiers into one array in declaration order so they can be walked
 * together. Code handed these strings sees only the values, so editing a value, not a field name,
 * is what changes an identifier.
 */
package ilog.odm.security;

/**
 * A set of constants exposing the default authorization actions and the
 * action commands.
 * 
 */
public interface IloAclConstants {
	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$;
	
	/**
	 * The four whole-object actions come first, each a single lowercase word; none of the action
	 * names appears in ACTION_CMDS.
	 */
	public final static String CREATE_ACTION = "create"; //$NON-NLS-1$

	public final static String READ_ACTION = "read"; //$NON-NLS-1$

	public final static String UPDATE_ACTION = "update"; //$NON-NLS-1$

	public final static String DELETE_ACTION = "delete"; //$NON-NLS-1$

	/**
	 * Item-level actions append "_item" to the base action, so CREATE_ACTION "create" becomes
	 * "create_item"; the same rule gives the next three values.
	 */
	public final static String CREATE_ITEM_ACTION = "create_item"; //$NON-NLS-1$

	public final static String READ_ITEM_ACTION = "read_item"; //$NON-NLS-1$

	public final static String UPDATE_ITEM_ACTION = "update_item"; //$NON-NLS-1$

	public final static String DELETE_ITEM_ACTION = "delete_item"; //$NON-NLS-1$

	/**
	 * EXECUTE_ACTION stands alone, with no "_item" counterpart among these constants.
	 */
	public final static String EXECUTE_ACTION = "execute"; //$NON-NLS-1$

	/**
	 * Command identifiers start here; this first group uses bare capitalised words with no "ui."
	 * prefix.
	 */
	public final static String UNDO = "Undo"; //$NON-NLS-1$

	public final static String REDO = "Redo"; //$NON-NLS-1$

	public final static String CUT = "Cut"; //$NON-NLS-1$

	public final static String COPY = "Copy"; //$NON-NLS-1$

	public final static String PASTE = "Paste"; //$NON-NLS-1$

	/**
	 * DELETE ("Delete") and DELETE_ACTION ("delete") differ only in case, so they compare unequal
	 * under String.equals and stay separate identifiers.
	 */
	public final static String DELETE = "Delete"; //$NON-NLS-1$

	/**
	 * This value starts lowercase ("selectAll") unlike its capitalised neighbours, so no rule
	 * about the first letter holds across this group.
	 */
	public final static String SELECT_ALL = "selectAll"; //$NON-NLS-1$

	public final static String RECENT_FILES = "RecentFiles"; //$NON-NLS-1$

	public final static String EXIT = "Exit"; //$NON-NLS-1$

	/**
	 * Window-management commands here also carry no "ui." prefix, though later window commands use
	 * "ui.window.".
	 */
	public final static String CLOSE_ALL_WINDOWS = "CloseAllWindows"; //$NON-NLS-1$

	public final static String CLOSE_WINDOW = "CloseWindow"; //$NON-NLS-1$

	public final static String NEXT_WINDOW = "NextWindow"; //$NON-NLS-1$

	public final static String OPENED_WINDOW_LIST = "OpenedWindowList"; //$NON-NLS-1$

	public final static String PREVIOUS_WINDOW = "PreviousWindow"; //$NON-NLS-1$

	public final static String WINDOWS = "Windows"; //$NON-NLS-1$

	/**
	 * Dotted identifiers begin here as "ui.", an area name, then the command in upper camel case,
	 * e.g. "ui.admin.RecycleBin".
	 */
	public final static String UI_ADMIN_ADMIN_TOOL = "ui.admin.AdminTool"; //$NON-NLS-1$

	public final static String UI_ADMIN_CHANGE_CURRENT_ROLE = "ui.admin.ChangeCurrentRole"; //$NON-NLS-1$

	public final static String UI_ADMIN_RECYCLE_BIN = "ui.admin.RecycleBin"; //$NON-NLS-1$

	/**
	 * Of the development commands only this one is listed in ACTION_CMDS; the JVM dump, handler
	 * and logger commands below are not.
	 */
	public final static String UI_DEVELOPMENT_EXPORT_SCENARIO_AS_DAT = "ui.development.ExportScenarioAsDat"; //$NON-NLS-1$

	/**
	 * The three JVM dump values share the prefix "ui.development.JVMDump." and differ only in the
	 * last segment: Java, Heap, System.
	 */
	public final static String UI_DEVELOPMENT_JVM_DUMP_JAVA = "ui.development.JVMDump.Java"; //$NON-NLS-1$

	public final static String UI_DEVELOPMENT_JVM_DUMP_HEAP = "ui.development.JVMDump.Heap"; //$NON-NLS-1$

	public final static String UI_DEVELOPMENT_JVM_DUMP_SYSTEM = "ui.development.JVMDump.System"; //$NON-NLS-1$

	/**
	 * Field name and value differ here: the value ends in "ManageHandlers", and the next field's
	 * in "ManageLoggers", so search by value when tracing these identifiers.
	 */
	public final static String UI_DEVELOPMENT_HANDLERS = "ui.development.ManageHandlers"; //$NON-NLS-1$

	public final static String UI_DEVELOPMENT_LOGGERS = "ui.development.ManageLoggers"; //$NON-NLS-1$

	/**
	 * The value reads "CancelAnotherUsersOptimization", with an "s" that the field name lacks;
	 * string matching must use the value.
	 */
	public final static String UI_JOB_CANCEL_ANOTHER_USER_OPTIMIZATION = "ui.job.CancelAnotherUsersOptimization"; //$NON-NLS-1$

	public final static String UI_JOB_CANCEL_WAITING_OPTIMIZATION = "ui.job.CancelWaitingOptimization"; //$NON-NLS-1$

	/**
	 * Job commands share "ui.job."; CancelAnotherUsersOptimization and CancelWaitingOptimization
	 * above are two separate values.
	 */
	public final static String UI_JOB_CHECK_DATA = "ui.job.CheckData"; //$NON-NLS-1$

	public final static String UI_JOB_FIND_GOAL_BOUNDS = "ui.job.FindGoalBounds"; //$NON-NLS-1$

	public final static String UI_JOB_SHOW_ONGOING_OPTIMIZATION_PROGRESS = "ui.job.ShowOngoingOptimizationProgress"; //$NON-NLS-1$

	public final static String UI_JOB_SOLVE = "ui.job.Solve"; //$NON-NLS-1$

	/**
	 * Zoom preference values carry the percentage in the last segment, e.g. "ZoomIn125" for 125,
	 * while the zoom-out values are padded to three digits, "ZoomOut050" and "ZoomOut075".
	 */
	public final static String UI_PREFERENCES_ZOOM_ZOOM_100 = "ui.preferences.zoom.Zoom100"; //$NON-NLS-1$

	public final static String UI_PREFERENCES_ZOOM_ZOOM_IN = "ui.preferences.zoom.ZoomIn"; //$NON-NLS-1$

	public final static String UI_PREFERENCES_ZOOM_ZOOM_IN_125 = "ui.preferences.zoom.ZoomIn125"; //$NON-NLS-1$

	public final static String UI_PREFERENCES_ZOOM_ZOOM_IN_150 = "ui.preferences.zoom.ZoomIn150"; //$NON-NLS-1$

	public final static String UI_PREFERENCES_ZOOM_ZOOM_IN_200 = "ui.preferences.zoom.ZoomIn200"; //$NON-NLS-1$

	public final static String UI_PREFERENCES_ZOOM_ZOOM_IN_400 = "ui.preferences.zoom.ZoomIn400"; //$NON-NLS-1$

	public final static String UI_PREFERENCES_ZOOM_ZOOM_OUT = "ui.preferences.zoom.ZoomOut"; //$NON-NLS-1$

	public final static String UI_PREFERENCES_ZOOM_ZOOM_OUT_050 = "ui.preferences.zoom.ZoomOut050"; //$NON-NLS-1$

	public final static String UI_PREFERENCES_ZOOM_ZOOM_OUT_075 = "ui.preferences.zoom.ZoomOut075"; //$NON-NLS-1$

	/**
	 * Scenario commands share "ui.scenario."; saving one scenario and saving all are separate
	 * identifiers, "SaveScenario" and "SaveAllScenarios".
	 */
	public final static String UI_SCENARIO_CLEAN_SCENARIO_OUTPUT = "ui.scenario.CleanScenarioOutput"; //$NON-NLS-1$

	public final static String UI_SCENARIO_REVERT_SCENARIO = "ui.scenario.RevertScenario"; //$NON-NLS-1$

	public final static String UI_SCENARIO_SAVE_ALL_SCENARIOS = "ui.scenario.SaveAllScenarios"; //$NON-NLS-1$

	public final static String UI_SCENARIO_SAVE_SCENARIO = "ui.scenario.SaveScenario"; //$NON-NLS-1$

	public final static String UI_SCENARIO_UPDATE_SCENARIO = "ui.scenario.UpdateScenario"; //$NON-NLS-1$

	/**
	 * Chart commands add a "chart" segment under "ui.view."; the other view commands below use
	 * "msv", "rule", "shared" and "table" in that place.
	 */
	public final static String UI_VIEW_CHART_CHECK_ALL = "ui.view.chart.CheckAll"; //$NON-NLS-1$

	public final static String UI_VIEW_CHART_CHECK_SELECTION = "ui.view.chart.CheckSelection"; //$NON-NLS-1$

	public final static String UI_VIEW_CHART_FIT = "ui.view.chart.Fit"; //$NON-NLS-1$

	public final static String UI_VIEW_CHART_LEFT_SCROLL = "ui.view.chart.LeftScroll"; //$NON-NLS-1$

	public final static String UI_VIEW_CHART_RIGHT_SCROLL = "ui.view.chart.RightScroll"; //$NON-NLS-1$

	public final static String UI_VIEW_CHART_SORT_CHART = "ui.view.chart.SortChart"; //$NON-NLS-1$

	/**
	 * The "3_D" in the field name appears as "Switch3D" in the value, with no underscore.
	 */
	public final static String UI_VIEW_CHART_SWITCH_3_D = "ui.view.chart.Switch3D"; //$NON-NLS-1$

	public final static String UI_VIEW_CHART_SWITCH_ANNOTATION = "ui.view.chart.SwitchAnnotation"; //$NON-NLS-1$

	public final static String UI_VIEW_CHART_SWITCH_EXPLODED = "ui.view.chart.SwitchExploded"; //$NON-NLS-1$

	/**
	 * Legend, selector and separate switches each get their own value beginning
	 * "ui.view.chart.Switch".
	 */
	public final static String UI_VIEW_CHART_SWITCH_LEGEND = "ui.view.chart.SwitchLegend"; //$NON-NLS-1$

	public final static String UI_VIEW_CHART_SWITCH_SELECTOR = "ui.view.chart.SwitchSelector"; //$NON-NLS-1$

	public final static String UI_VIEW_CHART_SWITCH_SEPERATE = "ui.view.chart.SwitchSeperate"; //$NON-NLS-1$

	public final static String UI_VIEW_CHART_UNCHECK_ALL = "ui.view.chart.UncheckAll"; //$NON-NLS-1$

	public final static String UI_VIEW_CHART_UNCHECK_SELECTION = "ui.view.chart.UncheckSelection"; //$NON-NLS-1$

	/**
	 * Chart zoom values live under "ui.view.chart." and so never equal the zoom preference values
	 * such as "ui.preferences.zoom.ZoomIn".
	 */
	public final static String UI_VIEW_CHART_ZOOM_IN = "ui.view.chart.ZoomIn"; //$NON-NLS-1$

	public final static String UI_VIEW_CHART_ZOOM_OUT = "ui.view.chart.ZoomOut"; //$NON-NLS-1$

	/**
	 * The "msv" segment is kept as it stands in both the field names and the values of these three
	 * commands.
	 */
	public final static String UI_VIEW_MSV_CHANGE_CURRENT_SCENARIO = "ui.view.msv.ChangeCurrentScenario"; //$NON-NLS-1$

	public final static String UI_VIEW_MSV_JUMP_TO_PREFERRED_VIEW = "ui.view.msv.JumpToPreferredView"; //$NON-NLS-1$

	public final static String UI_VIEW_MSV_UNSELECT_SCENARIOS = "ui.view.msv.UnselectScenarios"; //$NON-NLS-1$

	public final static String UI_VIEW_RULE_ADD_RULE_FOLDER = "ui.view.rule.AddRuleFolder"; //$NON-NLS-1$

	/**
	 * RenameItem also appears as "ui.workspace.RenameItem"; the two values differ in their area
	 * segments, so they remain distinct identifiers.
	 */
	public final static String UI_VIEW_RULE_RENAME_ITEM = "ui.view.rule.RenameItem"; //$NON-NLS-1$

	public final static String UI_VIEW_SHARED_GOTO_DATA_LOCATION = "ui.view.shared.GotoDataLocation"; //$NON-NLS-1$

	public final static String UI_VIEW_SHARED_REMOVE_RELATED_ROWS = "ui.view.shared.RemoveRelatedRows"; //$NON-NLS-1$

	public final static String UI_VIEW_SHARED_SEARCH_TEXT = "ui.view.shared.SearchText"; //$NON-NLS-1$

	/**
	 * Table commands share "ui.view.table." and follow the same upper camel case rule.
	 */
	public final static String UI_VIEW_TABLE_ADD_ROW = "ui.view.table.AddRow"; //$NON-NLS-1$

	public final static String UI_VIEW_TABLE_CLEAR_CELL = "ui.view.table.ClearCell"; //$NON-NLS-1$

	/**
	 * ClearAllFilter is the only table command not listed in ACTION_CMDS.
	 */
	public final static String UI_VIEW_TABLE_CLEAR_ALL_FILTER = "ui.view.table.ClearAllFilter"; //$NON-NLS-1$

	public final static String UI_VIEW_TABLE_COPY_INCLUDE_HEADER = "ui.view.table.CopyIncludeHeader"; //$NON-NLS-1$

	public final static String UI_VIEW_TABLE_CUSTOMIZE_TABLE = "ui.view.table.CustomizeTable"; //$NON-NLS-1$

	public final static String UI_VIEW_TABLE_DELETE_ROW = "ui.view.table.DeleteRow"; //$NON-NLS-1$

	/**
	 * Two jump commands differ only in their targets, "JumpToData" and "JumpToRequirement", under
	 * the same table prefix.
	 */
	public final static String UI_VIEW_TABLE_JUMP_TO_DATA = "ui.view.table.JumpToData"; //$NON-NLS-1$

	public final static String UI_VIEW_TABLE_JUMP_TO_REQUIREMENT = "ui.view.table.JumpToRequirement"; //$NON-NLS-1$

	public final static String UI_VIEW_TABLE_RESET_TO_DEFAULT_LAYOUT = "ui.view.table.ResetToDefaultLayout"; //$NON-NLS-1$

	public final static String UI_VIEW_TABLE_SORT_HEADER = "ui.view.table.SortHeader"; //$NON-NLS-1$

	public final static String UI_VIEW_TABLE_SORT_TABLE = "ui.view.table.SortTable"; //$NON-NLS-1$

	public final static String UI_VIEW_TABLE_TOGGLE_LINE_NUMBERS = "ui.view.table.ToggleLineNumbers"; //$NON-NLS-1$

	/**
	 * Window commands use "ui.window."; more of them follow the dashboard block further down.
	 */
	public final static String UI_WINDOW_ABOUT = "ui.window.About"; //$NON-NLS-1$

	public final static String UI_WINDOW_EDIT_PREFERENCES = "ui.window.EditPreferences"; //$NON-NLS-1$

	/**
	 * Layout commands come as a pair, "LoadStudioLayout" and "SaveStudioLayout", with
	 * RestoreDockConfig declared between them.
	 */
	public final static String UI_WINDOW_FULL_SCREEN = "ui.window.FullScreen"; //$NON-NLS-1$

	public final static String UI_WINDOW_LOAD_STUDIO_LAYOUT = "ui.window.LoadStudioLayout"; //$NON-NLS-1$

	public final static String UI_WINDOW_RESTORE_DOCK_CONFIG = "ui.window.RestoreDockConfig"; //$NON-NLS-1$

	public final static String UI_WINDOW_SAVE_STUDIO_LAYOUT = "ui.window.SaveStudioLayout"; //$NON-NLS-1$

	/**
	 * Each show/hide value is "ui.window.ShowHide" plus a panel name, e.g.
	 * "ui.window.ShowHideErrors".
	 */
	public final static String UI_WINDOW_SHOW_HIDE_ERRORS = "ui.window.ShowHideErrors"; //$NON-NLS-1$

	public final static String UI_WINDOW_SHOW_HIDE_FILTER_BAR = "ui.window.ShowHideFilterBar"; //$NON-NLS-1$

	public final static String UI_WINDOW_SHOW_HIDE_DASHBOARD_BAR = "ui.window.ShowHideDashboardBar"; //$NON-NLS-1$

	public final static String UI_WINDOW_SHOW_HIDE_SCENARIO_EXPLORER = "ui.window.ShowHideScenarioExplorer"; //$NON-NLS-1$

	public final static String UI_WINDOW_SHOW_HIDE_VIEW_EXPLORER = "ui.window.ShowHideViewExplorer"; //$NON-NLS-1$
	
	public final static String UI_WINDOW_SHOW_HIDE_DASHBOARD_VIEW = "ui.window.ShowHideDashboardView"; //$NON-NLS-1$

	/**
	 * Dashboard values end in a lowercase or lower camel case segment, unlike the upper camel case
	 * elsewhere; UI_DASHBOARD_NEW_DASHBOARD is just "ui.dashboard.new".
	 */
	public final static String UI_DASHBOARD_NEW_DASHBOARD = "ui.dashboard.new"; //$NON-NLS-1$
	
	public final static String UI_DASHBOARD_NEW_GROUP = "ui.dashboard.newGroup"; //$NON-NLS-1$

	public final static String UI_DASHBOARD_REMOVE = "ui.dashboard.remove"; //$NON-NLS-1$
	
	public final static String UI_DASHBOARD_RENAME = "ui.dashboard.rename"; //$NON-NLS-1$
	
	public final static String UI_DASHBOARD_RESTORE = "ui.dashboard.restore"; //$NON-NLS-1$
	
	public final static String UI_DASHBOARD_IMPORT_LAYOUT = "ui.dashboard.importLayout"; //$NON-NLS-1$
	
	/**
	 * Import and export of a dashboard layout are two values, "importLayout" and "exportLayout",
	 * in lower camel case.
	 */
	public final static String UI_DASHBOARD_EXPORT_LAYOUT = "ui.dashboard.exportLayout"; //$NON-NLS-1$
	
	public final static String UI_DASHBOARD_SHOW_IN_TOOLBAR = "ui.dashboard.showInToolbar"; //$NON-NLS-1$
	
	public final static String UI_DASHBOARD_SHOW_IN_MENU = "ui.dashboard.showInMenu"; //$NON-NLS-1$
	
	/**
	 * Back to "ui.window." with upper camel case; these follow the dashboard entries in
	 * ACTION_CMDS too, matching declaration order.
	 */
	public final static String UI_WINDOW_NEW_VIEW = "ui.window.NewView"; //$NON-NLS-1$

	public final static String UI_WINDOW_SPLIT_HORIZONTALLY = "ui.window.SplitHorizontally"; //$NON-NLS-1$

	public final static String UI_WINDOW_SPLIT_VERTICALLY = "ui.window.SplitVertically"; //$NON-NLS-1$

	public final static String UI_WINDOW_TOGGLE_DIFFERENCE = "ui.window.ToggleDifference"; //$NON-NLS-1$

	/**
	 * Workspace commands share "ui.workspace.", including the scenario ones such as
	 * "ui.workspace.CopyScenario".
	 */
	public final static String UI_WORKSPACE_COPY_SCENARIO = "ui.workspace.CopyScenario"; //$NON-NLS-1$

	public final static String UI_WORKSPACE_DUPLICATE_SCENARIO = "ui.workspace.DuplicateScenario"; //$NON-NLS-1$

	public final static String UI_WORKSPACE_EXPORT_SCENARIO_SET = "ui.workspace.ExportScenarioSet"; //$NON-NLS-1$

	public final static String UI_WORKSPACE_IMPORT_SCENARIO_SET = "ui.workspace.ImportScenarioSet"; //$NON-NLS-1$

	public final static String UI_WORKSPACE_INSERT_SCENARIO_LINK = "ui.workspace.InsertScenarioLink"; //$NON-NLS-1$

	public final static String UI_WORKSPACE_NEW_BASE_SCENARIO = "ui.workspace.NewBaseScenario"; //$NON-NLS-1$

	public final static String UI_WORKSPACE_NEW_SCENARIO_FOLDER = "ui.workspace.NewScenarioFolder"; //$NON-NLS-1$

	/**
	 * NewWorkspace and OpenWorkspace end in "Workspace" under the same "ui.workspace." area, so
	 * the word appears twice in each value.
	 */
	public final static String UI_WORKSPACE_NEW_WORKSPACE = "ui.workspace.NewWorkspace"; //$NON-NLS-1$

	public final static String UI_WORKSPACE_OPEN_WORKSPACE = "ui.workspace.OpenWorkspace"; //$NON-NLS-1$

	/**
	 * Two lock values, PermanentLockScenario and SessionLockScenario, sit beside a single
	 * UnlockScenario value further down.
	 */
	public final static String UI_WORKSPACE_PERMANENT_LOCK_SCENARIO = "ui.workspace.PermanentLockScenario"; //$NON-NLS-1$

	public final static String UI_WORKSPACE_REFERENCE_SCENARIO = "ui.workspace.ReferenceScenario"; //$NON-NLS-1$

	public final static String UI_WORKSPACE_RENAME_ITEM = "ui.workspace.RenameItem"; //$NON-NLS-1$

	public final static String UI_WORKSPACE_SESSION_LOCK_SCENARIO = "ui.workspace.SessionLockScenario"; //$NON-NLS-1$

	public final static String UI_WORKSPACE_UNLOCK_SCENARIO = "ui.workspace.UnlockScenario"; //$NON-NLS-1$

	/**
	 * Perspective values, like the dashboard ones, end in a lowercase segment: "new", "remove",
	 * "setDefault".
	 */
	public final static String UI_PERSPECTIVE_NEW_PERSPECTIVE = "ui.perspective.new"; //$NON-NLS-1$
	
	public final static String UI_PERSPECTIVE_REMOVE_PERSPECTIVE = "ui.perspective.remove"; //$NON-NLS-1$
	
	public final static String UI_PERSPECTIVE_SET_DEFAULT_PERSPECTIVE = "ui.perspective.setDefault"; //$NON-NLS-1$
	
	/**
	 * Built once when the interface is initialised, in the same order as the declarations above.
	 * It omits the authorization action names, the JVM dump, handler and logger commands and
	 * ClearAllFilter, and it does not pick up new constants by itself: a command added above
	 * reaches code walking this array only if it is also listed here.
	 */
	public static String[] ACTION_CMDS = new String[] {
				UNDO, REDO, CUT, COPY, PASTE, DELETE, SELECT_ALL, RECENT_FILES, EXIT,
				CLOSE_ALL_WINDOWS, CLOSE_WINDOW, NEXT_WINDOW, OPENED_WINDOW_LIST, PREVIOUS_WINDOW, WINDOWS,
				UI_ADMIN_ADMIN_TOOL, UI_ADMIN_CHANGE_CURRENT_ROLE, UI_ADMIN_RECYCLE_BIN,
				UI_DEVELOPMENT_EXPORT_SCENARIO_AS_DAT, UI_JOB_CANCEL_ANOTHER_USER_OPTIMIZATION,
				UI_JOB_CANCEL_WAITING_OPTIMIZATION, UI_JOB_CHECK_DATA, UI_JOB_FIND_GOAL_BOUNDS,
				UI_JOB_SHOW_ONGOING_OPTIMIZATION_PROGRESS, UI_JOB_SOLVE, UI_PREFERENCES_ZOOM_ZOOM_100,
				UI_PREFERENCES_ZOOM_ZOOM_IN, UI_PREFERENCES_ZOOM_ZOOM_IN_125, UI_PREFERENCES_ZOOM_ZOOM_IN_150,
				UI_PREFERENCES_ZOOM_ZOOM_IN_200, UI_PREFERENCES_ZOOM_ZOOM_IN_400, UI_PREFERENCES_ZOOM_ZOOM_OUT,
				UI_PREFERENCES_ZOOM_ZOOM_OUT_050, UI_PREFERENCES_ZOOM_ZOOM_OUT_075, UI_SCENARIO_CLEAN_SCENARIO_OUTPUT,
				UI_SCENARIO_REVERT_SCENARIO, UI_SCENARIO_SAVE_ALL_SCENARIOS,
				UI_SCENARIO_SAVE_SCENARIO, UI_SCENARIO_UPDATE_SCENARIO, UI_VIEW_CHART_CHECK_ALL,
				UI_VIEW_CHART_CHECK_SELECTION, UI_VIEW_CHART_FIT, UI_VIEW_CHART_LEFT_SCROLL, UI_VIEW_CHART_RIGHT_SCROLL,
				UI_VIEW_CHART_SORT_CHART, UI_VIEW_CHART_SWITCH_3_D, UI_VIEW_CHART_SWITCH_ANNOTATION, UI_VIEW_CHART_SWITCH_EXPLODED,
				UI_VIEW_CHART_SWITCH_LEGEND, UI_VIEW_CHART_SWITCH_SELECTOR, UI_VIEW_CHART_SWITCH_SEPERATE,
				UI_VIEW_CHART_UNCHECK_ALL, UI_VIEW_CHART_UNCHECK_SELECTION, UI_VIEW_CHART_ZOOM_IN, UI_VIEW_CHART_ZOOM_OUT,
				UI_VIEW_MSV_CHANGE_CURRENT_SCENARIO, UI_VIEW_MSV_JUMP_TO_PREFERRED_VIEW, UI_VIEW_MSV_UNSELECT_SCENARIOS,
				UI_VIEW_RULE_ADD_RULE_FOLDER, UI_VIEW_RULE_RENAME_ITEM, UI_VIEW_SHARED_GOTO_DATA_LOCATION,
				UI_VIEW_SHARED_REMOVE_RELATED_ROWS, UI_VIEW_SHARED_SEARCH_TEXT, UI_VIEW_TABLE_ADD_ROW,
				UI_VIEW_TABLE_CLEAR_CELL, UI_VIEW_TABLE_COPY_INCLUDE_HEADER, UI_VIEW_TABLE_CUSTOMIZE_TABLE,
				UI_VIEW_TABLE_DELETE_ROW, UI_VIEW_TABLE_JUMP_TO_DATA, UI_VIEW_TABLE_JUMP_TO_REQUIREMENT,
				UI_VIEW_TABLE_RESET_TO_DEFAULT_LAYOUT, UI_VIEW_TABLE_SORT_HEADER, UI_VIEW_TABLE_SORT_TABLE,
				UI_VIEW_TABLE_TOGGLE_LINE_NUMBERS, UI_WINDOW_ABOUT, UI_WINDOW_EDIT_PREFERENCES, UI_WINDOW_FULL_SCREEN,
				UI_WINDOW_LOAD_STUDIO_LAYOUT, UI_WINDOW_RESTORE_DOCK_CONFIG, UI_WINDOW_SAVE_STUDIO_LAYOUT,
				UI_WINDOW_SHOW_HIDE_ERRORS, UI_WINDOW_SHOW_HIDE_FILTER_BAR, UI_WINDOW_SHOW_HIDE_DASHBOARD_BAR,
				UI_WINDOW_SHOW_HIDE_SCENARIO_EXPLORER, UI_WINDOW_SHOW_HIDE_VIEW_EXPLORER, UI_WINDOW_SHOW_HIDE_DASHBOARD_VIEW,
				UI_DASHBOARD_NEW_DASHBOARD, UI_DASHBOARD_NEW_GROUP, UI_DASHBOARD_REMOVE, UI_DASHBOARD_RENAME, 
				UI_DASHBOARD_RESTORE, UI_DASHBOARD_IMPORT_LAYOUT, UI_DASHBOARD_EXPORT_LAYOUT, UI_DASHBOARD_SHOW_IN_TOOLBAR,
				UI_DASHBOARD_SHOW_IN_MENU, UI_WINDOW_NEW_VIEW,
				UI_WINDOW_SPLIT_HORIZONTALLY, UI_WINDOW_SPLIT_VERTICALLY, UI_WINDOW_TOGGLE_DIFFERENCE,
				UI_WORKSPACE_COPY_SCENARIO, UI_WORKSPACE_DUPLICATE_SCENARIO, UI_WORKSPACE_EXPORT_SCENARIO_SET,
				UI_WORKSPACE_IMPORT_SCENARIO_SET, UI_WORKSPACE_INSERT_SCENARIO_LINK, UI_WORKSPACE_NEW_BASE_SCENARIO,
				UI_WORKSPACE_NEW_SCENARIO_FOLDER, UI_WORKSPACE_NEW_WORKSPACE, UI_WORKSPACE_OPEN_WORKSPACE,
				UI_WORKSPACE_PERMANENT_LOCK_SCENARIO, UI_WORKSPACE_REFERENCE_SCENARIO, UI_WORKSPACE_RENAME_ITEM,
				UI_WORKSPACE_SESSION_LOCK_SCENARIO, UI_WORKSPACE_UNLOCK_SCENARIO,
				UI_PERSPECTIVE_NEW_PERSPECTIVE, UI_PERSPECTIVE_REMOVE_PERSPECTIVE, UI_PERSPECTIVE_SET_DEFAULT_PERSPECTIVE };

}
