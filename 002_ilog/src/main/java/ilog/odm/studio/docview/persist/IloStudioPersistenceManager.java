/*
 * Connects studio menu actions to workspace and scenario persistence. Public methods are
 * registered by name with a message mapper, which calls the enabled-state methods to set each
 * action's state and the action methods when the action fires. Saving always ends in
 * saveScenarioInRepository, called directly or from tasks on the shared task service; conflicts
 * and out-of-sync failures become dialogs, a conflict view or an update followed by a retry.
 * Workspace creation and opening go through repository dialogs and end in the application's
 * openWorkspace. Scenario-set import and export share one lazily built directory chooser.
 */
package ilog.odm.studio.docview.persist;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloHasConflictsException;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloNotInSyncException;
import ilog.odm.datasvc.IloUser;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.datasvc.impl.IloLockableHelper;
import ilog.odm.datasvc.internal.IloDataService;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.security.IloSecurityException;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.docview.IloScenarioDocument;
import ilog.odm.studio.docview.appframefixes.IloMessageMapperImpl;
import ilog.odm.studio.event.IloPersistenceListener;
import ilog.odm.studio.security.IloAclHelper;
import ilog.odm.studio.swing.dialogs.IloDataServiceNewWorkspaceDialog;
import ilog.odm.studio.swing.dialogs.IloDataServiceOpenDialog;
import ilog.odm.studio.workspacesvc.IloWorkspaceService;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.ui.utils.IloSwingHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 Provides the components and methods needed for loading and saving scenarios from
 a repository in the IlrDocView document context.
 **/

public class IloStudioPersistenceManager {
	
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * The identifier of the action used to save the current scenario.
	 * For these actions, the methods being invoked are saveCurrentScenarioEnabled
	 * and asyncSaveCurrentScenario.
	 * Associated methods asyncSaveScenario and saveCurrentScenario
	 */
	public static final String SAVE_SCENARIO_ACTION = "ui.scenario.SaveScenario";
	/**
	 * The identifier of the action used to save all scenarios.
	 * For these actions, the methods being invoked are saveAllScenariosEnabled()
	 * and asyncSaveAllScenarios.
	 * Associated method is saveAllScenarios(workspace)
	 */
	public static final String SAVE_ALL_SCENARIOS_ACTION = "ui.scenario.SaveAllScenarios";
	/**
	 * The identifier of the action used to open a workspace.
	 * For these actions, the methods being invoked are openWorkspace().
	 */
	public static final String OPEN_WORKSPACE_ACTION = "ui.workspace.OpenWorkspace";
	/**
	 * The identifier of the action used to create a workspace.
	 * For these actions, the methods being invoked are newWorkspaceEnabled() and newWorkspace().
	 */
	public static final String NEW_WORKSPACE_ACTION = "ui.workspace.NewWorkspace";
	
	/**
	 * Parent window for every chooser and repository dialog; the JOptionPane messages use the
	 * application's main component instead.
	 */
	private final JFrame _frame;
	private final IloStudioApplication _application;	
	private final IloConflictViewDisplayer _conflictDisplayer;
	/**
	 * Created on first use by getOrMakeChooser and then reused, so import and export share one
	 * directories-only chooser.
	 */
	private JFileChooser _fileChooser;

	/**
	 * Listeners in registration order; the list allows duplicates, so a listener added twice is
	 * initialised twice and stopped twice.
	 */
	private final List<IloPersistenceListener> _listeners = new ArrayList<IloPersistenceListener>();
	/**
	 * One context instance shared by every listener, handed over in addListener.
	 */
	private final IloPersistenceContext _context = new IloPersistenceContext();
	
	/**
	 * Built on the first openWorkspace call and reused afterwards; later calls only rebind it to
	 * the current application context.
	 */
	private IloDataServiceOpenDialog _openDialog;
	
	/**
	 * The listener receives the shared context at once, so it can use the context before any stop
	 * notification arrives.
	 */
	public void addListener(IloPersistenceListener listener) {
		_listeners.add(listener);
		listener.initContext(_context);
	}
	
	public void removeListener(IloPersistenceListener listener) {
		// Removes only the first occurrence of a listener that was added more than once.
		_listeners.remove(listener);
	}
	
