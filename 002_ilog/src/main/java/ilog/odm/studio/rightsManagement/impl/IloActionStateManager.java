/*
 * Builds and owns the hook chain that decides whether Swing actions are enabled. The constructor
 * always registers the lock hook first, then optionally a hook class loaded by name. Each query
 * wraps the action in a fresh info object, fills in the view or hook context, and asks the chain
 * using the action's command key as the action name.
 */
package ilog.odm.studio.rightsManagement.impl;

import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.docview.appframefixes.IloErrorObserver;
import ilog.odm.studio.views.IloHookedScenarioView;
import ilog.odm.studio.views.IloScenarioView;
import ilog.odm.studio.views.hook.IloViewHook;
import ilog.odm.utils.IloClassUtils;

import javax.swing.Action;

public class IloActionStateManager {
	private final IloStudioApplication _odmApplication;
	private final IloActionStateHookList _hooks = new IloActionStateHookList();

	public IloActionStateManager(IloStudioApplication application,
			String actionImplClassName, IloErrorObserver errorObserver) {
		_odmApplication = application;
		// Registered before any custom hook, so the lock check runs first and can refuse before
		// the custom hook is asked.
		addHook(new IloLockActionStateHook());
		if (actionImplClassName != null) {
			try {
				// The named class needs an accessible no-argument constructor and must implement
				// the hook interface; any failure, including a failed cast, is reported through
				// the error observer, and construction continues with only the lock hook.
				IloActionStateHook h = (IloActionStateHook) IloClassUtils.forName(
						actionImplClassName).newInstance();
				addHook(h);
			} catch (Exception e) {
				String msg = _odmApplication.getResourceProvider()
						.getFormattedString("Error.instantiateActionStateHook",
								new Object[] { actionImplClassName });
				errorObserver.showError(msg, e);
			}
		}
	}

	// convenience methods for the actions ensuring consistent IloActionStateHook info propagation
	public boolean isScenarioActionEnabled(Action action) {
		IloActionStateHookInfo info = new IloActionStateHookInfo(
				_odmApplication, action);
		return _hooks.isScenarioActionEnabled(getActionName(action), info);
	}

	public boolean isViewActionEnabled(IloScenarioView scenarioView,
			Action action) {
		IloActionStateHookInfo info = new IloActionStateHookInfo(
				_odmApplication, action);
		info.setScenarioView(scenarioView);
		return _hooks.isViewActionEnabled(getActionName(action), info);
	}

	public boolean isGlobalActionEnabled(Action action) {
		IloActionStateHookInfo info = new IloActionStateHookInfo(
				_odmApplication, action);
		return _hooks.isGlobalActionEnabled(getActionName(action), info);
	}

	public boolean isHookActionEnabled(IloHookedScenarioView viewImpl,
			IloViewHook hook, Action action) {
		IloActionStateHookInfo info = new IloActionStateHookInfo(
				_odmApplication, action);
		info.setHook(hook);
		return _hooks.isHookActionEnabled(getActionName(action), info);
	}

	public void addHook(IloActionStateHook hook) {
		_hooks.addActionStateHook(hook);
	}

	private String getActionName(Action action) {
		// The action name is the ACTION_COMMAND_KEY value cast to String; an action without that
		// value yields null.
		return (String) action.getValue(Action.ACTION_COMMAND_KEY);
	}
	
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
}
