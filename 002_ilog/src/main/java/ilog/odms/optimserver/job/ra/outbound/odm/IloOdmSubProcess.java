package ilog.odms.optimserver.job.ra.outbound.odm;

import static ilog.odms.optimserver.job.ra.outbound.odm.IloOdmSubProcessMessageCodes.*;

import ilog.odm.config.dpc.IloTaskConfig;
import ilog.odm.dataproc.datasource.IloScenarioSourceProvider;
import ilog.odm.dataproc.xml.IloDataSourceParser;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloScenarioEvent;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloScenarioListener;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.datasvc.impl.IloConnectionException;
import ilog.odm.datasvc.impl.IloLockableHelper;
import ilog.odm.datasvc.internal.IloDataService;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.datasvc.IloLockable;
import ilog.odm.processingsvc.IloCustomTaskInputOutput;
import ilog.odm.processingsvc.IloExecutionScope;
import ilog.odm.processingsvc.IloFindGoalBoundsInputOutput;
import ilog.odm.processingsvc.IloFindGoalBoundsTaskController;
import ilog.odm.processingsvc.IloJobInputOutput;
import ilog.odm.processingsvc.IloPriority;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.processingsvc.IloSolveInputOutput;
import ilog.odm.processingsvc.IloSolveTaskController;
import ilog.odm.processingsvc.IloTaskController;
import ilog.odm.processingsvc.IloTaskInputOutput;
import ilog.odm.processingsvc.impl.IloAbstractScenarioTaskInputOutput;
import ilog.odm.processingsvc.impl.IloAbstractTaskInputOutput;
import ilog.odm.processingsvc.scenario.IloScenarioExecutionScope;
import ilog.odm.processingsvc.scenario.IloScenarioProcessingService;
import ilog.odm.scenario.IloLockDataException;
import ilog.odm.scenario.IloOptimizationState;
import ilog.odm.scenario.IloScenarioHelper;
import ilog.odm.scenario.OptimProgressObserver;
import ilog.odm.scenario.OptimProgressUpdate;
import ilog.odm.scenario.monitor.IloEnginePhase;
import ilog.odm.scenario.report.IloErrorReport;
import ilog.odm.service.solvequeue.CustomTaskDetails;
import ilog.odm.service.solvequeue.CustomTaskInteractor;
import ilog.odm.service.solvequeue.GoalBoundsTaskDetails;
import ilog.odm.service.solvequeue.OptimTaskInfo;
import ilog.odm.service.solvequeue.OptimizationLocks;
import ilog.odm.service.solvequeue.QueueContentChangeEvent;
import ilog.odm.service.solvequeue.RunningOptimTaskInteractor;
import ilog.odm.service.solvequeue.RunningSearchBoundsTaskInteractor;
import ilog.odm.service.solvequeue.RunningSolveTaskInteractor;
import ilog.odm.service.solvequeue.SolveQueueObserver;
import ilog.odm.service.solvequeue.SolveTaskDetails;
import ilog.odm.service.solvequeue.TaskDetails;
import ilog.odm.service.solvequeue.optimserver.TaskProgressSerializer;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloCredential;
import ilog.odm.utils.IloLogger;
import ilog.odm.utils.IloOdmProduct;
import ilog.odms.optimserver.job.IloJobFailureException;
import ilog.odms.optimserver.job.IloJobProgressItem;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloAbortCommand;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloCleanJobParametersCommand;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloCommand;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloCommandReceiver;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloCommandSender;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloFailureCommand;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloGoodbyeCommand;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloInteractCommand;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloJobCommand;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloJobParametersCommand;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloJobSuccessCommand;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloLoadApplicationCommand;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloLoadApplicationFailureCommand;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloLogActivityCommand;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloLogProgressCommand;
import ilog.odms.optimserver.job.util.IloJobParameterSerializer;
import ilog.odms.utils.logging.IloOdmsLogger;
import ilog.opl.IloOplFactory;
import ilog.oplodm.service.IloOplDecisionService;
import ilog.oplodm.service.IloOplOdmLauncherNoGUI;
import ilog.oplodm.util.IloDefaultReportHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 *  Main class of the ODM sub process.<br>
 *  When a job is received by the sub process, it solves it using the workspace folder information
 *  provided through the job parameters.
 * 
 *  <p>
 *  
 *  The sub process implement OptimServer communication protocol over standard input and standard
 *  output streams.
 */
public class IloOdmSubProcess implements IloCommandReceiver.CommandProcessor {
	/**
	 * This class represents an output formatter for the sub process.<br>
	 * Item separators and line separators found in messages are escaped.
	 *
	 */
	public static class SubProcessFormatter extends IloOdmsLogger.IloLogFormatter {
		private static final String LOG_ITEMSEPSTR = String.valueOf('|');

		/**
		 * Formats the specified log record.
		 * @param record The log record.
		 * @return The formatted log record.
		 */
		public String format(LogRecord record) {
			// logging format, 1st line:
			//  <sep><levelChar><sep>time<sep>threadId<sep>loggerName<sep>sourceClassName<sep>sourceMethodName<sep>message<sep><line_sep>
			//each exception line:
			//  <sep><levelChar><sep>time<sep>threadId<sep>loggerName<sep>sourceClassName<sep>sourceMethodName<sep>line<sep><line_sep>

			StringBuffer logMsgHeadBuf = new StringBuffer();
			logMsgHeadBuf.append('|');
			logMsgHeadBuf
					.append(levelToChar(record.getLevel()));
			logMsgHeadBuf.append('|');
			logMsgHeadBuf.append(record.getMillis());
			logMsgHeadBuf.append('|');
			logMsgHeadBuf.append(record.getThreadID());
			logMsgHeadBuf.append('|');
			String loggerName = record.getLoggerName();
			logMsgHeadBuf.append(loggerName);
			logMsgHeadBuf.append('|');
			logMsgHeadBuf.append(record.getSourceClassName());
			logMsgHeadBuf.append('|');
			logMsgHeadBuf.append(record.getSourceMethodName());
			logMsgHeadBuf.append('|');

			StringBuffer logMsgBuf = new StringBuffer(logMsgHeadBuf);
			String message = formatMessage(record);
			appendEscapedMessage(logMsgBuf, message);

			logMsgBuf.append('|');
			logMsgBuf.append(LOG_LINESEP);

			if (record.getThrown() != null) {
				StringBuffer excBuf = new StringBuffer();
				formatException(excBuf, record);
				// an exception can be generated from awkward situations and hence need to burtal filtering
				escapeItemSeparators(excBuf, 0);
				int lineStart = 0;
				while (lineStart >= 0 && lineStart < excBuf.length()) {
					excBuf.insert(lineStart, logMsgHeadBuf);
					lineStart = excBuf.indexOf(LOG_LINESEP, lineStart);
					if (lineStart >= 0) {
						excBuf.insert(lineStart, '|');
						lineStart += 1 + LOG_LINESEP.length();
					} else {
						excBuf.append('|');
					}
				}

				logMsgBuf.append(excBuf);
				logMsgBuf.append(LOG_LINESEP);
			}

			return logMsgBuf.toString();
		}

		/**
		 * Appends an escaped version of specified message into a StringBuffer.<br>
		 * Items and line separator characters are escaped prior to insert message. See {@link #escapeItemSeparators(StringBuffer, int)}
		 * and {@link #LOG_LINESEP}.
		 * @param logMsgBuf Non-null StringBuffer containing a non-null message. Must not contain escaped formatted message.
		 * @param message The non-null message to escape and insert in log message
		 * @return The same StringBuffer as input.
		 */
		public static StringBuffer appendEscapedMessage(StringBuffer logMsgBuf, String message) {
			int initPos = logMsgBuf.length();
			logMsgBuf.append(message);

			// avoid coduse message to screww up the logging protocol (turn "|" to "||") 
			escapeItemSeparators(logMsgBuf, initPos);

			// avoid any problem by ensuring the line separator is the only one used in formatted messages
			{
				int pos = initPos;
				while (pos >= 0) {
					pos = logMsgBuf.indexOf(Character.toString('\r'), pos);
					if (pos >= 0) {
						logMsgBuf.replace(pos, pos + 1, "\\r");
						pos += 2;
					}
				}
			}
			{
				int pos = initPos;
				while (pos >= 0) {
					pos = logMsgBuf.indexOf(Character.toString('\n'), pos);
					if (pos >= 0) {
						logMsgBuf.replace(pos, pos + 1, "\\n");
						pos += 2;
					}
				}
			}
			return logMsgBuf;
		}

