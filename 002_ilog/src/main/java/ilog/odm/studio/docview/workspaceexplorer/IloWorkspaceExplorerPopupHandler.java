/*
 * Shows a popup menu registered for each component. registerPopupMenu stores the menu and attaches
 * this handler as a mouse listener. On every press and release, the handler first refreshes the
 * actions through the updater. It then shows that component's menu at the click point, but only
 * when the event is the platform's popup trigger.
 */
package ilog.odm.studio.docview.workspaceexplorer;

import ilog.odm.studio.views.tools.IloActionUpdater;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPopupMenu;

/**
 * A mouse popup handler for ODMDC.
 *
 */
public class IloWorkspaceExplorerPopupHandler extends MouseAdapter {

	/**
	 * Copyright statement
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

	/**
	 * Holds one menu per component; registering the same component again replaces its menu.
	 */
	private final Map<Component, JPopupMenu> _popups = new HashMap<Component, JPopupMenu>();
	private final IloActionUpdater _actionUpdater;

	public IloWorkspaceExplorerPopupHandler(IloActionUpdater actionUpdater) {
		_actionUpdater = actionUpdater;
	}

	public void registerPopupMenu(Component component, JPopupMenu popup) {
		_popups.put(component, popup);
		component.addMouseListener(this);
	}

	protected JPopupMenu getPopupMenu(Component component) {
		JPopupMenu popup = _popups.get(component);
		return popup;
	}

	private void preparePopup(MouseEvent e) {
		// update action
		if (_actionUpdater != null) {
			// Actions are refreshed on every press and release, even when no menu is shown.
			_actionUpdater.updateActions();
		}

		// Both press and release call this check because platforms differ in which of the two
		// events is the popup trigger.
		if (e.isPopupTrigger()) {
			Component c = e.getComponent();
			JPopupMenu popup = getPopupMenu(c);
			// The menu is shown only while the component is on screen, since JPopupMenu.show needs
			// a showing invoker.
			if (popup != null && e.getComponent().isShowing()) {
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		preparePopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		preparePopup(e);
	}
}
