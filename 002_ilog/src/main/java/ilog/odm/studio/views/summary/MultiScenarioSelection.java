package ilog.odm.studio.views.summary;

import ilog.odm.datasvc.IloAbstractWorkspaceListener;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloLegacyScenarioHelper;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioEvent;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloScenarioListener;
import ilog.odm.datasvc.IloWorkspaceEvent;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItemEvent;
import ilog.odm.datasvc.IloWorkspaceListener;
import ilog.odm.datasvc.internal.IloWorkspace;
import ilog.odm.datasvc.IloLockable;
import ilog.odm.scenario.IloInvalidDataException;
import ilog.odm.security.IloSecurityException;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.impl.IloODMApplicationImpl;
import ilog.odm.studio.workspacesvc.IloWorkspaceService;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.IloLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Contains all the information and logic needed for multiple scenario
 * selection. This implements the <b>singleton</b> pattern.
 */
public class MultiScenarioSelection {

	public static final String COPYRIGHT_NOTICE = 
		"Copyright Example Vendor 2005,2012";
	
	public static final String SETTING__MULTI_SCENARIO_SELECTION =
		"multiScenarioSelection";

	private static final String SETTING__WORKSPACE =
		"workspace";

	private static final String SETTING_ATTRIBUTE__WORKSPACE_PERSISTENT_ID =
		"persistentId";

	private static final String SETTING__SCENARIO =
		"scenario";

	private static final String SETTING_ATTRIBUTE__SCENARIO_PERSISTENT_ID =
		"persistentId";

	/**
	 * Set of the selected IloScenarioLinks
	 */
	private volatile Set<IloScenarioLink> _selected = new HashSet<IloScenarioLink>();

	/**
	 * Listeners to notify when the main model information is changed
	 */
	private final List<MultiScenarioSelectionObserver> _observers =
		new CopyOnWriteArrayList<MultiScenarioSelectionObserver>();
	
	/**
	 * Attached to each newly selected link's scenario. Any change to that scenario runs update(),
	 * which rebuilds the selection in a background task.
	 */
	private final IloScenarioListener _scenarioListener =
		makeScenarioListener();

	/**
	 * Settings node under which the per-workspace selection settings are retrieved or created
	 */
	private final IloSettings _settings;

	/**
	 * Application context to use for retrieving services
	 */
	private final IloApplicationContext _applicationContext;

	/**
	 * The lock of all scenarios in Multi scenario selection list
	 */
	private final Map<IloScenario, IloLock> _selected_scenario_lock =
		new HashMap<IloScenario, IloLock>();
	
	/**
	 * Saves the workspace this supervisor currently uses. This is needed in order
	 * to add delete listeners, to save and restore multi-scenario selection data.
	 */
	private IloWorkspace _currentWorkspace; 
	private final IloWorkspaceListener _workspaceListener;

	/**
	 * Private constructor. Stores the application context and the settings and
	 * creates the workspace listener.
	 */
	private MultiScenarioSelection(final IloApplicationContext context, final IloSettings settings) {
		_applicationContext = context;
		_settings =
			settings;
		_workspaceListener =
			new WorkspaceModificationListener();
	}

	/**
	 * Builds a new IloScenarioListener which will delegate the notifyChanged method to its parent MultiScenarioSelection update
	 * function.
	 * 
	 * @return the new scenario listener
	 */
	private IloScenarioListener makeScenarioListener() {
		IloScenarioListener result = new IloScenarioListener() {

			public void notifyChanged(IloScenarioEvent evt) {
				MultiScenarioSelection.this.update();
			}

		};
		return result;
	}

	/**
	 * Returns the multi selection scenario contexts.
	 * 
	 * @return the selected scenario links
	 */
	synchronized IloScenarioLink[] getSelectedScenarios(){
		return _selected.toArray(new IloScenarioLink[_selected.size()]);
	}

	/**
	 * Returns the number of selected scenarios 
	 * @return the number of scenarios currently selected. 
	 */
	int countSelected(){
		return getSelectedScenarios().length;
	}