		/**
		 * Replaces all occurrences of character '|' with the sequence "||" in specified StringBuffer.<br>
		 * This method allows to escape safely output strings such as messages containing the odme output item separator.
		 * @param logMsgBuf The non-null StringBuffer containing some text to escape
		 * @param initPos The position from which to escape string (start of formatted output when finalizing a log record)
		 */
		private static void escapeItemSeparators(StringBuffer logMsgBuf, int initPos) {
			int pos = initPos;
			while (pos >= 0) {
				pos = logMsgBuf.indexOf(LOG_ITEMSEPSTR, pos);
				if (pos >= 0) {
					logMsgBuf.insert(pos, '|');
					pos += 2;
				}
			}
		}

		private char levelToChar(Level level) {
			char levelChar = level.getName().charAt(0);
			if (levelChar == 'F') {
				if (Level.FINER.equals(level)) {
					levelChar = 'R';
				}else if (Level.FINEST.equals(level)) {
					levelChar = 'T';
				}
			}
			// FINE, FINER and FINEST all start with "F": FINER becomes R and FINEST becomes T
			return levelChar;
		}
	}

	public static final String	COPYRIGHT_NOTICE									= "Copyright Sample Vendor 2005,2012";
	private static final int		MILLISECS_IN_SECOND								= 1000;
	private static final long		ACTIVITY_TIMEOUT_SEC							= 5;	// Five seconds timeout
	private static final long		CHECKLOCKS_TIMEOUT_SEC						= 6;	// Six seconds timeout
	private static final long		CHECKSESSION_TIMEOUT_SEC					= 60;	// One minute timeout for ODM Session check
	private static final int		MAX_DB_CONNFAILURES								= 2;	// If 2 consecutive severe DB connections problems abort
	private static final int		FINAL_COMPLETION_MAX_WAIT_SEC			= 15;

	private final Map<Logger, Level>	updatedLoggers				= new HashMap<Logger, Level>();
	private final Map<Handler, Level>	updatedHandlers				= new HashMap<Handler, Level>();

	private CountDownLatch	_mainLoopLatch;
	private final IloCommandSender			_sender;
	private final IloCommandReceiver		_receiver;

	/**
	 * This method is called to execute the sub process
	 * @param args Arguments of the program (not used)
	 */
	public static void main(String[] args) {
		try {
			// force debug mode to false for both API
			IloOplFactory.setDebugMode(false);
			IloOplFactory.setDebugModeWarning(false);

			// Save pipes to be used for reading/writing with the java process manager
			OutputStream commandSenderStream = System.out;
			InputStream commandReceiverStream = System.in;

			// Redirect any programing error messages (exception stack printed to System.out & Err) to avoid polluting the communication
			System.setOut(System.err);
			// Force non-interaction of the child process with any console.
			System.setIn(new ByteArrayInputStream(new byte[0]));

			// Initialize logging before executing any actual work
			IloLogger.initializeDefaultLogger();
			// Redirect any programing error messages (exception stack printed to System.out & Err) to avoid polluting the stdout stream 
			// that is being used for communication with the parent process.
			IloOdmsLogger.SysErrHandler.replaceSysErrWithRootLogger(new SubProcessFormatter());

			exec(commandReceiverStream, commandSenderStream, System.out);
		} catch (Throwable ex) {
			System.out.println("Abnormal exit of the ODM sub process through exception:" + ex); // because the logger may not be available anymore
			CIVOO2401E_AbnormalSubProcessTermination.log(ex);
		} finally {
			System.exit(0); // Force exit of all ODM threads launched in this process
		}
	}

	/**
	 * Executes the main loop of the ODM sub process with the specified parameters
	 * @param commandReceiverStream  Command receiver stream
	 * @param commandSenderStream Command sender stream
	 * @param subProcessLogOutStream Sub process log stream
	 * @throws Exception
	 */
	public static void exec(final InputStream commandReceiverStream, final OutputStream commandSenderStream,
			final PrintStream subProcessLogOutStream) throws Exception {
		new IloOdmSubProcess(commandReceiverStream, commandSenderStream, subProcessLogOutStream).exec();
	}

	private class LoadedODMApp {
		private final String _archiveCheckSum;
		private final ErrorCatcher _errorCatcher;
		private final IloOplDecisionService _service;
		private final Timer _checkSessionTimer;

		private class CheckSessionTimerTask extends TimerTask{
			public void run() {
				try {
					_service.getDataService().checkSession();
				} catch (IloDataException e) {
					// just log the error, it's probably an error condition
					CIVOO2413W_CannotRefreshScenarioLockRetry.log(e, sessionContext());
				}
			}
		}

		private LoadedODMApp(String archiveCheckSum,
				ErrorCatcher errorCatcher,
				IloOplDecisionService service){
			_archiveCheckSum = archiveCheckSum;
			_errorCatcher = errorCatcher;
			_service = service;

			// Refresh data service session every minute so that it can stay alive
			_checkSessionTimer = new Timer("CheckSessionTimer", true/*isDaemon*/);
			_checkSessionTimer.scheduleAtFixedRate(new CheckSessionTimerTask(), 0L /*initial delay*/, 
					TimeUnit.MILLISECONDS.convert(CHECKSESSION_TIMEOUT_SEC, TimeUnit.SECONDS) /*period*/);
		}

		private LoadedODMApp cleanup(){
			if(_checkSessionTimer != null) _checkSessionTimer.cancel();
			if(_service != null) _service.end();
			return null;
		}
	}
	private LoadedODMApp _loadedODMApp = null;

	private class SolveInProgress implements SolveQueueObserver, OptimProgressObserver {
		private final String _jobId;
		private final IloScenario _scenario;
		private final Timer _checkLocksTimer;
		private final IloOdmSubProcessSolveQueue _solveQueue;
		private RunningOptimTaskInteractor _solveInteractor;
		private IloJobInputOutput _jobIO;
		private final long _usedMem;
		/** Number of successive data base connection errors. */
		private int _dbConnFailures;
		private final IloScenarioListener _scenarioListener;
		private boolean _completionHandled;

		private class CompletionListenerThread extends Thread {
			private CompletionListenerThread() {
				super("SolvCmplLstn-"+_jobId);
			}
			public void run() {
				awaitCompletion();
			}
		}

		/**
		 * Timer task refreshing the lock on the scenario.<br>
		 */
		private class CheckLocksTimerTask extends TimerTask {
			public void run() {
				checkLocks();
			}
		}
		private SolveInProgress(final LoadedODMApp odmApp, String jobId, String owner, final IloScenario scenario, final long usedMem) throws Exception {
			_jobId = jobId;
			_scenario = scenario;
			_usedMem = usedMem;
			_dbConnFailures = 0;

			SolveInProgress currentSolve = getCurrentSolve();
			if (currentSolve != null) {
				throw new IloJobFailureException("CONFIGURATION", 
						MessageFormat.format("{0} already solving, cannot solve job [jobId={1}]",
								sessionContext(), _jobId));
			}
			_currentSolve = this;

			// clear any lasting error from previous run
			odmApp._errorCatcher.reset();
			_solveQueue = new IloOdmSubProcessSolveQueue(odmApp._service.getDataService(), 
					odmApp._service.getOptimizationService(),
					odmApp._service.getDataService().getAdminService().getUser(owner), odmApp._errorCatcher);

			// create the timer to refresh the locks on the scenario
			_checkLocksTimer = new Timer("CheckScenarioLocksTimer", true/*isDaemon*/);
			_checkLocksTimer.scheduleAtFixedRate(
					new CheckLocksTimerTask(),
		    0L /*initial delay*/,
					TimeUnit.MILLISECONDS.convert(CHECKLOCKS_TIMEOUT_SEC, TimeUnit.SECONDS) /*period*/);

			//add listener
			_scenarioListener = new IloScenarioListener() {
				@Override
				public void notifyChanged(IloScenarioEvent evt) {
					IloOptimizationState state = _solveQueue.getOptimizationState(_scenario);
					CIVOO2400F.fine("{0} Scenario changed notification, state={1}", sessionContext(), state);
				}
			};
			scenario.addListener(_scenarioListener);
		}