	/**
	 * Called only from stop(); each listener is stopped in the order it was added.
	 */
	private void notifyStop() {
		for (IloPersistenceListener listener : _listeners) {
			listener.stop();
		}
	}
	
	public IloStudioPersistenceManager(IloStudioApplication application, JFrame owner, 
			IloConflictViewDisplayer conflictDisplayer) {
		_conflictDisplayer = conflictDisplayer;
		// The mapper gets this instance so it can invoke the methods named in registerMappings by
		// reflection-style name lookup; errors it hits go to the application.
		IloMessageMapperImpl mapper = new IloMessageMapperImpl(this);
		mapper.setErrorObserver(application);
		application.addActionHandler(mapper);
		registerMappings(mapper);

		_frame = owner;
		_application = application;
	}
	
	private void registerMappings(IloMessageMapperImpl mapper) {
		// Each name must match a public method of this class exactly: renaming one of them
		// silently breaks its action.
		mapper.registerActionStateMethod(SAVE_SCENARIO_ACTION, "saveCurrentScenarioEnabled");
		mapper.registerActionMethod(SAVE_SCENARIO_ACTION, "asyncSaveCurrentScenario");
		mapper.registerActionStateMethod(SAVE_ALL_SCENARIOS_ACTION, "saveAllScenariosEnabled");
		mapper.registerActionMethod(SAVE_ALL_SCENARIOS_ACTION, "asyncSaveAllScenarios");
		mapper.registerActionMethod(OPEN_WORKSPACE_ACTION, "openWorkspace");
		mapper.registerActionMethod(NEW_WORKSPACE_ACTION, "newWorkspace");
		mapper.registerActionStateMethod(NEW_WORKSPACE_ACTION, "newWorkspaceEnabled");
	}

	/**
	 * Returns false, leaving the action untouched, when there is no application, context document
	 * or current scenario document; otherwise it sets the state and returns true. The action is
	 * enabled only when the current user holds a write lock and the scenario is modified.
	 */
	public boolean saveCurrentScenarioEnabled(Action action) {
		if (_application == null)
			return false;
		if (_application.getScenarioContextDocument() == null)
			return false;
		IloScenarioDocument currentScenarioDocument = _application.getScenarioContextDocument().getCurrentScenarioDocument();
		if (currentScenarioDocument == null)
			return false;
		else {
			IloScenario currentScenario = currentScenarioDocument.getScenario();
			boolean isWritable = isScenarioWritableByCurrentUser(currentScenario);
			action.setEnabled(isWritable && currentScenario.isModified());
			return true;
		}		
	}
	
	private IloUser getCurrentUser() {
		return getStudioApplication().getDecisionService().getDataService().getCurrentSession().getUser();
	}
	
	/**
	 * Maps the repository concurrency mode to the lock type that grants writing, then looks for
	 * such a lock held by the current user. Example: in CONCURRENT mode a type 1 lock held by the
	 * current user yields true, while a type 2 lock held by the same user yields false.
	 */
	public boolean isScenarioWritableByCurrentUser(IloScenario scenario) {
		if (scenario == null)
			return false;
		IloDataService.ConcurrencyMode concurrencyMode = _application.getDecisionService().getDataService().getRepositoryProfile().getConcurrencyMode();
		// Lock type that grants writing in the current concurrency mode
		int writeLockType = -1;
		switch (concurrencyMode) {
		case CONCURRENT:
			writeLockType = 1;
			break;
		case EXCLUSIVE:
			writeLockType = 2;
			break;
		// Any other mode leaves writeLockType at -1, so only a lock reporting type -1 could match.
		default:
			break;
		}
		Collection<IloLock> locks = scenario.getLocks();
		IloUser currentUser = getCurrentUser();
		for (IloLock lock : locks) {
			if (lock.getLockType() == writeLockType && currentUser.equals(lock.getLocker()))
				return true;
		}
		return false;
	}
	
	/**
	 * Always returns true after setting the state, so the action follows the create-workspace
	 * permission alone.
	 */
	public boolean newWorkspaceEnabled(Action action) {		
		action.setEnabled(IloAclHelper.hasCreateWorkspacePermission(getStudioApplication().getApplicationContext()));
		return true;
	}
	