	/**
	 * Sets up the supervisor for keeping track of modifications in the new workspace.
	 */
	public void currentWorkspaceChanged(final ilog.odm.datasvc.IloWorkspace workspace) {
		// Detach from the previous workspace first, so preDelete events only ever arrive from the
		// current workspace.
		if (_currentWorkspace != null) {
			_currentWorkspace.removeListener(_workspaceListener);
		}
		_currentWorkspace = (IloWorkspace)workspace;
		if (_currentWorkspace != null) {
			_currentWorkspace.addListener(_workspaceListener);
		}
		// The selection is only built while someone is observing. With no observers it waits until
		// registerObserver.
		if (! _observers.isEmpty()) {
			setupInitialSelection();
		}
	}

	private IloWorkspace getCurrentWorkspace() {
		return _currentWorkspace;
	}

	/**
	 * A selection saved for this workspace wins. Only when no settings node exists for the
	 * workspace are the current and reference scenarios picked instead.
	 */
	private void setupInitialSelection() {
		if (! restoreFromSettings()) {
			selectUsedScenariosInWorkspace();
		}
	}

	/**
	 * Returns false only when the workspace has no settings node. A node with no scenario children
	 * restores an empty selection and returns true. The selection is cleared first, so a false
	 * return also leaves it empty. Saved IDs with no matching scenario are dropped silently.
	 */
	private boolean restoreFromSettings() {
		clearCurrentSelection();
		final IloSettings currentWorkspaceSettings = getCurrentWorkspaceSettings();
		if (currentWorkspaceSettings == null) {
			return false;
		}
		final IloSettings[] selectedScenariosSettings = currentWorkspaceSettings.getChildren(SETTING__SCENARIO);
		final List<?> allScenarioContexts = IloLegacyScenarioHelper.getAllScenarioContexts(getCurrentWorkspace());
		for (int i = 0; i < selectedScenariosSettings.length; i++) {
			final IloSettings settings = selectedScenariosSettings[i];
			final String scenarioId = getScenarioPersistentIdFromSettings(settings);
			if (scenarioId != null) {
				addScenarioToSelectionIfInWorkspace(allScenarioContexts, scenarioId,true);
			}
		}
		notifyObservers();
		return true;
	}

	private String getScenarioPersistentIdFromSettings(
			final IloSettings settings) {
		final String scenarioId = settings.getString(SETTING_ATTRIBUTE__SCENARIO_PERSISTENT_ID);
		return scenarioId;
	}

	private void clearCurrentSelection() {
		// Iterate over a copy, because silentRemove takes each link out of _selected during the
		// loop.
		for (IloScenarioLink link: getSelectedScenarios()) {
			silentRemove(link);
		}
	}

	/**
	 * Every link whose scenario has the given persistent ID is added. Two links to the same
	 * scenario are therefore both selected. scenarioId must not be null.
	 */
	private void addScenarioToSelectionIfInWorkspace(
			final List<?> allScenarioContexts, final String scenarioId, boolean addLock) {
		for (Iterator<?> it = allScenarioContexts.iterator(); it.hasNext();) {
			final IloScenarioLink link = (IloScenarioLink)it.next();
			if (scenarioId.equals(((ilog.odm.datasvc.internal.IloScenario)link.getScenario()).getPersistentID())) {
				silentAdd(link, addLock);
			}
		}
	}

	private void selectUsedScenariosInWorkspace() {
		final IloWorkspaceFolder root = getCurrentWorkspace();
		IloWorkspaceService workspaceService =
			_applicationContext.getService(IloWorkspaceService.class);
		IloScenario currentScenario = null;
		IloScenario referenceScenario = null;
		if (workspaceService != null ) {
			IloScenarioLink currentScenarioLink = workspaceService.getKeyScenarioLink("CURRENT_KEY");
			if (currentScenarioLink != null) {
				currentScenario = currentScenarioLink.getScenario();
			}
			final IloScenarioLink referenceScenarioLink = workspaceService.getKeyScenarioLink("REFERENCE_KEY");
			if (referenceScenarioLink != null) {
				referenceScenario = referenceScenarioLink.getScenario();
			}
		}
		for (Iterator<?> it = IloLegacyScenarioHelper.getAllScenarioContexts(root).iterator(); it.hasNext();) {
			final IloScenarioLink link = (IloScenarioLink)it.next();
			final ilog.odm.datasvc.internal.IloScenario scenario = (ilog.odm.datasvc.internal.IloScenario)link.getScenario();
			// With no workspace service, every non-deleted scenario is selected. Otherwise only
			// the current and reference scenarios are, compared by identity.
			if (! scenario.isDeleted() && (workspaceService == null || scenario == currentScenario || scenario == referenceScenario)) {
				silentAdd(link);
			}
		}
		notifyObservers();
	}

