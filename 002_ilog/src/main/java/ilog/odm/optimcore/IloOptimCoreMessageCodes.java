/*
 * Declares the optimization-core log message codes as public static fields. The class-level
 * annotation places them under the CIVOO prefix with numbers 1001 to 1500, next to the
 * processing-service codes that take 0 to 1000. The cache is built once when the class
 * initializes, from this class and the optimcore logger, and getCache returns that same cache for
 * every instance.
 */
package ilog.odm.optimcore;

import ilog.odm.utils.IloLogger;
import ilog.odms.utils.logging.IloMessageCode;
import ilog.odms.utils.logging.IloMessageCodeConfiguration;
import ilog.oplodm.util.IloOdmMessageCode;

/**
 * List of message codes for this bundle.
 * 
 */

@IloMessageCodeConfiguration( prefix="CIVOO", rangeMin=1001, rangeMax=1500)
public class IloOptimCoreMessageCodes extends IloOdmMessageCode
{

    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /**
     * Each name is the prefix, a four-digit number, a letter and a descriptive suffix. These run
     * from 1001 to 1025 in order, so a new code takes the next unused number, no higher than 1500.
     */
    public static IloMessageCode    CIVOO1001I_cplex_aborted;
    public static IloMessageCode    CIVOO1002I_aborting_opl_execution;
    public static IloMessageCode    CIVOO1003W_error_occuring_during_abort;
    public static IloMessageCode    CIVOO1004I_generating_submodel;
    public static IloMessageCode    CIVOO1005I_creating_cp_subengine;
    public static IloMessageCode    CIVOO1006I_creating_cplex_subengine;
    public static IloMessageCode    CIVOO1007I_creating_opl_model;
    public static IloMessageCode    CIVOO1008I_running_main_model;
    public static IloMessageCode    CIVOO1009I_solving_submodel;
    public static IloMessageCode    CIVOO1010I_generate_engine_for_submodel;
    public static IloMessageCode    CIVOO1011I_running_submodel_engine;
    public static IloMessageCode    CIVOO1012I_completed_engine_run;
    public static IloMessageCode    CIVOO1013I_publising_results_for_engine;
    public static IloMessageCode    CIVOO1014I_ending_engine;
    public static IloMessageCode    CIVOO1015I_building_model;
    public static IloMessageCode    CIVOO1016I_model_built;
    public static IloMessageCode    CIVOO1017I_running_engine;
    public static IloMessageCode    CIVOO1018I_engine_run_complete;
    public static IloMessageCode    CIVOO1019I_engine_run_complete_with_success;
    public static IloMessageCode    CIVOO1020I_engine_run_complete_with_failure;
    public static IloMessageCode    CIVOO1021W_model_was_already_generated;
    public static IloMessageCode    CIVOO1022E_error_in_cplex_callback;
    public static IloMessageCode    CIVOO1023W_error_while_aborting;
    public static IloMessageCode    CIVOO1024W_error_while_generating;
    public static IloMessageCode    CIVOO1025W_run_engine_exception;
    
    /**
     * Static initializers run in source order, so this call happens after the fields above exist.
     * A code field added below this line with an explicit initializer would be assigned after
     * initializeCodes returns.
     */
    private static IloMessageCode.Cache _cache = initializeCodes(IloOptimCoreMessageCodes.class,
                                                                IloLogger.ILOG_ODM_OPTIMCORE_LOGGER);
    @Override
    protected Cache getCache() {
      // Returns the one class-level cache instead of building one per instance.
      return _cache;
    }
}
