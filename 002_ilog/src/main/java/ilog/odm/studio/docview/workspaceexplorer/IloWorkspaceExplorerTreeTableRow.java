package ilog.odm.studio.docview.workspaceexplorer;

import com.jidesoft.grid.AbstractExpandableRow;
import com.jidesoft.grid.Expandable;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItem;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

/**
 * This class represents a row in the Workspace Explorer view, associated with
 * one workspace item.
 */
public class IloWorkspaceExplorerTreeTableRow extends AbstractExpandableRow {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * the workspace explorer tree table model to which this row belongs.
	 */
	private final IloWorkspaceExplorerTreeTableModel _model;

	/**
	 * the workspace item that this row holds.
	 */
	private final IloWorkspaceItem _workspaceItem;

	/**
	 * the list of children nodes.
	 */
	private final List<IloWorkspaceExplorerTreeTableRow> _children;

	/**
	 * A flag indicating whether this item is selectable or not.
	 */
	public boolean selectable = true;

	/**
	 * a flag indicating whether this item is greyed out or not.
	 */
	public boolean greyColor = false;

	/**
	 * a flag indicating whether this item is an information node or not.
	 */
	public boolean infoIcon = false;

	/**
	 * Main constructor.
	 * 
	 * @param model
	 * @param item
	 */
	public IloWorkspaceExplorerTreeTableRow(
			IloWorkspaceExplorerTreeTableModel model, IloWorkspaceItem item) {
		this._model = model;
		this._workspaceItem = item;
		// _children must exist before init() runs, because init() fills it through setChildren().
		this._children = new ArrayList<IloWorkspaceExplorerTreeTableRow>();
		// now gets the sub workspace items
		init();
	}

	/**
	 * Initializes this table row by creating the children.
	 */
	public void init() {
		// Only a folder that is not deleted gets child rows; any other item stays a leaf with an
		// empty list. Each child row runs init() in its own constructor, so the whole subtree is
		// built when this row is created.
		if (_workspaceItem instanceof IloWorkspaceFolder
				&& !_workspaceItem.isDeleted()) {
			List<IloWorkspaceItem> children = ((IloWorkspaceFolder) _workspaceItem)
					.getChildren();
			setChildren(children);
		}
	}

	/**
	 * Retrieves the list of children of this table row.
	 */
	@Override
	public List getChildren() {
		return _children;
	}

	/**
	 * Adds a workspace explorer table row to the list of children.
	 * 
	 * @param item
	 *            the workspace explorer table row to add
	 */
	private void addChild(IloWorkspaceExplorerTreeTableRow item) {
		// An item the model rejects is dropped: it is not listed and does not get this row as its
		// parent.
		if (_model.accept(item.getWorkspaceItem())) {
			_children.add(item);
			item.setParent(this);
		}
	}

	/**
	 * Sets the list of children of this table row.
	 */
	public void setChildren(List<?> children) {
		// The list is replaced, not appended to. Existing rows are reused as they are, and raw
		// workspace items get a new row with its own subtree. Any other element is ignored.
		_children.clear();
		for (Object child : children) {
			if (child instanceof IloWorkspaceExplorerTreeTableRow) {
				addChild((IloWorkspaceExplorerTreeTableRow) child);
			} else if (child instanceof IloWorkspaceItem) {
				addChild(new IloWorkspaceExplorerTreeTableRow(_model, (IloWorkspaceItem) child));
			}
		}
	}

	/**
	 * Retrieves the class of an indexed column.
	 * 
	 * @param columnIndex
	 *            the index of the column in the Workspace Explorer view
	 */
	public Class<?> getCellClassAt(int columnIndex) {
		return _model.getCellClassAt(_workspaceItem, columnIndex);
	}

	/**
	 * Retrieves the value of this row at a given column.
	 * 
	 * @param columnIndex
	 *            the index of the column in the table model
	 * @return the value in the corresponding cell
	 */
	public Object getValueAt(int columnIndex) {
		if (_workspaceItem == null) {
			return null;
		}
		return _model.getValueAt(_workspaceItem, columnIndex);
	}

	/**
	 * Checks if this item can be edited.
	 * 
	 * @param columnIndex
	 */
	public boolean isCellEditable(int columnIndex) {
		return _workspaceItem != null && !_workspaceItem.isDeleted()
				&& _model.isCellEditable(_workspaceItem, columnIndex);
	}