	/**
	 * Recomputes the selection in a background task, dropping the scenarios that were deleted,
	 * then saves it to the settings and notifies the observers.
	 */
	void update() {
		// Runs later in a task and reads _selected at that time. Keeps only links still in the
		// workspace whose scenario is not deleted. The set is replaced, not modified in place.
		// With no current workspace, nothing is saved or notified.
		final IloTask job = new IloTask(null) {
			public void run(final IloProgressMonitor monitor) {
				synchronized (MultiScenarioSelection.this) {
					final Set<IloScenarioLink> previousSelection = _selected;
					final IloWorkspaceFolder root = getCurrentWorkspace();
					if (root == null) {
						return;
					}
					final Set<IloScenarioLink> newSelection = new HashSet<IloScenarioLink>();
					for (Iterator<?> it = IloLegacyScenarioHelper.getAllScenarioContexts(root).iterator(); it.hasNext();) {
						final IloScenarioLink ref = (IloScenarioLink)it.next();
						if (!((ilog.odm.datasvc.internal.IloScenario)ref.getScenario()).isDeleted() && previousSelection.contains(ref)) {
							newSelection.add(ref);
						}
					}
					_selected = newSelection;
				}
				saveToSettings();
				notifyObservers();
			}
		};
		job.setProperty("showAnimation", Boolean.FALSE);
		IloTaskServiceImpl.getInstance().submit(job);
	}

	/**
	 * The workspace node's children are rewritten from scratch on each save: one "scenario" child
	 * per selected link. With no current workspace, nothing is written.
	 */
	private void saveToSettings() {
		final IloSettings settings = getOrMakeCurrentWorkspaceSettings();
		if (settings != null) {
			settings.removeChildren();
			for (IloScenarioLink link : getSelectedScenarios()) {
				addScenarioSettingsAsChildSettings(settings, link);
			}
		}
	}

	private void addScenarioSettingsAsChildSettings(final IloSettings settings,
			final IloScenarioLink link) {
		final IloSettings scenarioSettings = settings.addChild(SETTING__SCENARIO);
		scenarioSettings.setString(SETTING_ATTRIBUTE__SCENARIO_PERSISTENT_ID, 
				((ilog.odm.datasvc.internal.IloScenario)link.getScenario()).getPersistentID());
	}

	/**
	 * On the first save for a workspace, a "workspace" node keyed by its persistent ID is created.
	 */
	private IloSettings getOrMakeCurrentWorkspaceSettings() {
		IloSettings currentWorkspaceSettings = getCurrentWorkspaceSettings();
		if (currentWorkspaceSettings == null && getCurrentWorkspace() != null) {
			currentWorkspaceSettings = _settings.addChild(SETTING__WORKSPACE);
			currentWorkspaceSettings.setString(SETTING_ATTRIBUTE__WORKSPACE_PERSISTENT_ID, getCurrentWorkspace().getPersistentID());
		}
		return currentWorkspaceSettings;
	}

	private IloSettings getCurrentWorkspaceSettings() {
		final IloWorkspace ws = getCurrentWorkspace();
		if (ws != null) {
			final String id = ws.getPersistentID();
			return _settings.getChild(SETTING__WORKSPACE, SETTING_ATTRIBUTE__WORKSPACE_PERSISTENT_ID, id);
		}
		return null;
	}

	/**
	 * Notifies all of the _observers that the selection was updated.
	 */
	void notifyObservers() {
		for (final MultiScenarioSelectionObserver observer : _observers) {
			observer.multiScenarioSelectionUpdated(this);
		}
	}

