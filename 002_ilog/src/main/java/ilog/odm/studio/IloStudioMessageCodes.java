/*
 * Declares the logging message codes for the studio package as public static fields, using the
 * CIVOC prefix and the 0 to 1000 range set in the annotation. The fields have no initializers
 * here. At class initialization the static _cache is built by initializeCodes from this class and
 * the studio logger, and getCache hands that cache to the inherited code. Reading any of these
 * static fields triggers class initialization, so _cache is built before a field's value is first
 * seen from outside.
 */
package ilog.odm.studio;

import ilog.odm.utils.IloLogger;
import ilog.odms.utils.logging.IloMessageCode;
import ilog.odms.utils.logging.IloMessageCodeConfiguration;
import ilog.oplodm.util.IloOdmMessageCode;

/**
 * Every field name below starts with this prefix and a four-digit number. The numbers in use run
 * from 0000 to 0077, well inside rangeMin 0 and rangeMax 1000, so a code numbered 0078 would still
 * fit the range.
 */
@IloMessageCodeConfiguration(prefix = "CIVOC",
	    	rangeMin = 0, 
	    	rangeMax = 1000 )
public class IloStudioMessageCodes extends IloOdmMessageCode {
	static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	/**
	 * Takes no arguments and only runs the base constructor; no per-instance state is set up,
	 * since the codes and their cache are static.
	 */
	public IloStudioMessageCodes() {
		super();
	}

	/**
	 * The field name carries the code: CIVOC, four digits, one letter, then a description. 0000 is
	 * the only field declared with this class's own type; the rest use the base type.
	 */
	static public IloStudioMessageCodes CIVOC0000F_FINE;
	static public IloOdmMessageCode CIVOC0001I_JIDE_VERSION;
	static public IloOdmMessageCode CIVOC0002I_NOTIFY_WORKSPACE_MODIFIED;
	static public IloOdmMessageCode CIVOC0003I_PERF_RESULTS;
	static public IloOdmMessageCode CIVOC0004I_CLEAR_REFERENCE_LOCK;
	static public IloOdmMessageCode CIVOC0005I_ADD_REFERENCE_LOCK;
	static public IloOdmMessageCode CIVOC0006I_NOTIFY_WORKSPACE_NOT_IN_SYNC;
	static public IloOdmMessageCode CIVOC0007I_DISCARD_ALL_EDITS;
	static public IloOdmMessageCode CIVOC0008I_LOAD_VIEW_START;
	static public IloOdmMessageCode CIVOC0009I_LOAD_VIEW_END;
	static public IloOdmMessageCode CIVOC0010I_SET_SELECTION;
	static public IloOdmMessageCode CIVOC0011I_TASK_PHASE_CHANGED;
	static public IloOdmMessageCode CIVOC0012I_ENGINE_PHASE_CHANGED;
	static public IloOdmMessageCode CIVOC0013I_MONITORING_TASK;
	static public IloOdmMessageCode CIVOC0014I_SCENARIO_CHANGED;
	static public IloOdmMessageCode CIVOC0015I_RELEASE_SCENARIO_LOCK;
	static public IloOdmMessageCode CIVOC0016I_TAKE_SCENARIO_LOCK;
	static public IloOdmMessageCode CIVOC0017I_TAKE_SCENARIO_USE_LOCK;
	static public IloOdmMessageCode CIVOC0018I_RELEASE_SELECTION_LOCK;
	static public IloOdmMessageCode CIVOC0019I_LOCK_ALREADY_REMOVED;
	static public IloOdmMessageCode CIVOC0020I_TAKE_EXCLUSIVE_LOCK;
	static public IloOdmMessageCode CIVOC0021I_TAKE_USE_LOCK;
	/**
	 * 0021 and 0022 reuse the TAKE_USE_LOCK wording, as 0020 and 0023 do for TAKE_EXCLUSIVE_LOCK.
	 * Only the number keeps each field name distinct, so callers pick the code by its number.
	 */
	static public IloOdmMessageCode CIVOC0022I_TAKE_USE_LOCK;
	static public IloOdmMessageCode CIVOC0023I_TAKE_EXCLUSIVE_LOCK;
	static public IloOdmMessageCode CIVOC0024I_EXIT_ODM;
	static public IloOdmMessageCode CIVOC0025W_LAYOUT_FAILED;
	static public IloOdmMessageCode CIVOC0026W_FAILED_TO_READ_SETTINGS;
	static public IloOdmMessageCode CIVOC0027E_EXCEPTION_DURING_SHUTDOWN;
	static public IloOdmMessageCode CIVOC0028W_EXCEPTION_WHEN_CLOSING_VIEW;
	static public IloOdmMessageCode CIVOC0029W_FAILED_TO_REFRESH;
	static public IloOdmMessageCode CIVOC0030E_ERROR_DURING_REFRESH;
	static public IloOdmMessageCode CIVOC0031I_DELETE_SCENARIO_FAILED;
	static public IloOdmMessageCode CIVOC0032W_ERROR_DURING_DELETE;
	static public IloOdmMessageCode CIVOC0033E_CANT_CREATE_DEFAULT_SCENARIO;
	static public IloOdmMessageCode CIVOC0034W_MISSING_RESOURCE;
	static public IloOdmMessageCode CIVOC0035E_CANT_TAKE_LOCK;
	static public IloOdmMessageCode CIVOC0036I_SELECTION_FAILED;
	static public IloOdmMessageCode CIVOC0037W_CANT_RESTORE_SELECTION;
	static public IloOdmMessageCode CIVOC0038W_NOT_A_FILE;
	static public IloOdmMessageCode CIVOC0039E_FAILED_TO_READ_LANGUAGE_SETTING;
	static public IloOdmMessageCode CIVOC0040E_FAILED_TO_WRITE_LANGUAGE_SETTING;
	static public IloOdmMessageCode CIVOC0041E_CANT_CLEAR_SELECTION;
	static public IloOdmMessageCode CIVOC0042E_ERROR_WHEN_OPENING_ODM;
	static public IloOdmMessageCode CIVOC0043E_CANT_DISPLAY_ERROR_MESSAGE;
	static public IloOdmMessageCode CIVOC0044W_SETTINGS_NOT_FOUND;
	static public IloOdmMessageCode CIVOC0045W_SOLVE_IN_PROGRESS;
	static public IloOdmMessageCode CIVOC0046W_EXIT_ODM_AFTER_ERROR;
	static public IloOdmMessageCode CIVOC0047E_VIEW_INITIALIZATION_FAILED;
	static public IloOdmMessageCode CIVOC0048W_IGNORING_RUNNABLE_FROM_INACTIVE_TASK_SERVICE;
	static public IloOdmMessageCode CIVOC0049W_PIVOT_TABLE_MODIFIED_BY_ANOTHER_THREAD;
	static public IloOdmMessageCode CIVOC0050I_UPDATING_SCENARIO_TREE_START;
	static public IloOdmMessageCode CIVOC0051I_UPDATING_SCENARIO_TREE_END;
	static public IloOdmMessageCode CIVOC0052W_CONNECT_EXCEPTION;
	static public IloOdmMessageCode CIVOC0053W_COLLECTOR_NOT_FOUND;
	static public IloOdmMessageCode CIVOC0054W_ENTITY_NOT_FOUND;
	static public IloOdmMessageCode CIVOC0055W_ENTITY_NOT_DOM_OBJECT;
	static public IloOdmMessageCode CIVOC0056W_DISCONNECT_EXCEPTION;
	static public IloOdmMessageCode CIVOC0057W_ABOVE_THRESHOLD;
	static public IloOdmMessageCode CIVOC0058W_FAILED_TO_PERFORM_INITIAL_ZOOM;
	static public IloOdmMessageCode CIVOC0059W_FAILED_TO_LOAD_USER_FONT;
	static public IloOdmMessageCode CIVOC0060W_BAD_KEY_NAME;
	static public IloOdmMessageCode CIVOC0061W_SELECTED_CONSTRAINTS_NOT_IMPLEMENTED;
	static public IloOdmMessageCode CIVOC0062W_UNHANDLED_SOURCE_OBJECT_FOUND;
	static public IloOdmMessageCode CIVOC0063W_INCORRECT_GANTT_MODEL_OBJECT_FOUND;
	static public IloOdmMessageCode CIVOC0064W_MATCHING_NODE_NOT_FOUND;
	static public IloOdmMessageCode CIVOC0065W_NOT_ABLE_TO_REMOVE_ASSOCIATION;
	static public IloOdmMessageCode CIVOC0066W_GANTT_OBJECT_PROPERTIES_NOT_SUPPORTED;
	static public IloOdmMessageCode CIVOC0067W_MODEL_OBJECT_PROPERTIES_NOT_SUPPORTED;
	static public IloOdmMessageCode CIVOC0068W_MISSING_RESOURCE_BUNDLE;
	static public IloOdmMessageCode CIVOC0069W_PROBLEM_WITH_PATTERN;

