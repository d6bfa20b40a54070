package ilog.odm.studio.docview.workspaceexplorer.settings;

import java.util.HashSet;
import java.util.Set;

/**
 * The columns of the workspace explorer in tree mode, and the paths of its expanded items.
 */
public class IloWorkspaceExplorerTreeSettings extends IloWorkspaceExplorerTableSettings {
	private Set<String> _expandedItems = new HashSet<String>();

	public void setExpandedItems(Set<String> paths) {
		_expandedItems = paths == null ? new HashSet<String>() : new HashSet<String>(paths);
	}

	public Set<String> getExpandedItems() {
		return new HashSet<String>(_expandedItems);
	}
}