		@Override
		public void startingNewOptimTask(OptimTaskInfo info, RunningOptimTaskInteractor interactor) {
			_solveInteractor = interactor;
			_solveInteractor.addOptimProgressObserver(this);
		}

		@Override
		public void queueContentChanged(QueueContentChangeEvent event) {
			QueueContentChangeEvent.Type type = event.getType();
			CIVOO2402I_QueueContentChanged.log(sessionContext(), type);
		}

		@Override
		public void enginePhaseChanged(IloEnginePhase newPhase) {
			CIVOO2403I_EnginePhaseChanged.log(sessionContext(), newPhase);
			// create a job progress item and serialize it over the communication 
			IloJobProgressItem item = TaskProgressSerializer.convert(newPhase);
			send(new IloLogProgressCommand(_jobId, item.getCreatedAt().getTime(), item.getParameters(), true/*Replicated*/));
		}

		@Override
		public void progressUpdateHappened(OptimProgressUpdate update) {
			// create a job progress item and serialize it over the communication 
			IloJobProgressItem item = TaskProgressSerializer.convert(update);
			Map<String,String> params = item.getParameters();
			send(new IloLogProgressCommand(_jobId, item.getCreatedAt().getTime(), params, TaskProgressSerializer.isEnginePhaseChangedEvent(params)));
		}

		/** Starts a parallel completion listener thread */
		public void listenForSolveCompletion(final IloJobInputOutput jobIO) {
			_jobIO = jobIO;
			// complete asynchronously to avoid blocking in the meantime between loop configuration commands
			new CompletionListenerThread().start();
		}

		private void checkLocks() {
			try{
				if(_scenario != null){
					_scenario.refreshLocks();
					_dbConnFailures = 0;
				}
			}catch(IloConnectionException dbExc){
				_dbConnFailures++;
				if(_dbConnFailures >= MAX_DB_CONNFAILURES) {
					CIVOO2412E_CannotRefreshScenarioLock.log(dbExc, sessionContext(), _dbConnFailures);
					_loadedODMApp._errorCatcher.error(dbExc);
					handleSolveCompletion(true);
				} else {
					CIVOO2414W_CannotRefreshScenarioLockRetry.log(dbExc, sessionContext(), _dbConnFailures);
				}
			}catch(Exception exc){
				// if the connection is broken we will get errors when trying to refresh locks 
				// so just log the error...it's probably an error condition
				CIVOO2413W_CannotRefreshScenarioLockRetry.log(exc, sessionContext());
			}
		}

		/** Completion waiter.<br> 
		 * This method runs in the completion listener thread.
		 * It effectively waits for the completion of the submitted task on the scenario.
		 */
		private void awaitCompletion() {
			try {
				_solveQueue.awaitTaskCompletion(_scenario, -1L /*timeout*/);
				handleSolveCompletion(false);
			} catch (InterruptedException exc) {
				CIVOO2415W_ExceptionWhileWaitingForCompletion.log(exc, sessionContext());
				handleSolveCompletion(true);
			}
		}

		private void handleSolveCompletion(boolean cancelled){
			synchronized (this) {
				if (_completionHandled) return;
				_completionHandled = true;
			}
			IloJobCommand jobCmd = null;
			try{
				try {
					_solveQueue.awaitTaskCompletion(_scenario, TimeUnit.MILLISECONDS.convert(FINAL_COMPLETION_MAX_WAIT_SEC, TimeUnit.SECONDS) /*timeout*/);
				} catch (Throwable ignored){
					CIVOO2415W_ExceptionWhileWaitingForCompletion.log(ignored, sessionContext());
				}
				// Our job IO completed.
				if(_jobIO instanceof IloSolveInputOutput){
					CIVOO2404I_SolveCompleted.log(sessionContext(), ((IloSolveInputOutput)_jobIO).hasSolution());
				}else if(_jobIO instanceof IloFindGoalBoundsInputOutput){
					CIVOO2405I_FindGoalsBoundCompleted.log(sessionContext(), ((IloFindGoalBoundsInputOutput)_jobIO).wasLastExecutionCanceled());
				}

				// Check for error during solve
				if (_jobIO instanceof IloAbstractTaskInputOutput && ((IloAbstractTaskInputOutput)_jobIO).getTaskExecutionController().isAborted()) {
					// job aborted
					jobCmd = new IloAbortCommand(_jobId);
				} else if (_loadedODMApp._errorCatcher.getFirstError() != null) {
					Throwable firstError = _loadedODMApp._errorCatcher.getFirstError();
					CIVOO2406W_ExceptionDuringSolve.log(firstError, sessionContext());
					// job failed
					jobCmd = convertThrowableToJobCommand(_jobId, firstError, "during the solve");
				} else {
					jobCmd = new IloJobSuccessCommand(_jobId);
				}
				_loadedODMApp._errorCatcher.reset();
			}catch(Throwable th){
				jobCmd = convertThrowableToJobCommand(_jobId, th, "waiting for solve completion");
			}
			sendSolveCompleteAndReset(jobCmd);
		}

		private void _cleanup(){
			RunningOptimTaskInteractor solveInteractor = _solveInteractor;
			if (solveInteractor != null) {
				_solveInteractor = null;
				solveInteractor.removeOptimProgressObserver(this);
			}
			IloOdmSubProcessSolveQueue solveQueue = _solveQueue;
			if (solveQueue != null) {
				solveQueue.removeObserver(this);
				solveQueue.shutdownNow();
			}
			if (_scenario != null && _scenarioListener != null) {
				_scenario.removeListener(_scenarioListener);
			}
			stopTimer(_checkLocksTimer);
			// Forget the job IO of the finished task
			_jobIO = null;

			CIVOO2417I_MemoryAtSolveEnd.logMemory(_usedMem);
		}
	}
	private SolveInProgress _currentSolve = null;
	private SolveInProgress getCurrentSolve() {
		return _currentSolve;
	}
	/** Restores all the initial state of this sub process to an idle state */
	private synchronized void resetCurrentSolve() {
		SolveInProgress solve = _currentSolve;
		if (solve != null) {
			_currentSolve = null;
			solve._cleanup();
		}
		resetLoggingLevel(updatedLoggers, updatedHandlers);
		updatedLoggers.clear();
		updatedHandlers.clear();
	}

	/**
	 * Constructor of the sub process.
	 * @param commandReceiverStream  Command receiver stream
	 * @param commandSenderStream Command sender stream
	 * @param subProcessLogOutStream Sub process log stream  
	 * @throws Exception If any error occurs
	 */
	public IloOdmSubProcess(final InputStream commandReceiverStream, final OutputStream commandSenderStream,
			final PrintStream subProcessLogOutStream) throws Exception {
		_sender = new IloCommandSender(commandSenderStream, "subprocess -> processor");
		_receiver = new IloCommandReceiver(commandReceiverStream, "subprocess <- processor");
	}

