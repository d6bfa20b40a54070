/*
 * Declares the sub-process logging message codes as static fields of this class, each named with
 * the annotation's CIVOO prefix and a number inside its 2400 to 2599 range. The class-wide cache
 * is built once, during static initialization, by passing this class and the sub-process logger
 * name to the inherited initializeCodes, and getCache hands that cache back to the base class.
 * Beyond plain logging, an instance can log the current stack at its own level, or log heap
 * figures read from Runtime and return the used amount so that a later call can report the change
 * since then.
 */
package ilog.odms.optimserver.job.ra.outbound.odm;

import ilog.odm.utils.IloLogger;
import ilog.odms.utils.logging.IloMessageCode;
import ilog.odms.utils.logging.IloMessageCodeConfiguration;
import ilog.odms.utils.logging.IloOdmsLogger;

/**
 * This defines message codes used by the ODM sub-process.
 */
@IloMessageCodeConfiguration(
        prefix = "CIVOO",
        rangeMin = 2400,
        rangeMax = 2599
)
public class IloOdmSubProcessMessageCodes extends IloMessageCode {

	/** Copyright string. */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /** Name for the logger */
    public static final String ILOG_ODM_SUBPROCESS_LOGGERNAME = IloLogger.ILOG_ODM_PROCESSINGSVC_LOGGER + ".odmsubprocess";

