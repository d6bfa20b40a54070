/*
 * Shows a context menu for a tree node that is chosen by the node's runtime type, either from a
 * mouse popup trigger or from an ActionEvent fired by a keyboard binding. Both entry points
 * resolve the JTree (directly or inside a JTreeTable), find the node path, and look up a menu
 * registered for the node's class, its interfaces or its superclasses. Before showing the menu
 * they call onPopupMenuTrigger, then attach a listener that removes itself when the menu closes.
 * On close the listener calls onPopupMenuCanceled or, later on the event thread,
 * onActionPerformed.
 */
package ilog.odm.studio.swing.util;

import ilog.odm.studio.swing.util.tree.IloTreeHelper;
import ilog.odm.studio.swing.util.treetable.JTreeTable;
import ilog.odm.studio.views.tools.IloActionUpdater;
import ilog.ui.utils.IloSwingHelper;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.TreePath;

/**
 * The popup handler of tree.
 */
public class IloTreePopupHandler extends MouseAdapter implements IloPopupHandler {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private final IloActionUpdater _actionUpdater;

	/**
	 * Menus are keyed by class; lookup falls back through interfaces and superclasses, so
	 * registering an interface covers every node that implements it. Hashtable rejects null keys
	 * and values.
	 */
	private final Map<Class, JPopupMenu> _popups = new Hashtable<Class, JPopupMenu>();

	/**
	 * When true, a right click also moves the real tree selection to the clicked row before the
	 * menu opens.
	 */
	private boolean _selectWhenRightClick = true;

	public IloTreePopupHandler(IloActionUpdater actionUpdater) {
		_actionUpdater = actionUpdater;
	}

	public void setPopupMenu(Class nodeClass, JPopupMenu menu) {
		_popups.put(nodeClass, menu);
	}

	/**
	 * whether allow to select the node while right click
	 * 
	 * @param val
	 */
	public void setSelectWhenRightClick(boolean val) {
		_selectWhenRightClick = val;
	}

	public boolean isSelectWhenRightClick() {
		return _selectWhenRightClick;
	}

	/**
	 * Both press and release are checked because Swing platforms differ in which of the two
	 * reports isPopupTrigger.
	 */
	public void mousePressed(MouseEvent e) {
		maybeShowPopup(e);
	}

	public void mouseReleased(MouseEvent e) {
		maybeShowPopup(e);
	}

	private void maybeShowPopup(MouseEvent e) {
		// Actions are refreshed on every press and release, even when no menu ends up shown.
		if (_actionUpdater != null) {
			_actionUpdater.updateActions();
		}

		if (e.isPopupTrigger()) {
			JTree tree = null;
			if (e.getComponent() instanceof JTree)
				tree = (JTree) e.getComponent();
			if (e.getComponent() instanceof JTreeTable)
				tree = ((JTreeTable) e.getComponent()).getTree();

			if (tree == null)
				return;

			// A click outside any row yields null and no menu.
			TreePath path = tree.getPathForLocation(e.getX(), e.getY());
			if (path == null)
				return;

			if (this.isSelectWhenRightClick())
				tree.setSelectionPath(path);

			Object node = path.getLastPathComponent();
			if (node == null)
				return;

			JPopupMenu menu = getPopupMenu(node);
			// JPopupMenu.show needs its invoker on screen, hence the isShowing check.
			if (menu != null && e.getComponent().isShowing()) {
				// The contextual selection is set before the menu appears and is cleared by
				// whichever hook runs when it closes.
				onPopupMenuTrigger(tree, path);
				// A new listener is added for each showing; it unregisters itself on close, so
				// listeners do not pile up on a shared menu.
				menu.addPopupMenuListener(new ActionPerformedListener(tree,
						path));
				menu.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	protected void onPopupMenuTrigger(JTree tree, TreePath path) {
		IloTreeHelper.setContextualSelection(tree, path);
	}

	protected void onPopupMenuCanceled(JTree tree, TreePath path) {
		IloTreeHelper.setContextualSelection(tree, null);
	}

	protected void onActionPerformed(JTree tree, TreePath path) {
		IloTreeHelper.setContextualSelection(tree, null);
	}

	// try to get popup menu via the the actual object type, then via interfaces
	// or then parent
	protected JPopupMenu getPopupMenu(Object node) {
		return getPopupMenu(node.getClass());
	}

	// try to get popup menu via the the actual object type, then via interfaces
	// or then parent
	protected JPopupMenu getPopupMenu(Class clazz) {
		// Depth-first lookup where the first hit wins: for Foo extends Bar implements Baz it tries
		// Foo, then Baz and its superinterfaces, then Bar's hierarchy. Recursion ends at
		// interfaces and Object, whose getSuperclass is null.
		JPopupMenu menu = _popups.get(clazz);
		if (menu != null)
			return menu;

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

		private final JTree _tree;

		private final TreePath _path;

		/**
		 * This listener relies on popupMenuCanceled having set the flag before
		 * popupMenuWillBecomeInvisible runs.
		 */
		private boolean wasCanceled;

		public ActionPerformedListener(JTree tree, TreePath path) {
			this._tree = tree;
			this._path = path;
		}

		public void popupMenuCanceled(PopupMenuEvent e) {
			wasCanceled = true;
		}

		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			((JPopupMenu) e.getSource()).removePopupMenuListener(this);
			if (wasCanceled) {
				onPopupMenuCanceled(_tree, _path);
			} else {
				// handle the action later on the event thread
				IloSwingHelper.invokeLater(new Runnable() {
					public void run() {
						onActionPerformed(_tree, _path);
					}
				}, "onActionPerformed");
			}
		}

		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		}

	}

	/**
	 * The keyboard entry point uses the current selection rather than a mouse location; nothing
	 * happens without a selection.
	 */
	public void popup(ActionEvent e) {
		if (_actionUpdater != null) {
			_actionUpdater.updateActions();
		}

		JTree tree = null;
		if (e.getSource() instanceof JTree)
			tree = (JTree) e.getSource();
		if (e.getSource() instanceof JTreeTable)
			tree = ((JTreeTable) e.getSource()).getTree();

		if (tree == null)
			return;

		TreePath path = tree.getSelectionPath();

		Object node = path == null ? null : path.getLastPathComponent();
		if (node == null)
			return;

		Rectangle pathBound = tree.getPathBounds(path);

		JPopupMenu menu = getPopupMenu(node);
		if (menu != null) {
			onPopupMenuTrigger(tree, path);
			tree.scrollPathToVisible(path);
			menu.addPopupMenuListener(new ActionPerformedListener(tree, path));
			// The menu is placed 24 px right of the row's left edge and half a row down. For
			// example, a row bounded at (40,100) with row height 16 opens it at (64,108).
			menu.show((Component) e.getSource(), (int) pathBound.getX() + 24,
					(int) pathBound.getY() + tree.getRowHeight() / 2);
			// Focus and item shortcuts let the keyboard drive a menu opened from the keyboard.
			menu.requestFocus();
			IloKeyBindingHandler.addShortcutOfSelectingPopupMenuItem(menu);
		}
	}
}
