/*
 * Menu-bar variant of the dashboard view that places its dashboard entries at a named anchor item.
 * setBar searches each top-level menu, and any submenus inside it, for the item named
 * menuDashboardAnchor. It disables that item and sets the insertion point at the item's position.
 * The anchor is then shown only while the view is empty.
 */
package ilog.odm.studio.docview.dashboard;

import ilog.odm.studio.viewstatesvc.IloDashboardTreeNode;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * A specialized dashboard view for the top level menu
 */
class IloMenuDashboardView extends IloAbstractMenuDashboardView
{
	private JMenuItem _dashboardMenuItem;

    public IloMenuDashboardView() {
    	super ("decisionStudioMenuBar");
    }

	protected void setBar(Container bar) {
		super.setBar(bar);
		if (bar instanceof JMenuBar) {
			JMenuBar menuBar = (JMenuBar) bar;
			int count = menuBar.getMenuCount();
			for (int iMenu=0; iMenu<count; iMenu++) {
				JMenu menu = menuBar.getMenu(iMenu);
				if (findAndInitializeMenuItem(menu, "menuDashboardAnchor")) {
					return;
				}
			}
		} else {
			return;
		}
    }

    /**
     * The index counts the components of the menu's popup that come before the anchor, so entries
     * are inserted at the anchor's position within the menu that holds it.
     */
    protected boolean findAndInitializeMenuItem(JMenu menu, String name) {
    	int i = 0;
    	for (Component c : menu.getPopupMenu().getComponents()) {
    		if (name.equals(c.getName())) {
    			_dashboardMenuItem = (JMenuItem) c;
    			_dashboardMenuItem.setEnabled(false);
    			setInsertionPoint(menu, i);
    			return true;
    		}
    		if ((c instanceof JMenu)
    				&& findAndInitializeMenuItem((JMenu) c, name)) {
    			return true;
    		}
    		i++;
    	}
		return false;
	}

    @Override
    protected void setEmpty(boolean empty) {
    	super.setEmpty(empty);
    	// Requires that setBar found the anchor item.
    	_dashboardMenuItem.setVisible(empty);
     }

    protected boolean canDisplay(IloDashboardTreeNode node) {
		// Only nodes that the service marks as visible in the menu are shown.
		return getDashboardService().isVisibleInMenu(node);
    }

}