	/**
	 * Adds an observer
	 * 
	 * @param multiScenarioView
	 *            listener to add
	 */
	void registerObserver(final MultiScenarioSelectionObserver multiScenarioView) {
		// Only the first observer triggers the initial selection. Later observers share the
		// existing one.
		final boolean was_empty = _observers.isEmpty();
		_observers.add(multiScenarioView);
		if (was_empty) {
			setupInitialSelection();
		}
	}

	/**
	 * Remove an observer
	 * 
	 * @param multiScenarioView
	 *            listener to remove
	 */
	void unregisterObserver(final MultiScenarioSelectionObserver multiScenarioView) {
		_observers.remove(multiScenarioView);
		// When the last observer leaves, the locks are released, but the selection and its
		// scenario listeners stay.
		if (_observers.isEmpty()) {
			clearAllLocks();
		}
	}

	/**
	 * Silently remove the scenario object from the multi scenario selection list
	 * 
	 * @param context
	 */
	void silentRemove(final IloScenarioLink context) {
		((ilog.odm.datasvc.internal.IloScenario)context.getScenario()).removeListener(_scenarioListener);
		removeLockOfMultiSelection(context);
		synchronized (this) {
			_selected.remove(context);
		}
	}

	/**
	 * remove the lock of a given IloScenarioLink from multi scenario selection list 
	 * @param context
	 */
	void removeLockOfMultiSelection(final IloScenarioLink context) {
		// Locks are keyed by scenario, not by link. Two links to one scenario share a single
		// entry, and removing either link releases it. A lock that is already gone is only logged.
		final IloScenario selected_scenario = context.getScenario();
		final IloLock lock = _selected_scenario_lock.get(selected_scenario);
        if (lock != null){
        	try {
				selected_scenario.removeLock(lock);
			} catch (IloInvalidDataException ex) { 
				IloLogger.getDesktopStudioLogger().fine("current lock " + lock +
						" of scenario " + context.getScenario().getName() + " is already removed.");
			}
        	_selected_scenario_lock.remove(selected_scenario);
        }
	}

	/**
	 * Silently add the scenario object to the multi scenario selection list
	 * 
	 * @param context
	 */
	boolean silentAdd(IloScenarioLink context) {
		return silentAdd(context, true);
	}
	/**
	 * Silently add the scenario object to the multi scenario selection list
	 * 
	 * @param context
	 */
	boolean silentAdd(IloScenarioLink context , boolean addLock) {
		// Membership and locking are independent. A lock is requested even for a link already
		// selected, and it replaces the map entry, whose lock is released. If locking fails with a
		// security or data error, the link stays selected without a lock.
		final boolean notAlreadyInSelection;

		synchronized (this) {
			notAlreadyInSelection= _selected.add(context);
		}

		if (addLock){
			IloScenario selected_scenario = context.getScenario();
			IloLock lock = null;
			try {
				lock = selected_scenario.addLock(IloLockable.USE_LOCK);
				final IloLock previous = _selected_scenario_lock.put(selected_scenario, lock);
				if (previous != null && previous != lock) {
					try {
						selected_scenario.removeLock(previous);
					} catch (IloInvalidDataException ex) {
						IloLogger.getDesktopStudioLogger().fine("current lock " + previous +
								" of scenario " + selected_scenario.getName() + " is already removed.");
					}
				}
			} catch (IloSecurityException e) {
				lock = null;
			} catch (IloDataException e) {
				lock = null;
			}
		}
		// The listener is attached only when the link is newly inserted, so re-adding does not
		// attach it again.
		if (notAlreadyInSelection) {
			((ilog.odm.datasvc.internal.IloScenario)context.getScenario()).addListener(_scenarioListener);
		}
		return notAlreadyInSelection;
	}

	/**
	 * Adds the scenario object to the multi scenario selection list
	 * 
	 * @param context
	 */
	void add(IloScenarioLink context) {
		// Re-adding a link that is already selected only refreshes its lock and triggers no
		// update.
		final boolean notAlreadyInSelection = silentAdd(context , true);
		if (notAlreadyInSelection) {
			update();
		}
	}

