package ilog.odm.studio.docview.workspaceexplorer.renderer;

import ilog.odm.datasvc.IloWorkspaceItem;

/**
 * Lets a caller hand a renderer the workspace item of the cell it is about to paint.
 */
public interface IloWorkspaceExplorerItemAccessor {
	
    public static final String COPYRIGHT_NOTICE = 
		  "Copyright IBM Corporation 2005,2012";
	
	/**
	 * Setter for workspace item.
	 * @param item the workspace item.
	 */
	void setWorkspaceItem(IloWorkspaceItem item);
	
	/**
	 * Getter for workspace item.
	 * @return the workspace item.
	 */
	IloWorkspaceItem getWorkspaceItem();

}
