/*
 * Callbacks a disableable filter fires when it is enabled, disabled or changed.
 */
package ilog.odm.studio.docview.workspaceexplorer.filter;

public interface IloWorkspaceExplorerFilterListener {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

 public void filterEnabled();
 public void filterDisabled();
 public void filterChanged();
}
