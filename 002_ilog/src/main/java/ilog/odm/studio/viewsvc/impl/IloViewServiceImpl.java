/*
 * Builds one scenario view per view description in the scenario explorer tree and fans scenario,
 * update and data events out to every view it built. initialize must run first: it fetches the
 * authorization manager, builds the shared DOM data manager and walks the tree. Each view is
 * instantiated by reflection and gets its own data manager and application wrapper. On each
 * scenario change, permissions are re-applied to the tree, which sets editing modes and hides
 * folders left with no visible children. Once a view state service is attached, the open state of
 * the Issues and ScenarioExplorer views is restored from settings and saved again on each open or
 * close.
 */
package ilog.odm.studio.viewsvc.impl;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloScenarioUpdater;
import ilog.odm.scenario.IloDecisionService;
import ilog.odm.scenario.data.event.IloDataEvent;
import ilog.odm.security.IloAuthorizationManager;
import ilog.odm.security.IloSecurityManager;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.service.internal.IloServiceImpl;
import ilog.odm.studio.IloReferenceScenariosManager;
import ilog.odm.studio.docview.IloDecisionServiceProviderImpl;
import ilog.odm.studio.docview.appframefixes.IloErrorObserver;
import ilog.odm.studio.security.impl.IloViewPermissionImpl;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.settings.IloSettingsManager;
import ilog.odm.studio.swing.edits.IloEditObserver;
import ilog.odm.studio.swing.monitoring.SolveProcessesController;
import ilog.odm.studio.swing.synchro.IloScenarioSelectionManager;
import ilog.odm.studio.views.IloDataLocationDisplayer;
import ilog.odm.studio.views.IloEditRestrictionManager;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.IloScenarioSelectionInteractor;
import ilog.odm.studio.views.IloScenarioView;
import ilog.odm.studio.views.IloStatusBar;
import ilog.odm.studio.views.impl.IloDomDataManager;
import ilog.odm.studio.views.impl.IloODMApplicationImpl;
import ilog.odm.studio.views.impl.IloScenarioEditionRightManager;
import ilog.odm.studio.views.impl.IloUndisplayableView;
import ilog.odm.studio.views.impl.IloViewDataManager;
import ilog.odm.studio.views.tools.IloActionUpdater;
import ilog.odm.studio.views.tools.IloDecisionServiceProvider;
import ilog.odm.studio.views.tools.IloScenarioProvider;
import ilog.odm.studio.viewstatesvc.IloViewStateEvent;
import ilog.odm.studio.viewstatesvc.IloViewStateListener;
import ilog.odm.studio.viewstatesvc.IloViewStateService;
import ilog.odm.studio.viewstatesvc.impl.IloViewStateServiceImpl;
import ilog.odm.studio.viewsvc.internal.IloViewService;
import ilog.odm.studiosvc.IloStudioContextManager;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.viewconfig.IloExplorerFolder;
import ilog.odm.viewconfig.IloExplorerItem;
import ilog.odm.viewconfig.IloScenarioExplorerConfig;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.oplodm.service.IloOplDecisionService;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.undo.UndoManager;