    /**
     * These fields are declared without initializers and nothing in this class assigns them; their
     * numbers run from 2400 to 2487 in steps of one with no gaps, so each number appears in
     * exactly one field name.
     */
    public static IloOdmSubProcessMessageCodes CIVOO2400F;
    public static IloOdmSubProcessMessageCodes CIVOO2401E_AbnormalSubProcessTermination;
    public static IloOdmSubProcessMessageCodes CIVOO2402I_QueueContentChanged;
    public static IloOdmSubProcessMessageCodes CIVOO2403I_EnginePhaseChanged;
    public static IloOdmSubProcessMessageCodes CIVOO2404I_SolveCompleted;
    public static IloOdmSubProcessMessageCodes CIVOO2405I_FindGoalsBoundCompleted;
    public static IloOdmSubProcessMessageCodes CIVOO2406W_ExceptionDuringSolve;
    public static IloOdmSubProcessMessageCodes CIVOO2407I_SendingGoodbye;
    public static IloOdmSubProcessMessageCodes CIVOO2408I_ExitingMainLoop;
    public static IloOdmSubProcessMessageCodes CIVOO2409I_AddingFailureMessage;
    public static IloOdmSubProcessMessageCodes CIVOO2410E_GeneralException;
    public static IloOdmSubProcessMessageCodes CIVOO2411W_NonFatalException;
    public static IloOdmSubProcessMessageCodes CIVOO2412E_CannotRefreshScenarioLock;
    /**
     * Shares its name suffix with 2414 below; the two remain distinct codes because their number
     * parts differ.
     */
    public static IloOdmSubProcessMessageCodes CIVOO2413W_CannotRefreshScenarioLockRetry;
    public static IloOdmSubProcessMessageCodes CIVOO2414W_CannotRefreshScenarioLockRetry;
    public static IloOdmSubProcessMessageCodes CIVOO2415W_ExceptionWhileWaitingForCompletion;
    public static IloOdmSubProcessMessageCodes CIVOO2416E_CommEnded;
    public static IloOdmSubProcessMessageCodes CIVOO2417I_MemoryAtSolveEnd;
    public static IloOdmSubProcessMessageCodes CIVOO2418I_MemoryBeforeODMAppLoad;
    public static IloOdmSubProcessMessageCodes CIVOO2419W_OdmAppAlreadyLoaded;
    public static IloOdmSubProcessMessageCodes CIVOO2420E_CouldNotLoadODMApp;
    public static IloOdmSubProcessMessageCodes CIVOO2421I_MemoryAfterODMAppLoad;
    public static IloOdmSubProcessMessageCodes CIVOO2422I_MemoryBeforeSolveStart;
    public static IloOdmSubProcessMessageCodes CIVOO2423I_MemoryAfterSolveSubmitted;
    public static IloOdmSubProcessMessageCodes CIVOO2424I_AbortingOptimForJob;
    public static IloOdmSubProcessMessageCodes CIVOO2425I_NoSolveToAbort;
    public static IloOdmSubProcessMessageCodes CIVOO2426I_JobAlreadySolved;
    public static IloOdmSubProcessMessageCodes CIVOO2427E_UnknownTaskClass;
    public static IloOdmSubProcessMessageCodes CIVOO2428I_LoadingODMApp;
    public static IloOdmSubProcessMessageCodes CIVOO2429I_InitializingCommandSender;
    public static IloOdmSubProcessMessageCodes CIVOO2430I_InitializingCommandReceiver;
    public static IloOdmSubProcessMessageCodes CIVOO2431I_FindingOrCreatingScenario;
    public static IloOdmSubProcessMessageCodes CIVOO2432I_FindingScenario;
    public static IloOdmSubProcessMessageCodes CIVOO2433E_ExceptionGettingScenario;
    public static IloOdmSubProcessMessageCodes CIVOO2434I_AlreadyHasFailureMessage;
    public static IloOdmSubProcessMessageCodes CIVOO2435I_RemovingOptmizationLock;
    public static IloOdmSubProcessMessageCodes CIVOO2436I_TriggeringInteraction;
    public static IloOdmSubProcessMessageCodes CIVOO2437W_UnknownInteractParameter;
    public static IloOdmSubProcessMessageCodes CIVOO2438I_JobExecAbortedbyParent;
    public static IloOdmSubProcessMessageCodes CIVOO2439I_SubmitSolveToQueue;
    public static IloOdmSubProcessMessageCodes CIVOO2440W_CannotReportAborting;
    public static IloOdmSubProcessMessageCodes CIVOO2441E_AlreadyInAReceive;
    public static IloOdmSubProcessMessageCodes CIVOO2442E_SizeHeaderFormatError;
    public static IloOdmSubProcessMessageCodes CIVOO2443E_CannotReadHeaderSize;
    public static IloOdmSubProcessMessageCodes CIVOO2444E_InconsistentDataReceivedTooLong;
    public static IloOdmSubProcessMessageCodes CIVOO2445W_JVMInDebugMode;
    public static IloOdmSubProcessMessageCodes CIVOO2446I_TestHeaderReceived;
    public static IloOdmSubProcessMessageCodes CIVOO2447E_FutureResultNotificationError;
    public static IloOdmSubProcessMessageCodes CIVOO2448E_InconsistentDataReceived;
    public static IloOdmSubProcessMessageCodes CIVOO2449E_CannotParseHexDigits;
    public static IloOdmSubProcessMessageCodes CIVOO2450E_HeaderFormatErrorEndBracketNotFound;
    public static IloOdmSubProcessMessageCodes CIVOO2451E_ExceptionParsingMessage;
    public static IloOdmSubProcessMessageCodes CIVOO2452E_CmdProcessorException;
    public static IloOdmSubProcessMessageCodes CIVOO2453I_ExitingReceiveLoop;
    public static IloOdmSubProcessMessageCodes CIVOO2454I_StartingCommandReceiver;
    public static IloOdmSubProcessMessageCodes CIVOO2455W_CommunicationEnded;
    public static IloOdmSubProcessMessageCodes CIVOO2456I_StoppedReceiverThread;
    public static IloOdmSubProcessMessageCodes CIVOO2457I_StartingReceiveLoopThread;
    public static IloOdmSubProcessMessageCodes CIVOO2458I_StartedReceiveLoopThread;
    public static IloOdmSubProcessMessageCodes CIVOO2459I_SubmitFGBToQueue;
    public static IloOdmSubProcessMessageCodes CIVOO2460I_SubmitTaskToQueue;
    public static IloOdmSubProcessMessageCodes CIVOO2461E_SubmitJobFailed;
    public static IloOdmSubProcessMessageCodes CIVOO2462I_JobSubmittedToQueue;
    public static IloOdmSubProcessMessageCodes CIVOO2463I_StartedActivityTimer;
    public static IloOdmSubProcessMessageCodes CIVOO2464E_FailureCommandSolveScenarioHasErrors;
    public static IloOdmSubProcessMessageCodes CIVOO2465E_FailureCommandFGBScenarioHasErrors;
    public static IloOdmSubProcessMessageCodes CIVOO2466E_JobAlreadySolving;
    public static IloOdmSubProcessMessageCodes CIVOO2467E_ODMAppNotLoaded;
    public static IloOdmSubProcessMessageCodes CIVOO2468E_NoSolveInProgressCannotInteract;
    public static IloOdmSubProcessMessageCodes CIVOO2469E_NoSolveInProgressCannotAbort;
    public static IloOdmSubProcessMessageCodes CIVOO2470E_UnexpectedCommand;
    public static IloOdmSubProcessMessageCodes CIVOO2471E_ConfigException;
    public static IloOdmSubProcessMessageCodes CIVOO2472E_UnexpectedTask;
    public static IloOdmSubProcessMessageCodes CIVOO2473E_UnexpectedIOException;
    public static IloOdmSubProcessMessageCodes CIVOO2474E_AnotherODMAppAlreadyLoaded;
    public static IloOdmSubProcessMessageCodes CIVOO2475E_OutOfMemoryInSolve;
    public static IloOdmSubProcessMessageCodes CIVOO2476E_ConnectionExceptionDuringSolve;
    public static IloOdmSubProcessMessageCodes CIVOO2477E_UnrecoverableSolve;
    public static IloOdmSubProcessMessageCodes CIVOO2478E_ODMAppMismatch;
    public static IloOdmSubProcessMessageCodes CIVOO2479W_EmptyCommand;
    public static IloOdmSubProcessMessageCodes CIVOO2480E_JobExecutionFailure;
    public static IloOdmSubProcessMessageCodes CIVOO2481W_AddingLock;
    public static IloOdmSubProcessMessageCodes CIVOO2482W_AlreadyRunningLock;
    public static IloOdmSubProcessMessageCodes CIVOO2483W_CheckDataRemovedLocks;
    public static IloOdmSubProcessMessageCodes CIVOO2484W_LocksRemovedDuringCheckDataOrSave;
    public static IloOdmSubProcessMessageCodes CIVOO2485W_CheckDataErrorCancellingSolve;
    public static IloOdmSubProcessMessageCodes CIVOO2486E_NoOptimizationLock;
    /**
     * The last code in use is 2487, so a code added after it follows the pattern with 2488, and
     * the annotation's rangeMax of 2599 leaves 112 numbers, 2488 through 2599, for new codes.
     */
    public static IloOdmSubProcessMessageCodes CIVOO2487I_ScenarioLockedBy;
    //  add a new code here, in the same notation

