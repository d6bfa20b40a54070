/*
 * Stand-in for the commercial JIDE components: places the dockable frames of a window around its
 * workspace.
 */
package com.jidesoft.docking;

import java.awt.Container;
import java.util.List;

import javax.swing.RootPaneContainer;

import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.LayoutPersistence;

public interface DockingManager extends LayoutPersistence {
  /** Changes the tabbed panes that hold frames sharing a place. */
  interface TabbedPaneCustomizer {
    void customize(JideTabbedPane tabbedPane);
  }

  void setTabbedPaneCustomizer(TabbedPaneCustomizer customizer);

  void setPopupMenuCustomizer(PopupMenuCustomizer customizer);

  Workspace getWorkspace();

  /** The container of the frames and the workspace. */
  Container getContentContainer();

  RootPaneContainer getRootPaneContainer();

  void addFrame(DockableFrame frame);

  void removeFrame(String key);

  DockableFrame getFrame(String key);

  List<String> getAllFrameNames();

  String getActiveFrameKey();

  void showFrame(String key);

  void hideFrame(String key);

  void activateFrame(String key);

  void toggleAutohideState(String key);

  void toggleMaximizeState(String key);

  void autohideAll();

  boolean isShowInitial();

  void setShowInitial(boolean showInitial);

  void showInitial();

  void setShowContextMenu(boolean show);

  void setOutlineMode(int mode);

  void setEasyTabDock(boolean easy);

  void setContinuousLayout(boolean continuous);

  void setFloatable(boolean floatable);

  void setShowGripper(boolean show);

  void setRearrangable(boolean rearrangable);
}