	/**
	 * The sub process enters in a loop waiting for commands from the ODM Job Processor.
	 * As per the protocol handshake is done first on both side to ensure all resources successfully initialized.
	 * 
	 * When a job command is received, the processing is done and the sub process will finally
	 * send back the result (IloJobSuccessCommand, IloAbortCommand or IloFailureCommand).
	 * 
	 * Finally the process terminate by clearing all resources and sending a Goodbye command to
	 * the parent process.
	 *  
	 * @throws Exception If any error occurs
	 */
	public void exec() throws Exception {

		IloOdmProduct.logProductInformation();

		// count down latch: waiting for exit form main loop signal
		_mainLoopLatch = new CountDownLatch(1);
		CIVOO2400F.fine("{0} Created latch {1}",sessionContext(), _mainLoopLatch);

		initializeCommunication();
		Timer activityTimer = startActivityTimer(TimeUnit.MILLISECONDS.convert(ACTIVITY_TIMEOUT_SEC, TimeUnit.SECONDS) /*period*/);

		final IloCommand[] lastCommandHolder = new IloCommand[1];
		Thread cmdRcvThread = new Thread("SubProcCmdRcv") {
			public void run(){
				try{
					lastCommandHolder[0] = _receiver.receiveLoop(IloOdmSubProcess.this);
				}catch(IOException ioExc){
					CIVOO2416E_CommEnded.log(ioExc);
				} finally {
					exitMainLoop();
				}
			}
		};
		cmdRcvThread.setDaemon(true);
		cmdRcvThread.start();

		// Wait for the latch to be released
		CIVOO2400F.fine("{0} Waiting on latch: {1}", sessionContext(), _mainLoopLatch.toString());
		_mainLoopLatch.await();
		CIVOO2400F.fine("{0} Latch: {1} released, exiting process",sessionContext(), _mainLoopLatch.toString());

		// Abort ongoing solve
		abortOngoingSolve();

		// Stop activity timer
		stopTimer(activityTimer);

		shutdownODMServices();

		if(! (lastCommandHolder[0] instanceof IloGoodbyeCommand) || //is it an other reason for exit?
			((IloGoodbyeCommand)lastCommandHolder[0]).isAckRequired())
		{
			CIVOO2407I_SendingGoodbye.log(sessionContext());
			_sender.send(new IloGoodbyeCommand());
		}

		_sender.close(); //only closes the stream so that the receiving side can receive the goodbye before ending
		_receiver.close();
	}

	/**
	 * Method used to exit the main loop of the sub process.
	 */
	private void exitMainLoop() {
		CIVOO2408I_ExitingMainLoop.log(sessionContext());
		CIVOO2400F.logStack();
		_mainLoopLatch.countDown(); //may throw NullPointer exception
	}

	private void sendSolveCompleteAndReset(final IloJobCommand jobCmd) {
		send(jobCmd);
		resetCurrentSolve();
	}

	private void setLoggingLevel(final Map<String, String> parameters, final Map<Logger,Level> updated_logger, final Map<Handler,Level> updated_handler) {
		for(final Entry<String,Level> entry : IloJobParameterSerializer.extractLoggingLevel(parameters).entrySet()) {
			Logger logger = IloLogger.getLogger(entry.getKey());
			if(updated_logger != null) {
				updated_logger.put(logger, logger.getLevel());
			}
			logger.setLevel(entry.getValue());
			while (logger != null) {
				Handler[] handlers = logger.getHandlers();
				if (handlers != null) {
					for(Handler handler : handlers) {
						if(!handler.isLoggable(new LogRecord(entry.getValue(),""))) {
							if(updated_handler != null && !updated_handler.containsKey(handler)) {
								updated_handler.put(handler, handler.getLevel());
							}
							handler.setLevel(entry.getValue());
						}
					}
				}
				if (logger.getUseParentHandlers()) {
					logger = logger.getParent();
				} else {
					break;
				}
			}
		}
	}
	
	private void resetLoggingLevel(final Map<Logger, Level> updated_logger, final Map<Handler, Level> updated_handler) {
		for (final Entry<Logger, Level> entry : updated_logger.entrySet()) {
			entry.getKey().setLevel(entry.getValue());
		}
		for (final Entry<Handler, Level> entry : updated_handler.entrySet()) {
			entry.getKey().setLevel(entry.getValue());
		}
	}

	/**
	 * Callback method used in the IloCommandReceiver polling loop. This method receives all
	 * commands received by the sub process during its lifetime.<br>
	 * 
	 * @see IloCommandReceiver.CommandProcessor#process(IloCommand)
	 * @param cmd The command to process
	 * @return True if the main loop should end
	 */
	@Override
	public boolean process(final IloCommand cmd) {
		boolean shutdown = false;

		try {
			if(cmd instanceof IloLoadApplicationCommand) {
				IloLoadApplicationCommand loadOdmAppCmd = (IloLoadApplicationCommand)cmd;
				setLoggingLevel(loadOdmAppCmd.getOdmAppParameters(), null, null);
				long usedMem = CIVOO2418I_MemoryBeforeODMAppLoad.logMemory();
				try{
					if (_loadedODMApp != null) {
						if(loadOdmAppCmd.getArchiveCheckSum().equals(_loadedODMApp._archiveCheckSum)) {
							//already loaded
							CIVOO2419W_OdmAppAlreadyLoaded.log(_loadedODMApp._archiveCheckSum);
						} else {
							sendLoadApplicationFailure(IloOdmSubProcessMessageCodes.CIVOO2474E_AnotherODMAppAlreadyLoaded,
									loadOdmAppCmd.getArchiveCheckSum(), _loadedODMApp._archiveCheckSum);
						}
					} else {
						try{
							_loadedODMApp = loadODMApp(loadOdmAppCmd);
						}catch(Throwable th){
							CIVOO2420E_CouldNotLoadODMApp.log(th, sessionContext(), loadOdmAppCmd.getArchiveCheckSum());
							sendLoadApplicationFailure(IloOdmSubProcessMessageCodes.CIVOO2420E_CouldNotLoadODMApp, sessionContext(), loadOdmAppCmd.getArchiveCheckSum());
						}
					}
				}finally{
					CIVOO2421I_MemoryAfterODMAppLoad.logMemory(usedMem);
				}
			} else if(cmd instanceof IloJobParametersCommand) {
				IloJobParametersCommand jobParamsCmd = (IloJobParametersCommand)cmd;
				String jobId = jobParamsCmd.getJobId();
				IloJobCommand jobResultCmd = null;
				SolveInProgress currentSolve = getCurrentSolve();
				if (currentSolve != null) {
					jobResultCmd = new IloFailureCommand(jobId, "CONFIGURATION", 
							CIVOO2466E_JobAlreadySolving,
							jobId, currentSolve._jobId);
				} else if(_loadedODMApp != null && _loadedODMApp._archiveCheckSum != null
						&& _loadedODMApp._archiveCheckSum.equals(jobParamsCmd.getArchiveCheckSum())){
					try{
						if (jobParamsCmd instanceof IloCleanJobParametersCommand) {
							IloScenario scenario = loadScenario(jobParamsCmd);
							updateScenarioWithLastFailureMessage(scenario, ((IloCleanJobParametersCommand)jobParamsCmd).getLastFailureMessage());
							cleanScenarioLocks(scenario);
							jobResultCmd = new IloJobSuccessCommand(jobId);
						} else {
							setLoggingLevel(jobParamsCmd.getJobParameters(), updatedLoggers, updatedHandlers);
							long usedMem = CIVOO2422I_MemoryBeforeSolveStart.logMemory();
							try {
								IloScenario scenario = loadScenario(jobParamsCmd);
		
								//create task details from job parameters
								TaskDetails task = TaskProgressSerializer.extractDetails(jobParamsCmd.getJobParameters());
	
								//create a transient task controller based on the task details and a task controller
								IloScenarioExecutionScope scenarioScope = ((IloScenarioProcessingService) getProcessingService()).newScope(scenario);
								IloTaskInputOutput taskIO = null;
								if( task instanceof SolveTaskDetails ){
									taskIO = getProcessingService().newTask(getProcessingService().getConfiguration().getSolveTask(), scenarioScope).getInputOutput();
								} else if ( task instanceof GoalBoundsTaskDetails ) {
									taskIO = getProcessingService().newTask(getProcessingService().getConfiguration().getFindGoalBoundsTask(), scenarioScope).getInputOutput();
								} else if ( task instanceof CustomTaskDetails ) {
									taskIO = getProcessingService().newTask(getProcessingService().getConfiguration().getTaskByName(((CustomTaskDetails)task).getTaskName()), scenarioScope).getInputOutput();
								} else { //this should never happen as task details cannot be created to some unknown task
									CIVOO2427E_UnknownTaskClass.log(task.getClass().getCanonicalName());
								}
		
		            currentSolve = new SolveInProgress(_loadedODMApp, jobId, jobParamsCmd.getOwner(), scenario, usedMem);
								jobResultCmd = optimize(currentSolve, jobParamsCmd.getJobParameters());
							}finally{
								CIVOO2423I_MemoryAfterSolveSubmitted.logMemory(usedMem);
							}
						}
					}catch(Throwable th){
						jobResultCmd = convertThrowableToJobCommand(jobId, th, "optimizing");
					}
				} else if(_loadedODMApp == null) {
					jobResultCmd = new IloFailureCommand(jobId, "CONFIGURATION", 
							CIVOO2467E_ODMAppNotLoaded,
							jobId, jobParamsCmd.getArchiveCheckSum());
				} else {
					jobResultCmd = new IloFailureCommand(jobId, "CONFIGURATION", 
							CIVOO2478E_ODMAppMismatch, _loadedODMApp._archiveCheckSum, jobId, jobParamsCmd.getArchiveCheckSum());
				}
				if (jobResultCmd != null) {
					sendSolveCompleteAndReset(jobResultCmd);
				}
			} else if(cmd instanceof IloInteractCommand){
				SolveInProgress solve = getCurrentSolve();
				if (solve == null) {
					_sender.send(new IloFailureCommand(null, "CONFIGURATION", CIVOO2468E_NoSolveInProgressCannotInteract));
				} else {
					interact(solve, ((IloInteractCommand)cmd).getParameters());
				}
			} else if(cmd instanceof IloAbortCommand) {
				SolveInProgress solve = getCurrentSolve();
				if (solve == null) {
					_sender.send(new IloFailureCommand(null, "CONFIGURATION", CIVOO2469E_NoSolveInProgressCannotAbort));
				} else {
					handleJobExecutionAbortByJobProcessor(solve);
				}
			} else if(cmd instanceof IloGoodbyeCommand){
				shutdown = true;
			} else if (cmd != null) {
				_sender.send(new IloFailureCommand(null, "CONFIGURATION", CIVOO2470E_UnexpectedCommand, cmd.toString()));
			} else {
				_sender.send(new IloFailureCommand(null, "CONFIGURATION", CIVOO2479W_EmptyCommand));
			}
		} catch(IOException ioExc) {
			CIVOO2410E_GeneralException.log(ioExc, sessionContext());
			shutdown = true;
		}
		return shutdown;
	}

