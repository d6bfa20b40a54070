/*
 * Hosts the workspace explorer panel in a Swing panel view and turns the application's workspace
 * and scenario actions into operations on the selected explorer item. The constructor installs two
 * action handlers. One is a message mapper that dispatches each action id listed in
 * registerMappings to a public method of this class named by a string. The other is a handler for
 * scenario data and export template actions; it uses wrapper actions that initDataSourceActions
 * stores on each application Action under WRAPPED_ACTION. The expected order is construction, then
 * setApplication (popups, error observer, wrappers), then initializeView (undo managers, drag and
 * drop, wrappers rebuilt on the Swing thread); setWorkspaceService must run before any method that
 * reads _workspaceService. Longer operations run as IloTask jobs on the task service. Each
 * creation or deletion is recorded through the scenario context document, followed by
 * discardAllEdits.
 */
package ilog.odm.studio.docview;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataService;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloTemplateInstance;
import ilog.odm.datasvc.IloUser;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.datasvc.impl.IloDataServiceImpl;
import ilog.odm.datasvc.impl.IloLockableHelper;
import ilog.odm.processingsvc.IloInProgressException;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.scenario.IloInvalidDataException;
import ilog.odm.scenario.IloOptimizationState;
import ilog.odm.scenario.SolveQueue;
import ilog.odm.scenario.template.IloFormTemplate;
import ilog.odm.scenario.template.IloScenarioSourceTemplate;
import ilog.odm.scenario.template.optim.IloGoalDesc;
import ilog.odm.security.IloSecurityException;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.IloStudioMessageCodes;
import ilog.odm.studio.docview.appframefixes.IloErrorObserver;
import ilog.odm.studio.docview.appframefixes.IloMessageMapperImpl;
import ilog.odm.studio.docview.persist.IloStudioPersistenceManager;
import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerPanel;
import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerTreeTable;
import ilog.odm.studio.docview.workspaceexplorer.dnd.IloScenarioSetItemDropTargetListener;
import ilog.odm.studio.rightsManagement.impl.IloActionStateManager;
import ilog.odm.studio.security.IloAclHelper;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.swing.dialogs.IloDataServiceReferenceDialog;
import ilog.odm.studio.swing.edits.IloReversibleEdit;
import ilog.odm.studio.swing.inputdata.query.IloQueryDialog;
import ilog.odm.studio.swing.inputdata.query.IloQueryTemplateAction;
import ilog.odm.studio.swing.inputdata.query.IloScenarioNameFactory;
import ilog.odm.studio.swing.inputdata.query.IloShowScenarioExporterTemplateAction;
import ilog.odm.studio.swing.inputdata.query.IloShowScenarioFactoryTemplateAction;
import ilog.odm.studio.swing.scenariocontext.IloAddWorkspaceItemEdit;
import ilog.odm.studio.swing.scenariocontext.IloDeleteScenarioEdit;
import ilog.odm.studio.swing.scenariocontext.IloReferenceScenarioEdit;
import ilog.odm.studio.swing.scenariocontext.IloScenarioTreeEdit;
import ilog.odm.studio.swing.synchro.IloScenarioSelectionChangeEdit;
import ilog.odm.studio.swing.synchro.IloScenarioSelectionManager;
import ilog.odm.studio.util.IloScenarioUpdaterHelper;
import ilog.odm.studio.views.IloMessageMapper;
import ilog.odm.studio.views.IloStaticView;
import ilog.odm.studio.views.tools.IloActionUpdater;
import ilog.odm.studio.workspacesvc.IloWorkspaceService;
import ilog.odm.studio.workspacesvc.impl.IloWorkspaceServiceHelper;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.IloWorkspaceExplorerConfig;
import ilog.oplodm.service.IloOplDecisionService;
import ilog.oplodm.service.IloOplOdmLauncher;
import ilog.ui.IloComponentService;
import ilog.ui.utils.IloSwingHelper;
import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.docview.IlvDocument;
import ilog.views.appframe.event.ActionHandler;
import ilog.views.appframe.event.MessageEvent;
import ilog.views.appframe.swing.IlvPanelView;
import ilog.views.appframe.swing.IlvSwingMainWindow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

/**
 * A view hosting the workspace explorer, which shows the scenarios and
 * scenario folders of the workspace.
 */
