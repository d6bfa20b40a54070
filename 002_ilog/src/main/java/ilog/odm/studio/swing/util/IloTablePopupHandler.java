/*
 * Mouse listener and IloPopupHandler that shows a stored popup menu over a table. It opens on the
 * platform's popup trigger or through popup(ActionEvent), after making sure the clicked or lead
 * cell is in the selection and asking the application to refresh its actions. Nothing is shown
 * until setPopupMenu supplies a menu, and customizePopup is called just before each show.
 */
package ilog.odm.studio.swing.util;

import ilog.odm.studio.views.IloODMApplication;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Handles pop up menu of a table.
 */
public class IloTablePopupHandler extends MouseAdapter implements
		IloPopupHandler {

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	private JPopupMenu _popup;
	/**
	 * When true, a right-click outside the current selection replaces it with the clicked cell.
	 */
	private boolean _selectWhenRightClick = true;
	private IloODMApplication _application = null;
	

	public void setPopupMenu(JPopupMenu popup, IloODMApplication application) {
		_popup = popup;
		_application = application;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Both press and release are checked because platforms differ in which of the two events
		// reports the popup trigger.
		maybeShowPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		maybeShowPopup(e);
	}

	private void maybeShowPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			if (isSelectWhenRightClick() && e.getComponent() instanceof JTable) {
				JTable table = (JTable) e.getComponent();
				int row = table.rowAtPoint(e.getPoint());
				int col = table.columnAtPoint(e.getPoint());
				if (row != -1 && col != -1) {
					ListSelectionModel rowSelection = table
							.getSelectionModel();
					// The selection is kept when the row lies between the lowest and highest
					// selected rows. With nothing selected, both bounds are -1, so the clicked row
					// replaces the selection.
					if (row < rowSelection.getMinSelectionIndex()
							|| row > rowSelection.getMaxSelectionIndex()) {
						rowSelection.setSelectionInterval(row, row);
					}
					ListSelectionModel columnModel = table
							.getColumnModel().getSelectionModel();
					if (col < columnModel
							.getMinSelectionIndex()
							|| col > columnModel
									.getMaxSelectionIndex()) {
						columnModel.setSelectionInterval(col, col);
					}
				}
			}
			// Actions are refreshed after the selection is adjusted above, so the menu acts on it.
			if (_application != null) {
				_application.updateActions();
			}

			if (_popup != null) {
				customizePopup(_popup);
				// The menu opens at the mouse position, in the clicked component's coordinates.
				_popup.show(e.getComponent(), e.getX(), e.getY());
				_popup.requestFocus();
			}
		}
	}

	protected void customizePopup(JPopupMenu popup) {
		// To be subclassed
	}

	public boolean isSelectWhenRightClick() {
		return _selectWhenRightClick;
	}

	public void setSelectWhenRightClick(boolean b) {
		_selectWhenRightClick = b;
	}


	/**
	 * Keyboard path: the lead cell is scrolled into view and the menu opens 10 pixels inside it.
	 * With no lead cell, it opens at 10,10 on the table. A source that is not a JTable gets no
	 * menu.
	 */
	public void popup(ActionEvent e) {
        if (_application != null) {
            _application.updateActions();
        }
        if (e.getSource() instanceof JTable) {
    		JTable table = (JTable) e.getSource();
            int row = table.getSelectedRow();
            int col = table.getSelectedColumn();
            if (row != -1 && col != -1) {
                ListSelectionModel rowSelection = table.getSelectionModel();
                if (row < rowSelection.getMinSelectionIndex() || row > rowSelection.getMaxSelectionIndex()) {
                    rowSelection.setSelectionInterval(row, row);
                }
                ListSelectionModel columnModel = table.getColumnModel().getSelectionModel();
                if (col < columnModel.getMinSelectionIndex()
                    || col > columnModel.getMaxSelectionIndex()) {
                	columnModel.setSelectionInterval(col, col);
                }
            }
        }
		if (_popup != null) {
			customizePopup(_popup);
			if (e.getSource() instanceof JTable) {
				JTable table = (JTable) e.getSource();
				// Show the popup at the lead selected cell, if any
				int selectedColumn = table.getColumnModel()
						.getSelectionModel().getLeadSelectionIndex();
				int selectedRow = table
						.getSelectionModel().getLeadSelectionIndex();
				
				if (selectedColumn != -1 && selectedRow != -1) {
					Rectangle rect = table.getCellRect(selectedRow,
							selectedColumn, true);
					table.scrollRectToVisible(rect);
					_popup.show(table, rect.x + 10, rect.y + 10);
				} else {
					_popup.show(table, 10, 10);
				}
				

				_popup.requestFocus(true);
				IloKeyBindingHandler.addShortcutOfSelectingPopupMenuItem(_popup);
			}
		}
    }    
}