    /** codes cache.   */
    private static IloMessageCode.Cache _cache = initializeCodes(
            IloOdmSubProcessMessageCodes.class,
            ILOG_ODM_SUBPROCESS_LOGGERNAME
    );

    /**
     * Gets the cache of codes.
     * @return the cache of codes.
     */
    @Override
    protected Cache getCache() {
        // The cache is static, so every instance of this class returns the same one; it is set by
        // the static initializer, which runs in textual order after the logger name constant is
        // assigned, so that name is ready when initializeCodes is called.
        return _cache;
    }

    /**
     * Logs current stack, default level.
     */
    public void logStack() {
        ((IloOdmsLogger) getLogger()).logStack(getLevel());
    }

    /**
     * Logs memory through the given log message built from this code, levels as being the
     * current level of the log message.
     * @param usedMem previous memory used.
     * @return the current level of memory used
     */
    public long logMemory(final long... usedMem) {
        // Heap figures from Runtime are in bytes; totalMemory is the heap currently reserved by
        // the JVM, not its maximum, so it can grow between two calls.
        final long totalMemory= Runtime.getRuntime().totalMemory();
        final long freeMemory= Runtime.getRuntime().freeMemory();
        // Used memory is what is reserved but not free, e.g. a total of 512 MB with 200 MB free
        // gives 312 MB used.
        final long usedMemory= totalMemory -  freeMemory;
        // Passes four arguments to the message: total, free and used, each formatted by formatMem,
        // then the change since the caller's earlier reading. Only usedMem[0] is read, and with no
        // argument the fourth value is the text N/A. Continuing the example, a previous reading of
        // 300 MB yields a change of 12 MB, and the change is negative when less memory is in use
        // now than at that earlier reading.
        log(
                IloOdmsLogger.formatMem(totalMemory),
                IloOdmsLogger.formatMem(freeMemory),
                IloOdmsLogger.formatMem(usedMemory),
                usedMem.length == 0 ? "N/A" : IloOdmsLogger.formatMem(usedMemory - usedMem[0])
        );
        // Returning the raw used figure rather than formatted text lets a caller pass it back as
        // usedMem on a later call, e.g. one reading before a step and one after, to log how much
        // the used memory grew in between.
        return usedMemory;
    }
}
