/*
 * Keeps one shared context object in step with the workspace service and broadcasts every change
 * to registered listeners. When the workspace changes, the constructor's subscription rewrites the
 * context's workspace id and name. When the current scenario key changes, it rewrites the scenario
 * id and name. Each of these is followed by a notification. sendContext merges caller values into
 * the same context and notifies the same listeners.
 */
package ilog.odm.studiosvc.impl;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.datasvc.internal.IloDataService;
import ilog.odm.security.IloContext;
import ilog.odm.security.IloContextSecurityManager;
import ilog.odm.security.IloPrincipal;
import ilog.odm.security.IloSecurityManager;
import ilog.odm.security.impl.IloContextImpl;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.studio.workspacesvc.IloWorkspaceService;
import ilog.odm.studio.workspacesvc.IloWorkspaceServiceAdapter;
import ilog.odm.studio.workspacesvc.IloWorkspaceServiceEvent;
import ilog.odm.studio.workspacesvc.IloWorkspaceServiceKeyEvent;
import ilog.odm.studiosvc.IloStudioContextEvent;
import ilog.odm.studiosvc.IloStudioContextListener;
import ilog.odm.studiosvc.IloStudioContextManager;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class implements an object managing the Decision Center context (user,
 * principals, workspace, scenario and view).
 *
 */

public class IloStudioContextManagerImpl implements IloStudioContextManager {

	/**
	 * Copyright string.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private final IloApplicationContext _applicationContext;
	private final IloDataService _dataService;
	private final IloWorkspaceService _workspaceService;
	private final IloContext _context;
	private final List<IloStudioContextListener> _listeners;

	/**
	 * Creates a new instance.
	 * 
	 * @param applicationContext
	 *            the application context that this service belongs to
	 */
	public IloStudioContextManagerImpl(
			IloApplicationContext applicationContext) {
		_applicationContext = applicationContext;
		// Both services must already be registered in the application context, because the
		// workspace service is used a few lines below and construction fails without it.
		_dataService = applicationContext.getService(IloDataService.class);
		_workspaceService = applicationContext
				.getService(IloWorkspaceService.class);
		// This one instance is what getContext returns and every update mutates in place, so
		// callers hold a live view of it.
		_context = new IloContextImpl();
		// A copy-on-write list lets a listener add or remove listeners during delivery without
		// disturbing the loop in progress.
		_listeners = new CopyOnWriteArrayList<IloStudioContextListener>();

		_workspaceService.addWorkspaceListener(new IloWorkspaceServiceAdapter() {
			public void workspaceChanged(IloWorkspaceServiceEvent event) {
				IloWorkspace workspace = event.getNewWorkspace();
				// Clearing first means a switch to no workspace leaves no stale id or name.
				// Listeners are notified in both cases.
				_context.clearValues("workspace");
				if (workspace != null) {
					_context.putValue("workspace",
							"id",
							workspace.getPersistentID());
					_context.putValue("workspace",
							"name",
							workspace.getName());
				}
				fireStudioContextChanged(_context);
			}

			public void keyScenarioChanged(IloWorkspaceServiceKeyEvent event) {
				// Only the current scenario key updates the context; events for other keys are
				// ignored and fire nothing.
				if ("CURRENT_KEY".equals(event.getKey())) {
					IloScenarioLink scenarioLink = event.getNewScenarioLink();
					_context.clearValues("scenario");
					if (scenarioLink != null) {
						IloScenario scenario = scenarioLink.getScenario();
						_context.putValue(
								"scenario",
								"id",
								scenario.getPersistentID());
						_context.putValue(
								"scenario",
								"name",
								scenario.getName());
					}
					fireStudioContextChanged(_context);
				}
			}
		});
	}

	public IloContextSecurityManager getContextSecurityManager() {
		IloSecurityManager securityManager = _applicationContext
				.getService(IloSecurityManager.class);
		return (IloContextSecurityManager) (securityManager instanceof IloContextSecurityManager ? securityManager
				: null);
	}

	public Set<IloPrincipal> getPrincipals() {
		return _dataService.getCurrentSession().getUser().getPrincipals();
	}

	public IloContext getContext() {
		return _context;
	}

	public IloContext createIloContext() {
		return new IloContextImpl();
	}

	/**
	 * A non-null argument is merged into the shared context, yet listeners receive the argument
	 * itself as the event's new context, while getCurrentContext on the event returns the merged
	 * one. On null the shared context is untouched and listeners get a newly created context.
	 */
	public void sendContext(IloContext context) {
		if (context == null) {
			context = createIloContext();
		} else {
			getContext().putValues(context);
		}
		fireStudioContextChanged(context);
	}

	/**
	 * Listeners run synchronously on the caller's thread in registration order, and an exception
	 * from one stops delivery to the rest.
	 */
	protected void fireStudioContextChanged(IloContext context) {
		IloStudioContextEvent event = new IloStudioContextEvent(this, context);
		for (IloStudioContextListener listener : _listeners) {
			listener.contextChanged(event);
		}
	}

	/**
	 * Duplicates are not filtered, so a listener added twice is notified twice.
	 */
	public void addContextListener(IloStudioContextListener listener) {
		_listeners.add(listener);
	}

	public void removeContextListener(IloStudioContextListener listener) {
		_listeners.remove(listener);
	}

}
