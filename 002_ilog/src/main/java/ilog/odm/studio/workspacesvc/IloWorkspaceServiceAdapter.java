/*
 * Gives empty bodies for all four workspace listener callbacks, so a subclass overrides only the
 * notifications it needs and can then be registered through addWorkspaceListener.
 */
package ilog.odm.studio.workspacesvc;

/**
 * Default (no-op) implementations for the <code>IloWorkspaceServiceListener</code> interface
 * 
 * 
 * @see IloWorkspaceService
 */
public class IloWorkspaceServiceAdapter implements IloWorkspaceServiceListener {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	public void keyScenarioChanged(IloWorkspaceServiceKeyEvent event) {
	}

	public void workspaceChanged(IloWorkspaceServiceEvent event) {
	}

	public void workspaceContentChanged(IloWorkspaceServiceEvent event) {
	}

	public void workspaceItemTagChanged(IloWorkspaceServiceTagEvent event) {
	}

}