	/**
	 * Move the given child to a new location, at the given index.
	 * 
	 * @param index
	 *            the index at which to place the child
	 * @param item
	 *            the child to be moved
	 * @throws IloDataException
	 */
	public void moveChild(int index, IloWorkspaceExplorerTreeTableRow item)
			throws IloDataException {
		// A parent that is not a folder ignores the move, so neither the data nor the rows change.
		if (!(_workspaceItem instanceof IloWorkspaceFolder)) {
			return;
		}
		((IloWorkspaceFolder) _workspaceItem).moveChild(index, item
				.getWorkspaceItem());
		// The data-layer move runs first. If it throws, the rows are left as they were.
		IloWorkspaceExplorerTreeTableRow oldParent = (IloWorkspaceExplorerTreeTableRow) item
				.getParent();
		oldParent.getChildren().remove(item);
		// we append the item in the source to the list of children of this
		// workspace explorer table row.
		if (index < 0) {
			_children.add(item);
		} else {
			_children.add(index, item);
		}
		item.setParent(this);
	}

	/**
	 * Retrieves the workspace item associated with this Workspace Explorer
	 * table row.
	 */
	public IloWorkspaceItem getWorkspaceItem() {
		return _workspaceItem;
	}

	/**
	 * Finds the child of this row at the given path.
	 * 
	 * @param pathNames
	 *            a hierarchical path name
	 * @return the row with this path, or null if none
	 */
	public IloWorkspaceExplorerTreeTableRow findChild(String... pathNames) {
		return findChild(pathNames, 0);
	}

	/**
	 * Internal method that looks for a child at the given path index.
	 * 
	 * @param pathNames
	 * @param index
	 * @return the corresponding row, if found
	 */
	private IloWorkspaceExplorerTreeTableRow findChild(String[] pathNames,
			int index) {
		// pathNames must hold at least one name, and the first name must be this row's own name.
		// For example, findChild("root", "foo") on the row named "root" returns its child "foo".
		// The search is depth first and the first match wins.
		if (pathNames[index].equals(getWorkspaceItem().getName())) {
			index++;
			if (index == pathNames.length) {
				return this;
			} else {
				List<IloWorkspaceExplorerTreeTableRow> children = (List<IloWorkspaceExplorerTreeTableRow>) getChildren();
				for (IloWorkspaceExplorerTreeTableRow item : children) {
					IloWorkspaceExplorerTreeTableRow child = item.findChild(
							pathNames, index);
					if (child != null) {
						return child;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Retrieves the tree path associated with this row.
	 * 
	 * @return the tree path
	 */
	public TreePath getTreePath() {
		Expandable expandable = this;
		List<Expandable> list = new ArrayList<Expandable>();
		// The walk climbs while the parent is a row, so the path starts at the topmost row. For
		// example, bar under foo under root gives [root, foo, bar].
		do {
			list.add(0, expandable);
			expandable = expandable.getParent();
		} while (expandable instanceof IloWorkspaceExplorerTreeTableRow);
		return new TreePath(list.toArray());
	}

	/**
	 * Retrieves the full path name associated with this row.
	 * 
	 * @return the path name, such as "/root/foo/foo1"
	 */
	public String getFQName() {
		return getFQName(getWorkspaceItem());
	}

	/**
	 * Retrieves the full path name associated with this workspace item.
	 * 
	 * @param item
	 *            a workspace item
	 * @return the path name, such as "/root/foo/foo1/bar"
	 */
	private static String getFQName(IloWorkspaceItem item) {
		// The recursion stops at a null item, which adds nothing, so each level adds "/name". For
		// example, foo inside root gives "/root/foo".
		return item == null ? "" : getFQName(item.getParentFolder()) + "/"
				+ item.getName();
	}

	@Override
	public String toString() {
		return IloWorkspaceExplorerTreeTableRow.class.getSimpleName() + "@"
				+ Integer.toHexString(hashCode()) + "[" + getFQName() + "]";
	}

	/**
	 * Rows compare by their workspace items, so two distinct rows built for the same item are
	 * equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof IloWorkspaceExplorerTreeTableRow) {
			IloWorkspaceExplorerTreeTableRow other = (IloWorkspaceExplorerTreeTableRow) o;
			if (getWorkspaceItem() != null && other != null) {
				return getWorkspaceItem().equals(other.getWorkspaceItem());
			} else if (getWorkspaceItem() == null && other.getWorkspaceItem() == null) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// This is consistent with equals(), which also delegates to the workspace item.
		return getWorkspaceItem() == null ? 0 : getWorkspaceItem().hashCode();
	}

}
