/*
 * Declares the processing-service log message codes as public static fields, which the annotation
 * places under the CIVOO prefix with numbers 0 to 1000. The optimization-core codes share that
 * prefix but start at 1001, so the two numeric ranges do not overlap. The cache is built at class
 * initialization and ties these codes to the processing-service logger. getCache returns that
 * single cache for every instance.
 */
package ilog.odm.processingsvc;

import ilog.odm.utils.IloLogger;
import ilog.odms.utils.logging.IloMessageCode;
import ilog.odms.utils.logging.IloMessageCodeConfiguration;
import ilog.oplodm.util.IloOdmMessageCode;

/**
 * List of message codes for this bundle.
 * 
 */

@IloMessageCodeConfiguration(prefix = "CIVOO",rangeMin=0,rangeMax=1000)
public class IloProcessingServiceMessageCodes extends IloOdmMessageCode {

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * This is the only code without a descriptive suffix. The rest follow the pattern prefix,
	 * four-digit number, letter and suffix, and run from 0001 to 0042 in order, so a new code
	 * takes the next free number, up to 1000.
	 */
	public static IloMessageCode CIVOO0000F;
	public static IloMessageCode CIVOO0001I_workspace_not_in_sync;
	public static IloMessageCode CIVOO0002I_abort_optimization;
	public static IloMessageCode CIVOO0003W_native_libraries_not_found;
	public static IloMessageCode CIVOO0004I_canceling_task_on_scenario;
	public static IloMessageCode CIVOO0005I_scenario_already_solved_and_not_locked;
	public static IloMessageCode CIVOO0006I_scenario_task_state_changed;
	public static IloMessageCode CIVOO0007I_scenario_task_state_changing;
	public static IloMessageCode CIVOO0008I_waiting_on_task_completion_for_scenario;
	public static IloMessageCode CIVOO0009I_scenario_task_completed;
	public static IloMessageCode CIVOO0010I_deployed_application_checksum;
	public static IloMessageCode CIVOO0011I_waiting_for_next_task_to_run;
	public static IloMessageCode CIVOO0012I_optimization_server_location;
	public static IloMessageCode CIVOO0013I_task_started_waiting_for_completion;
	public static IloMessageCode CIVOO0014I_task_completed;
	public static IloMessageCode CIVOO0015I_starting_processing_for_scenario;
	public static IloMessageCode CIVOO0016I_completing_task;
	public static IloMessageCode CIVOO0017W_task_already_canceled;
	public static IloMessageCode CIVOO0018W_job_exists_but_no_locks_on_scenario;
	public static IloMessageCode CIVOO0019I_job_aborted;
	public static IloMessageCode CIVOO0020E_application_not_deployed;
	public static IloMessageCode CIVOO0021I_task_submitted;
	/**
	 * Has the same suffix as CIVOO0014I_task_completed, so the two codes are told apart only by
	 * their number.
	 */
	public static IloMessageCode CIVOO0022I_task_completed;
	public static IloMessageCode CIVOO0023I_task_canceled;
	public static IloMessageCode CIVOO0024I_task_canceled_by_other_user;
	public static IloMessageCode CIVOO0025I_task_started;
	public static IloMessageCode CIVOO0026E_error_when_creating_task;
	public static IloMessageCode CIVOO0027W_error_occurred_in_listener;
	public static IloMessageCode CIVOO0028E_error_occurred_during_task_execution;
	public static IloMessageCode CIVOO0029W_error_occurred_during_server_interaction;
	public static IloMessageCode CIVOO0030W_job_no_longer_exists;
	public static IloMessageCode CIVOO0031I_task_completed_successfully;
	public static IloMessageCode CIVOO0032I_task_did_not_complete_successfully;
	public static IloMessageCode CIVOO0033E_task_completed_with_an_error;
	public static IloMessageCode CIVOO0034E_task_aborted_with_an_error;
	public static IloMessageCode CIVOO0035W_error_during_task_processing;
	public static IloMessageCode CIVOO0036I_task_was_canceled_by_another_user;
	public static IloMessageCode CIVOO0037I_aborting_task;
	public static IloMessageCode CIVOO0038I_task_was_already_completed;
	public static IloMessageCode CIVOO0039E_scenario_not_submitted;
	public static IloMessageCode CIVOO0040E_task_returned_failed_status;
	public static IloMessageCode CIVOO0041E_forbidden;
	public static IloMessageCode CIVOO0042W_ScenarioModifiedInHook;
	
	/**
	 * Static initializers execute in source order, so this runs after every code field above has
	 * been declared. A code added below this line with an explicit initializer would be set after
	 * initializeCodes returns.
	 */
	private static IloMessageCode.Cache _cache = initializeCodes(
			IloProcessingServiceMessageCodes.class,
			IloLogger.ILOG_ODM_PROCESSINGSVC_LOGGER);

	@Override
	protected Cache getCache() {
		// All instances share this cache, created once when the class loads.
		return _cache;
	}
}
