/*
 * Stand-in for the commercial JIDE components: changes the popup menu of a bar area.
 */
package com.jidesoft.action;

import java.awt.Component;

import javax.swing.JPopupMenu;

public interface DockableBarPopupMenuCustomizer {
  void customizePopupMenu(JPopupMenu menu, DockableBarManager manager, Component context);
}