  /** Sends <code>command</code> to the sender, aborting the solve if an I/O error is encountered. */
	private void send(IloCommand command) {
		try {
			if(_receiver.hasFailed()) {
				shutdownODMServices();
				throw new IOException("No communication with parent process, ignoring command and stopping all");
			}
			_sender.send(command);
		} catch (IOException e) {
			abortOngoingSolve();
			exitMainLoop();
		}
	}

	private void sendLoadApplicationFailure(IloOdmSubProcessMessageCodes msgCode, Object... parameters) throws IOException {
		_sender.send(new IloLoadApplicationFailureCommand("CONFIGURATION", msgCode, parameters));
	}

	private LoadedODMApp loadODMApp(final IloLoadApplicationCommand loadOdmAppCmd) throws Exception {
		File odmAppFile = new File(loadOdmAppCmd.getOdmAppLocation());
		String archiveCheckSum = loadOdmAppCmd.getArchiveCheckSum();
		CIVOO2428I_LoadingODMApp.log(sessionContext(), archiveCheckSum, odmAppFile.getAbsolutePath());
		return initializeODMServices(archiveCheckSum, odmAppFile);
	}

	/**
	 * Convert a throwable to the corresponding job command the job processor has to deal with
	 * @param jobId The current job ID
	 * @param th The thrown object (Throwable or some exception object)
	 * @param context The context message describing when this conversion has been triggered 
	 * @return The job command to send to the outbound protocol
	 */
	private static IloJobCommand convertThrowableToJobCommand(String jobId, Throwable th, String context) {
		if (context == null) context = "unknown";
		IloJobCommand jobCmd;
		if (th instanceof OutOfMemoryError) {
			CIVOO2475E_OutOfMemoryInSolve.log(th, context);
			jobCmd = new IloFailureCommand(jobId, "OUT_OF_MEMORY", CIVOO2475E_OutOfMemoryInSolve, context );
		} else if (th instanceof IloConnectionException) {
			CIVOO2476E_ConnectionExceptionDuringSolve.log(th, context);
			jobCmd = new IloFailureCommand(jobId, "DATABASE_IO", CIVOO2476E_ConnectionExceptionDuringSolve, context + extractDeepestStack(th) );
		} else if (th instanceof IloJobFailureException){
			IloJobFailureException jfExc = (IloJobFailureException)th;
			String failureType = jfExc.getFailureType();
			//do not stack exception trace dedicated to failure handling
			jobCmd = new IloFailureCommand(jobId, failureType, CIVOO2480E_JobExecutionFailure,
					failureType, context, jfExc.getFailureMessage());
		} else {
			CIVOO2477E_UnrecoverableSolve.log(th,context);
			jobCmd = new IloFailureCommand(jobId, "UNRECOVERABLE", CIVOO2477E_UnrecoverableSolve, context + extractDeepestStack(th) );
		}
		return jobCmd;
	}

	/** Extract the deepest error stack in the best readable order. */
	private static StringWriter extractDeepestStack(Throwable th) {
		Throwable deepestError = th;
		while(deepestError.getCause() != null) deepestError = deepestError.getCause();
		StringWriter stackTrace = new StringWriter();
		stackTrace.append(" \n"); // new line at beginning to avoid harm from context history portion
		deepestError.printStackTrace(new PrintWriter(stackTrace,true));
		return stackTrace;
	}

	/**
	 * Performs the start handshake on command communication so that all resources on both sides are
	 * successfully allocated.
	 * @throws IOException If either the sender or the receiver fails during handshake the sub process is stopped 
	 */
	private void initializeCommunication() throws IOException {
		CIVOO2429I_InitializingCommandSender.log(sessionContext());
		_sender.handshake();

		CIVOO2430I_InitializingCommandReceiver.log(sessionContext());
		_receiver.handshake();
	}

	private LoadedODMApp initializeODMServices( final String archiveCheckSum, final File odmAppFile) throws Exception {
		final ClassLoader extensionClassLoader = IloOplOdmLauncherNoGUI.newExtensionClassLoader(new URL[]{odmAppFile.toURI().toURL()});
		IloClassUtils.setExtensionClassLoader(extensionClassLoader);
		ErrorCatcher errorCatcher = new ErrorCatcher();
		final IloOplDecisionService service = IloOplOdmLauncherNoGUI.makeService(odmAppFile, errorCatcher, true);
		boolean loggedIn = false;
		try {
		IloScenarioSourceProvider deploy = IloOplOdmLauncherNoGUI.runWithExtensionClassLoader(odmAppFile, new Callable<IloScenarioSourceProvider>() {
			@Override
			public IloScenarioSourceProvider call() throws Exception {
				return IloDataSourceParser.parse( service.getConfigElements().getDeploymentDescURL()
						                            , service.getDataService().getSchemaCatalog()
																				, "deployment");
			}
		});

		// login on data service
		IloDataService dataService = service.getDataService();
		IloCredential systemUser = deploy.getDeploymentProfile().getODMESystemCredential();
		if (systemUser == null) throw new IllegalArgumentException("Undefined system user for sub process");
		dataService.login(systemUser, false);
		loggedIn = true;
		} finally {
			if (!loggedIn) service.end();
		}

		return new LoadedODMApp(archiveCheckSum, errorCatcher, service);
	}

