package ilog.odm.studio.workspacesvc;

/**
 * Interface for  workspace changes listeners
 * 
 * 
 */
public interface IloWorkspaceServiceListener {

	/**
	 * Implementors that need only some of these notifications can extend
	 * IloWorkspaceServiceAdapter, whose methods are all empty.
	 */
	static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * This notification type indicates that a tag has been attached/removed to
	 * an item of the workspace or that a tagged item was added 
	 */
	void workspaceItemTagChanged(IloWorkspaceServiceTagEvent event);

	/**
	 * This notification type indicates that a key scenario has changed
	 */
	void keyScenarioChanged(IloWorkspaceServiceKeyEvent event);

	/**
	 * This notification type indicates that a workspace has changed
	 */
	void workspaceChanged(IloWorkspaceServiceEvent event);

	/**
	 * This notification type indicates that the workspace root (the root
	 * workspace folder) content has changed
	 */
	void workspaceContentChanged(IloWorkspaceServiceEvent event);

}
