package ilog.odm.studio.swing.inputdata.query;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloTemplateInstance;
import ilog.odm.scenario.IloDecisionService;
import ilog.odm.scenario.template.IloFormTemplate;
import ilog.odm.studio.docview.appframefixes.IloErrorObserver;
import ilog.odm.studio.swing.edits.IloEditObserver;
import ilog.odm.studio.swing.edits.IloGuiEditManager;
import ilog.odm.studio.swing.synchro.IloSolveProcessesObserver;
import ilog.odm.studio.views.tools.IloActionUpdater;
import ilog.odm.studio.workspacesvc.IloWorkspaceService;
import ilog.odm.utils.IloResourceProvider;

import javax.swing.undo.UndoManager;

/**
 * This class displays a dialog asking the user for options about the export
 * and processes the export.
 */
public class IloShowScenarioExporterTemplateAction extends IloQueryTemplateAction {

	/** File revision id. */
	private static final long serialVersionUID = 6236420955602473555L;

	/** Copyright notice. */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

	/**
	 * Constructor.
	 * 
	 * @param template
	 *            The template
	 * @param workspaceService
	 *            The workspace service
	 * @param service
	 *            The decision service
	 * @param errorObserver
	 *            the error observer
	 * @param provider
	 *            The resource provider
	 * @param dialog
	 *            The template dialog
	 * @param observer
	 *            The solve observer
	 * @param editManager
	 *            The edit manager
	 * @param editObserver
	 *            The edit observer
	 * @param editRecorder 
	 * @param actionUpdater 
	 */
	public IloShowScenarioExporterTemplateAction(IloFormTemplate template,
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
		// Everything is passed to the base action, which shows the query dialog and runs the
		// export as a background task.
		super(template, workspaceService,service,errorObserver,provider,dialog,observer,editManager,editObserver, editRecorder, actionUpdater);
	}


	/**
     * {@inheritDoc}
     */
    protected String getWorkerMessage() {
        return _provider.getFormattedString("TaskService.exportScenario", null); //$NON-NLS-1$
    }


    /**
     * {@inheritDoc}
     */
    protected String getTitle() {
        return _provider.getFormattedString("QueryDialog.exportScenario.title", null);
    }


    /**
     * {@inheritDoc}
     */
    protected String getErrorMessage(Exception ex) {
        String message = _provider.getFormattedString("QueryDialog.scenarioExportError", null); //$NON-NLS-1$
        // The exception text, when present, goes on its own line under the generic export error.
        // For example: "<export error>\n<exception text>".
        if (ex.getLocalizedMessage() != null) {
            message += "\n" + ex.getLocalizedMessage(); //$NON-NLS-1$
        }
        return message;
    }

    /**
     * {@inheritDoc}
     */
    protected boolean processRequestImpl(final IloTemplateInstance templateInstance, final IloScenarioLink toExport) throws Exception{
        final IloScenario scenario = toExport.getScenario();
            // This runs on the task service thread, not on the Swing event thread.
            _service.getDataService().exportScenario(scenario,
                    templateInstance);
        // Success is judged by the "export" issues of the scenario, not only by the absence of an
        // exception. Any such issue returns false, and the base class then files an error report.
        return scenario.getIssuesReport().getIssues("export", null, null).isEmpty(); //$NON-NLS-1$
    }


}
