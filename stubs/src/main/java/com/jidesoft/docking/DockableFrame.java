/*
 * Stand-in for the commercial JIDE components: a dockable frame, a titled pane that its docking
 * manager places at a side of the window; it can be hidden, auto-hidden and activated.
 */
package com.jidesoft.docking;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.docking.event.DockableFrameListener;

public class DockableFrame extends JPanel {
  private final String key;
  private final Icon frameIcon;
  private final JPanel titleBar = new JPanel(new BorderLayout());
  private JComponent titleLabel;
  private final JPanel contentPane = new JPanel(new BorderLayout());
  private final DockContext context = new DockContext();
  private final List<DockableFrameListener> listeners = new ArrayList<>();
  private String title;
  private String tabTitle;
  private String sideTitle;
  private boolean dockable = true;
  DefaultDockingManager manager;

  private final Action maximizeAction = new AbstractAction() {
    public void actionPerformed(ActionEvent e) {
      if (manager != null)
        manager.toggleMaximizeState(key);
    }
  };
  private final Action autohideAction = new AbstractAction() {
    public void actionPerformed(ActionEvent e) {
      if (manager != null)
        manager.toggleAutohideState(key);
    }
  };

  public DockableFrame(String key) {
    this(key, null);
  }

  public DockableFrame(String key, Icon icon) {
    super(new BorderLayout());
    this.key = key;
    this.frameIcon = icon;
    setName(key);
    maximizeAction.putValue(Action.ACTION_COMMAND_KEY, "maximize");
    autohideAction.putValue(Action.ACTION_COMMAND_KEY, "autohide");
    titleLabel = new JLabel(key, icon, JLabel.LEADING);
    titleBar.add(titleLabel, BorderLayout.CENTER);
    titleBar.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
    titleBar.setBackground(UIManager.getColor("InternalFrame.inactiveTitleBackground"));
    add(titleBar, BorderLayout.NORTH);
    add(contentPane, BorderLayout.CENTER);
  }

  public String getKey() {
    return key;
  }

  public Icon getFrameIcon() {
    return frameIcon;
  }

  public Container getContentPane() {
    return contentPane;
  }

  public String getTitle() {
    return title != null ? title : key;
  }

  public void setTitle(String title) {
    this.title = title;
    if (titleLabel instanceof JLabel)
      ((JLabel) titleLabel).setText(title);
  }

  public String getTabTitle() {
    return tabTitle != null ? tabTitle : getTitle();
  }

  public void setTabTitle(String tabTitle) {
    this.tabTitle = tabTitle;
    if (manager != null)
      manager.relayout();
  }

  public String getSideTitle() {
    return sideTitle != null ? sideTitle : getTabTitle();
  }

  public void setSideTitle(String sideTitle) {
    this.sideTitle = sideTitle;
  }

  /** Puts the component in the title bar in place of the title. */
  public void setTitleLabelComponent(JComponent c) {
    titleBar.remove(titleLabel);
    titleLabel = c;
    titleBar.add(c, BorderLayout.CENTER);
    titleBar.revalidate();
  }

  public DockContext getContext() {
    return context;
  }

  public boolean isHidden() {
    return context.hidden;
  }

  public boolean isAutohide() {
    return context.autohide;
  }

  public void setDockable(boolean dockable) {
    this.dockable = dockable;
  }

  public void setInitSide(int side) {
    context.side = side;
  }

  public void setInitIndex(int index) {
    context.index = index;
  }

  public Action getMaximizeAction() {
    return maximizeAction;
  }

  public Action getAutohideAction() {
    return autohideAction;
  }

  public DockingManager getDockingManager() {
    return manager;
  }

  public void addDockableFrameListener(DockableFrameListener l) {
    listeners.add(l);
  }

  public void removeDockableFrameListener(DockableFrameListener l) {
    listeners.remove(l);
  }

  void fire(int id) {
    DockableFrameEvent e = new DockableFrameEvent(this, id);
    for (DockableFrameListener l : new ArrayList<>(listeners)) {
      switch (id) {
      case DockableFrameEvent.DOCKABLE_FRAME_SHOWN:
        l.dockableFrameShown(e);
        break;
      case DockableFrameEvent.DOCKABLE_FRAME_HIDDEN:
        l.dockableFrameHidden(e);
        break;
      case DockableFrameEvent.DOCKABLE_FRAME_DOCKED:
        l.dockableFrameDocked(e);
        break;
      case DockableFrameEvent.DOCKABLE_FRAME_AUTOHIDDEN:
        l.dockableFrameAutohidden(e);
        break;
      case DockableFrameEvent.DOCKABLE_FRAME_ACTIVATED:
        l.dockableFrameActivated(e);
        break;
      default:
        l.dockableFrameDeactivated(e);
      }
    }
  }

  void setActiveLook(boolean active) {
    titleBar.setBackground(UIManager.getColor(active ? "InternalFrame.activeTitleBackground" : "InternalFrame.inactiveTitleBackground"));
  }
}