	/**
	 * Creates a new workspace.
	 */
	public boolean newWorkspace() {
		// Edits in progress are stopped first so that saveDocumentModifications sees every pending
		// change; a false result from it abandons the command.
		IloScenarioDocument currentDocument = _application.getScenarioContextDocument().getCurrentScenarioDocument();
		if (currentDocument != null)
			currentDocument.stopEdits();
		if (!_application.saveDocumentModifications(_application.getScenarioContextDocument()))
			return true;
		
		IloApplicationContext applicationContext = getStudioApplication().getDecisionService().getApplicationContext();
		IloDataServiceNewWorkspaceDialog nwDialog = new IloDataServiceNewWorkspaceDialog(_application.getResourceProvider(), applicationContext);
		int ret = nwDialog.showDialog(_frame);
		
		// The recent-workspace list is refreshed whatever the dialog returned.
		IloRecentWorkspaceListAction.updateRecentWorkspaceListItems(_application);
		
		// A dialog result of 1 ends the command without creating anything; any other result goes
		// on to read the name.
		if (ret == 1) 
			return true;
		final String name = nwDialog.getWorkspaceName();
		// A null or empty name creates nothing and still returns true.
		if (name != null && name.length()>0) {
			IloWorkspace workspace = null;
			try {
				ilog.odm.datasvc.IloDataService dataService = applicationContext.getService(ilog.odm.datasvc.IloDataService.class);
				workspace = dataService.createWorkspace();
				// The name is set while the new workspace holds a lock of type 2, released again
				// by runWithLock.
				IloLockableHelper.runWithLock(workspace, 2, new IloLockableHelper.LockedRunnable<IloWorkspace>() {
					public void run(IloWorkspace workspace) throws IloDataException {
						workspace.setName(name);
					}
				});
			} catch (Throwable e) {
				String errorMessage = _application.getFormattedString("Persistency.createWorkspace.error", new String[] { name });
				_application.showError(errorMessage, e);
				if (e instanceof OutOfMemoryError) {
					throw (OutOfMemoryError)e;
				}
				return false;
			}
			// Opening failures are only reported: the workspace already exists, so the method
			// still returns true.
			try {
				IloWorkspace wk = workspace;
				_application.openWorkspace(wk);
			} catch (IloSecurityException e) {
				_application.showError(format("Persistency.openWorkspace.error", name), e);
			} catch (IloDataException e) {
				_application.showError(format("Persistency.openWorkspace.error", name), e);
			}
		}
		return true;
	}

	public File chooseImportScenarioSet() {
		JFileChooser chooser = getOrMakeChooser();
		// Clears the selection left over from the previous import or export.
		chooser.setSelectedFile(null);
		if (chooser.showDialog(_frame, _application.getFormattedString("ImportScenarioSetDialog.title", null)) != JFileChooser.APPROVE_OPTION)
			return null;
		final File dirFile = chooser.getSelectedFile();
		return dirFile;
	}
	
	/**
	 * A null directory, as returned by a cancelled chooseImportScenarioSet, returns null without
	 * stopping edits; otherwise a current scenario document must exist.
	 */
	public IloWorkspaceItem importScenarioSet(final IloWorkspaceFolder parent, final File dirFile) {
		if (dirFile == null)
			return null;
		_application.getScenarioContextDocument().getCurrentScenarioDocument().stopEdits();
		return _application.importScenarioSet(parent, dirFile);
	}

	/*
	 * Exports a scenario or folder as a scenario set.
	 */
	public void exportAsScenarioSet(final IloWorkspaceItem item) {
		JFileChooser chooser = getOrMakeChooser();
		chooser.setSelectedFile(null);
		if (chooser.showDialog(_frame, _application.getFormattedString("ExportScenarioSetDialog.title", null)) != JFileChooser.APPROVE_OPTION)
			return;
		final File dirFile = chooser.getSelectedFile();
		if (dirFile == null)
			return;
		// testValidity shows its own errors or confirmation, so a false result simply ends the
		// export.
		if (!testValidity(item, dirFile))
			return;
		// The export runs on the task service, and its failures are reported with the target
		// directory path.
		IloTaskServiceImpl.getInstance().submit(new IloTask(null) {
			public void run(IloProgressMonitor progress) {
				try {
					item.exportAsScenarioSet(dirFile);
				} catch (IloSecurityException ex) {
					_application.showError(format("Persistency.saveError", dirFile.toString()), ex);
				} catch(IloDataException ex) {
					_application.showError(format("Persistency.saveError", dirFile.toString()), ex);
				}
			}});
	}
	
