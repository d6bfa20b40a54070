/*
 * Declares the message codes of the utils package as public static fields of one class, each named
 * by the CIVDM prefix, a four-digit number, a severity letter and a short label. During class
 * initialization the class builds a cache with initializeCodes, passing this class and the utils
 * logger. getCache returns that cache as its override of the parent's method. Callers log through
 * a field, as resolveSpecialPath does with CIVDM0017I.
 */
package ilog.odm.utils;

import ilog.odms.utils.logging.IloMessageCode;
import ilog.odms.utils.logging.IloMessageCodeConfiguration;
import ilog.oplodm.util.IloOdmMessageCode;

/**
 * Field numbers here run from 0000 to 0029, inside the declared range of 0 to 250 for the CIVDM
 * prefix.
 */
@IloMessageCodeConfiguration(prefix = "CIVDM", rangeMin = 0, rangeMax = 250)
public class IloUtilsMessageCodes extends IloOdmMessageCode {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	public static IloOdmMessageCode CIVDM0000F;

	public static IloOdmMessageCode CIVDM0001I_ODM_Enterprise_version;

	public static IloOdmMessageCode CIVDM0002I_taskService_exited;

	public static IloOdmMessageCode CIVDM0003I_taskService_shutdown_start;

	public static IloOdmMessageCode CIVDM0004I_taskService_shutdown_completed;

	public static IloOdmMessageCode CIVDM0005E_taskService_exception_handler_failed;

	public static IloOdmMessageCode CIVDM0006W_taskService_unhandled_exception;

	public static IloOdmMessageCode CIVDM0007I_taskService_shutdown_from_own_thread;

	public static IloOdmMessageCode CIVDM0008W_taskService_cant_interrupt;

	public static IloOdmMessageCode CIVDM0009E_taskService_error_during_interrupt;

	public static IloOdmMessageCode CIVDM0010W_taskService_attempt_to_stop_in_own_thread;

	public static IloOdmMessageCode CIVDM0011W_taskService_cant_interrupt_task;

	public static IloOdmMessageCode CIVDM0012W_taskService_interrupted_during_cancel_task;

	public static IloOdmMessageCode CIVDM0013W_taskService_execute_unscheduled_task;

	public static IloOdmMessageCode CIVDM0014W_taskService_canceled_task_throws_exception;

	public static IloOdmMessageCode CIVDM0015W_taskService_task_throws_exception_after_shutdown;

	public static IloOdmMessageCode CIVDM0016W_taskService_interrupt_while_waiting_for_task_completion;

	/**
	 * Logged by resolveSpecialPath with two arguments, the original path and the resolved one, and
	 * only when substitution changed the path.
	 */
	public static IloOdmMessageCode CIVDM0017I_substituted_special_path;

	public static IloOdmMessageCode CIVDM0018W_error_while_computing_relative_path;

	public static IloOdmMessageCode CIVDM0019I_taskService_initialized;

	public static IloOdmMessageCode CIVDM0020E_error_during_model_document_change;

	public static IloOdmMessageCode CIVDM0021W_cannot_resolve_image_url;

	public static IloOdmMessageCode CIVDM0022W_cannot_create_icon_image;

	// Startup Config Info
	public static IloOdmMessageCode CIVDM0023I_System_property;

	public static IloOdmMessageCode CIVDM0024I_OS;

	public static IloOdmMessageCode CIVDM0025I_Java_version;

	public static IloOdmMessageCode CIVDM0026I_User;

	public static IloOdmMessageCode CIVDM0027I_RootFolder;

	public static IloOdmMessageCode CIVDM0028I_LoggingProps;

	public static IloOdmMessageCode CIVDM0029I_Loggers;
	
	/**
	 * Runs once, during class initialization, after all code fields are declared; because those
	 * fields carry no initializers, no later static step overwrites them.
	 */
	private static IloMessageCode.Cache _cache = initializeCodes(IloUtilsMessageCodes.class, IloLogger.ILOG_ODM_UTILS_LOGGER);

	@Override
	protected IloMessageCode.Cache getCache() {
		return _cache;
	}
}
