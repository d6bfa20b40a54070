/*
 * Keeps the studio's actions in step with the current authorization state. Callers post single
 * actions, command names or an all-actions request, and these are merged into one pending batch
 * under a private lock. Each batch is drained, usually by a single task posted to the Swing event
 * thread, and the drain does three things in order: it refreshes the "view" values of the security
 * context from the active view, recomputes an access mode for each command name, and asks the
 * application to re-run its action updates. As the ActionHandler callback, updateAction applies
 * the cached mode to an action, and on a cache miss it computes the mode and stores it.
 */
package ilog.odm.studio;

import ilog.odm.security.IloAccessMode;
import ilog.odm.security.IloAuthorizationManager;
import ilog.odm.security.IloAuthorizationResult;
import ilog.odm.security.IloContext;
import ilog.odm.security.IloContextAuthorizationManager;
import ilog.odm.security.IloPrincipal;
import ilog.odm.studio.security.impl.IloActionPermissionImpl;
import ilog.odm.studio.views.IloView;
import ilog.odm.studio.viewstatesvc.IloViewStateService;
import ilog.odm.studiosvc.IloStudioContextManager;
import ilog.ui.IloComponentService;
import ilog.ui.IloJideComponentService;
import ilog.views.appframe.event.ActionHandler;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * The class responsible to delegate actions update to
 * <code>IloComponentService</code> and to handle checking of permissions for
 * actions visibility.
 * 
 */
class IloStudioActionUpdater implements ActionHandler {
	public final static String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";


	private final IloStudioApplication _application;
	private final IloStudioContextManager _contextManager;
	/**
	 * Pending update requests, kept in insertion order; each element must be an Action or a String
	 * command key, since the drain casts any non-Action element to String.
	 */
	private final Set<Object/* Action|String */> _actionsToUpdate;

	/**
	 * True once an all-actions update is pending; while set, further requests are ignored because
	 * the next drain covers every known command anyway.
	 */
	private boolean _updatingAllActions;

	/**
	 * Initial capacity of the two access-mode maps.
	 */
	private final int DEFAULT_ACTION_NUMBER = 130;

	private IloJideComponentService _componentService;

	private final ActionHandler _odmActionsHandler;

	/**
	 * Monitor for the pending state: _updatingAllActions and the transitions of _actionsToUpdate
	 * are read and changed only while holding it.
	 */
	private final Lock _actionsToUpdateLock = new Lock();

	private class Lock {
	}

	// all actions/valid access mode Map
	private final Map<Action, IloAccessMode> _actionAccessModes = new HashMap<Action, IloAccessMode>(
			DEFAULT_ACTION_NUMBER);
	// all actions/valid access mode Map using names
	private final Map<String/* actionCommandkey */, IloAccessMode> _actionByNamesAccessModes = new HashMap<String, IloAccessMode>(
			DEFAULT_ACTION_NUMBER);

	private IloAuthorizationManager _autorizationManager = null;

	/**
	 * Creates the action updater.
	 */
	public IloStudioActionUpdater(IloStudioApplication application,
			final IloStudioContextManager contextManager) {
		_application = application;
		_contextManager = contextManager;
		_actionsToUpdate = Collections
				.synchronizedSet(new LinkedHashSet<Object/* Action|String */>());
		_updatingAllActions = false;

		// Fetched once here and reinserted ahead of this handler on each drain.
		_odmActionsHandler = application
				.getApplicationExtensionsManager().getODMActionsHandler();
	}

	public IloComponentService getComponentService() {
		return _componentService;
	}

	/**
	 * Set the Swing component service.
	 * 
	 * @param componentService
	 */
	void setComponentService(IloJideComponentService componentService) {
		_componentService = componentService;
	}

	public IloAuthorizationManager getAutorizationManager() {
		return _autorizationManager;
	}

	public void setAuthorizationManager(IloAuthorizationManager autorizationManager) {
		_autorizationManager = autorizationManager;
	}