	static public IloOdmMessageCode CIVOC0070W_extended_view_description_not_found;
	static public IloOdmMessageCode CIVOC0071W_INVALID_PROPERTY_ACCESSOR;
	static public IloOdmMessageCode CIVOC0072W_GANTT_INITIALIZATION_ERROR;
	static public IloOdmMessageCode CIVOC0073W_EXTENSION_INITIALIZATION_ERROR;
	static public IloOdmMessageCode CIVOC0074W_EXTENSION_POINT_NOT_RECOGNIZED_ERROR;
	static public IloOdmMessageCode CIVOC0075W_EXTENSION_POINT_CLASS_ERROR;
	static public IloOdmMessageCode CIVOC0076W_EXTENSION_POINT_INITIALIZATION_ERROR;
	static public IloOdmMessageCode CIVOC0077W_DASHBOARD_INITIALIZATION_ERROR;

	/**
	 * Built once when the class is initialized, after all the code fields above, because Java runs
	 * static initializers in textual order. A code field declared below this line with its own
	 * initializer would be assigned after initializeCodes has run.
	 */
	private static IloMessageCode.Cache _cache = initializeCodes(IloStudioMessageCodes.class, IloLogger.ILOG_ODM_STUDIO_LOGGER);

	@Override
	protected IloMessageCode.Cache getCache() {
		// Every instance returns the same static cache built for this class, not one cache per
		// instance.
		return _cache;
	}
	
	
}
