/*
 * Changes the current scenario through the shared helper, so the SELECTED_TAG mark follows the
 * CURRENT_KEY link. It reads the current link straight back from the workspace service.
 */
package ilog.odm.studio.workspacesvc.impl;

import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.studio.views.IloScenarioSelectionInteractor;
import ilog.odm.studio.workspacesvc.IloWorkspaceService;

/**
 * Manages current scenario change requests through the workspace service.
 * 
 * 
 */
public class IloScenarioSelectionInteractorImpl implements
		IloScenarioSelectionInteractor {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private final IloWorkspaceService _workspaceService;

	public IloScenarioSelectionInteractorImpl(IloWorkspaceService workspaceService) {
		_workspaceService = workspaceService;
	}
	
	public void changeCurrentScenario(IloScenarioLink newCurrent) {
		// Goes through the helper instead of calling setKeyScenarioLink directly, so the selection
		// tag moves together with the key.
		IloWorkspaceServiceHelper.selectCurrentScenarioLink(_workspaceService, newCurrent);
	}

	public IloScenarioLink getCurrentScenario() {
		return _workspaceService.getKeyScenarioLink(IloWorkspaceService.CURRENT_KEY);
	}

}