	public void openWorkspace() {
		IloScenarioDocument currentDocument = _application.getScenarioContextDocument().getCurrentScenarioDocument();
		if (currentDocument != null)
			currentDocument.stopEdits();
		// Pending edits are stopped and saved or discarded before another workspace replaces the
		// current one; a false result abandons the command.
		if (!_application.saveDocumentModifications(_application.getScenarioContextDocument()))
			return;
		IloApplicationContext applicationContext = getStudioApplication().getDecisionService().getApplicationContext();
		if (_openDialog == null)
			_openDialog = new IloDataServiceOpenDialog(_application.getResourceProvider(), applicationContext);
		else
			_openDialog.setApplicationContext(applicationContext);
		
		int ret = _openDialog.showDialog(_frame);
		
		IloRecentWorkspaceListAction.updateRecentWorkspaceListItems(_application);
		
		if (ret == 1)
			return;
		
		IloWorkspace workspace = _openDialog.getSelectedWorkspace();
		// When the dialog yields no existing workspace, one is created under the name typed into
		// the dialog, and the name is set while holding a lock of type 1.
		if (workspace == null) {
			final String name = _openDialog.getSelectedWorkspaceName();
			ilog.odm.datasvc.IloDataService dataService = applicationContext.getService(ilog.odm.datasvc.IloDataService.class);
			try {
				workspace = dataService.createWorkspace();
				IloLockableHelper.runWithLock(workspace, 1, new IloLockableHelper.LockedRunnable<IloWorkspace>() {
					public void run(IloWorkspace workspace) throws IloDataException {
						workspace.setName(name);
					}
				});
			} catch (IloSecurityException e) {
				_application.showError(format("Persistency.createWorkspace.error", name), e);
				return;
			} catch (IloDataException e) {
				_application.showError(format("Persistency.createWorkspace.error", name), e);
				return;
			}
		}
		// Reached both for a selected workspace and for one just created above.
		try {
			_application.openWorkspace(workspace);
		} catch (IloSecurityException e) {
			_application.showError(format("Peristency.openWorkspace.error"), e);
		} catch (IloDataException e) {
			_application.showError(format("Peristency.openWorkspace.error"), e);		
		}
	}
	
	/**
	 * Opens a workspace with the specified UUID.
	 * @param workspaceUUID the workspace identifier 
	 * @return true if the workspace could be open correctly
	 */
	public boolean open(String workspaceUUID) {
		// The workspace is looked up through the internal data service interface; an unknown UUID
		// returns false without any message.
		ilog.odm.datasvc.IloDataService dataService = (ilog.odm.datasvc.IloDataService) getStudioApplication().getDecisionService().getDataService();
		IloWorkspace wk = ((IloDataService) dataService).getWorkspace(workspaceUUID);
		if (wk != null) {
			try {			
				_application.openWorkspace(wk);
				return true;
			} catch (IloSecurityException e) {
				_application.showError(format("Peristency.openWorkspace.error"), e);
				return false;
			} catch (IloDataException e) {
				_application.showError(format("Peristency.openWorkspace.error"), e);	
				return false;
			}
		}		
		return false;
	}

	public void saveAllScenariosEnabled(Action action) {
		// Disabled first, so the action stays disabled when no workspace is open.
		action.setEnabled(false);
		IloWorkspaceService workspaceService = _application.getDecisionService().
			getApplicationContext().getService(IloWorkspaceService.class);
		IloWorkspace workspace = workspaceService.getWorkspace();
		if (workspace != null) {
			List<IloScenario> modifiedScenarios = new ArrayList<IloScenario>();
			_application.getScenarioContextDocument().getScenariosModifiedByCurrentUser(workspace, modifiedScenarios);
			int count = modifiedScenarios.size();
			// Example: two scenarios modified by the current user give a count of 2 and enable the
			// action; none gives 0 and disables it.
			action.setEnabled(count > 0);
		}		
	}
	