	/**
	 * Registers the given actions as not yet processed.
	 * 
	 * @param actions
	 *            the application actions
	 */
	void setApplicationActions(List<Action> actions) {		
		// Actions without a command key are skipped; a repeated key resets its cached mode to
		// null, so its permission is computed again on the next updateAction.
		for (Action action : actions) {
			String actionCommand = (String) action
					.getValue(Action.ACTION_COMMAND_KEY);
			if (actionCommand != null) {
				_actionByNamesAccessModes.put(actionCommand, null);	// null = not processed
				_actionAccessModes.put(action, null);
			}
		}
	}

	/**
	 * Invoked in order to schedule an internal update of all actions known by
	 * this studio.
	 */
	public void processActionsUpdate(boolean immediatly) {
		updateActions(null, immediatly);
	}

	/**
	 * Invoked in order to schedule an update of the given actions by their
	 * command key.
	 * 
	 * @param actionsCmdKeys
	 *            the actions command key to update.
	 */
	public void processActionsUpdate(Collection<String> actionsCmdKeys, boolean immediatly) {
		updateActions(actionsCmdKeys, immediatly);
	}

	/**
	 * Invoked in order to schedule an update of the given action.
	 * 
	 * @param action
	 *            the action or action command key to update.
	 */
	public void processActionUpdate(Object action) {
		updateActions(action, false);
	}

	/**
	 * A null value requests all actions, a Collection adds each of its elements and any other
	 * object is added as one entry.
	 */
	private void updateActions(Object actionsValue, boolean immediatly) {
		boolean refresh = false;

		synchronized (_actionsToUpdateLock) {
			// Computed before merging, so refresh is true only when nothing was pending yet; later
			// callers rely on the update already scheduled for that earlier request.
			refresh = !_updatingAllActions && _actionsToUpdate.isEmpty();
			if (!_updatingAllActions) {
				if (actionsValue == null) {
					_updatingAllActions = true;
					// The individual entries become redundant once every action is going to be
					// refreshed.
					if (!_actionsToUpdate.isEmpty()) {
						_actionsToUpdate.clear();
					}
				} else if (actionsValue instanceof Collection) {
					_actionsToUpdate.addAll((Collection<?>) actionsValue);
				} else {
					_actionsToUpdate.add(actionsValue);
				}
			}
		}

		// An empty collection posted with nothing pending still reaches this point, but
		// updateActions(boolean) then returns early because nothing was queued.
		if (refresh || immediatly) {
			// no pending update to process, run one
			updateActions(immediatly);
		}
	}