public class IloViewServiceImpl
		extends IloServiceImpl
		implements IloViewService, IloViewStateListener {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	private final IloScenarioExplorerConfig _scenarioExplorerConfig;

	/**
	 * The four collections below are filled together by createScenarioViews, so the lists keep
	 * depth-first tree order and the maps resolve a view by id or a view to its data manager.
	 */
	private final Map<String, IloScenarioView> _id2views;
	private final Map<IloScenarioView, IloViewDataManager> _view2dataManagers;
	private final List<IloScenarioView> _views;
	private final List<String> _viewIds;

	private final IloDecisionService _decisionService;

	private final IloOplDecisionService _oplDecisionService;

	private final SolveProcessesController _solveProcessesController;

	private final IloScenarioProvider _scenarioProvider;

	private final IloScenarioSelectionManager _scenarioSelectionManager;

	private final IloReferenceScenariosManager _referenceScenariosManager;

	private final IloDataLocationDisplayer _itemDisplayer;

	private final IloEditObserver _editObserver;

	private final IloEditRestrictionManager _editRestrictionManager;

	private final IloErrorObserver _errorObserver;

	private final IloStatusBar _statusBar;

	private final IloSettingsManager _settingsManager;

	private final IloActionUpdater _actionUpdater;

	private final UndoManager _undoManager;

	/**
	 * Assigned in initialize before any view is built, because createODMApplication hands it to
	 * every view's application.
	 */
	private IloDomDataManager _domDataManager;

	/**
	 * Scratch list of descriptions with neither read nor update permission, cleared and refilled
	 * on each initViewPermissions pass.
	 */
	private final List<IloExplorerItem> _viewsToRemove;

	/**
	 * Stays null when the context has no security manager; hasPermission then grants everything
	 * and initViewPermissions does nothing.
	 */
	private IloAuthorizationManager _autorizationManager;

	private final IloStudioContextManager _studioContextManager;

	/**
	 * Null until setViewStateService is called; every use checks for null first.
	 */
	private IloViewStateService _viewStateService;

	/**
	 * Settings keys: static view visibility is stored under category "applicationView" with this
	 * id, one boolean per view.
	 */
	private static final String STATIC_VIEWS_ID = "StaticViewsVisibility";
	private static final String ERRORS_VIEW_VISIBILITY = "ErrorsViewVisibility";
	private static final String SCENARIOS_VIEW_VISIBILITY = "ScenariosViewVisibility";
	private static final String EXPLORER_VIEW_VISIBILITY = "ExplorerViewVisibility";

	public IloViewServiceImpl(IloApplicationContext applicationContext, IloStudioContextManager contextManager,
			IloScenarioExplorerConfig sexc, IloDecisionService ds, IloOplDecisionService ods,
			SolveProcessesController controller, IloScenarioProvider sp, final IloScenarioSelectionManager ssm,
			final IloReferenceScenariosManager refSSM, final IloDataLocationDisplayer idl, IloEditObserver eo,

			final IloEditRestrictionManager erm, final IloErrorObserver errorObserver, final IloStatusBar statusBar,

			final IloSettingsManager settingsManager, final IloActionUpdater au, final UndoManager undoManager) {
		super(applicationContext);
		_studioContextManager = contextManager;
		_scenarioExplorerConfig = sexc;
		_decisionService = ds;
		_oplDecisionService = ods;
		_solveProcessesController = controller;
		_scenarioProvider = sp;
		_scenarioSelectionManager = ssm;
		_referenceScenariosManager = refSSM;
		_itemDisplayer = idl;
		_editObserver = eo;
		_editRestrictionManager = erm;
		_errorObserver = errorObserver;
		_statusBar = statusBar;
		_settingsManager = settingsManager;
		_actionUpdater = au;
		_undoManager = undoManager;
		_viewIds = new ArrayList<String>();
		_views = new ArrayList<IloScenarioView>();
		_id2views = new HashMap<String, IloScenarioView>();
		_view2dataManagers = new HashMap<IloScenarioView, IloViewDataManager>();
		_viewsToRemove = new ArrayList<IloExplorerItem>();
	}

	/**
	 * Walks the tree depth first. A description with update permission becomes ALWAYS_EDITABLE
	 * only if its mode is DEFAULT, so an explicit mode is kept. A description with read permission
	 * alone becomes NEVER_EDITABLE. A description with neither is queued in _viewsToRemove rather
	 * than changed.
	 */
	private void checkViewPermissions(IloExplorerItem root) {
		if (root instanceof IloExplorerFolder) {
			final IloExplorerFolder folder = (IloExplorerFolder) root;
			final int count = folder.getChildCount();
			for (int i = 0; i < count; i++)
				checkViewPermissions(folder.getChildAt(i));

		} else if (root instanceof IloViewDescription) {
			final IloViewDescription description = (IloViewDescription) root;
			if (hasPermission("update", description.getId(), description.getPath(), description.getType())) {
				if (description.getEditingMode() == IloViewDescription.EditingMode.DEFAULT)
					description.setEditingMode(IloViewDescription.EditingMode.ALWAYS_EDITABLE);
			} else if (hasPermission("read", description.getId(), description.getPath(), description.getType())) {
				description.setEditingMode(IloViewDescription.EditingMode.NEVER_EDITABLE);
			} else {
				_viewsToRemove.add(root);
			}
		}
	}

	private void initViewPermissions() {
		if (_autorizationManager == null) {
			return;
		}
		// Visibility is reset to all-visible before the check so items hidden on an earlier pass
		// reappear if the user has since gained permission.
		_viewsToRemove.clear();
		resetVisibility(_scenarioExplorerConfig.getRootFolder());
		checkViewPermissions(_scenarioExplorerConfig.getRootFolder());

		for (IloExplorerItem viewToRemove : _viewsToRemove) {
			// A denied view that is open is also closed, so it disappears both from the explorer
			// and from the workspace.
			hideAncestors(viewToRemove);
			if (_viewStateService != null)
				if (getView(viewToRemove.getId()).isDisplayed())
					_viewStateService.closeView(viewToRemove.getId());
		}
		// Runs after the scenario views so Issues, ScenarioExplorer and ViewExplorer are judged on
		// the same permissions.
		checkStaticViewsPermissions();
	}

	private void checkStaticViewsPermissions() {
		if (_viewStateService != null) {
			// stop listening so that closing views here does not overwrite the saved visibility settings
			_viewStateService.removeViewStateListener(this);
			if (!isStaticViewAllowed("odm.view.Issues"))
				_viewStateService.closeView("odm.view.Issues");
			if (!isStaticViewAllowed("odm.view.ScenarioExplorer"))
				_viewStateService.closeView("odm.view.ScenarioExplorer");
			if (!isStaticViewAllowed("odm.view.ViewExplorer"))
				_viewStateService.closeView("odm.view.ViewExplorer");
			_viewStateService.addViewStateListener(this);
		}
	}

	/**
	 * Static views use the path "/static/" plus the id and the type "static". Either read or
	 * update permission is enough; for "odm.view.Issues" the path checked is
	 * "/static/odm.view.Issues".
	 */
	public boolean isStaticViewAllowed(String staticViewID) {
		String staticViewPath = "/static/" + staticViewID;
		return hasPermission("read", staticViewID, staticViewPath, "static")
				|| hasPermission("update", staticViewID, staticViewPath, "static");

	}

	/**
	 * Hides the item, then climbs only while every child of the parent is hidden. With folder A
	 * holding x and y, hiding x stops at once because y is visible; hiding y later finds both
	 * hidden, hides A, and repeats the test on A's siblings.
	 */
	private void hideAncestors(IloExplorerItem root) {
		root.setVisible(false);
		IloExplorerFolder parent = root.getParent();
		if (parent != null) {
			Enumeration<IloExplorerItem> children = parent.children();
			while (children.hasMoreElements()) {
				IloExplorerItem c = children.nextElement();
				if (c.isVisible()) {
					return;
				}
			}
			hideAncestors(parent);
		}
	}

	/**
	 * Sets the root and every descendant visible, recursing into each sub-folder.
	 */
	private void resetVisibility(IloExplorerFolder root) {
		root.setVisible(true);
		Enumeration<IloExplorerItem> children = root.children();
		while (children.hasMoreElements()) {
			IloExplorerItem c = children.nextElement();
			c.setVisible(true);
			if (c instanceof IloExplorerFolder) {
				resetVisibility((IloExplorerFolder) c);
			}
		}
	}

	/**
	 * Builds a view permission from action, id, path and type, fills it with the current studio
	 * context values, and asks the authorization manager about the principals of the current
	 * session's user.
	 */
	private boolean hasPermission(String action, String viewId, String viewPath, String viewType) {
		if (_autorizationManager != null) {
			IloViewPermissionImpl permission = new IloViewPermissionImpl(action, viewId, viewPath, viewType);
			permission.putValues(_studioContextManager.getContext());
			return _autorizationManager.hasPermission(
					_decisionService.getDataService().getCurrentSession().getUser().getPrincipals(), permission);
		} else {
			// Without an authorization manager every action on every view is allowed.
			return true;
		}
	}

	@Override
	public void setViewStateService(IloViewStateService viewStateService) {
		// Saved visibility is applied only when settings exist; otherwise the views stay as the
		// state service opened them. Only Issues and ScenarioExplorer are restored here.
		_viewStateService = viewStateService;
		if (_viewStateService != null) {
			final IloSettings settings = _settingsManager.getSettings("applicationView", STATIC_VIEWS_ID);
			if (settings != null) {
				if (settings.getBoolean(ERRORS_VIEW_VISIBILITY)) {
					_viewStateService.openView("odm.view.Issues");
				} else {
					_viewStateService.closeView("odm.view.Issues");
				}

				if (settings.getBoolean(SCENARIOS_VIEW_VISIBILITY)) {
					_viewStateService.openView("odm.view.ScenarioExplorer");
				} else {
					_viewStateService.closeView("odm.view.ScenarioExplorer");
				}
			}
			// The listener is added after the restore, so these opens and closes are not written
			// back. The permission check then runs, and it may close a static view the user is no
			// longer allowed to see.
			_viewStateService.addViewStateListener(this);
			checkStaticViewsPermissions();
		}
	}

	@Override
	public void initialize() throws Exception {
		// Order matters: the authorization manager and the DOM data manager must exist before
		// createScenarioViews builds the applications that use them.
		_autorizationManager = this.getApplicationContext().getService(IloSecurityManager.class);
		final IloScenarioEditionRightManager editionRightManager = new IloScenarioEditionRightManager.Impl(
				_oplDecisionService);
		_domDataManager = new IloDomDataManager(_decisionService, _scenarioProvider, _editObserver, _undoManager,
				_errorObserver, editionRightManager);
		createScenarioViews(_scenarioExplorerConfig.getRootFolder());
	}

	public IloDomDataManager getDomDataManager() {
		return _domDataManager;
	}

	@Override
	public void viewStateChange(IloViewStateEvent event) {
		// Only OPENED and CLOSED events are saved, and nothing is written once the application is
		// closed, so views closed during shutdown keep their saved state. The cast requires the
		// state service to be IloViewStateServiceImpl.
		if (_viewStateService != null && !((IloViewStateServiceImpl)_viewStateService).getApplication().isClosed()
				&& (event.getState() == IloViewStateEvent.State.CLOSED
						|| event.getState() == IloViewStateEvent.State.OPENED)) {
			// Both flags are re-read from the state service on every event, so the stored pair
			// always matches the visible state, not just the view that changed.
			final IloSettings settings = _settingsManager.createSettings("applicationView",
					STATIC_VIEWS_ID);
			settings.setBoolean(ERRORS_VIEW_VISIBILITY,
					_viewStateService.isViewVisible("odm.view.Issues"));
			settings.setBoolean(SCENARIOS_VIEW_VISIBILITY,
					_viewStateService.isViewVisible("odm.view.ScenarioExplorer"));
		}

	}

	/**
	 * Depth-first: folders recurse by child index and each description produces one data manager
	 * and one view. A repeated id adds a second entry to both lists, while the map keeps only the
	 * last view.
	 */
	private void createScenarioViews(final IloExplorerItem root) {
		if (root instanceof IloExplorerFolder) {
			final IloExplorerFolder folder = (IloExplorerFolder) root;
			final int count = folder.getChildCount();
			for (int i = 0; i < count; i++) {
				createScenarioViews(folder.getChildAt(i));
			}
		} else if (root instanceof IloViewDescription) {
			final IloViewDescription description = (IloViewDescription) root;
			final IloViewDataManager viewDataManager = createViewDataManager(description);
			final IloScenarioView view = createScenarioView(description, viewDataManager);
			_viewIds.add(description.getId());
			_id2views.put(description.getId(), view);
			_view2dataManagers.put(view, viewDataManager);
			_views.add(view);
		}
	}

	@Override
	public void dispose() {
		if (_viewStateService != null) {
			_viewStateService.removeViewStateListener(this);
		}
	}

	@Override
	public List<String> getViewIds() {
		// Returns the service's own list, in tree order.
		return _viewIds;
	}

	@Override
	public IloScenarioView getView(final String viewId) {
		return _id2views.get(viewId);
	}

	public IloViewDataManager createViewDataManager(final IloViewDescription viewDescription) {
		// Each view data manager gets its own edition right manager built on the OPL decision
		// service.
		final IloScenarioEditionRightManager editionRightManager = new IloScenarioEditionRightManager.Impl(
				_oplDecisionService);
		return new IloViewDataManager(viewDescription, _decisionService, _scenarioProvider, _editObserver,
				_editRestrictionManager, _undoManager, _errorObserver, editionRightManager);
	}

	public IloODMApplication createODMApplication(final IloViewDescription viewDescription,
			IloViewDataManager viewDataManager, String category) {

		// Settings are created under the given category with the view id as key, so each view
		// keeps its own settings; the shared DOM data manager is passed through.
		return createODMApplication(viewDescription, viewDataManager, _settingsManager,
				_settingsManager.createSettings(category, viewDescription.getId()), _domDataManager);
	}

	public IloODMApplication createODMApplication(final IloViewDescription viewDescription,
			IloViewDataManager viewDataManager, final IloSettingsManager settingsManager, final IloSettings settings,
			final IloDomDataManager domDataManager) {
		final IloDecisionServiceProvider decisionServiceProvider = new IloDecisionServiceProviderImpl(
				_oplDecisionService.getProfile(), _solveProcessesController);
		// Scenario selection from a view is delegated to the shared selection manager, so all
		// views see the same current scenario.
		final IloScenarioSelectionInteractor mutator = new IloScenarioSelectionInteractor() {
			@Override
			public void changeCurrentScenario(IloScenarioLink current) {
				_scenarioSelectionManager.newScenarioSelection(current);
			}

			@Override
			public IloScenarioLink getCurrentScenario() {
				return _scenarioSelectionManager.getCurrentSelection();
			}
		};
		final IloODMApplication application = new IloODMApplicationImpl(viewDataManager, _itemDisplayer,
				decisionServiceProvider, _actionUpdater, mutator, settingsManager, settings, _statusBar,
				_referenceScenariosManager, domDataManager);
		return application;
	}

	public IloScenarioView createScenarioView(IloViewDescription desc, IloViewDataManager viewDataManager) {

		// The application is built before the class is resolved so that even a failed view, shown
		// as IloUndisplayableView, gets the same application and settings.
		final IloODMApplication application = createODMApplication(desc, viewDataManager, "scenarioView");
		final String theClassName = desc.getStudioImplementationClassName();
		Class<?> theClass = null;
		try {
			// Each failure is turned into an IloUndisplayableView carrying a message rather than
			// an exception, so one bad description does not stop the other views from being built:
			// an unknown class, a class that is not an IloScenarioView, or a failure while
			// constructing.
			theClass = IloClassUtils.forName(theClassName);
		} catch (ClassNotFoundException ex) {
			final String msg = "Class " + desc.getStudioImplementationClassName() + " not found";
			return new IloUndisplayableView(desc, application, msg, ex);
		}
		if (!IloScenarioView.class.isAssignableFrom(theClass)) {
			final String msg = "Class " + desc.getStudioImplementationClassName() + " is not a subclass of "
					+ IloScenarioView.class;
			return new IloUndisplayableView(desc, application, msg, null);
		}

		IloScenarioView _view;
		try {
			// The implementation must have a public constructor taking (IloViewDescription,
			// IloODMApplication). Any exception here, including one from
			// registerExclusiveEditRights, falls back to IloUndisplayableView.
			final Constructor<?> c = theClass.getConstructor(new Class[] { IloViewDescription.class,
					IloODMApplication.class });
			_view = (IloScenarioView) c.newInstance(new Object[] { desc, application });
			_view.registerExclusiveEditRights(_editRestrictionManager);
		} catch (final Exception ex) {
			final String msg = "Impossible to create an instance of " + desc.getStudioImplementationClassName()
					+ ". Maybe a public constructor with arguments "
					+ "(IloViewDescription, IloODMApplication) is missing.";
			_view = new IloUndisplayableView(desc, application, msg, ex);
		}
		return _view;
	}

	@Override
	public List<IloScenarioView> getDisplayedViews() {
		// Builds a new list on each call holding the views that report isDisplayed, in tree order.
		final List<IloScenarioView> displayedViews = new ArrayList<IloScenarioView>();
		for (final IloScenarioView view : _views) {
			if (view.isDisplayed()) {
				displayedViews.add(view);
			}
		}
		return displayedViews;
	}

	@Override
	public void fireScenarioChanged() {
		// Permissions are re-applied before views are told, so editing modes and explorer
		// visibility already match the new scenario when they react.
		initViewPermissions();
		for (final IloScenarioView view : _views) {
			view.fireScenarioChanged();
		}
	}

	@Override
	public void fireScenarioUpdated(IloScenario scenario) {
		// Views without an updater are skipped. An exception from one updater is printed and the
		// loop moves on to the next view.
		for (final IloScenarioView view : _views) {
			final IloScenarioUpdater updater = view.getScenarioUpdater();
			if (updater != null) {
				try {
					updater.updateScenario(scenario, null, null);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

	}

	@Override
	public void fireDataEvent(IloDataEvent tableEvent) {
		for (final IloScenarioView view : _views) {
			// Each view receives the event together with its own data manager from the map filled
			// in createScenarioViews.
			view.fireDataEvent(tableEvent, _view2dataManagers.get(view));
		}
	}

}