	public void asyncSaveAllScenarios() {
		IloWorkspaceService workspaceService = _application.getDecisionService().
				getApplicationContext().getService(IloWorkspaceService.class);
			// The workspace is read on the calling thread when the task is submitted, so the task
			// saves that workspace even if another one is opened before it runs.
			final IloWorkspace workspace = workspaceService.getWorkspace();
		IloTaskServiceImpl.getInstance().submit(new IloTask(null) {

			public void run(IloProgressMonitor progress) {
				saveAllScenarios(workspace);				
			}});
	}
	
	/**
	 * Saves all the scenarios of the specified workspace modified by the current user.
	 * @param workspace the workspace where the scenarios reside.
	 */
	public void saveAllScenarios(IloWorkspace workspace) {
		// Edits are stopped before the null check, so a current scenario document must exist even
		// when there is no workspace.
		_application.getScenarioContextDocument().getCurrentScenarioDocument().stopEdits();	
		if (workspace == null) {
			return;
		}		
		List<IloScenario> modifiedScenarios = new ArrayList<IloScenario>();
		_application.getScenarioContextDocument().getScenariosModifiedByCurrentUser(workspace, modifiedScenarios);
		// Each scenario is saved on its own; a conflict, declined update or error for one scenario
		// does not stop the others, and the results are not collected.
		for (Iterator<IloScenario> it = modifiedScenarios.iterator(); it.hasNext();) {
			IloScenario sc = it.next();
			saveScenarioInRepository(sc);
		}
	}
		
	public void asyncSaveCurrentScenario() {
		IloTaskServiceImpl.getInstance().submit(new IloTask(null) {
			public void run(IloProgressMonitor progress) {
				saveCurrentScenario();				
			}});
	}
	
	public void asyncSaveScenario(final IloScenario scenario) {
		// Unlike the other submissions, which pass null, this task receives the formatted
		// Persistency.saving text.
		IloTaskServiceImpl.getInstance().submit(new IloTask(format("Persistency.saving")) {

			public void run(IloProgressMonitor progress) {
				saveScenarioInRepository(scenario);				
			}});
	}
	
	public boolean updateCurrentScenarioForCheck(boolean askUser) {
		// Starts at 0, which equals JOptionPane.OK_OPTION, so with askUser false the update runs
		// without asking.
		int result = 0;
		if (askUser) {
			Object[] options = new Object[] { 
				format("Persistency.update.updateAndCheck"),
				format("Persistency.update.cancel")
			};
			result = JOptionPane.showOptionDialog(getStudioApplication().getMainComponent(),
					format("Persistency.update.msg"), format("Persistency.update.title"),
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE,
					null,
					options,
					options[0]);
		}		
		// showOptionDialog returns the index of the chosen button; the first button, index 0,
		// matches OK_OPTION, while the second button or closing the dialog gives another value and
		// returns false.
		if (result==JOptionPane.OK_OPTION) {
			IloScenario currentScenario = (IloScenario) _application.getScenarioContextDocument().getCurrentScenarioDocument().getScenarioContext().getScenario();
			if (currentScenario != null)
				return updateScenario(currentScenario);
		}
		return false;
	}
	
