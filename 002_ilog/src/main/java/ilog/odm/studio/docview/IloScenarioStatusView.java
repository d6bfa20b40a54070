/*
 * Shows the state of the scenario held by this view's document in a scenario status bar that is
 * activated in the shared studio status bar: its name, its last task, whether the last run result
 * is up to date, the run outcome, the duration, optimality and the highest relaxed requirement
 * priority. initializeView, scenarioChanged and the "resultStatusChanged" and "legendEdit"
 * messages all go through updateLabels. updateLabels queues at most one Swing post task, which
 * runs doUpdateLabels. doUpdateLabels reads the last execution through getInputOutput and hands
 * the values to the status bar, using two inner controllers for the run outcome and the relaxed
 * priority.
 */
package ilog.odm.studio.docview;

import ilog.odm.config.dpc.IloOdmeOplTaskConfig;
import ilog.odm.config.dpc.IloTaskConfig;
import ilog.odm.dataproc.xml.IloDecisionProcessConfigHelper;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.internal.IloTableHelper;
import ilog.odm.processingsvc.IloInProgressException;
import ilog.odm.processingsvc.IloNoResultException;
import ilog.odm.processingsvc.IloTaskController;
import ilog.odm.processingsvc.IloTaskInputOutput;
import ilog.odm.processingsvc.internal.IloSolveInputOutput;
import ilog.odm.processingsvc.scenario.IloScenarioExecutionScope;
import ilog.odm.processingsvc.scenario.IloScenarioProcessingService;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.report.IloJobExecutionInfo;
import ilog.odm.scenario.template.IloDecisionServiceProfile;
import ilog.odm.service.IloOdmService;
import ilog.odm.studio.IloJideStatusBar;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.docview.appframefixes.IloMessageMapperImpl;
import ilog.odm.studio.docview.appframefixes.IloPanelView;
import ilog.odm.studio.swing.IloScenarioStatusBar;
import ilog.odm.studio.swing.dialogs.IloErrorDetailDialog;
import ilog.odm.studio.util.IloDateUtils;
import ilog.odm.utils.IloResourceProvider;
import ilog.ui.IloSwingTaskService;
import ilog.views.appframe.docview.IlvDocument;
import ilog.views.appframe.event.MessageEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.Semaphore;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * IloScenarioStatusView displays information about a selected scenario. It displays the scner name,
 * the status of the locations and parameters edits, the success or failure of the last solve.
 */
public class IloScenarioStatusView extends IloPanelView {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	
	
	private static final long serialVersionUID = -8635867117834090715L;
	private final IloJideStatusBar _statusBar;
	private final IloScenarioStatusBar _scenarioStatusBar;
	private final IloOdmService _service;
	private final IloResourceProvider _provider;
	private final SolveOutcomeDisplayController _solveStatusDisplayController;
	private final RelaxedPriorityController _relaxedPriorityController;
	/**
	 * Set by initializeView and null when the view has no document; the update code checks it
	 * before touching the scenario.
	 */
	private IloScenario _scenario;

	private static final String MSG_PREFIX_SCENARIO_STATUS = "ScenarioStatus.";
	public static final String MSG_PREFIX_LASTRUNSTATE = MSG_PREFIX_SCENARIO_STATUS + "lastRunState.";

	/**
	 * The name to identify this view: <code>Status</code>
	 */
	public static final String SCENARIO_STATUS_PANE = "Status";

	/**
	 * One permit that is held from the moment an update is queued until the queued task starts
	 * running.
	 */
	private final Semaphore _lock = new Semaphore(1);