	/**
	 * Updates all "posted" actions, either immediately or later on the event
	 * dispatch thread.
	 */
	public void updateActions(boolean immediatly) {
		synchronized (_actionsToUpdateLock) {
			// A request drained between scheduling and this check leaves nothing to do, so no task
			// is posted.
			if (!_updatingAllActions && _actionsToUpdate.isEmpty()) {
				// Nothing to do
				return;
			}
		}
		// Run the update by inserting it in the EDT -> many calls to
		// updateAAction are avoided
		if (!immediatly) {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					// Checked when the task runs rather than when it is posted, since the
					// application may start handling an error or be disposed in between.
					if (!_application.isHandlingError()
							&& !_application.isDisposed()) {
						updateActionsImpl();
					}
				}
			});
		} else {
			updateActionsImpl();
		}
	}

	/**
	 * Drains the pending requests into actionsSet as command names and returns true when the whole
	 * known set was requested; either way the pending state is empty afterwards.
	 */
	private boolean computeActionSet(final Set<String> actionsSet) {
		boolean allActions;
		synchronized (_actionsToUpdateLock) {
			allActions = _updatingAllActions;
			if (_updatingAllActions) {
				// Every name registered by setApplicationActions, not only those requested so far.
				actionsSet.addAll(_actionByNamesAccessModes.keySet());
				_updatingAllActions = false;
				if (!_actionsToUpdate.isEmpty()) {
					_actionsToUpdate.clear();
				}
			} else {
				// Iterating a Collections.synchronizedSet requires holding the set's own monitor,
				// as its add and clear calls from other threads lock on it.
				synchronized (_actionsToUpdate) { // avoid
					// ConcurrentModificationException
					for (Object actionObj : _actionsToUpdate) {
						if (actionObj instanceof Action) {
							String actionCommand = (String) ((Action) actionObj)
									.getValue(Action.ACTION_COMMAND_KEY);
							if (actionCommand != null) {
								actionsSet.add(actionCommand);
							}
						} else {
							actionsSet.add((String) actionObj);
						}
					}
				}
				// Cleared after copying so that requests posted from now on start a new batch.
				_actionsToUpdate.clear();
			}
		}
		return allActions;
	}

	/**
	 * Example: with an active view, the context holds "view"/"id", "view"/"path" and "view"/"type"
	 * taken from it; with no view, or no view state service, the whole "view" group is cleared so
	 * stale values are not checked.
	 */
	void updateStudioContext() {
		final IloContext context = _contextManager.getContext();
		final IloView view;
		if ((view = getCurrentView()) != null) {
			context.putValue("view", "id", view.getId());
			context.putValue("view", "path", view.getPath());
			context.putValue("view", "type", view.getType());
		} else {
			context.clearValues("view");
		}
	}

	private IloView getCurrentView() {
		IloViewStateService viewStateService = _application
				.getViewStateService();
		if (viewStateService == null)
			return null;

		return viewStateService.getActiveView();
	}

	/**
	 * 
	 * @param actionsSet
	 *            the set of actions of interest
	 */
	void checkActionPermissions(final Set<String> actionsSet) {

		// Disable all actions, allow only authorized ones
		synchronized (_actionByNamesAccessModes) {
			// Resets every known entry, so names outside actionsSet are left DISABLED after this
			// call.
			for (Map.Entry<String, IloAccessMode> entry : _actionByNamesAccessModes
					.entrySet()) {
				entry.setValue(IloAccessMode.DISABLED);
			}
		}

		final Set<IloPrincipal> principals = _contextManager.getPrincipals();
		final IloContext context = _contextManager.getContext();
		// A context-aware manager gets a single permission carrying all names and answers with one
		// result, instead of one check per name.
		if (_autorizationManager instanceof IloContextAuthorizationManager) {
			final IloActionPermissionImpl permission = new IloActionPermissionImpl(
					actionsSet, context);

			// Process the permission
			final IloContextAuthorizationManager cxtAuthorizationManager = (IloContextAuthorizationManager) _autorizationManager;
			final IloAuthorizationResult result = cxtAuthorizationManager
					.processPermission(principals, permission);

			synchronized (_actionByNamesAccessModes) {
				for (String actionName : actionsSet) {
					_actionByNamesAccessModes.put(actionName,
							result.getOperationAccess(actionName));
				}
			}

		} else {
			final IloActionPermissionImpl permission = new IloActionPermissionImpl(
					"tmp", context); // operation name is replaced in the loop
			// Non-optimal case
			synchronized (_actionByNamesAccessModes) {
				for (String actionName : actionsSet) {
					permission.setOperation(actionName);
					// With no authorization manager every requested action is ENABLED; otherwise a
					// yes or no answer maps only to ENABLED or DISABLED, never DENIED.
					boolean accepted = _autorizationManager == null ? true
							: _autorizationManager.hasPermission(principals,
									permission);
					_actionByNamesAccessModes
							.put(actionName,
									accepted ? IloAccessMode.ENABLED
											: IloAccessMode.DISABLED);
				}
			}
		}
	}

	private void updateActionsImpl() {
		try {
			// The component service must already be set through setComponentService; the finally
			// block pairs this start with stopUpdateActions even when a step throws.
			_componentService.startUpdateActions();
			final Set<String> actionsSet = new HashSet<String>(
					_actionByNamesAccessModes.size() * 2);
			// Must run before the permission check because it decides which names are recomputed.
			boolean allActions = computeActionSet(actionsSet);

			// Update security context
			updateStudioContext();

			// Compute permission 
			checkActionPermissions(actionsSet);

			// Be sure the ODM actions handler is the first one
			_application.removeActionHandler(_odmActionsHandler);
			// Removing both handlers before adding them back sets their relative order, with the
			// ODM handler added before this one.
			_application.removeActionHandler(this);
			_application.addActionHandler(_odmActionsHandler);
			_application.addActionHandler(this);

			// Update all actions
			if (allActions) {
				// A full request lets the application refresh every action in one call.
				_application.superUpdateActions();
			} else {
				// The collected set holds command names only, each passed to superUpdateAction.
				for (Object action : actionsSet) {
					if (action instanceof Action) {
						_application.superUpdateAction((Action) action);
					} else {
						_application.superUpdateAction((String) action);
					}
				}
			}

		} finally {
			_componentService.stopUpdateActions();
		}
	}

	/**
	 * Always returns false
	 */
	@Override
	public boolean isProcessingAction(String actionCommand) {
		return false;
	}

	private final static List<String> _allActions = new ArrayList<String>();
	private final static List<String> _allActionsVariables = new ArrayList<String>();

	/**
	 * Builds a constant-style name: '.' becomes '_', lowercase letters are uppercased, and any
	 * other character gets a '_' first unless it starts the name or follows '_'. Example:
	 * "selectAll" gives "SELECT_ALL", "Undo" gives "UNDO" and "file.open" gives "FILE_OPEN".
	 */
	private static String getActionVariableName(String actionCommand) {
		StringBuffer varName = new StringBuffer();
		for (char ch : actionCommand.toCharArray()) {
			if (ch == '.') {
				varName.append('_');
			} else if (Character.isLowerCase(ch)) {
				varName.append(Character.toUpperCase(ch));
			} else {
				if (varName.length() != 0
						&& varName.charAt(varName.length() - 1) != '_') {
					varName.append('_');
				}
				varName.append(ch);
			}
		}
		return varName.toString();
	}


	// The list of actions to be added at first position, in this order
	private final static String[] FIRST_ACTIONS = new String[] {
			"Undo",
			"Redo", "Cut", "Copy", "Paste", "Delete", "selectAll",
			"RecentFiles", "Exit", "CloseAllWindows", "CloseWindow",
			"NextWindow", "OpenedWindowList", "PreviousWindow", "Windows" };

	/**
	 * Utility method used building the list of actions used by the studio.
	 * 
	 * @param actionsSet
	 */
	@SuppressWarnings("unused")
	private void printAllActions(Set<String> actionsSet) {
		// Removed first so that the front entries are not listed twice after the sort.
		for (String action : FIRST_ACTIONS) {
			actionsSet.remove(action);
		}

		// First add the standard actions
		List<String> actionsList = new ArrayList<String>(actionsSet);
		Collections.sort(actionsList);
		int i = 0;
		for (String action : FIRST_ACTIONS) {
			// Inserting at index 0, 1, 2 and so on keeps FIRST_ACTIONS in its own order ahead of
			// the sorted remainder.
			actionsList.add(i, action);
			i++;
		}

		for (final String actionName : actionsList) {
			StringBuffer varName = new StringBuffer();

			Action action = _application.getAction(actionName);
			String longDescription = (String) action
					.getValue(Action.LONG_DESCRIPTION);
			Object[] args = null;
			String desc = longDescription == null ? "TODO" : _application
					.getResourceProvider().getFormattedString(
							longDescription, args);

			varName.append("\n  /**\n   * ").append(desc);
			varName.append("\n   */\n  public static final String ");
			varName.append(getActionVariableName(actionName));
			varName.append(" = \"").append(actionName)
					.append("\"; //$NON-NLS-1$");

			System.out.println(varName);
		}
	}

	private static boolean _printed = false;

	private static void printAction(String actionCommand) {
		// A command seen for the second time triggers a one-time print of all collected commands;
		// until then each new command is only recorded.
		if (_allActions.contains(actionCommand)) {
			if (!_printed) {
				Collections.sort(_allActions, String.CASE_INSENSITIVE_ORDER);
				StringBuffer varName = new StringBuffer();

				StringBuffer searchReplace = new StringBuffer();
				varName.append("\n  /**\n   * \n   */\n");
				varName.append("  public static final String[] ACTION_CMDS = new String[] {\n");
				boolean first = true;

				for (String action : _allActions) {
					String actionVar = getActionVariableName(action);
					System.out.println("  /**\n   * \n   */\n"
							+ "  public static final String " + actionVar
							+ " = \"" + action + "\"; //$NON-NLS-1$\n");
					if (!first) {
						varName.append(",\n");
					} else {
						first = false;
					}
					varName.append("         ");
					varName.append(actionVar);
					// Each line has the form "cmd"=ilog.odm.security.IloAclConstants.VAR, mapping
					// a literal command to its constant.
					searchReplace.append('"');
					searchReplace.append(action);
					searchReplace.append('"');
					searchReplace.append('=');
					searchReplace
							.append("ilog.odm.security.IloAclConstants.");
					searchReplace.append(actionVar);
					searchReplace.append("\r\n");

				}
				varName.append("\n  };");

				System.out.println(varName);
				System.out.println("\n");
				System.out.println(searchReplace);
				_printed = true;
			}
			return;
		} else if (actionCommand.contains(" ")) {
			return;
		}
		_allActions.add(actionCommand);
		String actionVar = getActionVariableName(actionCommand);
		// Different commands can map to one name: "file.open" and "FileOpen" both give
		// "FILE_OPEN", and such a clash is reported on standard error.
		if (_allActionsVariables.contains(actionVar)) {
			System.err.println("Duplicate action var for " + actionVar + " ("
					+ actionCommand + ")");
		}
		_allActionsVariables.add(actionVar);
	}

	/**
	 * Applies the access mode of the given action.
	 */
	public boolean updateAction(Action action) {
		// Without an authorization manager the action is left untouched.
		if (_autorizationManager == null) {
			return false;
		}

		// Will be necessary to create a new IloActionPermissionImpl
		String actionCommand = (String) action.getValue(Action.ACTION_COMMAND_KEY);

		IloAccessMode accessMode;
		// synchronize it to avoid retrieving an access mode in a unfinished
		// updateActions(...)
		synchronized (_actionByNamesAccessModes) {
			// Null means the name was registered but not yet processed, or never registered at
			// all; both cases are computed now and cached.
			accessMode = _actionByNamesAccessModes.get(actionCommand);

			// Process the permission if not already processed
			if (accessMode == null) {
				accessMode = processActionPermission(actionCommand);
				_actionByNamesAccessModes.put(actionCommand, accessMode);
			}
		}

		// Hide the customization of the action when access is denied
		action.putValue("_CustomizeActionVisible",
				accessMode != IloAccessMode.DENIED);

		// Any mode other than ENABLED disables the action, and only then does this method return
		// true.
		if (accessMode == IloAccessMode.ENABLED) {
			return false;
		} else {
			action.setEnabled(false);
			return true;
		}
	}

	/**
	 * Computes the access mode for one name the same way checkActionPermissions does for a batch:
	 * ENABLED when no manager is set, the result's own mode for a context-aware manager, and
	 * otherwise ENABLED or DISABLED from hasPermission.
	 */
	private IloAccessMode processActionPermission(String actionName) {
		if (_autorizationManager == null) {
			return IloAccessMode.ENABLED;
		}

		final Set<IloPrincipal> principals = _contextManager.getPrincipals();
		final IloActionPermissionImpl permission = new IloActionPermissionImpl(
				actionName, _contextManager.getContext());
		if (_autorizationManager instanceof IloContextAuthorizationManager) {
			// Process the permission
			final IloContextAuthorizationManager cxtAuthorizationManager = (IloContextAuthorizationManager) _autorizationManager;
			final IloAuthorizationResult result = cxtAuthorizationManager
					.processPermission(principals, permission);
			return result.getOperationAccess(actionName);
		} else {
			final boolean hasPermission = _autorizationManager.hasPermission(
					principals, permission);
			return hasPermission ? IloAccessMode.ENABLED
					: IloAccessMode.DISABLED;
		}
	}

	/**
	 * Does nothing.
	 */
	public void actionPerformed(ActionEvent evt) {
	}

	/**
	 * Runs the task at once when already on the Swing event thread, otherwise posts it to that
	 * thread.
	 */
	private static void smartInvokeLater(Runnable runnable) {
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			SwingUtilities.invokeLater(runnable);
		}
	}

}