public class IloScenarioContextView extends IlvPanelView implements
		IloScenarioNameFactory, IloStaticView {
	private static final long serialVersionUID = 4575914900406196448L;

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Action identifiers paired with state and action methods in registerMappings;
	 * REVERT_SCENARIO_ACTION is also refreshed by name from updateScenario.
	 */
	public static final String CANCEL_ANOTHER_USERS_OPTIMIZATION_ACTION = "ui.job.CancelAnotherUsersOptimization";
	public static final String CLEAN_SCENARIO_OUTPUT_ACTION = "ui.scenario.CleanScenarioOutput";
	public static final String RENAME_ACTION = "ui.workspace.RenameItem";
	public static final String NEW_SCENARIO_FOLDER_ACTION = "ui.workspace.NewScenarioFolder";
	public static final String REVERT_SCENARIO_ACTION = "ui.scenario.RevertScenario";
	public static final String DUPLICATE_SCENARIO_ACTION = "ui.workspace.DuplicateScenario";
	public static final String NEW_BASE_SCENARIO = "ui.workspace.NewBaseScenario";
	public static final String REFERENCE_SCENARIO_ACTION = "ui.workspace.ReferenceScenario";
	public static final String DELETE_ACTION = "Delete";

	/**
	 * Property key under which initDataSourceActions attaches a template action to an application
	 * Action; ShowScenarioTemplateActionHandler.actionPerformed reads it back from the same
	 * Action.
	 */
	private static final String WRAPPED_ACTION = "wrapped_action";

	/**
	 * Claims only the actions that IloDataActionsUpdater classifies as scenario data or scenario
	 * export actions, so those ids never need entries in registerMappings.
	 */
	private final ShowScenarioTemplateActionHandler _showTemplateActions;
	/**
	 * Dispatches the ids registered in registerMappings to methods of this view; its
	 * checkPermission override also asks the action state manager whether the scenario action is
	 * allowed.
	 */
	private final IloMessageMapperImpl _viewActionMapper;
	/**
	 * Decision service given to the constructor; it supplies the data service, processing service,
	 * solve queue, goal profile and application context used throughout the view.
	 */
	private final IloOplDecisionService _service;

	/**
	 * This interface allows the enabling/disabling of workspace explorer
	 * actions.
	 */
	private final IloActionUpdater _actionUpdater = new IloActionUpdater() {
		// The explorer panel receives this updater in the constructor, before any application is
		// attached, so a null application is skipped rather than dereferenced.
		public void updateActions() {
			IloStudioApplication application = (IloStudioApplication) getApplication();
			if (application != null) {
				application.getSuperActionUpdater().updateActions();
			}
		}
	};

	/**
	 * Observer passed to every edit and used for error dialogs raised from tasks; the message
	 * mapper gets the application as its observer instead (see setApplication).
	 */
	private final IloErrorObserver _errorObserver;
	/**
	 * Stays null until setWorkspaceService is called; getTargetWorkspaceFolder,
	 * toggleReferenceScenario, deselectRef, updateScenario and the insert task all read it.
	 */
	private IloWorkspaceService _workspaceService;
	/**
	 * Assigned inside createWorkspaceExplorer, which the constructor calls, so it is non-null once
	 * construction finishes.
	 */
	private IloWorkspaceExplorerPanel _workspaceExplorerPanel;
	private final IloWorkspaceExplorerConfig _config;

	public IloScenarioContextView(
			final IloWorkspaceExplorerConfig config,
			final IloScenarioSelectionManager selectionManager,
			final IloResourceProvider resourceProvider,
			final IloErrorObserver errorObserver, IloOplDecisionService service,
			IloSettings settings) {
		_config = config;
		_service = service;
		_errorObserver = errorObserver;
		// Every mapped action is also filtered through the action state manager;
		// getStudioApplication casts the attached application, so this check needs setApplication
		// to have run.
		_viewActionMapper = new IloMessageMapperImpl(this) {
			@Override
			protected boolean checkPermission(Action action) {
				final IloActionStateManager actionStateManager = getStudioApplication()
						.getActionStateManager();
				return actionStateManager.isScenarioActionEnabled(action);
			}
		};
		addActionHandler(_viewActionMapper);
		registerMappings(_viewActionMapper);

		// Map show template actions.
		_showTemplateActions = new ShowScenarioTemplateActionHandler();
		addActionHandler(_showTemplateActions);
		setLayout(new BorderLayout());
		add(createWorkspaceExplorer(selectionManager, resourceProvider, settings),
				BorderLayout.CENTER);
		// The cast requires the panel's mapper to be an IloMessageMapperImpl; registering it lets
		// actions handled by the explorer panel reach it through this view.
		addActionHandler((IloMessageMapperImpl) _workspaceExplorerPanel
				.getMessageMapper());
	}

	/**
	 * Builds the panel once; a second call returns the same instance, so overriding code that
	 * calls super keeps the panel unique.
	 */
	protected JComponent createWorkspaceExplorer(
			final IloScenarioSelectionManager selectionManager,
			final IloResourceProvider provider, IloSettings settings) {
		if (_workspaceExplorerPanel == null) {
			_workspaceExplorerPanel = new IloWorkspaceExplorerPanel(_config,
					_actionUpdater, provider, settings);
		}
		return _workspaceExplorerPanel;
	}

	/**
	 * Null before setApplication, and a ClassCastException if the attached application is not an
	 * IloStudioApplication.
	 */
	private IloStudioApplication getStudioApplication() {
		return (IloStudioApplication) getApplication();
	}

	/**
	 * Null until a document is attached; several methods below test this before use, while others
	 * assume it is set.
	 */
	private IloScenarioContextDocument getScenarioContextDocument() {
		return (IloScenarioContextDocument) getDocument();
	}

	public String getId() {
		return "odm.view.ScenarioExplorer";
	}

	/**
	 * Combines the two constants, giving "/static/odm.view.ScenarioExplorer".
	 */
	public String getPath() {
		return '/' + getType() + '/' + getId();
	}

	/**
	 * Returns the view type.
	 * 
	 * @return the view type
	 */
	public String getType() {
		return "static";
	}

	/**
	 * Calls the superclass on the calling thread, then posts the wiring to the Swing event thread.
	 * With a null document only the repaint runs. Otherwise the panel gets the document's undo
	 * manager and edit listener, the tree table gets move-only drag and drop, and
	 * initDataSourceActions runs again so the wrappers capture the now-available current scenario
	 * document.
	 */
	public void initializeView(IlvDocument doc) {
		super.initializeView(doc);
		// Ensures that initializeView is called in Swing dispatch thread.
		final IlvDocument doc_ = doc;
		IloSwingHelper.executeInSwingEventThreadNoThrow(new Runnable() {
			public void run() {
				if (doc_ != null) {
					// Set undo manager and edit listener to the
					// WorkspaceExplorerPanel instance. The undo manager is
					// necessary to perform Do/Undo operations. The edit
					// listener deals with edits made to components present in
					// the workspace explorer.
					_workspaceExplorerPanel
							.setEditManagers(getScenarioContextDocument()
									.getUndoManager(),
									getScenarioContextDocument(),
									getStudioApplication());

					// Create a drag gesture recognizer to implement drag and
					// drop functionality.
					DragSource dragSource_ = DragSource.getDefaultDragSource();
					// Held in a final local so the drag listener and drop listener below both
					// refer to the same tree table.
					final IloWorkspaceExplorerTreeTable wett = _workspaceExplorerPanel
							.getWorkspaceExplorerTreeTable();
					// Only ACTION_MOVE gestures are recognized; the tree table itself builds the
					// transfer in startDrag.
					dragSource_.createDefaultDragGestureRecognizer(wett,
							DnDConstants.ACTION_MOVE,
							new DragGestureListener() {
								public void dragGestureRecognized(
										DragGestureEvent dge) {
									wett.startDrag(dge);
								}
							});
					// Create a drop listener (needed for drop operations).
					DropTarget dropTarget_ = new DropTarget(
							wett,
							new IloScenarioSetItemDropTargetListener(
									wett,
									getScenarioContextDocument().getUndoManager(),
									getScenarioContextDocument(),
									getStudioApplication(),
									getStudioApplication().getResourceProvider()));
					// Matches the move-only drag source, so drops onto the tree table default to
					// moving items.
					dropTarget_.setDefaultActions(DnDConstants.ACTION_MOVE);

					// Runs after the document is attached because the wrappers read the document's
					// current scenario document and undo manager.
					initDataSourceActions();
				}
				repaint();
			}
		}, "initializeView");
	}

	/**
	 * Attaches a wrapper action to every application Action that stands for a scenario source or
	 * exporter template. For each non-internal source the loop runs twice: j == 0 is add mode
	 * (copy action name) and j == 1 is replace mode (update action name). A mode the template does
	 * not support is skipped; a template with isInAdd true and isInReplace false yields only the
	 * copy wrapper. Source wrappers share one query dialog and exporter wrappers share a second
	 * one.
	 */
	private void initDataSourceActions() {
		IloQueryDialog dialog = new IloQueryDialog(getStudioApplication()
				.getFrame(), "default title", getStudioApplication()
				.getResourceProvider());
		Collection<IloScenarioSourceTemplate> scenarioSources = getStudioApplication()
				.getDecisionService().getDataService()
				.getScenarioUpdaterTemplates();
		// A null source collection returns before the exporter loop, so no exporter wrappers are
		// attached in that case either.
		if (scenarioSources == null) {
			return;
		}
		for (IloScenarioSourceTemplate scenarioSource : scenarioSources) {
			if (scenarioSource != null) {
				if (!scenarioSource.isInternal()) {
					for (int j = 0; j < 2; j++) {
						boolean inAdd = (j == 0);
						if ((inAdd && !scenarioSource.isInAdd())
								|| (!inAdd && !scenarioSource.isInReplace())) {
							continue;
						}
						String command = inAdd ? IloDataActionsUpdater
								.getCopyActionName(scenarioSource)
								: IloDataActionsUpdater
										.getUpdateActionName(scenarioSource);
						// In the reviewer studio type no source wrappers are attached, while the
						// exporter loop below still runs.
						if (IloOplOdmLauncher.getODMStudioType() != IloOplOdmLauncher.ODMStudioType.ODM_REVIEWER) {
							Action action = getStudioApplication().getAction(
									command);
							// When no long description is set, the visible name is copied into it.
							if (action
									.getValue(Action.LONG_DESCRIPTION) == null) {
								action.putValue(Action.LONG_DESCRIPTION,
										action.getValue(Action.NAME));
							}
							// Add mode records its edits on the scenario context document's undo
							// manager; replace mode records them on the application's scenario
							// undo manager.
							UndoManager um = inAdd ? getScenarioContextDocument()
									.getUndoManager()
									: getStudioApplication()
											.getScenarioUndoManager();
							// The current scenario document is read now and held by the wrapper,
							// so a later change of document reaches wrappers only when this method
							// runs again.
							IloShowScenarioFactoryTemplateAction wrappedAction = new IloShowScenarioFactoryTemplateAction(
									scenarioSource, _service.getApplicationContext()
											.getService(
													IloWorkspaceService.class),
									getStudioApplication()
											.getDecisionService(), this,
									getStudioApplication(),
									getStudioApplication().getResourceProvider(),
									dialog, inAdd,
									getScenarioContextDocument()
											.getCurrentScenarioDocument(),
									getScenarioContextDocument()
											.getCurrentScenarioDocument(),
									getScenarioContextDocument(), um,
									_actionUpdater);
							// Replaces any wrapper stored by an earlier call for the same Action.
							if (action != null) {
								action.putValue(WRAPPED_ACTION, wrappedAction);
							}
						}
					}
				}
			}
		}
		// Fresh dialog shared only by the exporter wrappers.
		dialog = new IloQueryDialog(getStudioApplication().getFrame(),
				"default title", getStudioApplication().getResourceProvider());
		Collection<IloFormTemplate> scenarioExporters = getStudioApplication()
				.getDecisionService().getDataService()
				.getScenarioExporterTemplates();
		// Every exporter template gets a wrapper; unlike sources there is no internal, add or
		// replace filtering and no studio type check.
		for (IloFormTemplate exporter : scenarioExporters) {
			Action action = getStudioApplication().getAction(
					IloDataActionsUpdater.getExportActionName(exporter));
			IloShowScenarioExporterTemplateAction wrappedAction = new IloShowScenarioExporterTemplateAction(
					exporter, _service.getApplicationContext().getService(
							IloWorkspaceService.class), getStudioApplication()
							.getDecisionService(), getStudioApplication(),
					getStudioApplication().getResourceProvider(), dialog,
					getScenarioContextDocument()
							.getCurrentScenarioDocument(),
					getScenarioContextDocument()
							.getCurrentScenarioDocument(),
					getScenarioContextDocument(),
					getScenarioContextDocument().getUndoManager(),
					_actionUpdater);
			if (action != null) {
				action.putValue(WRAPPED_ACTION, wrappedAction);
			}
		}
	}

	/**
	 * The superclass call must come first so getStudioApplication returns the new application. The
	 * method then installs the scenario and folder context menus, routes mapper errors to the
	 * application, gives the panel the application and enables tree table tooltips.
	 */
	public void setApplication(IlvApplication application) {
		super.setApplication(application);

		// Set up a context menu on the WorkspaceExplorerTreeTable.
		updateScenarioContextPopup();
		IloComponentService service = getStudioApplication()
				.getComponentService();
		// Folders get their own popup, separate from the "ScenarioContextPopup" set on scenarios
		// by updateScenarioContextPopup.
		JPopupMenu popup = service.getPopupMenu("ScenarioFolderPopup");

		// setup the message mapper using a specific error observer.
		_viewActionMapper.setErrorObserver(getStudioApplication());
		_workspaceExplorerPanel.setFolderMenu(popup);
		_workspaceExplorerPanel
				.setApplication((IloStudioApplication) application);
		_workspaceExplorerPanel.getWorkspaceExplorerTreeTable()
				.enableToolTips();
	}

	/**
	 * The panel keeps its own reference, so both must be set through this method to stay
	 * consistent.
	 */
	public void setWorkspaceService(IloWorkspaceService workspaceService) {
		_workspaceService = workspaceService;
		_workspaceExplorerPanel.setWorkspaceService(workspaceService);
	}

	/**
	 * Besides the context menu, this rebuilds the template wrappers, so every setApplication call
	 * refreshes them.
	 */
	private void updateScenarioContextPopup() {
		IloComponentService componentService = getStudioApplication()
				.getComponentService();
		JPopupMenu popup = componentService.getPopupMenu("ScenarioContextPopup");
		_workspaceExplorerPanel.setContextMenu(popup);
		initDataSourceActions();
	}

	/**
	 * For "reversibleEdit" messages, the first parameter must be an IloReversibleEdit or the cast
	 * fails. For scenario tree edits, the edited item becomes the current workspace item when it
	 * is a folder or a scenario last modified by the current user. Any reversible edit triggers a
	 * repaint.
	 */
	public void receiveMessage(MessageEvent msg) {
		super.receiveMessage(msg);
		if ("reversibleEdit".equals(msg.getMessageName())) {
			IloReversibleEdit edit = (IloReversibleEdit) msg
					.getMessageParameters()[0];
			if (edit instanceof IloScenarioTreeEdit) {
				final IloScenarioTreeEdit ste = (IloScenarioTreeEdit) edit;
				final IloWorkspaceItem editedItem = ste
						.getEditedWorkspaceItem();
				if (sameUser(editedItem)
						|| (editedItem instanceof IloWorkspaceFolder)) {
					IloWorkspaceServiceHelper.selectCurrentWorkspaceItem(
							_workspaceService, editedItem);
				}
			}
			repaint();
		}
	}

	/**
	 * True only for a scenario link whose scenario was last modified by the current user; folders
	 * and a null last modifier yield false. This reads the data service's current user, not the
	 * session user used by getCurrentUser.
	 */
	private boolean sameUser(IloWorkspaceItem item) {
		IloUser current = _service.getDataService().getCurrentUser();
		IloUser user = null;
		if (item instanceof IloScenarioLink) {
			final IloScenarioLink link = (IloScenarioLink) item;
			user = link.getScenario().getLastModifier();
			if (current.equals(user)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Registers actions with the message mapper.
	 * 
	 * @param mapper the message mapper receiving the action mappings
	 */
	private void registerMappings(IloMessageMapper mapper) {
		// delete action
		mapper.registerActionStateMethod(DELETE_ACTION, "deleteEnabled");
		// The second argument of each registration is the name of a public method of this class,
		// so renaming one of those methods requires changing its string here.
		mapper.registerActionMethod(DELETE_ACTION, "deleteWithConfirmDialog");
		mapper.registerActionMethod(RENAME_ACTION, "renameScenario");
		mapper.registerActionStateMethod(RENAME_ACTION, "renameScenarioEnabled");

		mapper.registerActionStateMethod(REFERENCE_SCENARIO_ACTION,
				"toggleReferenceScenarioEnabled");
		mapper.registerActionMethod(REFERENCE_SCENARIO_ACTION,
				"toggleReferenceScenario");

		mapper.registerActionStateMethod(NEW_SCENARIO_FOLDER_ACTION,
				"newScenarioFolderEnabled");
		mapper.registerActionMethod(NEW_SCENARIO_FOLDER_ACTION,
				"newScenarioFolder");
		mapper.registerActionStateMethod(NEW_BASE_SCENARIO,
				"newBaseScenarioEnabled");
		mapper.registerActionMethod(NEW_BASE_SCENARIO, "newBaseScenario");
		// Several ids are inline literals rather than constants; they must match the ids of the
		// application's Actions exactly.
		mapper.registerActionStateMethod(
				"ui.workspace.ExportScenarioSet",
				"exportScenarioEnabled");
		mapper.registerActionMethod(
				"ui.workspace.ExportScenarioSet",
				"exportScenario");
		mapper.registerActionStateMethod(
				"ui.workspace.ImportScenarioSet",
				"importScenarioSetEnabled");
		mapper.registerActionMethod(
				"ui.workspace.ImportScenarioSet",
				"importScenarioSet");

		// copy scenario action

		mapper.registerActionStateMethod(
				"ui.workspace.CopyScenario",
				"copyScenarioEnabled");
		mapper.registerActionMethod(
				"ui.workspace.CopyScenario",
				"copyScenario");

		// Clean scenario output
		mapper.registerActionStateMethod(CLEAN_SCENARIO_OUTPUT_ACTION,
				"cleanScenarioOutputEnabled");
		mapper.registerActionMethod(CLEAN_SCENARIO_OUTPUT_ACTION,
				"cleanScenarioOutput");

		// Duplicate scenario
		mapper.registerActionStateMethod(DUPLICATE_SCENARIO_ACTION,
				"copyScenarioEnabled");
		mapper.registerActionMethod(DUPLICATE_SCENARIO_ACTION, "copyScenario");

		// Insert scenario link and recycle bin actions
		mapper.registerActionMethod(
				"ui.workspace.InsertScenarioLink",
				"insertScenarioLink");
		mapper.registerActionStateMethod(
				"ui.workspace.InsertScenarioLink",
				"insertScenarioLinkEnabled");
		mapper.registerActionMethod(
				"ui.admin.RecycleBin", "recycleBin");
		mapper.registerActionStateMethod(
				"ui.admin.RecycleBin",
				"isRecycleBinActionEnabled");

		// Update scenario
		mapper.registerActionMethod(
				"ui.scenario.UpdateScenario",
				"updateScenario");
		mapper.registerActionStateMethod(
				"ui.scenario.UpdateScenario",
				"updateScenarioEnabled");

		// Revert scenario
		mapper.registerActionMethod(REVERT_SCENARIO_ACTION, "revertScenario");
		mapper.registerActionStateMethod(REVERT_SCENARIO_ACTION,
				"revertScenarioEnabled");

		// Lock scenario
		mapper.registerActionMethod("ui.workspace.SessionLockScenario",
				"sessionLockScenario");
		mapper.registerActionStateMethod("ui.workspace.SessionLockScenario",
				"sessionLockScenarioEnabled");

		mapper.registerActionMethod(
				"ui.workspace.PermanentLockScenario",
				"permanentLockScenario");
		mapper.registerActionStateMethod(
				"ui.workspace.PermanentLockScenario",
				"permanentLockScenarioEnabled");

		// Unlock scenario
		mapper.registerActionMethod("ui.workspace.UnlockScenario",
				"unlockScenario");
		mapper.registerActionStateMethod("ui.workspace.UnlockScenario",
				"unlockScenarioEnabled");

		// Cancel optimization launched by another user
		mapper.registerActionMethod(CANCEL_ANOTHER_USERS_OPTIMIZATION_ACTION,
				"cancelAnotherUsersOptimization");
		mapper.registerActionStateMethod(
				CANCEL_ANOTHER_USERS_OPTIMIZATION_ACTION,
				"cancelAnotherUsersOptimizationEnabled");
	}

	/**
	 * Builds the copy name in the source's parent folder from the "CopyScenario" key and the
	 * source name, using the document's name rule.
	 */
	public String makeValidCopyName(IloWorkspaceItem source) {
		return getScenarioContextDocument().makeValidForkName(
				source.getParentFolder(), "CopyScenario", source.getName());
	}

	/**
	 * The panel's contextual selection; null when nothing is selected.
	 */
	private IloWorkspaceItem getSelectedWorkspaceItem() {
		return _workspaceExplorerPanel.getContextualSelection();
	}

	private IloWorkspaceFolder getSelectedWorkspaceFolder() {
		IloWorkspaceItem item = getSelectedWorkspaceItem();
		// Returns null for scenario links and for no selection.
		return (item instanceof IloWorkspaceFolder) ? (IloWorkspaceFolder) item
				: null;
	}

	// This method must return the folder where new items must be added.
	// It might be different from the selected folder: in flat mode, if there
	// is no item selected, the returned folder is the connected workspace.
	private IloWorkspaceFolder getTargetWorkspaceFolder() {
		// A selected folder is its own target and a scenario link targets its parent. Example:
		// with a link selected inside folder F, F is returned; in flat mode with nothing selected,
		// the connected workspace is used. An IloInvalidDataException also yields null, which
		// disables the import, new base scenario and insert link actions.
		try {
			IloWorkspaceItem item = getSelectedWorkspaceItem();
			if (item == null) {
				if (_workspaceExplorerPanel.getWorkspaceExplorerTreeTable()
						.isTreeMode()) {
					return null;
				}
				item = _workspaceService.getWorkspace();
			}
			return (item instanceof IloWorkspaceFolder) ? (IloWorkspaceFolder) item
					: item.getParentFolder();
		} catch (IloInvalidDataException ex) {
			return null;
		}
	}

	private IloScenarioLink getSelectedScenarioLink() {
		IloWorkspaceItem item = getSelectedWorkspaceItem();
		// Returns null for folders and for no selection.
		return (item instanceof IloScenarioLink) ? (IloScenarioLink) item
				: null;
	}

	private IloScenario getSelectedScenario() {
		IloWorkspaceItem item = getSelectedWorkspaceItem();
		// Returns the scenario behind the selected link, or null when no link is selected.
		return (item instanceof IloScenarioLink) ? ((IloScenarioLink) item)
				.getScenario() : null;
	}

	// This method must return an AWT component to act as parent for
	// confirmation Dialogs.
	private Component getParentForDialogs() {
		// Callers pass this to SwingUtilities.getWindowAncestor to find the owning window of their
		// dialogs.
		return this;
	}

	private IloResourceProvider getResourceProvider() {
		return getStudioApplication().getResourceProvider();
	}

	private IloErrorObserver getErrorObserver() {
		return _errorObserver;
	}

	private IloOplDecisionService getDecisionService() {
		return _service;
	}

	private SolveQueue getSolveQueue() {
		return getDecisionService().getSolveQueue();
	}

	private IloScenarioSelectionManager getScenarioSelectionManager() {
		return getStudioApplication().getSelectionManager();
	}

	private IloStudioPersistenceManager getPersistenceManager() {
		return getStudioApplication().getPersistenceManager();
	}

	/**
	 * Looks up the Action by id and asks the application to recompute its state; used from a task
	 * after a scenario update.
	 */
	private void updateAction(String actionId) {
		getStudioApplication().updateAction(
				getStudioApplication().getAction(actionId));
	}

	/**
	 * Uses the user of the current session; sameUser reads the data service's current user
	 * instead.
	 */
	private IloUser getCurrentUser() {
		return getDecisionService().getDataService().getCurrentSession()
				.getUser();
	}

	/**
	 * Shared test behind the clean output, rename and template data action states.
	 */
	private boolean canLockForEdit(IloScenario scenario) {
		return IloLockableHelper.canLockForEdit(getCurrentUser(), scenario);
	}

	/**
	 * Takes the internal scenario type, so callers convert with IloScenario.As.internal; each lock
	 * obtained here is paired with removeLock in a finally block.
	 */
	private IloLock lockForEdit(final ilog.odm.datasvc.internal.IloScenario scenario) throws IloDataException {
		return IloLockableHelper.lockForEdit(scenario);
	}

	private void removeLock(IloScenario scenario, final IloLock lock) {
		IloLockableHelper.removeLock(scenario, lock);
	}

	/**
	 * The class which handle show scenario template actions.
	 */
	class ShowScenarioTemplateActionHandler implements ActionHandler {

		/**
		 * Claims both data and export actions; updateAction and actionPerformed later treat data
		 * actions more strictly.
		 */
		public boolean isProcessingAction(String actionName) {
			return IloDataActionsUpdater.isScenarioDataAction(actionName)
					|| IloDataActionsUpdater.isScenarioExportAction(actionName);
		}

		public boolean updateAction(Action action) {
			String actionName = (String) action
					.getValue(Action.ACTION_COMMAND_KEY);
			if (isProcessingAction(actionName)) {
				// Without an application the action is left untouched and false is returned,
				// before any cast.
				if (getApplication() == null) {
					return false;
				}
				final IloActionStateManager actionStateManager = ((IloStudioApplication) getApplication())
						.getActionStateManager();
				final IloScenario selectedScenario = getSelectedScenario();
				boolean enabled = actionStateManager
						.isScenarioActionEnabled(action);

				if (selectedScenario != null
						&& IloDataActionsUpdater
								.isScenarioDataAction(actionName)) {
					if (!canLockForEdit(selectedScenario)) {
						enabled = false;
					}
				}
				action.setEnabled(enabled);
				if (enabled) {
					action.setEnabled(getSelectedScenarioLink() != null);
				}
				return true;
			}
			return false;
		}

		/**
		 * A modified scenario combined with a source template wrapper first goes through the save
		 * prompt. If the user agrees, a task posts back to the Swing thread and runs the wrapper
		 * only if the scenario is no longer modified, so the template does not run while the
		 * asynchronous save has not yet cleared the flag. Exports and unmodified scenarios run the
		 * wrapper at once.
		 */
		public void actionPerformed(ActionEvent e) {
			final String actionCommand = e.getActionCommand();
			Action action = getApplication().getAction(actionCommand);
			final IloQueryTemplateAction wrappedAction = (IloQueryTemplateAction) action
					.getValue(WRAPPED_ACTION);
			final IloScenarioLink selectedScenario = getSelectedScenarioLink();

			if (selectedScenario.getScenario().isModified()
					&& wrappedAction instanceof IloShowScenarioFactoryTemplateAction) {

				if (ensureCurrentScenarioSaved(selectedScenario.getScenario())) {
					// The task has no title; it only posts the Runnable back to the Swing event
					// thread.
					IloTaskServiceImpl.getInstance().submit(
							new IloTask(null) {
								public void run(IloProgressMonitor monitor) {
									SwingUtilities
											.invokeLater(new Runnable() {
												public void run() {
													if (!selectedScenario
															.getScenario()
															.isModified()) {
														wrappedAction
																.actionPerformed(selectedScenario);
													}
												}
											});
								}
							});
				}
			} else {
				if (wrappedAction != null) {
					wrappedAction.actionPerformed(selectedScenario);
				}
			}
		}

		/**
		 * Ensures that the specified scenario is saved.
		 * 
		 * If the scenario is modified, the user is asked to confirm saving
		 * it before going on.
		 * 
		 * @param scenario
		 *            the scenario to save
		 * @return true if it can safely go on; false if not.
		 */
		private boolean ensureCurrentScenarioSaved(
				final IloScenario scenario) {

			// Ends any edit still open in the current scenario document before isModified is read.
			getScenarioContextDocument().getCurrentScenarioDocument()
					.stopEdits();

			IloStudioApplication application = (IloStudioApplication) getApplication();

			if (scenario.isModified()) {
				final IlvSwingMainWindow window = (IlvSwingMainWindow) application
						.getMainWindow();
				final JFrame frame = window.getFrame();

				// Custom two-button dialog whose default is the save button at index 0.
				final int res = JOptionPane
						.showOptionDialog(
								frame,
								application
										.getResourceProvider()
										.getFormattedString(
												"ProgressPanel.scenarioMustBeSaved",
												new String[] { scenario
														.getName() }),
								application
										.getResourceProvider()
										.getFormattedString(
												"ProgressPanel.scenarioMustBeSaved.title",
												null),
								JOptionPane.YES_NO_OPTION,
								JOptionPane.WARNING_MESSAGE,
								null,
								new String[] {
										application
												.getResourceProvider()
												.getFormattedString(
														"ProgressPanel.scenarioMustBeSaved.save",
														null),
										application
												.getResourceProvider()
												.getFormattedString(
														"ProgressPanel.scenarioMustBeSaved.cancel",
														null) },
								application
										.getResourceProvider()
										.getFormattedString(
												"ProgressPanel.scenarioMustBeSaved.save",
												null));
				// Any answer other than index 0, including the cancel button (1) and closing the
				// dialog (-1), stops the template action.
				if (res != 0) {
					return false;
				}
				// The save is only requested; true is returned without waiting, which is why
				// actionPerformed checks isModified again later.
				application
						.getPersistenceManager()
						.asyncSaveScenario(
								ilog.odm.datasvc.internal.IloScenario.As.internal(scenario));
			}
			return true;
		}
	}

	// This method enables the copy scenario action.
	public boolean copyScenarioEnabled(Action action) {
		// Like every state method here, it sets the action's enabled flag and returns true.
		action.setEnabled(getSelectedScenarioLink() != null);
		return true;
	}

	/**
	 * The selection is read on the calling thread and captured, so a change of selection after
	 * submission does not affect the task. The task creates a child scenario from the source in
	 * the same parent, locks it while setting the generated copy name and always releases the
	 * lock. It then records the new link through an add edit. Security and data failures both show
	 * the "QueryDialog.scenarioCopyError" message.
	 */
	public void copyScenario() {
		final IloScenarioLink context = getSelectedScenarioLink();
		IloTaskServiceImpl.getInstance().submit(
				new IloTask(getResourceProvider().getFormattedString(
						"TaskService.copyScenario", null))
				{
					public void run(IloProgressMonitor monitor) {

						if (context == null) {
							return;
						}
						// A link without a parent folder is not copied.
						IloWorkspaceFolder parent = context.getParentFolder();
						if (parent == null) {
							return;
						}
						try {
							// Create the copied scenario and lock it for
							// edit while naming it.
							final IloScenarioLink fork = parent
									.createChildScenario(-1, context
											.getScenario());
							final IloLock lock = lockForEdit(ilog.odm.datasvc.internal.IloScenario.As
									.internal(fork.getScenario()));
							try {
								fork.getScenario().setName(
										makeValidCopyName(context));
							} finally {
								removeLock(fork.getScenario(), lock);
							}

							// Insert the object in workspace explorer
							IloAddWorkspaceItemEdit command = new IloAddWorkspaceItemEdit(
									getScenarioContextDocument(),
									getScenarioContextDocument(),
									_errorObserver, getResourceProvider(),
									fork);
							// The add is recorded through addScenarioEdit before discardAllEdits
							// is called; the same pair ends every creation path in this view.
							getScenarioContextDocument().addScenarioEdit(
									command, fork);
							getScenarioContextDocument().discardAllEdits();
						} catch (IloSecurityException ex) {
							final String message = getResourceProvider()
									.getFormattedString(
											"QueryDialog.scenarioCopyError",
											null);
							getErrorObserver().showError(message, ex);
						} catch (IloDataException ex) {
							final String message = getResourceProvider()
									.getFormattedString(
											"QueryDialog.scenarioCopyError",
											null);
							getErrorObserver().showError(message, ex);
						}
					}
				});
	}

	public boolean cleanScenarioOutputEnabled(Action action) {
		IloScenario scenario = getSelectedScenario();
		// Needs a selected scenario that the current user can lock for edit, matching the lock
		// taken by cleanScenarioOutput.
		action.setEnabled(scenario != null && canLockForEdit(scenario));
		return true;
	}

	/**
	 * The scenario is resolved on the calling thread; the task then holds an edit lock while it
	 * clears the solve outputs and the find-goal-bounds outputs for each goal in the profile. An
	 * IloInProgressException is logged as a warning per output and does not stop the remaining
	 * clears. The lock is released in finally. The scenario state and status view are refreshed
	 * only when no security or data exception was raised.
	 */
	public void cleanScenarioOutput() {
		IloScenarioLink scenarioLink = getSelectedScenarioLink();
		final ilog.odm.datasvc.internal.IloScenario scenario = ilog.odm.datasvc.internal.IloScenario.As
				.internal(scenarioLink.getScenario());
		IloTaskServiceImpl.getInstance().submit(
				new IloTask(getResourceProvider().getFormattedString(
						"TaskService.clearOutput", null)) {

					public void run(IloProgressMonitor pm) {
						IloLock lock;
						try {
							lock = lockForEdit(scenario);
							try {
								IloProcessingService processingService = _service
										.getProcessingService();
								try {
									processingService
											.createSolveInputOutput(scenario)
											.clearOutputs();
								} catch (IloInProgressException e) {
									IloStudioMessageCodes.CIVOC0045W_SOLVE_IN_PROGRESS
											.log(scenario.getName());
								}
								// Each goal's bounds outputs are cleared separately, so a goal
								// still in progress does not block the others.
								for (IloGoalDesc goalDesc: _service.getProfile().getGoalSet().getGoals()) {
									try {
										processingService.createFindGoalBoundsInputOutput(scenario, goalDesc.getName()).clearOutputs();
									}catch (IloInProgressException e) {
										IloStudioMessageCodes.CIVOC0045W_SOLVE_IN_PROGRESS
										.log(scenario.getName());
									}
								}
							 } finally {
								removeLock(scenario, lock);
							}
							getScenarioContextDocument()
									.getCurrentScenarioDocument()
									.updateScenarioState();
							getStudioApplication().getCurrentStatusView()
									.scenarioChanged();
						} catch (IloSecurityException e) {
							getErrorObserver().showError(scenarioLink,
									e.getLocalizedMessage(), e);
						} catch (IloDataException e) {
							getErrorObserver().showError(scenarioLink,
									e.getLocalizedMessage(), e);
						}
					}
				});
	}

	public boolean exportScenarioEnabled(Action action) {
		// Any non-null item enables export because instanceof is false for null.
		Object selection = getSelectedWorkspaceItem();
		boolean enabled = (selection instanceof IloWorkspaceItem);
		action.setEnabled(enabled);

		String txtForScenario = getResourceProvider().getFormattedString(
				"Menu.ExportScenarioSet.scenario", null);
		String txtForFolder = getResourceProvider().getFormattedString(
				"Menu.ExportScenarioSet.folder", null);

		// The label reads as scenario export when nothing is selected or a link is selected, and
		// as folder export for any other item.
		if (!enabled) {
			action.putValue(Action.NAME, txtForScenario);
		} else
			action.putValue(Action.NAME, (selection instanceof IloScenarioLink) ? txtForScenario
					: txtForFolder);

		return true;
	}

	public void exportScenario() {
		IloWorkspaceItem item = getSelectedWorkspaceItem();
		if (item != null) {
			// Runs on the calling thread, not as a task.
			getPersistenceManager().exportAsScenarioSet(item);
		}
	}

	public boolean importScenarioSetEnabled(Action action) {
		action.setEnabled(getTargetWorkspaceFolder() != null);
		return true;
	}

	/**
	 * The target folder is computed before the file chooser opens; a cancelled chooser (null file)
	 * stops the import. A null target is only checked inside the task, after a file was chosen. A
	 * null result from importScenarioSet means nothing is recorded.
	 */
	public void importScenarioSet() {
		IloWorkspaceFolder parent = getTargetWorkspaceFolder();

		final File file = getPersistenceManager().chooseImportScenarioSet();
		if (file == null) {
			return;
		}

		IloTaskServiceImpl.getInstance().submit(
				new IloTask(getResourceProvider().getFormattedString(
						"TaskService.importScenario", null))
				{
					public void run(IloProgressMonitor monitor) {

						if (parent == null) {
							return;
						}
						// Insert the object in workspace explorer
						final IloWorkspaceItem item = getPersistenceManager()
								.importScenarioSet(parent, file);
						if (item == null) {
							return;
						}
						IloAddWorkspaceItemEdit command = new IloAddWorkspaceItemEdit(
								getScenarioContextDocument(),
								getScenarioContextDocument(), _errorObserver,
								getResourceProvider(), item);
						getScenarioContextDocument().addScenarioEdit(command,
								item);
						getScenarioContextDocument().discardAllEdits();
					}
				});
	}

	public boolean newBaseScenarioEnabled(Action action) {
		// Same rule as import: a target folder must resolve.
		action.setEnabled(getTargetWorkspaceFolder() != null);
		return true;
	}

	public void newBaseScenario() {
		IloWorkspaceFolder parent = getTargetWorkspaceFolder();
		if (parent == null) {
			// Without a target folder the user only hears a beep.
			IloSwingHelper.beep();
			return;
		}

		IloTaskServiceImpl.getInstance().submit(
				new IloTask(getResourceProvider().getFormattedString(
						"TaskService.newBaseScenario", null))
				{
					// Creates a standalone scenario and locks it while it gets a generated
					// "BaseScenario" name and empty data. If the data service returns an updater
					// instance, it is prepared as a CSV template with a new data service context;
					// updateScenario receives the instance even when it is null. The scenario is
					// then saved and unlocked. Only after that is the link created in the target
					// folder and the add recorded.
					public void run(IloProgressMonitor monitor) {
						// Create the new scenario and scenario link
						ilog.odm.datasvc.internal.IloScenario newScenario = null;
						IloScenarioLink newScenarioRef = null;
						Exception ex = null;
						try {
							newScenario = getStudioApplication()
									.getDecisionService().getDataService()
									.createScenario();

							// lock the scenario for edit.
							final IloLock lock = lockForEdit(newScenario);
							try {
								String name = getScenarioContextDocument()
										.makeValidForkName(parent,
												"BaseScenario", "");

								newScenario.setName(name);
								// Update the scenario to empty data
								final IloDataService dataSvc = getDecisionService()
										.getDataService();

								final IloTemplateInstance updaterI = dataSvc.getScenarioUpdaterInstance(null);
								if (updaterI != null) {
									IloScenarioUpdaterHelper.prepareCsvTemplateInstance(
											((IloDataServiceImpl) dataSvc)
													.newDataServiceContext(),
											newScenario,
											updaterI);
								}
								dataSvc.updateScenario(newScenario, updaterI);
								newScenario.save();
							} finally {
								removeLock(newScenario, lock);
							}

							newScenarioRef = parent.createChildScenarioLink(
									-1, newScenario);
							// Insert the object in workspace explorer
							IloAddWorkspaceItemEdit command = new IloAddWorkspaceItemEdit(
									getScenarioContextDocument(),
									getScenarioContextDocument(),
									_errorObserver, getResourceProvider(),
									newScenarioRef);

							final IloScenarioContextDocument scenarioContextDocument = getScenarioContextDocument();
							// The link already exists in the parent at this point; a missing
							// document only skips recording the edit.
							if (scenarioContextDocument == null) {
								return;
							}
							scenarioContextDocument.addScenarioEdit(command,
									newScenarioRef);
							scenarioContextDocument.discardAllEdits();
						} catch (IloSecurityException se) {
							ex = se;
						} catch (IloRuntimeDataException rde) {
							ex = rde;
						} catch (IloDataException de) {
							ex = de;
						}

						// Only the three caught exception types reach this cleanup. A created link
						// is deleted with false; otherwise the bare scenario is deleted. Failures
						// during cleanup are logged and do not hide the original error, which is
						// logged and then shown with the copy error message.
						if (ex != null) {
							if (newScenario != null) {
								// cleanup if the operation failed.
								try {
									if (newScenarioRef != null) {
										newScenarioRef.delete(false);
									} else {
										newScenario.delete();
									}
								} catch (IloSecurityException e) {
									IloStudioMessageCodes.CIVOC0032W_ERROR_DURING_DELETE
											.log(e);
								} catch (IloDataException e) {
									IloStudioMessageCodes.CIVOC0032W_ERROR_DURING_DELETE
											.log(e);
								} catch (IloRuntimeDataException e) {
									IloStudioMessageCodes.CIVOC0032W_ERROR_DURING_DELETE
											.log(e);
								}
							}
							final String message = getResourceProvider()
									.getFormattedString(
											"QueryDialog.scenarioCopyError",
											null);
							IloStudioMessageCodes.CIVOC0033E_CANT_CREATE_DEFAULT_SCENARIO
									.log(ex);
							getErrorObserver().showError(message, ex);
						}
					}
				});
	}

	public boolean newScenarioFolderEnabled(Action action) {
		action.setEnabled(getSelectedWorkspaceFolder() != null);
		return true;
	}

	public void newScenarioFolder() {
		// A folder must be selected itself; unlike the scenario actions, a selected scenario's
		// parent is not used.
		IloWorkspaceFolder parent = getSelectedWorkspaceFolder();
		if (parent == null) {
			return;
		}
		int index = 0;
		// Counts the run of folders at the start of the children, so the new folder goes after
		// them and before the first other child. Example: children [folder, folder, scenario,
		// folder] give index 2.
		for (int i = 0; (i < parent.getChildren().size())
				&& (parent.getChildren().get(i) instanceof IloWorkspaceFolder); i++) {
			index++;
		}
		// Runs on the calling thread. Any exception shows the folder creation error for the parent
		// and prints the stack trace.
		try {
			// create and name the folder
			IloWorkspaceFolder newFolder = parent.createChildFolder(index);
			newFolder.setName(getScenarioContextDocument().makeValidForkName(
					parent, "ScenarioFolder", ""));
			// Add the object in workspace explorer
			IloAddWorkspaceItemEdit command = new IloAddWorkspaceItemEdit(
					getScenarioContextDocument(),
					getScenarioContextDocument(), _errorObserver,
					getResourceProvider(), newFolder);
			getScenarioContextDocument().addScenarioEdit(command, newFolder);
			getScenarioContextDocument().discardAllEdits();
		} catch (Exception ex) {
			final String message = getResourceProvider().getFormattedString(
					"Error.scenarioFolderCreateError",
					null);
			getErrorObserver().showError(parent, message, ex);
			ex.printStackTrace();
		}
	}

	public boolean toggleReferenceScenarioEnabled(Action action) {
		IloScenarioLink selected = getSelectedScenarioLink();
		if (selected != null) {
			// A missing document counts as not a reference, so the label then offers "set".
			boolean isReference = (getScenarioContextDocument() != null) && (getScenarioContextDocument().getReferenceScenariosManager().isReference(selected));
			action.putValue(Action.NAME, 
					isReference ? 
							getResourceProvider().getFormattedString(
									"Menu.ReferenceScenario.unset", null)
									: getResourceProvider().getFormattedString(
											"Menu.ReferenceScenario.set", null)
					);
		}
		action.setEnabled(selected != null);
		return true;
	}

	public void toggleReferenceScenario() {
		IloScenarioLink selected = getSelectedScenarioLink();
		boolean isReference = (getScenarioContextDocument() != null) && (getScenarioContextDocument().getReferenceScenariosManager().isReference(selected));
		// Passing null clears the workspace's reference scenario; passing the link makes it the
		// reference, so one edit class serves both directions. The edit is applied at once with
		// doit.
		IloReferenceScenarioEdit edit = new IloReferenceScenarioEdit(_workspaceService.getWorkspace(), isReference ? null : selected, getResourceProvider(), 
				getScenarioContextDocument(), _errorObserver,
				getScenarioContextDocument().getReferenceScenariosManager());
		edit.doit();
	}

	public boolean deleteEnabled(Action a) {
		IloWorkspaceItem item = getSelectedWorkspaceItem();
		// Also requires the application to consider this view a target for the action, and the
		// workspace itself can never be deleted.
		a.setEnabled(IloMessageMapperImpl
				.shouldProcessAction(getApplication(), this)
				&& (item != null) && !(item instanceof IloWorkspace));
		return true;
	}

	public void deleteWithConfirmDialog() {
		IloWorkspaceExplorerTreeTable wett = 
			_workspaceExplorerPanel.getWorkspaceExplorerTreeTable();
		// Cancel any ongoing cell edition before deleting.
		if (wett.isEditing()) {
			// Cancelling discards the value being typed instead of committing it to an item that
			// is about to be deleted.
			TableCellEditor editor = wett.getCellEditor();
			if (editor != null) {
				editor.cancelCellEditing();
			}
		}
		final IloWorkspaceItem toDelete = getSelectedWorkspaceItem();

		int choice = JOptionPane
				.showConfirmDialog(
						SwingUtilities
								.getWindowAncestor(getParentForDialogs()),
						getResourceProvider()
								.getFormattedString(
										"Action.Delete.ConfirmDialog.message",
										new Object[] { toDelete.getName() }),
						getResourceProvider()
								.getFormattedString(
										"Action.Delete.ConfirmDialog.title",
										null),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE);
		// Only YES proceeds; NO or closing the dialog leaves the item in place.
		if (choice != JOptionPane.YES_OPTION) {
			return;
		}

		IloTaskServiceImpl.getInstance().submit(
				new IloTask(getResourceProvider().getFormattedString(
						"TaskService.deleteScenario", null)) {
					public void run(IloProgressMonitor monitor) {
						// Items without a parent folder are not deleted.
						if (toDelete.getParentFolder() == null) {
							return;
						}
						IloDeleteScenarioEdit command = new IloDeleteScenarioEdit(
								getScenarioContextDocument(),
								getScenarioContextDocument(),
								_errorObserver, toDelete,
								getResourceProvider());
						// Groups the reference reset, the selection clear and the delete so that
						// one undo reverses them together, in reverse order.
						CompoundEdit compound = new CompoundEdit();

						// Check if the deleted item is the reference scenario.
						deselectRef(toDelete, compound);
						getScenarioContextDocument()
								.getCurrentScenarioDocument().stopEdits();
						// Clear the current scenario selection.
						compound
								.addEdit(new IloScenarioSelectionChangeEdit(
										_workspaceService,
										getResourceProvider(),
										getScenarioSelectionManager()
												.getCurrentSelection(),
										null,
										getScenarioContextDocument()
												.getStudioApplication())
										.doit());
						try {
							// then doit command.
							compound.addEdit(command.doit());
							compound.end();
							// then manage undo
							getScenarioContextDocument().addEdit(compound);
							getScenarioContextDocument().discardAllEdits();
						} catch (Exception ex) {
							// The compound must be ended before undo; undo then reverts whatever
							// steps were already applied, including the reference and selection
							// changes.
							compound.end();
							compound.undo();
							getScenarioContextDocument()
									.getStudioApplication()
									.showError(
											getResourceProvider()
													.getFormattedString(
															"IloScenarioContextView.deleteScenarioError",
															new Object[] { ex
																	.getLocalizedMessage() }),
											null);
							IloStudioMessageCodes.CIVOC0031I_DELETE_SCENARIO_FAILED
									.log(ex);
						}
					}
				});
	}

	/*
	 * Unreference the reference scenario if item corresponds to the reference
	 * scenario.
	 */
	private boolean deselectRef(IloWorkspaceItem item, CompoundEdit edit) {
		// Compares by identity, so only the same link instance as the stored reference is reset.
		// Returns true when a reset edit was added to the compound.
		if (getScenarioContextDocument() != null) {
			IloWorkspace workspace = _workspaceService.getWorkspace(); 
			if (workspace != null) {
				IloScenarioLink refScenario = getScenarioContextDocument().getReferenceScenariosManager().getReferenceScenario(workspace);
				if (refScenario != null && refScenario == item) {
					IloReferenceScenarioEdit refEdit = new IloReferenceScenarioEdit(workspace, null, getResourceProvider(), getScenarioContextDocument(), _errorObserver, getScenarioContextDocument().getReferenceScenariosManager());
					edit.addEdit(refEdit.doit());
					return true;
				}
			}
		}
		return false;
	}

	public void renameScenario() {
		// Renaming is done in the panel.
		this._workspaceExplorerPanel.renameScenario();
	}

	public boolean renameScenarioEnabled(Action action) {
		// Starts enabled, so with nothing selected the action stays on. A folder needs update
		// permission through the ACL helper; a scenario link needs an edit lock to be possible.
		action.setEnabled(true);
		IloWorkspaceFolder folder = getSelectedWorkspaceFolder();
		if (folder != null) {
			action.setEnabled(IloAclHelper.hasUpdatePermission(
					_service.getApplicationContext(), folder));
		} else {
			IloScenarioLink scenarioLink = getSelectedScenarioLink();
			if (scenarioLink != null) {
				action.setEnabled(canLockForEdit(scenarioLink.getScenario()));
			}
		}
		return true;
	}

	public void insertScenarioLinkEnabled(Action action) {
		// Items can be inserted only when there is a target folder.
		action.setEnabled(getTargetWorkspaceFolder() != null);
	}

	/**
	 * In tree mode with nothing selected the target is null and is passed on as is.
	 */
	public void insertScenarioLink() {
		IloWorkspaceFolder target = getTargetWorkspaceFolder();
		insertScenarioLinkShowDialog(false, target);
	}

	/**
	 * Shared by the insert link and recycle bin actions. A dialog result of 1 ends the method.
	 * Each chosen link with a scenario is either restored from the recycle bin into the folder or
	 * gets a new link to its scenario in the folder. Security and data errors are shown per link
	 * and the loop goes on. The document and selection are updated only when at least one link
	 * succeeded.
	 */
	private void insertScenarioLinkShowDialog(boolean recycleBinMode,
			final IloWorkspaceFolder folder) {
		final IloApplicationContext applicationContext = getDecisionService()
				.getApplicationContext();

		final IloDataServiceReferenceDialog refDialog = new IloDataServiceReferenceDialog(
				getResourceProvider(), applicationContext, recycleBinMode,
				folder);
		int ret = refDialog.showDialog(getParentForDialogs());
		if (ret == 1) {
			return;
		}
		final Collection<?> scenarios = refDialog.getSelectedScenarios();

		IloTaskServiceImpl.getInstance().submit(
				new IloTask(getResourceProvider().getFormattedString(
						"TaskService.importScenarioReference", null)) {
					public void run(IloProgressMonitor monitor) {
						IloScenarioLink firstRestoredScenarioLink = null;

						Iterator<?> it = scenarios.iterator();
						while (it.hasNext()) {
							// The dialog's selection elements are cast to IloScenarioLink.
							IloScenarioLink reference = (IloScenarioLink) it
									.next();
							try {
								IloScenario scenario = reference.getScenario();
								if (scenario != null) {
									if (recycleBinMode) {
										IloDataService dataService = applicationContext.getService(IloDataService.class);
										dataService.getRecycleBin().restore(
												reference, folder);
										if (firstRestoredScenarioLink == null) {
											// The actual restored scenario
											// link is not known here.
											firstRestoredScenarioLink = reference;
										}
									} else {
										// Create a new link to this scenario in
										// the
										// target folder
										IloScenarioLink link = folder
												.createChildScenarioLink(-1,
														scenario);
										if (firstRestoredScenarioLink == null) {
											firstRestoredScenarioLink = link;
										}
									}
								}
							} catch (IloSecurityException ex) {
								getStudioApplication().showError(reference,
										ex.getLocalizedMessage(), ex);
							} catch (IloDataException ex) {
								getStudioApplication().showError(reference,
										ex.getLocalizedMessage(), ex);
							}
						}
						// The first inserted or restored link becomes the current selection; in
						// recycle bin mode it is the link from the dialog.
						if (firstRestoredScenarioLink != null) {
							// Tells the change to the document;
							getScenarioContextDocument().discardAllEdits();
							IloWorkspaceServiceHelper
									.selectCurrentScenarioLink(_workspaceService,
											firstRestoredScenarioLink);
						}
					}
				});
	}

	public void recycleBin() {
		insertScenarioLinkShowDialog(true, getTargetWorkspaceFolder());
	}

	public boolean isRecycleBinActionEnabled(Action action) {
		// Always enabled by this method.
		action.setEnabled(true);
		return true;
	}

	public boolean updateScenarioEnabled(Action action) {
		boolean enabled = false;
		// Follows the link stored under "CURRENT_KEY" in the workspace service, not the explorer's
		// contextual selection.
		IloScenarioLink selected = _workspaceService
				.getKeyScenarioLink("CURRENT_KEY");
		if (selected != null) {

			if (!ilog.odm.datasvc.internal.IloScenario.As.internal(
					selected.getScenario()).areDataInSync()) {
				enabled = true;
			}
		}
		action.setEnabled(enabled);
		return true;
	}

	/**
	 * Unlike ensureCurrentScenarioSaved, this cancels pending edits instead of stopping them, then
	 * refreshes only when the data are out of sync. After the update, the task refreshes both the
	 * update and revert actions, the scenario state and status view, and starts a new error
	 * report.
	 */
	public void updateScenario() {

		// Stop current edition:
		getScenarioContextDocument().getCurrentScenarioDocument().cancelEdits();

		IloScenarioLink selected = _workspaceService
				.getKeyScenarioLink("CURRENT_KEY");
		if (selected != null) {
			final ilog.odm.datasvc.internal.IloScenario scenario = ilog.odm.datasvc.internal.IloScenario.As
					.internal(selected.getScenario());
			if (!scenario.areDataInSync()) {
				IloTaskServiceImpl.getInstance().submit(
						new IloTask(null) {
							public void run(IloProgressMonitor monitor) {
								getPersistenceManager().updateScenario(
										scenario);
								updateAction("ui.scenario.UpdateScenario");
								updateAction(IloScenarioContextView.REVERT_SCENARIO_ACTION);

								getScenarioContextDocument()
								.getCurrentScenarioDocument()
								.updateScenarioState();
								getStudioApplication().getCurrentStatusView()
								.scenarioChanged();
								getScenarioContextDocument()
								.getCurrentScenarioDocument()
								.newErrorReport(scenario);
							}
						});
			}
		}
	}

	public boolean revertScenarioEnabled(Action action) {
		boolean enabled = false;
		IloScenarioLink selected = getSelectedScenarioLink();
		if (selected != null) {
			IloScenario scenario = selected.getScenario();
			// Only a scenario with local modifications can be reverted.
			if (scenario.isModified()) {
				enabled = true;
			}
		}
		action.setEnabled(enabled);
		return true;
	}

	public void revertScenario() {
		final IloScenarioLink selected = getSelectedScenarioLink();
		Object[] options = new Object[2];
		options[0] = getResourceProvider().getFormattedString(
				"Menu.RevertScenario.ConfirmDialog.choice.revert", null);
		options[1] = getResourceProvider().getFormattedString(
				"Menu.RevertScenario.ConfirmDialog.choice.cancel", null);

		int choice = JOptionPane
				.showOptionDialog(
						SwingUtilities
								.getWindowAncestor(getParentForDialogs()),
						getResourceProvider()
								.getFormattedString(
										"Menu.RevertScenario.ConfirmDialog.message",
										new Object[] { selected.getName() }),
						getResourceProvider()
								.getFormattedString(
										"Menu.RevertScenario.ConfirmDialog.title",
										null), JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.WARNING_MESSAGE, null, options, options[1]);
		// YES_OPTION is 0, the index of the revert option; the cancel option (1) and closing the
		// dialog (-1) both return.
		if (choice != JOptionPane.YES_OPTION) {
			return;
		}

		// Stop current edition:
		getScenarioContextDocument().getCurrentScenarioDocument().cancelEdits();

		if (selected != null) {
			final ilog.odm.datasvc.internal.IloScenario scenario = ilog.odm.datasvc.internal.IloScenario.As
					.internal(selected.getScenario());
			// The revert operation is done in the IloTaskService thread.
			IloTaskServiceImpl.getInstance().submit(
					new IloTask(null) {
						public void run(IloProgressMonitor monitor) {
							// Any exception is shown for the link, but the action refresh and new
							// error report below run in both outcomes.
							try {
								scenario.revertFromRepository();
								scenario.checkInSync();
								getScenarioContextDocument()
										.getCurrentScenarioDocument()
										.updateScenarioState();
								getStudioApplication().getCurrentStatusView()
										.scenarioChanged();
							} catch (Exception e) {
								getErrorObserver().showError(selected,
										e.getLocalizedMessage(), e);
							}
							getApplication().updateActions();
							getScenarioContextDocument()
									.getCurrentScenarioDocument()
									.newErrorReport(scenario);
						}
					});
		}
	}

	/**
	 * Runs on the calling thread; an IloDataException is rethrown unchecked. permanent chooses
	 * between the session and permanent manual lock.
	 */
	protected void setScenarioManualLock(boolean permanent) {
		final IloScenarioLink selection = getSelectedScenarioLink();
		if (selection != null) {
			final IloScenario scenario = selection.getScenario();
			try {
				ManualLocks.setManualLock(ilog.odm.datasvc.internal.IloScenario.As.internal(scenario), permanent);
			} catch (IloDataException e) {
				throw new RuntimeException(e);
			}
			getScenarioContextDocument().getCurrentScenarioDocument()
					.updateScenarioState();

		}
	}

	public void sessionLockScenario() {
		setScenarioManualLock(false);
	}

	public void permanentLockScenario() {
		setScenarioManualLock(true);
	}

	public boolean sessionLockScenarioEnabled(Action action) {
		return lockScenarioEnabled(action, false);
	}

	public boolean permanentLockScenarioEnabled(Action action) {
		return lockScenarioEnabled(action, true);
	}

	public boolean lockScenarioEnabled(Action action, boolean persistent) {
		boolean enabled = false;
		final IloUser user = getCurrentUser();
		final IloScenarioLink selection = getSelectedScenarioLink();
		if (selection != null) {
			final IloScenario scenario = selection.getScenario();
			// ManualLocks decides whether the lock kind is allowed for this user and scenario.
			enabled = ManualLocks.canSetManualLock(scenario, user, persistent);
		}
		action.setEnabled(enabled);
		return true;
	}

	public boolean unlockScenarioEnabled(Action action) {
		boolean enabled = false;

		final IloScenarioLink selection = getSelectedScenarioLink();
		// Unlocking is offered only in multi-user mode.
		if (selection != null && getDecisionService().getDataService().isMultiUserMode()) {
			final IloScenario scenario = selection.getScenario();
			final IloUser user = getCurrentUser();
			final boolean hasUnlockRight = user
					.hasRight(IloUser.RIGHT_UNLOCK_OTHERS);

			final ilog.odm.datasvc.internal.IloLock[] locks;
			locks = scenario.getLocks().toArray(
							new ilog.odm.datasvc.internal.IloLock[0]);
			// Enabled when a lock first taken by the user is now held by someone else, or when the
			// user may unlock others and the lock is held by another user. Example: a lock both
			// taken and held by the user matches neither case, so only the manual lock test below
			// can enable the action.
			for (ilog.odm.datasvc.internal.IloLock lock : locks) {
				if (user.equals(lock.getInitialLocker())
						&& !user.equals(lock.getLocker())) {
					enabled = true;
					break;
				} else if (hasUnlockRight && !user.equals(lock.getLocker())) {
					enabled = true;
					break;
				}
			}

			if (!enabled) {
				if (ManualLocks.hasManualLocks(scenario, user)) {
					enabled = true;
				}
			}
		}
		action.setEnabled(enabled);
		return true;
	}

	public void unlockScenario() {
		final IloScenarioLink selection = getSelectedScenarioLink();
		if (selection != null) {
			final IloScenario scenario = selection.getScenario();

			final IloUser user = getCurrentUser();
			// Runs synchronously on the calling thread, then refreshes the scenario state when a
			// document is attached.
			IloUnlockScenarioOperation op = new IloUnlockScenarioOperation(
					scenario, user, true, true, true, false);
			op.execute();
			final IloScenarioContextDocument scenarioContextDocument = getScenarioContextDocument();
			if (scenarioContextDocument != null) {
				scenarioContextDocument.getCurrentScenarioDocument()
						.updateScenarioState();
			}
		}
	}

	public boolean cancelAnotherUsersOptimizationEnabled(Action action) {
		action.setEnabled(canCancelAnotherUsersOptimization());
		return true;
	}

	public void cancelAnotherUsersOptimization() {
		final IloScenarioLink selectedScenarioLink = getSelectedScenarioLink();
		if (!canCancelAnotherUsersOptimization()) {
			return;
		}

		if (selectedScenarioLink != null) {
			final IloScenario scenario = selectedScenarioLink.getScenario();

			if (!confirmCancelWithDialog(scenario)) {
				return;
			}

			// Checked again after the modal dialog, so a solve that ended or changed owner while
			// the user answered is not cancelled.
			if (canCancelAnotherUsersOptimizationForScenario(scenario)) {
				getSolveQueue().cancelAnotherUsersTask(scenario);
				getScenarioContextDocument().getCurrentScenarioDocument()
						.updateScenarioState();
			}
		}
	}

	private boolean confirmCancelWithDialog(IloScenario scenario) {
		final IloResourceProvider resourceProvider = getResourceProvider();

		final SolveQueue solveQueue = getSolveQueue();
		final IloUser owner = solveQueue.getOptimizationOwner(scenario);
		final IloOptimizationState optimizationState = solveQueue
				.getOptimizationState(scenario);
		// Picks the message key, giving "...ConfirmDialog.solving.message" for a running solve and
		// "...ConfirmDialog.waiting.message" for every other state.
		final String state = (optimizationState == IloOptimizationState.ONGOING_OPTIMIZATION) ? "solving"
				: "waiting";

		int choice = JOptionPane
				.showConfirmDialog(
						SwingUtilities
								.getWindowAncestor(getParentForDialogs()),
						resourceProvider
								.getFormattedString(
										"Menu.CancelAnotherUsersOptimization.ConfirmDialog."
												+ state
												+ ".message",
										new Object[] { owner }),
						resourceProvider
								.getFormattedString("Menu.CancelAnotherUsersOptimization.ConfirmDialog.title", null),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE);
		return choice == JOptionPane.YES_OPTION;
	}

	private boolean canCancelAnotherUsersOptimization() {
		final IloScenarioLink selectedScenario = getSelectedScenarioLink();
		if (selectedScenario != null) {
			final IloScenario scenario = selectedScenario.getScenario();
			if (canCancelAnotherUsersOptimizationForScenario(scenario)) {
				return true;
			}
		}
		return false;
	}

	private boolean canCancelAnotherUsersOptimizationForScenario(
			final IloScenario scenario) {
		// Requires both the right to cancel other users' solves and that another user owns the
		// scenario's optimization.
		if (!getCurrentUser().hasRight(IloUser.RIGHT_CANCEL_SOLVE_OTHERS)) {
			return false;
		}
		if (!getSolveQueue().isOwnedForOptimizationByAnotherUser(scenario)) {
			return false;
		}
		return true;
	}

	/**
	 * Requests the focus and pops up the workspace explorer.
	 */
	public void popup() {
		// Focus is requested first, then the panel shows itself.
		requestFocus();
		_workspaceExplorerPanel.popup();
	}
}