	/**
	 * Constructor for IloScenarioStatusView.
	 * @param application The <code>IloStudioApplication</code>
	 * @param service The <code>IloOdmService</code>
	 * @param profile The <code>IloDecisionServiceProfile</code>
	 * @param statusBar The <code>IloJideStatusBar</code>
	 */
	public IloScenarioStatusView(IloStudioApplication application, IloOdmService service, IloDecisionServiceProfile profile, IloJideStatusBar statusBar) {
		super();
		setLayout(new BorderLayout());
		// The panel takes the look-and-feel background used for text areas.
		Color bg = UIManager.getColor("TextArea.background");
		setBackground(bg);
		setOpaque(true);
		setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));

		_service = service;
		_provider =  IloOdmResourceProvider.getResourceProvider();
		_statusBar = statusBar;
		// This configuration belongs to this view and is only shown once initializeView activates
		// it in the shared _statusBar.
		_scenarioStatusBar = new IloScenarioStatusBar(application, profile);
		// Must come after _provider and _scenarioStatusBar are assigned: the controller's field
		// initializers read _provider and its constructor installs a listener on
		// _scenarioStatusBar.
		_solveStatusDisplayController = new SolveOutcomeDisplayController();
		_relaxedPriorityController = new RelaxedPriorityController();
	}

	/**
	 * Takes the scenario from the document, activates this view's status bar configuration and
	 * schedules a first refresh.
	 */
	public void initializeView(IlvDocument doc) {
		super.initializeView(doc);
		IloScenario scenario = null;
		if (doc != null) {
			// The document must be an IloScenarioDocument; the cast fails for any other document
			// type.
			IloScenarioDocument scenarioDoc = (IloScenarioDocument) doc;
			scenario = scenarioDoc.getScenario();
		}
		_scenario = scenario;
		_scenarioStatusBar.setLocationDisplayer(((IloScenarioDocument) doc));
		_statusBar.activateConfiguration(_scenarioStatusBar);

		updateLabels();
	}

	/**
	 * Methods called whenever the title or location or parameter editing status of the
	 * underlying scenario is changed. Will update the display if necessary
	 */
	public void scenarioChanged() {
		updateLabels();
	}

	/**
	 * This method schedules an update of the information (title, status...) if one is not already waiting to happen.
	 * If this method is called several times within the delay, only one update will be performed
	 */
	private void updateLabels() {
		// If the permit is already taken, a refresh is pending and this call does nothing; for
		// example, three changes before the posted task runs produce a single refresh.
		if (_lock.tryAcquire()) {
			// further requests are ignored until the scheduled update starts
			IloSwingTaskService.submitSwingPostTask(new Runnable(){
				@Override
				public void run() {
					// The permit is released before the refresh runs, so a change that arrives
					// during doUpdateLabels queues a new pass instead of being dropped.
					_lock.release();
					doUpdateLabels();
				}});
		}
	}


	/**
	 * Updates the various fields of this panel
	 */
	private void doUpdateLabels() {
		String scenarioName = (_scenario == null) ? null : _scenario.getName(); 
		// Every setter call below is bracketed by startUpdating here and stopUpdating at the end.
		_scenarioStatusBar.startUpdating();
		_scenarioStatusBar.setScenarioName(scenarioName);

	    String taskName = getTaskName();
		_scenarioStatusBar.setTaskName(_scenario, taskName);

		// Update scenario state (up to date or modified)
		boolean isUpToDate = false;
		IloTaskInputOutput solveIO = getInputOutput();
		boolean hasResult;
		// With no input/output or no available result, the scenario is shown as neither up to date
		// nor having a result.
		if (getInputOutput() != null && solveIO.isExecutionResultAvailable()) {
			try {
				hasResult = true;
				isUpToDate = solveIO.isLastExecutionResultUpToDate(); 
				// An up-to-date result from a canceled run is shown as if there were no result.
				if (isUpToDate && solveIO.wasLastExecutionCanceled()) {
					hasResult = false;
					isUpToDate = false;
				}
			}
			catch (IloNoResultException e) {
				isUpToDate = false;
				hasResult = false;
			}
		}
		else {
			isUpToDate = false;
			hasResult = false;
		}
		// The last flag tells the status bar whether there is a scenario at all.
		_scenarioStatusBar.setUpToDateStatus(isUpToDate, hasResult, _scenario != null);

		// Update scenario solve status
		_solveStatusDisplayController.updateSolveSuccessOutcome(_scenario);

		// Update solution duration & optimality
		long duration = 0L;
		boolean isOptimal = false;
		boolean hasOptimal = false;
		boolean hasRelaxRequirement = false;
		IloTaskInputOutput result = null;
		boolean isOdmeOplTask = true;
		if (_scenario != null) {
			result =  getInputOutput();
		}
		boolean hasDuration;
		// Duration and optimality are only read for a finished run that was not canceled;
		// otherwise all three flags stay false.
		if (result != null && result.isExecutionResultAvailable() && !result.wasLastExecutionCanceled()) {
			try {
				duration = result.getLastExecutionDuration();
				hasDuration = true;
			} catch (IloNoResultException e1) {
				hasDuration = false;
			}
			IloTaskConfig config = result.getTaskController().getConfig();
			// Optimality and relaxed priority apply only when the last task's configuration is an
			// IloOdmeOplTaskConfig.
			isOdmeOplTask = config instanceof IloOdmeOplTaskConfig; 
			if (isOdmeOplTask) {
				try {
					// Optimality can only be read from an IloSolveInputOutput, but any OPL task
					// result enables the relaxed-priority lookup. If isOptimal throws, both
					// hasOptimal and hasRelaxRequirement stay false.
					if (result instanceof IloSolveInputOutput) {
						isOptimal = ((IloSolveInputOutput) result).isOptimal();
						hasOptimal = true;
					}
					hasRelaxRequirement = true;
				} catch (IloInProgressException e) {
				} catch (IloNoResultException e) {
				}
			}
		}
		else {
			hasDuration = false;
			hasOptimal = false;
			hasRelaxRequirement = false;
		}
		_scenarioStatusBar.setOptimality(isOptimal, hasOptimal, isOdmeOplTask);
		String durationText;
		if (!hasDuration) {
			// With no duration, the value stays 0 and the text shows the "none" message.
			durationText = _provider.getFormattedString(MSG_PREFIX_SCENARIO_STATUS + "lastSolveDuration.none", null);
		}
		else {
			durationText = IloDateUtils.formatDuration(duration, _provider);
		}
		_scenarioStatusBar.setDuration(duration, durationText, hasDuration);

		// Update relaxation priority
		_relaxedPriorityController.updateRelaxedPriority(_scenario, hasRelaxRequirement, isOdmeOplTask);
		_scenarioStatusBar.stopUpdating();
	}

	/**
	 * Get the scenario document for this status panel
	 * @return The <code>IloScenarioDocument</code>
	 */
	public IloScenarioDocument getScenarioDocument() {
		return (IloScenarioDocument) getDocument();
	}

	public void receiveMessage(MessageEvent msg) {
		// Only these two message names trigger a refresh; all others are ignored.
		if ("resultStatusChanged".equals(msg.getMessageName())) {
			updateLabels();
		} else if ("legendEdit".equals(msg.getMessageName())) {
			updateLabels();
		}
	}

	protected void registerMappings(IloMessageMapperImpl mmi) {
		// no mapping for this view
	}

	public void setActive(boolean active) {
		// Activation requests focus; deactivation does nothing.
		if (active) {
			requestFocus();
		}
	}

	/**
	 * Keeps the run-outcome label and its error message in step. Through a mouse listener on that
	 * label, it opens a detail dialog when there is an error message.
	 */
	private class SolveOutcomeDisplayController {
		private class LabelHighlighter extends MouseAdapter {
			/**
			 * The hand cursor is shown only when clicking the label would open a dialog.
			 */
			public void mouseEntered(MouseEvent e) {
				if (hasErrorMessage()) {
					e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
			}

			public void mouseExited(MouseEvent e) {
				e.getComponent().setCursor(null);
			}

			public void mousePressed(MouseEvent e) {
				if (!hasErrorMessage()) return;
				// A canceled run opens the cancel dialog; any other run with an error message
				// opens the failure dialog.
				if (_wasCanceled) {
					showCancelDetailsDialog();
				}
				else {
					showFailureDetailsDialog();
				}
			}
		}

		/**
		 * These labels are resolved once, when the controller is built.
		 */
		private final String NO_RUN_STATE = _provider.getFormattedString(MSG_PREFIX_LASTRUNSTATE + "none", null);
		private final String CANCELED = _provider.getFormattedString(MSG_PREFIX_LASTRUNSTATE + "canceled", null);
		private final String SUCCESS = _provider.getFormattedString(MSG_PREFIX_LASTRUNSTATE + "success", null);
		private final String FAILURE = _provider.getFormattedString(MSG_PREFIX_LASTRUNSTATE + "failure", null);
		private final String FAILURE_DIALOG_TITLE = _provider.getFormattedString(MSG_PREFIX_LASTRUNSTATE + "failureDialog.title", null);
		private final String CANCEL_DIALOG_TITLE = _provider.getFormattedString(MSG_PREFIX_LASTRUNSTATE + "cancelDialog.title", null);
		/**
		 * Both fields are written only by setState and are read by the mouse listener.
		 */
		private boolean _wasCanceled;
		private String _errorMessage;

		/**
		 * Installs the listener once, so it serves every later outcome update.
		 */
		public SolveOutcomeDisplayController() {
			LabelHighlighter highlighter = new LabelHighlighter();
			_scenarioStatusBar.installRunOutComeHighlighter(highlighter);
		}

		private void setState(String state, String errorMessage) {
			if (_scenario != null) {
				// The status bar is left untouched when there is no scenario, but the fields below
				// are always updated. The last argument is true only for FAILURE.
				_scenarioStatusBar.setRunOutcome(state, errorMessage, FAILURE.equals(state));
			}
			_errorMessage = errorMessage;
			_wasCanceled = CANCELED.equals(state);
		}

		/**
		 * Checks cases in order: no scenario or no available result gives NO_RUN_STATE; success
		 * gives SUCCESS with no message; then canceled or failure, each carrying the report's
		 * error message.
		 */
		public void updateSolveSuccessOutcome(IloScenario scenario) {
			if (scenario == null) {
				setState(NO_RUN_STATE, null);
				return;
			}
			IloTaskInputOutput solveIO = getInputOutput();
			if (solveIO != null && solveIO.isExecutionResultAvailable()) {
				try {
					if (solveIO.isSuccess()) {
						setState(SUCCESS, null);
						return;
					}
				} catch (IloNoResultException e) {
					// go on
				} catch (IloInProgressException e) {
					// the solve is still in progress, go on
				}
				if (solveIO.wasLastExecutionCanceled()) {
					String errorMessage = solveIO.getLastExecutionIssuesReport().getErrorMessage();
					setState(CANCELED, errorMessage);
					return;
				} else {
					String errorMessage = solveIO.getLastExecutionIssuesReport().getErrorMessage();
					// A failure with no error message gets the "no solution" text, so a failure
					// always has a message and its label can be clicked.
					errorMessage = (errorMessage == null) ? _provider.getFormattedString("ProgressPanel.status.noSolution", null) : errorMessage;
					setState(FAILURE, errorMessage);
					return;
				}
			} else {
				setState(NO_RUN_STATE, null);
				return;
			}
		}

		private boolean hasErrorMessage() {
			return _errorMessage != null;
		}

		private void showCancelDetailsDialog() {
			IloErrorDetailDialog dialog = new IloErrorDetailDialog(CANCEL_DIALOG_TITLE, _provider);
			dialog.setStatus(JOptionPane.WARNING_MESSAGE);
			// For a cancel, the error message is the main text of the dialog.
			dialog.showError(getTopLevelAncestor(), _errorMessage, null);
		}

		private void showFailureDetailsDialog() {
			IloErrorDetailDialog dialog = new IloErrorDetailDialog(FAILURE_DIALOG_TITLE, _provider);
			dialog.setStatus(JOptionPane.WARNING_MESSAGE);
			// For a failure, the dialog shows a fixed message and puts the error message in the
			// detail area.
			dialog.showError(getTopLevelAncestor(), _provider.getFormattedString(MSG_PREFIX_LASTRUNSTATE + "failureDialog.message", null), _errorMessage);
		}
	}

	/**
	 * Finds the highest priority among the leaf rows of the scenario's relaxed requirements table,
	 * together with the key of the row that carries it.
	 */
	private class RelaxedPriorityController {
		public void updateRelaxedPriority(IloScenario scenario, boolean hasRelax, boolean isOdmeOplTask) {
			String priority;
			IloRowKey keyOfRequirementWithHighestPriority = null;
			// The "none" text is shown and the key stays null when this is not an OPL task or
			// there is no relaxation result.
			if (!isOdmeOplTask || !hasRelax) {
				priority = _provider.getString("ScenarioStatus.highestRelaxedPriority.none");
			}
			else {
				IloTable requirementsTable = scenario.getTable(IloTableIds.RelaxedRequirementId().toString());
				if (requirementsTable == null || requirementsTable.getRows().size() == 0) {
					priority = _provider.getString("ScenarioStatus.highestRelaxedPriority.none");
				}
				else {
					HashSet<IloRowKey> leafKeys = findLeafRequirementKeys(requirementsTable);
					// Starts from the lowest rank (index 0) with no key.
					priority = getPriority(0);
					for (IloRowKey key : leafKeys) {
						IloRow row = IloTableHelper.getFirstRowAtKey(requirementsTable, key);
						// column 4 holds the requirement priority
						String rowPriority = row.getStringValue(4);
						// A higher rank replaces both priority and key. On an equal rank the
						// smaller key string wins. Because the key starts as null, even a rank-0
						// row takes it. For example, keys "B" and "A" at rank 2: "B" wins first
						// (compare > 0), then "A" ties and replaces it, so the result does not
						// depend on the set's iteration order.
						int compare = comparePriorities(rowPriority, priority);
						if (compare > 0) {
							priority = rowPriority;
							keyOfRequirementWithHighestPriority = key;
						} else if (compare == 0) {
							if (isKey1SmallerThanKey2(key, keyOfRequirementWithHighestPriority)) {
								keyOfRequirementWithHighestPriority = key;
							}
						}
					}
				}
			}
			_scenarioStatusBar.updateRelaxedPriority(_scenario, hasRelax, isOdmeOplTask, keyOfRequirementWithHighestPriority, priority);
		}

		/**
		 * Positive when rowPriority comes later in ALL_POSSIBLE_PRIORITIES, that is, ranks higher.
		 */
		private int comparePriorities(String rowPriority, String priority) {
			int rowPriorityRank = getPriorityRank(rowPriority);
			int priorityRank = getPriorityRank(priority);
			return rowPriorityRank - priorityRank;
		}

		/**
		 * The rank is the index in ALL_POSSIBLE_PRIORITIES. A null or unlisted value throws a
		 * RuntimeException, which aborts the refresh in progress.
		 */
		private int getPriorityRank(String rowPriority) {
			String[] allPriorities = IloDecisionServiceProfile.ALL_POSSIBLE_PRIORITIES;
			for (int i = 0; i < allPriorities.length; i++) {
				if (allPriorities[i].equals(rowPriority)) return i;
			}
			throw new RuntimeException("This priority was not found:" + rowPriority);
		}

		private boolean isKey1SmallerThanKey2(IloRowKey key1, IloRowKey key2) {
			// A null key1 is never smaller and a null key2 is always larger; otherwise keys are
			// compared by their toString text.
			if (key1 == null) return false;
			if (key2 == null) return true;
			return key1.toString().compareTo(key2.toString()) < 0;
		}

		/**
		 * @return the priority at index
		 */
		private String getPriority(int index) {
			// The index must lie within ALL_POSSIBLE_PRIORITIES.
			return IloDecisionServiceProfile.ALL_POSSIBLE_PRIORITIES[index];
		}

		/**
		 * Each row's key is added, and the key built from that row's parent name is removed at the
		 * end. What remains is keys not named as a parent by any row.
		 */
		private HashSet<IloRowKey> findLeafRequirementKeys(IloTable requirementsTable) {
			HashSet<IloRowKey> leafKeys = new HashSet<IloRowKey>();
			HashSet<IloRowKey> parentKeys = new HashSet<IloRowKey>();
			Iterator<IloRow> it = requirementsTable.getRows().iterator();
			while (it.hasNext()) {
				IloRow row =  it.next();
				IloRowKey key = row.getRowKey();
				leafKeys.add(key);
				// column 1 holds the parent requirement name
				String parentName = row.getStringValue(1);
				if (parentName != null) {
					// The parent key is built from the name alone, so it only removes rows whose
					// key makeRowKey builds from that single value.
					parentKeys.add(requirementsTable.makeRowKey(new Serializable[]{parentName}));
				}
			}
			leafKeys.removeAll(parentKeys);
			return leafKeys;
		}
	}
	
	/**
	 * Get name of related task, or the "none" message if there is no task to display in related task field.
	 * 
	 * @return Name of task attached to current scenario
	 */
	public String getTaskName(){
		// A missing scenario, no job, the "EMPTY_JOB_ID" job id or a job id absent from the
		// configuration gives the "none" text. A configuration without a name gives "unknown".
		IloScenarioProcessingService ps = (IloScenarioProcessingService)_service.getProcessingService();
		// A new execution scope is built on every call.
		IloScenarioExecutionScope scope = ps.newScope(_scenario);
				
	    IloJobExecutionInfo lastExecInfo = getLastJobExecutionInfo(scope.getScenario());
	    if(lastExecInfo == null || lastExecInfo.getJobId().equals("EMPTY_JOB_ID")) //$NON-NLS-1$
	    	return _provider.getFormattedString("ScenarioStatus.taskName.none", null);
	  
	    IloTaskConfig config = ps.getConfiguration().getTaskByUUID(lastExecInfo.getJobId());
	    if(config == null)
	    	return _provider.getFormattedString("ScenarioStatus.taskName.none", null);
	  
	    String name = IloDecisionProcessConfigHelper.getTaskName(config);
	    if (name == null)
	    	return _provider.getFormattedString("ScenarioStatus.taskName.unknown", null);
	  
	    return name;
}
	
	
	/**
	 * Get the task input/output.
	 * 
	 * <p>Input/Output contains inputs of the run execution, report and outputs of the execution</p>
	 * 
	 * @return {@link IloTaskInputOutput} Input/Output of The solve execution of the task
	 */
	public IloTaskInputOutput getInputOutput(){
		// Follows the same lookup as getTaskName but builds a new task controller on each call. It
		// returns null for no scenario, no job, the "EMPTY_JOB_ID" job id, or an unknown task.
		IloScenarioProcessingService ps = (IloScenarioProcessingService)_service.getProcessingService();
		IloScenarioExecutionScope scope = ps.newScope(_scenario);
				
	    IloJobExecutionInfo lastExecInfo = getLastJobExecutionInfo(scope.getScenario());
	    if(lastExecInfo != null && !lastExecInfo.getJobId().equals("EMPTY_JOB_ID")){ //$NON-NLS-1$
	    	
		      IloTaskConfig config = ps.getConfiguration().getTaskByUUID(lastExecInfo.getJobId());
		      if (config == null) {
		        return null;
		      }
		      
		      IloTaskController task = ps.newTask(config, scope);
		      return task.getInputOutput(); 
		  }
		  
	  return null;
	}

	private IloJobExecutionInfo getLastJobExecutionInfo(IloScenario scenario){
		// A new IloJobExecutionInfo is built from the scenario on each call.
		return scenario == null ? null : new IloJobExecutionInfo(scenario);
	  }
}