	private void shutdownODMServices() {
		try{
			resetCurrentSolve();
			LoadedODMApp loadedODMApp = _loadedODMApp;
			if(loadedODMApp != null) _loadedODMApp = loadedODMApp.cleanup();
		}finally{
			_loadedODMApp = null;
		}
	}

	private IloScenario loadScenario(IloJobParametersCommand jobParamsCmd) throws IloJobFailureException {
		// Find or create if necessary the default scenario 
		Map<String, String> jobParameters = jobParamsCmd.getJobParameters();
		final String scenarioId = jobParameters.get( "odme.scenario.id" );
		IloScenario scenario = null; 
		IloDataService dataService = _loadedODMApp._service.getDataService(); 
		if (!(scenarioId == null || scenarioId.trim().length() == 0)) { //explicit scenario to solve
			CIVOO2432I_FindingScenario.log(sessionContext(), scenarioId);
			try {
				scenario = dataService.getScenario(scenarioId);
			} catch (Exception exc) {
				CIVOO2433E_ExceptionGettingScenario.log(exc, scenarioId);
				throw new IloJobFailureException("UNRECOVERABLE",
						"Exception getting scenario ID=" + scenarioId + ": " + exc.getLocalizedMessage());
			}
			if(scenario == null) {
				//fatal error: scenario Id must exist at this point
				throw new IloJobFailureException("UNRECOVERABLE", "Scenario ID=" + scenarioId + " not found");
			}
			scenario.refreshLocks();
			scenario.revertFromRepository();

		} else { //default scenario to use/create
			final String defaultScenarioPath = jobParameters.get( "defaultScenarioPath");
			if (defaultScenarioPath == null) {
				throw new IloJobFailureException("UNRECOVERABLE", "No ScenarioId nor defaultScenarioPath job parameter provided");
			}
			CIVOO2431I_FindingOrCreatingScenario.log(sessionContext(), defaultScenarioPath);
			scenario = findOrCreateDefaultScenario(dataService, defaultScenarioPath);
		}
		return scenario;
	}
	
	
	/**
	 * Find or creates a default scenario.<br>
	 * The path of the default scenario (defaultScenarioPath variable) contains 
	 * a workspace name, a list of folder names and a scenario name separated with / characters.<br/>
	 * This method adds an optimization waiting lock on the scenario.<br>
	 * Specific workspace, folder and scenario names found in the <i>defaultScenarioPath</i> parameter have a
	 * special meaning:
	 * <ul>
	 * <li>'*' name is used to create unique names. Workspace names start with "Workspace_", folder names with "Folder_" and scenario names with "Scenario_"</li>
	 * <li>'=' name to use the first item even if it has a name different from expectation</li>
	 * </ul>   
	 * 
	 * @param dataService The data service used to perform search of scenario
	 * @param defaultScenarioPath The path of the scenario to create
	 * @return The default scenario
	 */
	public static IloScenario findOrCreateDefaultScenario(IloDataService dataService, String defaultScenarioPath) throws IloJobFailureException {
		try{
			final String[] pathElements = defaultScenarioPath.split("/",2);
			if(pathElements.length == 2){
				CIVOO2400F.fine("Finding or creating scenario with path ''{0}''", defaultScenarioPath);

				//get the workspace
				IloWorkspace workspace = findOrCreateWorkspace(dataService, pathElements[0]);

				//get the scenario
				final IloScenario scenario = findOrCreateScenarioInFolders(dataService, workspace, pathElements[1]);
				// acquire the optimization lock so that someone else is not simultaneously using the default
				// scenario, especially implicitly such as editing a field
				OptimizationLocks.addOptimizationWaitingLock(scenario, true);
				return scenario;
			} else {
				CIVOO2400F.fine("Scenario path ''{0}'' syntax has no / separator", defaultScenarioPath);
				throw new IloJobFailureException("UNRECOVERABLE", MessageFormat.format("Scenario path ''{0}'' syntax has no / separator", defaultScenarioPath));
			}
		}catch(IloDataException exc){
			CIVOO2400F.fine("Exception {0} Finding or Creating Scenario with path ''{1}''", exc, defaultScenarioPath);
			throw new IloJobFailureException("UNRECOVERABLE", exc);
		}
	}

