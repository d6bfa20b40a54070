/*
 * Stand-in for the commercial JIDE components: a frame with bars at the top and dockable frames
 * around a workspace, in its content container. Its layout persistence is that of its docking
 * manager, its bars being laid out again with it.
 */
package com.jidesoft.action;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.InputStream;

import javax.swing.JFrame;

import com.jidesoft.docking.DefaultDockingManager;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.swing.ContentContainer;
import com.jidesoft.swing.LayoutPersistence;

public class DefaultDockableBarDockableHolder extends JFrame {
  private final DockableBarManager dockableBarManager;
  private final DockingManager dockingManager;
  private final LayoutPersistence layoutPersistence;

  public DefaultDockableBarDockableHolder() {
    ContentContainer content = createContentContainer();
    content.setLayout(new BorderLayout());
    setContentPane(content);
    dockableBarManager = new DefaultDockableBarManager(this, content);
    dockingManager = createDockingManager(content);
    layoutPersistence = new LayoutPersistence() {
      public void setUsePref(boolean usePref) {
        dockingManager.setUsePref(usePref);
      }

      public void setProfileKey(String key) {
        dockingManager.setProfileKey(key);
        dockableBarManager.setProfileKey(key);
      }

      public String getProfileKey() {
        return dockingManager.getProfileKey();
      }

      public void beginLoadLayoutData() {
        dockingManager.beginLoadLayoutData();
      }

      public void loadLayoutData() {
        dockableBarManager.loadLayoutData();
        dockingManager.loadLayoutData();
      }

      public void loadInitialLayout(InputStream in) {
        dockingManager.loadInitialLayout(in);
      }

      public void resetToDefault() {
        dockableBarManager.resetToDefault();
        dockingManager.resetToDefault();
      }

      public byte[] getLayoutRawData() {
        return dockingManager.getLayoutRawData();
      }

      public void setLayoutRawData(byte[] data) {
        dockableBarManager.loadLayoutData();
        dockingManager.setLayoutRawData(data);
      }
    };
  }

  protected ContentContainer createContentContainer() {
    return new ContentContainer();
  }

  protected DockingManager createDockingManager(Container container) {
    return new DefaultDockingManager(this, container);
  }

  public DockableBarManager getDockableBarManager() {
    return dockableBarManager;
  }

  public DockingManager getDockingManager() {
    return dockingManager;
  }

  public LayoutPersistence getLayoutPersistence() {
    return layoutPersistence;
  }
}
