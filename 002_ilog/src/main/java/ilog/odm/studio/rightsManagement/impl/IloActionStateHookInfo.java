/*
 * Carries the context of one enable/disable query: the action, the application, and optionally the
 * scenario view or view hook that the caller sets before passing it to the hooks. The current
 * session is not stored but read through the application's data service on each call.
 */
package ilog.odm.studio.rightsManagement.impl;

import ilog.odm.datasvc.IloODMSession;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.views.IloScenarioView;
import ilog.odm.studio.views.hook.IloViewHook;

import javax.swing.Action;

/**
 * The class represents the context of queries about the enable/disable state of
 * actions
 */
public class IloActionStateHookInfo {
	Action _action;
	IloScenarioView _scenarioView;
	IloViewHook _hook;
	IloScenario _scenario; 
	private final IloStudioApplication _application;

	/**
	 * Package-private, so only code in this package, such as the action state manager, creates
	 * these objects; the scenario view, hook and scenario start out null until set.
	 */
	IloActionStateHookInfo(IloStudioApplication application, Action action) {
		_action = action;
		_application = application;
	}

	public IloScenarioView getScenarioView() {
		return _scenarioView;
	}

	public void setScenarioView(IloScenarioView scenarioView) {
		_scenarioView = scenarioView;
	}

	public IloViewHook getHook() {
		return _hook;
	}

	void setHook(IloViewHook hook) {
		_hook = hook;
	}

	public Action getAction() {
		return _action;
	}

	public IloODMSession getCurrentSession() {
		return _application.getDecisionService().getDataService()
				.getCurrentSession();
	}

	IloStudioApplication getApplication() {
		return _application;
	}
	
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
}
