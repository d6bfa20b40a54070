/*
 * Holds a snapshot of one workspace item: its name, parent folder, direct children, and one value
 * per tree-table column, plus match, modified and deleted flags. The constructor reads name,
 * parent and children from a live item, then snapshots the columns and clears the flags. equals
 * compares these snapshots, so two caches of the same item differ only when a column value
 * changed. hashCode depends on the item alone.
 */
package ilog.odm.studio.docview.workspaceexplorer.filter;

import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerTreeTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The cache of the workspace item in memory. It keeps the column values. It
 * also keeps the parent, children references as well as the flags such as
 * modified, deleted.
 */
public class IloWorkspaceItemCache {
	public IloWorkspaceItemCache(IloWorkspaceCache workspaceCache,
			IloWorkspaceItem item) {

		_workspaceCache = workspaceCache;
		_ttModel = workspaceCache.getTreeTableModel();
		_item = item;
		_values = new ArrayList<Object>();
		_children = new ArrayList<IloWorkspaceItem>();
		_match = true;

		// For a null or deleted item, the name and parent stay null and the children list stays
		// empty.
		if (_item != null && _item.isDeleted() == false) {
			_name = _item.getName();
			_parent = _item.getParentFolder();

			// add the direct children items
			if (_item instanceof IloWorkspaceFolder) {
				List<IloWorkspaceItem> children = ((IloWorkspaceFolder) _item)
						.getChildren();
				for (IloWorkspaceItem child : children) {
					addChild(child);
				}
			}
		}

		// Runs after the name is read, so a non-null "name" column value replaces the item's own
		// name.
		updateCachedColumnValues();
		// Reset here so that adding children during construction leaves the cache unmodified.
		_modified = false;
		_deleted = false;

	}

	/**
	 * Refills the values list in place with one value per column, in column order; it must be
	 * called again to reflect later model changes.
	 */
	protected void updateCachedColumnValues() {
		String newValue = (String) _ttModel.getValueAt(_item, _ttModel
				.getColumnIndexById("name"));

		if (newValue != null) {
			_name = newValue;
		}

		int columnCount = _ttModel.getColumnCount();
		_values.clear();

		for (int i = 0; i < columnCount; i++) {

			_values.add(_ttModel.getValueAt(_item, i));
		}

	}

	/**
	 * Duplicates by equals are ignored, so each child appears once.
	 */
	public void addChild(IloWorkspaceItem child) {
		if (_children == null || _children.contains(child)) {
			return;
		}
		_children.add(child);
	}

	/**
	 * An absent child is a no-op.
	 */
	public void removeChild(IloWorkspaceItem child) {
		if (_children == null || !_children.contains(child)) {
			return;
		}

		_children.remove(child);

	}

	@Override
	public int hashCode() {
		return _item == null ? 0 : _item.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		IloWorkspaceItemCache itemCache = null;

		if (o instanceof IloWorkspaceItemCache == false) {
			return false;
		}
		itemCache = (IloWorkspaceItemCache) o;
		IloWorkspaceItem item = itemCache.getItem();

		if (o == null && item == null) {
			return true;
		}

		// a deleted item matches the cache of the same item
		if (item != null && item.isDeleted() && item.equals(getItem())) {
			return true;
		}

		// Compares position by position over this cache's column count, reading the argument's
		// list at the same indices; null equals only null, so ["a", null] equals ["a", null] but
		// not ["a", "b"].
		int columnCount = _values.size();
		List<Object> oList = itemCache.getValues();
		Object v1, v2;
		for (int i = 0; i < columnCount; i++) {
			v1 = _values.get(i);
			v2 = oList.get(i);
			if (v1 != null) {
				if (v1.equals(v2) == false) {
					return false;
				}
			} else {
				if (v2 != null) {
					return false;
				}
			}
		}

		return true;
	}

	public IloWorkspaceItem getItem() {
		return _item;
	}

	public String getName() {
		return _name;
	}

	/**
	 * Returns the live list, which updateCachedColumnValues clears and refills.
	 */
	public List<Object> getValues() {
		return _values;
	}

	public IloWorkspaceFolder getParent() {
		return _parent;
	}

	public void setParent(IloWorkspaceFolder parent) {
		_parent = parent;
	}

	public List<IloWorkspaceItem> getChildren() {
		return _children;
	}

	public boolean match() {
		return _match;
	}

	public void setMatch(boolean match) {
		_match = match;
	}

	public boolean isModified() {
		return _modified;
	}

	/**
	 * Only the constructor clears this flag again.
	 */
	public void markModified() {
		_modified = true;
	}

	public boolean isDeleted() {
		return _deleted;
	}

	public void setDeleted(boolean deleted) {
		_deleted = deleted;
	}

	private final IloWorkspaceCache _workspaceCache;
	private final IloWorkspaceItem _item;
	private final IloWorkspaceExplorerTreeTableModel _ttModel;
	private String _name;
	private final List<Object> _values;
	private IloWorkspaceFolder _parent;
	private final List<IloWorkspaceItem> _children;
	private boolean _match;
	private boolean _modified;
	private boolean _deleted;
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

}