	public boolean updateScenario(IloScenario scenario) {
		// Updates are acknowledged whether or not the update succeeded.
		boolean update = scenario.updateFromRepository();
		scenario.acknowledgeUpdates();
		if (!update) {
			// On a failed update the warning and the conflict view are shown later through
			// IloSwingHelper, so this method can return to a background caller at once.
			IloSwingHelper.invokeLater(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(getStudioApplication().getMainComponent(),
							format("Persistency.conflict.msg"), format("Persistency.conflict.title"),
							JOptionPane.WARNING_MESSAGE);
					_conflictDisplayer.showConflicts();
				}}, "showConflicts");
		}		
		return update;
	}
	
	/**
	 * Returns true when the context has no current scenario, since there is nothing to save.
	 */
	public boolean saveCurrentScenario() {
		_application.getScenarioContextDocument().getCurrentScenarioDocument().stopEdits();	
		IloScenario currentScenario = (IloScenario) _application.getScenarioContextDocument().getCurrentScenarioDocument().getScenarioContext().getScenario();
		if (currentScenario != null)
			return saveScenarioInRepository(currentScenario);
		return true;
	}

	public boolean saveScenarioInRepository(IloScenario scenario) {
		try {
			try {
				// The inner try turns the two known save failures into dialogs; any other
				// throwable, including one raised while handling them, reaches the outer catch.
				scenario.save();
			} catch (IloHasConflictsException e) {
				JOptionPane.showMessageDialog(getStudioApplication().getMainComponent(),
						format("Persistency.conflict.msg"), format("Persistency.conflict.title"),
						JOptionPane.WARNING_MESSAGE);
				_conflictDisplayer.showConflicts();
				return false;
			} catch (IloNotInSyncException e) {
				Object[] options = new Object[] { 
						format("Persistency.synchro.updateAndSave"),
						format("Persistency.synchro.cancel")
				};
				int ret = JOptionPane.showOptionDialog(getStudioApplication().getMainComponent(),
						format("Persistency.synchro.msg"), format("Persistency.synchro.title"),
						JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.WARNING_MESSAGE,
						null,
						options,
						options[0]);
				if (ret==JOptionPane.OK_OPTION) {
					scenario.updateFromRepository();
					scenario.acknowledgeUpdates();
					return saveScenarioInRepository(scenario);				
				}
				return false;
			}
		} catch (Throwable ex) {
			String errorMessage = _application.getFormattedString("Persistency.saveError", new String[] { scenario.getName() });
			_application.showError(scenario, errorMessage, ex);
			if (ex instanceof OutOfMemoryError) {
				throw (OutOfMemoryError)ex;
			}
			return true;
		} finally {
			// Runs on every exit, including each level of the retry recursion, so action states
			// reflect the outcome of the save.
			_application.updateActions();
		}
		return true;
	}

	/**
	 * Returns -1 for an existing plain file, 0 for a missing or empty directory, 1 for a directory
	 * holding an entry named .quinsai, and 2 for any other non-empty directory.
	 */
	private static int testDirectoryValidity(File dir) {
		if (dir.exists()) {
			if (dir.isFile()) {
				// Existing file: cannot be used.
				return -1;
			} else {
				// listFiles gives null when the directory cannot be read, and that case is treated
				// like an empty directory.
				File[] files = dir.listFiles();
				if (files == null || files.length == 0) {
					// Empty directory: the scenario set can be created here.
					return 0;
				} else {
					// Non-empty directory.
					// Test if it is a scenario directory.
					for (int i=0; i<files.length; i++) {
						if (files[i].getName().equals(".quinsai")) {
							// Asks for confirmation.
							return 1;
						}
					}
					// Non-empty non-scenario directory: cannot be used.
					return 2;					
				}
			}
		} else {
			return 0;
		}
	}
	
	/**
	 * Turns the status code into an error message, a confirmation or plain acceptance; any code
	 * other than the four above throws IllegalStateException.
	 */
	private boolean testValidity(IloWorkspaceItem scenarioItem, final File dirFile) {
		int status = testDirectoryValidity(dirFile);
		switch (status) {
		case -1:
			_application.showError(_application.getFormattedString("Persistency.invalidFileSelection", null), null);
			return false;
		case 0:
			return true;
		case 1:
			// Asks for confirmation
			int answer = JOptionPane.showConfirmDialog(_frame, _application.getFormattedString("Persistency.existingScenario", null));
			if (answer == JOptionPane.OK_OPTION) {
				return true;
			} else {
				return false;
			}
		case 2:
			_application.showError(_application.getFormattedString("Persistency.directoryNotEmpty", null), null);
			return false;
		default:
			throw new IllegalStateException("Unexpected status");
		}
	}
	
	private JFileChooser getOrMakeChooser() {	
		if (_fileChooser == null) {
			_fileChooser = new JFileChooser();
			_fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		}
		// Refreshes the chooser's UI delegate from the current look and feel on every use, not
		// only when it is first built.
		_fileChooser.updateUI();
		return _fileChooser;		
	}
		
	public void stop() {
		notifyStop();
	}
	
	/**
	 * Returns the IloStudioApplication the IloStudioPersistenceManager is 
	 * working for.
	 * 
	 * @return the IloStudioApplication.
	 */
	public IloStudioApplication getStudioApplication() {
		return _application;
	}
	
	private String format(String msg) {
		return _application.getFormattedString(msg, null);
	}
	
	/**
	 * A single String argument, as in format(key, name), arrives here wrapped in a one-element
	 * array.
	 */
	private String format(String msg, Object ... objects) {
		return _application.getFormattedString(msg, objects);
	}
		
}
