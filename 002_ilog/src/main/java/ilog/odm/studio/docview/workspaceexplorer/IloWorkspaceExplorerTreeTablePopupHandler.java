/*
 * Shows context menus for workspace explorer tree table rows, chosen by the class of each row's
 * workspace item. Mouse presses and releases both go to maybeShowPopup, which finds the clicked
 * row, may select it, refreshes actions and shows the menu on idle. popup does the same for the
 * selected row when an action event triggers it, and places the menu at the centre of the row's
 * first cell. Each menu shown gets a one-shot ActionPerformedListener, which calls
 * onPopupMenuCanceled when the menu is dismissed, or onActionPerformed on a later event otherwise.
 */
package ilog.odm.studio.docview.workspaceexplorer;

import com.jidesoft.grid.Row;
import com.jidesoft.grid.TableModelWrapperUtils;

import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.studio.swing.util.IloKeyBindingHandler;
import ilog.odm.studio.swing.util.IloPopupHandler;
import ilog.odm.studio.views.tools.IloActionUpdater;
import ilog.ui.IloSwingTaskService;
import ilog.ui.utils.IloSwingHelper;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellEditor;

public class IloWorkspaceExplorerTreeTablePopupHandler extends MouseAdapter implements IloPopupHandler {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012"; //$NON-NLS-1$

	private final IloActionUpdater _actionUpdater;
	/**
	 * Menus are keyed by item class or interface. A Hashtable rejects null keys and null menus.
	 */
	private final Map<Class<?>, JPopupMenu> _popups;
	private boolean _selectWhenRightClick;

	public IloWorkspaceExplorerTreeTablePopupHandler(IloActionUpdater actionUpdater) {
		_actionUpdater = actionUpdater;
		_popups = new Hashtable<Class<?>, JPopupMenu>();
		_selectWhenRightClick = true;
	}

	public void setPopupMenu(Class<?> nodeClass, JPopupMenu menu) {
		_popups.put(nodeClass, menu);
	}

	public void setSelectWhenRightClick(boolean val) {
		_selectWhenRightClick = val;
	}

	public boolean isSelectWhenRightClick() {
		return _selectWhenRightClick;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		maybeShowPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		maybeShowPopup(e);
	}

	private void maybeShowPopup(final MouseEvent e) {
		if (e.isPopupTrigger()) {
			final IloWorkspaceExplorerTreeTable table;
			Component component = e.getComponent();
			table = component instanceof IloWorkspaceExplorerTreeTable ? (IloWorkspaceExplorerTreeTable)component : null;
			if (table == null) {
				return;
			}
			if (!table.isFocusOwner()) {
				table.requestFocus();
			}
			int rowIndex = table.rowAtPoint(e.getPoint());
			Row row = table.getRowAt(rowIndex);
			if (row == null) {
				return;
			}
			final IloWorkspaceItem item =
					((IloWorkspaceExplorerTreeTableRow)row).getWorkspaceItem();
			if (item == null) {
				return;
			}
			// The row is selected before the menu opens, so actions updated below act on the
			// clicked row unless this is turned off.
			if (isSelectWhenRightClick()) {
				table.setSelectedRow(row);
			}
			// Actions are refreshed after any selection change, so their state reflects the
			// clicked row.
			if (_actionUpdater != null) {
				_actionUpdater.updateActions();
			}
			// The menu is shown on idle, and only if a menu exists for the item's class and the
			// table is still showing by then.
			IloSwingTaskService.runOnIdle(new Runnable() {
				public void run() {
					JPopupMenu menu = getPopupMenu(item.getClass());
					if (menu != null) {
						if (table.isShowing()) {
							menu.addPopupMenuListener(
									new ActionPerformedListener(
											table,
											(IloWorkspaceExplorerTreeTableRow)row));
							menu.show(table, e.getX(), e.getY());
						}
					}

				}
			});
		}
	}

	protected void onPopupMenuTrigger(IloWorkspaceExplorerTreeTable table,
			IloWorkspaceExplorerTreeTableRow item) {
		if (table != null) {
			table.setContextualSelection(item);
		}
	}

	protected void onPopupMenuCanceled(IloWorkspaceExplorerTreeTable table,
			IloWorkspaceExplorerTreeTableRow item) {
		if (table != null) {
			table.setContextualSelection(null);
		}
	}

