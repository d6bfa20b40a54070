/*
 * Decides whether a workspace item passes the quick-search text filter of a table filter field by
 * testing the text each searched column would show on screen. The constructor stores the tree
 * table, model and field, and removes two entries from the field's popup menu. acceptByFilter asks
 * the model for each searched column's raw value and renderer, and renders the cell against the
 * tree table at the item's row to read its label text. It falls back to the raw value when no text
 * is found. An item is rejected only when every searched column is filtered out;
 * getComponentByName walks the rendered component tree to reach the label nested inside the name
 * renderer.
 */
package ilog.odm.studio.docview.workspaceexplorer.filter;

import com.jidesoft.filter.Filter;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.swing.LabeledTextField;

import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerTreeTable;
import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerTreeTableModel;
import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerTreeTableRow;
import ilog.odm.studio.docview.workspaceexplorer.renderer.IloWorkspaceExplorerNameCellRenderer;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.table.TableCellRenderer;

/**
 * The quick search filter based on user's input.
 */
public class IloWorkspaceExplorerQuickSearchFilter extends
		IloDisableableFilter<IloWorkspaceItem> {

	public IloWorkspaceExplorerQuickSearchFilter(
			IloWorkspaceExplorerTreeTable treeTable,
			QuickTableFilterField quickTableFilterField,
			IloWorkspaceExplorerTreeTableModel weTTModel) {

		_treeTable = treeTable;
		_weTTModel = weTTModel;
		_filterField = quickTableFilterField;

		// Finds the menu entries whose components are named "Filter.keepParentRow" and
		// "Filter.keepAllChildren" and removes them, so those options never appear; removal
		// happens after the scan so the sub-element array being looped over is not changed
		// mid-loop.
		_filterField
				.setPopupMenuCustomizer(new LabeledTextField.PopupMenuCustomizer() {
					public void customize(LabeledTextField field,
							JPopupMenu menu) {
						MenuElement[] menus = menu.getSubElements();
						int num = menus.length;
						MenuElement keepParentRow = null;
						MenuElement keepAllChildren = null;

						for (int i = 0; i < num; i++) {
							if ("Filter.keepParentRow".equals(menus[i]
									.getComponent().getName())) {
								keepParentRow = menus[i];
							}
							if ("Filter.keepAllChildren".equals(menus[i]
									.getComponent().getName())) {
								keepAllChildren = menus[i];
							}
						}

						if (keepParentRow != null) {
							menu.remove(keepParentRow.getComponent());
						}

						if (keepAllChildren != null) {
							menu.remove(keepAllChildren.getComponent());
						}
					}
				});

	}

	@Override
	protected boolean acceptByFilter(IloWorkspaceItem item) {
		if (item == null) {
			return false;
		}

		Filter filter = _filterField.getFilter();

		// With no filter from the field, every non-null item is accepted.
		if (filter == null) {
			return true;
		}
		int[] indices = _filterField.getSearchingColumnIndices();

		// Starts true and is ANDed per column, then negated on return, so one unfiltered column is
		// enough to accept: name not filtered, type filtered gives false, so the item is accepted;
		// with no searched columns the item is rejected.
		boolean isFiltered = true;

		for (int i = 0; i < indices.length; i++) {
			Object value = _weTTModel.getValueAt(item, indices[i]);
			TableCellRenderer renderer = _weTTModel
					.getWorkspaceExplorerModel().getCellRenderer(item,
							indices[i]);

			Object displayValue = null;
			if (renderer != null) {
				// Renders the cell as unselected and unfocused at the item's row, which is -1 when
				// the item is not among the model rows.
				Component c = renderer.getTableCellRendererComponent(
						_treeTable, value, false, false,
						getWorkspaceItemRowIndex(item), indices[i]);

				// The name renderer yields a composite label, so the text comes from the nested
				// component named "component label" rather than the outer label.
				if (renderer instanceof IloWorkspaceExplorerNameCellRenderer) {
					if (c instanceof JLabel) {
						Component compLabel = getComponentByName(c,
								"component label");
						if (compLabel != null && compLabel instanceof JLabel) {
							displayValue = ((JLabel) compLabel).getText();
						}
					}
				} else {
					if (c instanceof JLabel) {
						displayValue = ((JLabel) c).getText();
					}
				}
			}
			// Used when there is no renderer, the component is not a label, or no nested label was
			// found.
			if (displayValue == null) {
				displayValue = value;
			}

			isFiltered = isFiltered && filter.isValueFiltered(displayValue);
		}

		return !isFiltered;
	}

	@Override
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
	}

	/**
	 * Linear scan by equals over the model rows; returns the first matching index, or -1.
	 */
	private int getWorkspaceItemRowIndex(IloWorkspaceItem item) {

		List<IloWorkspaceExplorerTreeTableRow> rows = _weTTModel.getRows();

		int length = rows.size();

		for (int i = 0; i < length; i++) {
			if (rows.get(i).getWorkspaceItem().equals(item)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Depth-first search that checks the root before its children in order and returns the first
	 * match, or null.
	 */
	private Component getComponentByName(Component root, String name) {
		if (name.equals(root.getName())) {
			return root;
		}

		if (root instanceof Container) {
			Component[] components = ((Container) root).getComponents();
			Component c = null;
			for (int i = 0; i < components.length; i++) {
				c = getComponentByName(components[i], name);
				if (c != null) {
					return c;
				}
			}
		}

		return null;
	}

	private final IloWorkspaceExplorerTreeTable _treeTable;
	private final IloWorkspaceExplorerTreeTableModel _weTTModel;
	private final QuickTableFilterField _filterField;

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

}
