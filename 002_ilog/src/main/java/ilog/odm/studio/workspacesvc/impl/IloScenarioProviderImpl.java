/*
 * Exposes the current scenario, the reference scenario and the root folder by asking the workspace
 * service on every call. It keeps no state of its own beyond that service, so it always reflects
 * the service's key links at the moment of the call.
 */
package ilog.odm.studio.workspacesvc.impl;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.studio.views.tools.IloScenarioProvider;
import ilog.odm.studio.workspacesvc.IloWorkspaceService;

public class IloScenarioProviderImpl
implements IloScenarioProvider {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private final IloWorkspaceService _workspaceService;

	public IloScenarioProviderImpl(IloWorkspaceService workspaceService) {
		_workspaceService = workspaceService;
	}

	public IloScenario getCurrentScenario() {
		IloScenarioLink link = _workspaceService.getKeyScenarioLink(IloWorkspaceService.CURRENT_KEY);
		// A key with no link gives null instead of failing.
		return link == null ? null : link.getScenario();
	}

	public IloScenario getReferenceScenario() {
		IloScenarioLink link = _workspaceService.getKeyScenarioLink(IloWorkspaceService.REFERENCE_KEY);
		return link == null ? null : link.getScenario();
	}
	
	public IloWorkspaceFolder getRootFolder() {
		// The workspace is handed out as the root folder, which the compiler accepts only because
		// IloWorkspace is assignable to IloWorkspaceFolder.
		return _workspaceService.getWorkspace();
	}

}