	protected void onActionPerformed(IloWorkspaceExplorerTreeTable table,
			IloWorkspaceExplorerTreeTableRow item) {
		if (table != null) {
		  table.setContextualSelection(null);
		  TableCellEditor editor = table.getCellEditor();
		  if (editor != null && editor instanceof DefaultCellEditor) {		   
			  Component editorComp = ((DefaultCellEditor) editor).getComponent();
			  if (editorComp instanceof JTextField) {
			    ((JTextField) editorComp).requestFocus();
			    ((JTextField) editorComp).selectAll();;
			  }
		  }
		}
	}

	/**
	 * Looks first at the exact class, then at each of its interfaces depth-first, super-interfaces
	 * included, then up the superclass chain. The first match wins, so a menu registered for an
	 * interface takes precedence over one for a superclass. Returns null when nothing matches.
	 */
	protected JPopupMenu getPopupMenu(Class clazz) {
		JPopupMenu menu = _popups.get(clazz);
		if (menu != null) {
			return menu;
		}
		Class[] interfaces = clazz.getInterfaces();
		int count = interfaces.length;
		for (int i = 0; i < count && menu == null; i++) {
			menu = getPopupMenu(interfaces[i]);
		}
		if (menu == null && clazz.getSuperclass() != null) {
			menu = getPopupMenu(clazz.getSuperclass());
		}
		return menu;
	}

	private class ActionPerformedListener implements PopupMenuListener {

		private final IloWorkspaceExplorerTreeTable _table;
		private final IloWorkspaceExplorerTreeTableRow _item;
		/**
		 * Set by popupMenuCanceled; the hide handler reads it to choose between the cancel and
		 * action callbacks.
		 */
		private boolean wasCanceled;

		public ActionPerformedListener(IloWorkspaceExplorerTreeTable table,
				IloWorkspaceExplorerTreeTableRow item) {
			_table = table;
			_item = item;
		}

		public void popupMenuCanceled(PopupMenuEvent e) {
			wasCanceled = true;
		}

		/**
		 * Removes itself because each menu is shared per class and gets a new listener every time
		 * it is shown.
		 */
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			((JPopupMenu)e.getSource()).removePopupMenuListener(this);
			if (wasCanceled) {
				onPopupMenuCanceled(_table, _item);
			} else {
				// Deferred to a later event so the action callback does not run inside the menu's
				// own hide handling.
				IloSwingHelper.invokeLater(new Runnable() {
					public void run() {
						onActionPerformed(_table, _item);
					}
				}, "onActionPerformed");
			}
		}

		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		}
	}

	public void popup(ActionEvent e) {

		if (_actionUpdater != null) {
			_actionUpdater.updateActions();
		}
		
		IloWorkspaceExplorerTreeTable table;
		table = null;
		if (e.getSource() instanceof IloWorkspaceExplorerTreeTable)
		  table = (IloWorkspaceExplorerTreeTable)(e).getSource();
		if (table == null) {
			return;
		}
		
		// Uses the current selection; when nothing is selected (-1), no menu is shown.
		int rowIndex = table.getSelectedRow();
		if (rowIndex < 0) {
			return;
		}
		
		// The selected index is in view order, so it is mapped through any wrapping models to the
		// underlying row before the lookup.
		final IloWorkspaceExplorerTreeTableRow item =(IloWorkspaceExplorerTreeTableRow) table
			  .getWorkspaceExplorerTreeTableModel().getRowAt(TableModelWrapperUtils.getActualRowAt(table.getModel(), rowIndex));			
		if (item == null) {
			return;
		}
		
		final Object node = item.getWorkspaceItem();
		if (node == null) {
			return;
		}
		JPopupMenu menu = getPopupMenu(node.getClass());
		if (menu != null) {
			// Marks the row as the contextual selection; the cancel or action callback clears it
			// again.
			onPopupMenuTrigger(table, item);

			table.scrollRowToVisible(rowIndex);
			menu.addPopupMenuListener(new ActionPerformedListener(
				 table, item));
			Rectangle cellRect = table.getCellRect(rowIndex, 0, true);
			// With no mouse position, the menu is anchored at the centre of the row's first cell,
			// e.g. a cell at x=0, y=40, 120 wide and 20 high gives the point (60, 50).
			menu.show((Component)(e).getSource(), cellRect.x + cellRect.width / 2, cellRect.y + cellRect.height / 2);
			IloKeyBindingHandler.addShortcutOfSelectingPopupMenuItem(menu);
		}
	}


}