	/**
	 * Remove the scenario object from the multi scenario selection list
	 * 
	 * @param context
	 */
	void remove(IloScenarioLink context) {
		silentRemove(context);
		update();
	}

	/**
	 * add all locks to the selected scenarios
	 */
	void addAllLocks(){
		// Re-acquires a lock for every selected link, for example after clearAllLocks. No listener
		// is added, since every link is already in the set.
		for(IloScenarioLink slink : getSelectedScenarios()) {
			silentAdd(slink);
		}
	}
	
	/**
	 * clear all locks to the scenarios
	 */
	void clearAllLocks() {
		// Entries with a null key or value are skipped. The map is emptied afterwards in every
		// case.
		for (Map.Entry<IloScenario, IloLock> entry : _selected_scenario_lock.entrySet() ){
			if (entry.getKey() != null && entry.getValue() != null){
				try {
					entry.getKey().removeLock(entry.getValue());
				} catch (IloInvalidDataException ex) { 
					IloLogger.getDesktopStudioLogger().fine("current lock " + entry.getValue() +
							" of scenario " + entry.getKey().getName() + " is already removed.");
				}
			}
		}
		_selected_scenario_lock.clear();
	}
	
	/**
	 * Attempts to see whether a scenario object is in the multi selection or not
	 * @param context
	 */
	boolean isInSelection(IloScenarioLink context) {
		return _selected.contains(context);
	}

	/**
	 * Checks whether the given ODM application is suitable, that is whether it is an
	 * IloODMApplicationImpl or has a root folder.
	 * @param odmApplication 
	 * 		The current ODM application.
	 * 
	 * @return True if the ODM application is suitable.
	 */
	public static boolean checkODMApplicationIsSuitable(IloODMApplication odmApplication) {
		// For an IloODMApplicationImpl, getRootFolder is not called.
		return ((odmApplication instanceof IloODMApplicationImpl) || (odmApplication.getRootFolder() != null));
	}

	/**
	 * Returns the Iterator over the set of scenarios observed.
	 * @return the Iterator over the set of scenarios observed.
	 */
	public Iterator<IloScenarioLink> iterator() {
		// This iterates the set as it is now. update() swaps in a new set, so an existing iterator
		// keeps walking the old one.
		return _selected.iterator();
	}

	/**
	 * Returns true if the given scenario is being observed.
	 * @param scenario the scenario to check for membership in the observed set.
	 * @return true if the given scenario is being observed.
	 */
	public boolean contains(final IloScenarioLink scenario) {
		return _selected.contains(scenario);
	}

	/// Singleton code ////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the instance of this singleton class
	 * @param context
	 * @param settings
	 */
	public static synchronized MultiScenarioSelection initInstance(final IloApplicationContext context, final IloSettings settings) {
		// Once an instance exists, the arguments are ignored and the existing instance is
		// returned.
		if (_instance == null) {
			_instance = new MultiScenarioSelection(context, settings);
		}
		return _instance;
	}

	static synchronized MultiScenarioSelection getInstance() {
		return _instance;
	}

	/**
	 * Only clears the reference. The next initInstance builds a fresh instance with its own
	 * arguments.
	 */
	public static synchronized void resetInstance() {
		_instance = null;
	}

	/**
	 * The single instance of the <b>singleton</b> class MultiScenarioSelection
	 */
	private static MultiScenarioSelection _instance = null;

	/**
	 * Listens for deletions in the workspace, and removes the lock of a scenario
	 * link before it is deleted.
	 */
	class WorkspaceModificationListener
		extends IloAbstractWorkspaceListener {
		public void notifyChanged(final IloWorkspaceEvent evt) {}

		/**
		 * Releases the lock before the scenario link is deleted. The link itself stays in the
		 * selection here.
		 */
		public void preDelete(final IloWorkspaceItemEvent evt)
				throws IloDataException {
			if (evt.getSource() instanceof IloScenarioLink) {
				IloScenarioLink context = (IloScenarioLink)evt.getSource();
				removeLockOfMultiSelection(context);
			}
		}

		public void postDelete(final IloWorkspaceItemEvent evt, final boolean success) {
		}
	}

}