	/**
	 * Helper method to create a workspace given a name if it does not exist already.
	 * @param dataService The data service to use to create workspaces if necessary.
	 * @param wsName The name of the workspace to create. An existing workspace has the same name.  
	 * @return The workspace.
	 */
	private static IloWorkspace findOrCreateWorkspace(ilog.odm.datasvc.IloDataService dataService, String wsName) throws IloDataException{
		IloWorkspace foundWorkspace = null;
		if(wsName.equals("*")){
			//special value "*" means create a new one with a fake, non-NLS name
			wsName = "Workspace_"+new SimpleDateFormat("yy-MM-dd_HH:mm:ss").format(new Date());
		}else{
			//if non-specific WS name ask for the list of workspaces and search by name the one requested
			Collection<IloWorkspace> workspaces = dataService.getWorkspaces();
			for(Iterator<IloWorkspace> iterator = workspaces.iterator(); foundWorkspace == null && iterator.hasNext();){
				IloWorkspace workspace = iterator.next();
				if(wsName.equals("=") || workspace.getName().equals(wsName)){
					foundWorkspace = workspace;
					CIVOO2400F.fine("Found workspace {0}", workspace.getName());
				}
			}
		}
		if(foundWorkspace == null){
			//no matching workspace create the workspace
			CIVOO2400F.fine("Creating workspace ''{0}''", wsName);
			foundWorkspace = dataService.createWorkspace();
			//lock for edit to update properties
			IloLock lock = foundWorkspace.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK);
			foundWorkspace.setName(wsName);
			foundWorkspace.removeLock(lock);
		}
		return foundWorkspace;
	}

	/** Internal helper method for returning an existing scenario or creating a new scenario in a complex structure of folders. */
	private static IloScenario findOrCreateScenarioInFolders(IloDataService dataService, IloWorkspaceFolder folder, String path) throws IloDataException{
		IloScenario newScenario = null;
		IloLock lock = null; 
		try{
			//lock the folder while it is searched or changed, only when it is a workspace
			lock = folder instanceof IloWorkspace ? ((IloWorkspace)folder).addLock(IloLockable.EXCLUSIVE_WRITE_LOCK) : null;

			String[] pathElements = path.split("/",2);
			if(pathElements.length > 0){ //always true
				String childItemName = pathElements[0];
				String folderName = folder.getName();
				List<IloWorkspaceItem> childrenFolders = folder.getChildren();
				if(childItemName.equals("*")){
					//special value "*" means create a new one with a fake, non-NLS name
					childItemName = (pathElements.length > 1 ? "Folder_" : "Scenario_")+ new SimpleDateFormat("yy-MM-dd_HH:mm:ss").format(new Date());
				}
				IloWorkspaceFolder childFolder = null;
				for(Iterator<IloWorkspaceItem> iterator = childrenFolders.iterator(); 
				    childFolder == null && newScenario == null && iterator.hasNext();)
				{
					IloWorkspaceItem workspaceItem = iterator.next();
					if(childItemName.equals("=") || workspaceItem.getName().equals(childItemName)) {//match
						if(pathElements.length > 1){
							if(workspaceItem instanceof IloWorkspaceFolder){
								//non-specific-name "=" means first item in folder
								CIVOO2400F.fine("Found folder ''{0}'' in ''{1}''", childItemName, folderName);
								childFolder = (IloWorkspaceFolder)workspaceItem;
							}else if(!childItemName.equals("=")){// non-leaf but not a folder and non-wildcard name: fail
								CIVOO2400F.fine("A non-leaf non-folder workspace item ''{0}'' already exists with name {1} in folder {2}", workspaceItem, childItemName, folderName);
								throw new IloDataException("Cannot create folder "+childItemName+" in "+folderName);
							}
						}else{// leaf element
							if(workspaceItem instanceof IloScenarioLink){
								CIVOO2400F.fine("Found scenario ''{0}'' in ''{1}''", childItemName, folderName);
								newScenario = (IloScenario)((IloScenarioLink)workspaceItem).getScenario();
							}else if(!childItemName.equals("=")){// leaf but not a scenario and non-wildcard name: fail
								CIVOO2400F.fine("A leaf folder workspace item ''{0}'' already exists with name {1} in folder {2}", workspaceItem, childItemName, folderName);
								throw new IloDataException("Cannot create scenario in place of "+childItemName+" in "+folderName);
							}
						}
					}
				}
				if(newScenario == null){ //no existing scenario found, create it 
					if(pathElements.length > 1){ //folders
						if(childFolder == null){
							if(childItemName.equals("=")){
								//specific name "=" create or fall back on default name
								childItemName = "Default Folder";
							}
							CIVOO2400F.fine("Creating folder ''{0}''in ''{1}''", childItemName, folderName);
							childFolder = folder.createChildFolder(0);
									childFolder.setName(childItemName);
						}
						newScenario = findOrCreateScenarioInFolders(dataService, childFolder, pathElements[1]);
					}else{ //last item of the path: a scenario
						if(childItemName.equals("=")){
							//specific name "=" create or fall back on default name
							childItemName = "Default Scenario";
						}

						CIVOO2400F.fine("Creating scenario ''{0}'' in folder ''{1}''", childItemName, folder.getName());	
						IloLock scnLock = null;
						try{
							newScenario = dataService.createScenario();
							//add a lock on the scenario for the naming
							scnLock = newScenario.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK);
							// we name it in DB...
							newScenario.setName(childItemName);
							// We update data service so that scenario has its new name effectively in DB
							dataService.updateScenario(newScenario, null);
							newScenario.save();
							// this creates the scenario link in repository
							folder.createChildScenarioLink(-1, newScenario);
						}catch(IloDataException dataExc){
							CIVOO2400F.fine("Exception {0} creating scenario ''{1}'' in folder ''{2}''", dataExc, childItemName, folder.getName()); 
							if(newScenario != null) {
								newScenario.delete();
								newScenario = null;
							}
							throw dataExc;
						}finally{
							if(newScenario != null && scnLock != null) newScenario.removeLock(scnLock);
						}
					}
				}
			}else{
				CIVOO2400F.fine("Cannot split path at / slash ''{0}''", path); 			
			}
		}finally{
			if(lock != null) ((IloWorkspace)folder).removeLock(lock);
		}
		return newScenario;
	}

	/**
	 * If there is a failure message in the input command<br>
	 * attempt to set the last failure message on the scenario
	 * in a failure message field corresponding to the default
	 * error report field of ODM API.<br>
	 * When the scenario cannot be locked for edit, the message is not set. 
	 * @param scenario The scenario to update if possible.
	 * @param lastFailureMessage The message describing the last failure.
	 * @throws Exception In case the scenario can be locked for edit but not successfully saved.
	 */
	private void updateScenarioWithLastFailureMessage(IloScenario scenario, String lastFailureMessage) throws Exception {
		if(lastFailureMessage == null) return;
		CIVOO2409I_AddingFailureMessage.log(sessionContext(), lastFailureMessage);
		try {
			IloLock lock = IloLockableHelper.lockForEdit(scenario);
			try {
				IloErrorReport errorReport = IloScenarioHelper.getSolveReport(scenario).getErrorReport();
				if(! errorReport.hasError()) { //only set the message if no error message already set
					errorReport.setErrorMessage(lastFailureMessage);
				} else {
					CIVOO2434I_AlreadyHasFailureMessage.log(sessionContext()); //nothing to set
				}
				scenario.save();
			} finally {
				IloLockableHelper.removeLock(scenario, lock);
			}
		} catch (IloLockDataException e) {
			/*failed to lock, give up on trying to updae the message in this case */
		}
	}

	private void cleanScenarioLocks(IloScenario scenario) throws Exception {
		CIVOO2435I_RemovingOptmizationLock.log(sessionContext());
		IloLock[] locks  = scenario.getLocks().toArray(new IloLock[0]);
		for(int i=0; i<locks.length; i++){
			if(locks[i].getLocker().equals(_loadedODMApp._service.getDataService().getCurrentSession().getUser())){
				scenario.removeLock(locks[i]);
			}
		}
	}

	private void abortOngoingSolve() {
		SolveInProgress solve = getCurrentSolve();
		RunningOptimTaskInteractor solveInteractor = solve ==  null ? null : solve._solveInteractor;
		if (solveInteractor != null) {
			CIVOO2424I_AbortingOptimForJob.log(sessionContext(), solve._jobId);
			solveInteractor.abort();
		}else{
			CIVOO2425I_NoSolveToAbort.log(sessionContext());
		}	
	}

	private void interact(SolveInProgress solve, Map<String, String> interactParameters) {
		String action = interactParameters.remove("odme.interact.action");
		CIVOO2436I_TriggeringInteraction.log(sessionContext(), "odme.interact.action"+"="+action);

		try {
			if("ABORT".equals(action)) {
				abortOngoingSolve();
			} else if("ACCEPT_CURRENT_SOLUTION".equals(action)) {
				solve._solveInteractor.acceptCurrentSolution();
			} else if("NEXT_RELAXATION_PRIORITY".equals(action)) {
				((RunningSolveTaskInteractor)solve._solveInteractor).nextRelaxationPriority();
			} else if("SKIP_RELAXATION_MINIMIZATION".equals(action)) {
				((RunningSolveTaskInteractor)solve._solveInteractor).skipRelaxationMinimization();
			} else if("SKIP_CURRENT_BOUND_SEARCH".equals(action)) {
				((RunningSearchBoundsTaskInteractor)solve._solveInteractor).skipCurrentBoundSearch();
			} else if(solve._solveInteractor instanceof CustomTaskInteractor) {
				((CustomTaskInteractor)solve._solveInteractor).interaction(action, interactParameters);
			}else{
				CIVOO2437W_UnknownInteractParameter.log(sessionContext(), interactParameters);
			}
		} catch (Exception e) {
			CIVOO2410E_GeneralException.log(e, sessionContext());
		} 
	}

	private void handleJobExecutionAbortByJobProcessor(SolveInProgress solve) {
		CIVOO2438I_JobExecAbortedbyParent.log(sessionContext());
		try {
			cleanScenarioLocks(solve._scenario);
		}catch(Exception exc){
			CIVOO2410E_GeneralException.log(exc, sessionContext());
		}

		try {
			abortOngoingSolve();
		}catch(Exception exc){
			CIVOO2410E_GeneralException.log(exc, sessionContext());
		}
	}

	private IloJobCommand optimize(SolveInProgress solve, Map<String,String> jobParameters) {
		//add observer of solve queue so that the two next commands are easily managed
		solve._solveQueue.addObserver(solve);

		//refresh the scenario to ensure nothing is pending locally
		solve._scenario.revertFromRepository();

		//initialize the optimization
		TaskDetails task = TaskProgressSerializer.extractDetails(jobParameters);
		IloJobCommand jobFailureCmd = null; // The job command if an exceptional condition is found and optimization cannot be started 
		IloTaskInputOutput jobIO = null; // The task IO used to notify task execution once submitted
		// the job ID to associate with the task submission
		String solveJobId = solve._jobId;

		if( task instanceof SolveTaskDetails ){
			IloSolveInputOutput solveIO = createAndSetupSolveIO((SolveTaskDetails)task, solve._scenario);
			//associate the iloscenario job id with our odme job id
			solveIO.setJobId(solveJobId);
			//submit the optimization task to solve queue
			CIVOO2439I_SubmitSolveToQueue.log(solveJobId);
			jobIO = solve._solveQueue.submit(solveIO) ? solveIO : null;
			if(jobIO == null) {
				if(! solve._scenario.hasErrors()) {
					jobFailureCmd = new IloAbortCommand(solveJobId);
				} else {
					jobFailureCmd = new IloFailureCommand(solveJobId, "UNRECOVERABLE",
							CIVOO2464E_FailureCommandSolveScenarioHasErrors, solve._scenario.getName());
				}
			}
		} else if ( task instanceof GoalBoundsTaskDetails ) { 
			IloFindGoalBoundsInputOutput fgbIO = createAndSetupFindGoalBoundsIO((GoalBoundsTaskDetails)task, solve._scenario);
			//associate the iloscenario job id with our odme job id
			fgbIO.setJobId(solveJobId);
			//submit the optimization task to solve queue
			CIVOO2459I_SubmitFGBToQueue.log(solveJobId);
			jobIO = solve._solveQueue.submit(fgbIO) ? fgbIO : null;
			if(jobIO == null) {
				jobFailureCmd = new IloFailureCommand(solveJobId, "UNRECOVERABLE",
						CIVOO2465E_FailureCommandFGBScenarioHasErrors, solve._scenario.getName());
			}
		} else if ( task instanceof CustomTaskDetails ) {
			final String taskName = ((CustomTaskDetails)task).getTaskName();
			IloTaskConfig config = getProcessingService().getConfiguration().getTaskByName(taskName);
			if(config != null) {
				try{
					IloExecutionScope scope = ((IloScenarioProcessingService)getProcessingService()).newScope(solve._scenario);
					IloTaskController taskController = getProcessingService().newTask(config, scope);
					jobIO = taskController.getInputOutput();
					//associate the iloscenario job id with our odme job id
					jobIO.setJobId(solveJobId);
					//set the runtime parameters
					if (jobIO instanceof IloCustomTaskInputOutput) {
						((IloCustomTaskInputOutput)jobIO).getRuntimeParameters().putAll(((CustomTaskDetails)task).getParameters());
					}
					//submit the scenario to solve
					CIVOO2460I_SubmitTaskToQueue.log(solveJobId);
					solve._solveQueue.submit(jobIO);
				}catch(Exception t){
					jobIO = null;
					//ensure that ending job command get a proper error message so as to be human readable,
					// including the class and message of the deepest cause
					Throwable th = t.getCause();
					while(th != null && th.getCause() != null) th = th.getCause();
					String eMsg = null;
					if(th == null){
						eMsg = t.getLocalizedMessage();
					}else{
						eMsg = t.getLocalizedMessage()+" "+th.getClass().getName()+" "+th.getLocalizedMessage();
					}
					jobFailureCmd = new IloFailureCommand(solveJobId, "UNRECOVERABLE",
							CIVOO2471E_ConfigException, eMsg, taskName);
				}
			}
		} else { //this should never happen as task details cannot be created to some unknown task 
			jobFailureCmd = new IloFailureCommand(solveJobId, "UNRECOVERABLE",
					CIVOO2472E_UnexpectedTask, task);
			jobIO = null;
		}
		if(jobIO == null) {
			CIVOO2461E_SubmitJobFailed.log(solveJobId);
		} else {
			CIVOO2462I_JobSubmittedToQueue.log(solveJobId);
			solve.listenForSolveCompletion(jobIO);
		}
		return jobFailureCmd;
	}

	private IloSolveInputOutput createAndSetupSolveIO(SolveTaskDetails solveTask, IloScenario scenario) {
		IloScenarioProcessingService ps = (IloScenarioProcessingService)getProcessingService();
		IloScenarioExecutionScope scope = ps.newScope(scenario);
		IloSolveTaskController task = (IloSolveTaskController)ps.newTask(ps.getConfiguration().getSolveTask(), scope);
		task.getInputOutput().setAllowRelaxations(solveTask.isWithRelaxation());
		task.getInputOutput().setTimeLimit(solveTask.getTimeoutInSeconds() * MILLISECS_IN_SECOND);
		return task.getInputOutput();
	}

	private IloProcessingService getProcessingService() {
		return _loadedODMApp._service.getProcessingService();
	}

	private IloFindGoalBoundsInputOutput createAndSetupFindGoalBoundsIO(GoalBoundsTaskDetails fgbTask, IloScenario scenario) {
		IloScenarioProcessingService ps = (IloScenarioProcessingService)getProcessingService();
		IloScenarioExecutionScope scope = ps.newScope(scenario);
		IloFindGoalBoundsTaskController task = (IloFindGoalBoundsTaskController)ps.newTask(ps.getConfiguration().getFindGoalBoundsTask(), scope);
		String ignoredPriority = fgbTask.getIgnoredPriority();
		IloPriority publicPriority = IloAbstractScenarioTaskInputOutput
																																				.getPublicPriority(ilog.odm.decision.IloPriority.Predefined.get(ignoredPriority));
		IloFindGoalBoundsInputOutput fgbIO = task.getInputOutput();
		fgbIO.setGoalId(fgbTask.getGoalName());
		fgbIO.setGoalBoundIgnorePriority(publicPriority);
		fgbIO.setTimeLimit(fgbTask.getTimeoutInSeconds() * MILLISECS_IN_SECOND);
		return fgbIO;
	}

	private Timer startActivityTimer(final long timeout) {
		Timer activityTimer = new Timer("SubProcActTimer", true /*isDeamon*/);
		CIVOO2463I_StartedActivityTimer.log(sessionContext(), timeout);
		activityTimer.scheduleAtFixedRate(
				new TimerTask() {
					public void run() {
						try {
							_sender.send(new IloLogActivityCommand());
						} catch (Exception e) {
							CIVOO2440W_CannotReportAborting.log(e, sessionContext());
							abortOngoingSolve();
							exitMainLoop();
						}
					}
				},
				0L /*delay*/,
				timeout);

		return activityTimer;
	}

	private static Timer stopTimer(final Timer timer) {
		CIVOO2400F.fine("Stopping Activity Timer");
		if (timer != null){
			timer.cancel();
		}
		return null;
	}

	private static final MessageFormat JOBID_MESSAGE_FORMAT = new MessageFormat("[jobId={0}]");
	private static final MessageFormat SCENARIO_ID_MESSAGE_FORMAT = new MessageFormat("[jobId={0}][ScenarioId={1}]");

	private String sessionContext(){
		String message = "";
		SolveInProgress solve = getCurrentSolve();
		if (solve != null) {
			MessageFormat messageFormat = solve._scenario != null ? SCENARIO_ID_MESSAGE_FORMAT : JOBID_MESSAGE_FORMAT;
			message = messageFormat.format(new Object[]{solve._jobId, solve._scenario});
		}
		return message;
	}

	/**
	 * Is the input job specified by its IO result already solved?.
	 * Must use only public API exposed in job result object technology.<br>
	 * @param taskIO The input/output class for any job / task returned by the solve queue.
	 * @param scenario The non-null evaluated scenario
	 * @return True if the input job has already been processed / solved
	 */
	private static boolean isJobAlreadySolvedAndNoLocks(IloTaskInputOutput taskIO, IloScenario scenario) {
		return taskIO != null && !OptimizationLocks.isLockedForOptimization(scenario) && taskIO.isExecutionResultAvailable();
	}

	static class ErrorCatcher extends IloDefaultReportHandler {
		private Throwable _firstError;

		public Throwable getFirstError() {
			return _firstError;
		}

		public synchronized void error(Throwable ex) {
			setFirstError(ex);
			if (ex != null) {
				super.error(ex);
			}
		}

		public void setFirstError(Throwable ex) {
			if (_firstError == null) {
				_firstError = ex;
			}
		}

		public void reset() {
			_firstError = null;
		}

	}
}
