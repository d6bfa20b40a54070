/*
 * Stand-in for the commercial JIDE components: changes the popup menu of a dockable frame.
 */
package com.jidesoft.docking;

import javax.swing.JPopupMenu;

public interface PopupMenuCustomizer {
  void customizePopupMenu(JPopupMenu menu, DockingManager manager, DockableFrame frame, boolean onTab);
}
