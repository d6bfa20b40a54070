package ilog.odm.studio.swing.inputdata.query;

import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloTemplateInstance;
import ilog.odm.scenario.IloDecisionService;
import ilog.odm.scenario.template.IloFormTemplate;
import ilog.odm.studio.docview.appframefixes.IloErrorObserver;
import ilog.odm.studio.swing.edits.IloEditObserver;
import ilog.odm.studio.swing.edits.IloGuiEditManager;
import ilog.odm.studio.swing.form.IloFormHelper;
import ilog.odm.studio.swing.synchro.IloSolveProcessesObserver;
import ilog.odm.studio.views.tools.IloActionUpdater;
import ilog.odm.studio.workspacesvc.IloWorkspaceService;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.IloResourceProvider;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.UndoManager;

/**
 * Action that allows to modify the instance of a template (ie the object that
 * is displayed by the <code>{@link IloQueryDialog}</code>), and does some
 * specific action when the query is validated.
 */
public abstract class IloQueryTemplateAction extends AbstractAction {

	/** File revision id. */
	private static final long serialVersionUID = 6236420955602473555L;

	/** Copyright notice. */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

	protected final IloFormTemplate _template;
	protected final IloResourceProvider _provider;
	protected final IloQueryDialog _dialog;
	protected final IloSolveProcessesObserver _solveObserver;
	protected final IloWorkspaceService _workspaceService;
	protected final IloDecisionService _service;
	protected final IloErrorObserver _errorObserver;
	protected final IloGuiEditManager _guiEditManager;
	protected final UndoManager _editRecorder;
	protected final IloEditObserver _editObserver;

	private final IloActionUpdater _actionUpdater;

	/**
	 * Constructor.
	 * 
	 * @param template
	 *            The template.
	 * @param workspaceService
	 *            The workspace service.
	 * @param service
	 *            The decision service.
	 * @param errorObserver
	 *            The error observer.
	 * @param provider
	 *            The resource provider.
	 * @param dialog
	 *            The dialog to edit the query.
	 * @param observer
	 *            A Solve process observer.
	 * @param editManager
	 *            The edit manager.
	 * @param editObserver
	 *            The edit observer the should listen to perfomed actions.
	 * @param editRecorder 
	 * @param actionUpdater 
	 */
	public IloQueryTemplateAction(IloFormTemplate template,
			IloWorkspaceService workspaceService,
			IloDecisionService service,
			IloErrorObserver errorObserver,
			IloResourceProvider provider,			
			IloQueryDialog dialog,
			IloSolveProcessesObserver observer,
			IloGuiEditManager editManager,
			IloEditObserver editObserver, 
			UndoManager editRecorder, 
			IloActionUpdater actionUpdater) {
		super(IloFormHelper.MakeLabel(template));

		_template = template;
		_provider = provider;
		_dialog = dialog;
		_workspaceService = workspaceService;
		_service = service;
		_errorObserver = errorObserver;
		_solveObserver = observer;
		_guiEditManager = editManager;
		_editRecorder = editRecorder;
		_editObserver = editObserver;
		_actionUpdater = actionUpdater;
	}
	
	/**
	 * @return the scenario link registered on the providen workspace service.
	 */
	protected IloScenarioLink getScenarioLink(){
		// The current scenario is the link stored under "CURRENT_KEY". It may be null when none is
		// registered.
		return _workspaceService.getKeyScenarioLink("CURRENT_KEY"); //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc}
	 */
	public final void actionPerformed(ActionEvent e) {
		IloScenarioLink context = getScenarioLink();
		// With no current scenario the action does nothing and shows no error.
		if (context == null) {
			return;
		}

		actionPerformed(context);
	}

	/**
	 * Performs the action.
	 * 
	 * @param context the target scenario on which perform the action.
	 */
	public final void actionPerformed(IloScenarioLink context) {
		try {
			// The dialog is shown only when the template has columns to fill in.
			if (_template.getSignature().getColumnsCount() > 0) {
				IloTemplateInstance row = _dialog.getQuery(_template,
						getTitle(),
						context.getScenario());

				// A null row means the user cancelled, so nothing is processed.
				if (row != null) {
					processRequest(row, context);
				}
			} else {
				// With zero columns the copy loop in processRequest never reads the row, so
				// passing null is safe.
				processRequest((IloTemplateInstance) null, context);
			}
		} catch (Exception ex) {
			// Any exception thrown while querying or submitting is reported with this one message,
			// whatever the subclass does. Failures inside the background task are reported
			// separately.
			String message = _provider.getFormattedString("QueryDialog.scenarioCopyError", null); //$NON-NLS-1$
			_errorObserver.showError(context, message, ex);
		}

	}

	/**
	 * Performs the given query.
	 * 
	 * @param row
	 *            The query to perform
	 * @param toExport
	 *            The link to the scenario on which the query is performed
	 */
	private void processRequest(IloTemplateInstance row,
		final IloScenarioLink toExport) {

		// GUI edits are stopped before the operation is registered and the task is submitted.
		_guiEditManager.stopEdits();

		_solveObserver.newOperationStarted(toExport.getScenario());
	
		// The values are copied into a new instance. The dialog's cached row can then be edited on
		// a later query without changing what the task sees.
		final IloTemplateInstance templateInstance = new IloTemplateInstance(
				_template);
			for (int i = 0; i < _template.getSignature().getColumnsCount(); i++) {
				templateInstance.setValue(i, row.getValue(i));
			}
	
			// The work runs on the task service, so this method returns before the request has
			// been processed.
			IloTaskServiceImpl.getInstance().submit(
					new IloTask(getWorkerMessage()) {
	
					public void run(IloProgressMonitor monitor) {
						try {
							
							// A false result files an error report on the scenario. A thrown
							// exception is shown through the error observer instead.
							if (!processRequestImpl(templateInstance, toExport)) {
								_solveObserver.newErrorReport(toExport.getScenario());
							}
	
						} catch (Exception ex) {
	                        _errorObserver.showError(toExport, getErrorMessage(ex), ex);
						}
						// This runs after success, failure or any Exception, so the actions are
						// refreshed whatever the outcome.
						_actionUpdater.updateActions();
					}
				});		
	}

	/**
	 * @return the worker message related to this query.
	 */
	protected abstract String getWorkerMessage();

	/**
	 * @return the title of the displayed template dialog related to this query.
	 */
	protected abstract String getTitle();

	/**
	 * @param ex
	 *            the operation error exception
	 * @return the message displayed to the user in case of error.
	 */
	protected abstract String getErrorMessage(Exception ex);
	
	/**
	 * Perform the request.
	 * @param row 
	 * @param toExport 
	 * @return true is the request performed whitout error, false otherwise.
	 * @throws Exception 
	 */
	protected abstract boolean processRequestImpl(final IloTemplateInstance row, final IloScenarioLink toExport) throws Exception;
}
