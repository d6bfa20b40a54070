/*
 * Stand-in for the commercial JIDE components: the bars of a window, shown in rows at the top of
 * its main container, by initial index.
 */
package com.jidesoft.action;

import java.util.List;

import javax.swing.RootPaneContainer;

import com.jidesoft.swing.LayoutPersistence;

public interface DockableBarManager extends LayoutPersistence {
  void addDockableBar(DockableBar bar);

  void removeDockableBar(String key);

  DockableBar getDockableBar(String key);

  /** The bar of the key, which tells whether it is hidden. */
  DockableBarContext getDockableBarContextOf(String key);

  List<DockableBar> getAllDockableBars();

  void showDockableBar(String key);

  void hideDockableBar(String key);

  RootPaneContainer getRootPaneContainer();

  void setRearrangable(boolean rearrangable);

  void setFloatable(boolean floatable);

  void setDockableBarPopupMenuCustomizer(DockableBarPopupMenuCustomizer customizer);
}
