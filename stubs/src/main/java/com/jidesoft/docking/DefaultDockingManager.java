/*
 * Stand-in for the commercial JIDE components: the docking manager. Its main container (in the
 * center of the window's container) has the workspace in the middle and the shown frames at their
 * sides, in split panes; frames of one side and index share a tabbed FrameContainer. Layout data
 * (the initial layout file and getLayoutRawData) are XML: <layout><frame key= side="west|east|
 * south|north" index= hidden= autohide=/>...</layout>; a frame it doesn't name goes west.
 */
package com.jidesoft.docking;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.RootPaneContainer;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.jidesoft.docking.event.DockableFrameEvent;

public class DefaultDockingManager implements DockingManager {
  private static final String[] SIDES = { "north", "south", "east", "west" };
  private static final int[] SIDE_VALUES = { DockContext.DOCK_SIDE_NORTH, DockContext.DOCK_SIDE_SOUTH,
      DockContext.DOCK_SIDE_EAST, DockContext.DOCK_SIDE_WEST };

  private final RootPaneContainer rootPaneContainer;
  private final JPanel mainContainer = new JPanel(new BorderLayout());
  private final Workspace workspace = new Workspace();
  private final Map<String, DockableFrame> frames = new LinkedHashMap<>();
  private TabbedPaneCustomizer tabbedPaneCustomizer;
  private PopupMenuCustomizer popupMenuCustomizer;
  private String activeFrameKey;
  private String maximizedFrameKey;
  private String profileKey;
  private byte[] initialLayout;
  private boolean showInitial = true;
  private boolean floatable = true;
  private boolean rearrangable = true;
  private boolean showGripper;
  private boolean loading;

  public DefaultDockingManager(RootPaneContainer rootPaneContainer, Container container) {
    this.rootPaneContainer = rootPaneContainer;
    mainContainer.setName("MainDockingContainer");
    if (!(container.getLayout() instanceof BorderLayout))
      container.setLayout(new BorderLayout());
    container.add(mainContainer, BorderLayout.CENTER);
    relayout();
  }

  /** The tabbed pane for frames that share a place. */
  public FrameContainer createFrameContainer() {
    FrameContainer c = new FrameContainer();
    if (tabbedPaneCustomizer != null)
      tabbedPaneCustomizer.customize(c);
    return c;
  }

  /** Places the shown frames again. */
  public void relayout() {
    if (loading)
      return;
    Map<Integer, TreeMap<Integer, List<DockableFrame>>> bySide = new LinkedHashMap<>();
    for (DockableFrame f : frames.values()) {
      if (f.getParent() != null)
        f.getParent().remove(f);
      if (!f.getContext().hidden && !f.getContext().autohide
          && (maximizedFrameKey == null || maximizedFrameKey.equals(f.getKey())))
        bySide.computeIfAbsent(f.getContext().side, s -> new TreeMap<>())
            .computeIfAbsent(f.getContext().index, i -> new ArrayList<>()).add(f);
    }
    mainContainer.removeAll();
    Component center = maximizedFrameKey != null && frames.containsKey(maximizedFrameKey) ? null : workspace;
    if (center == null) {
      center = side(bySide.get(frames.get(maximizedFrameKey).getContext().side), JSplitPane.VERTICAL_SPLIT);
    } else {
      center = split(JSplitPane.VERTICAL_SPLIT, side(bySide.get(DockContext.DOCK_SIDE_NORTH), JSplitPane.HORIZONTAL_SPLIT), center, 0.2);
      center = split(JSplitPane.VERTICAL_SPLIT, center, side(bySide.get(DockContext.DOCK_SIDE_SOUTH), JSplitPane.HORIZONTAL_SPLIT), 0.75);
      center = split(JSplitPane.HORIZONTAL_SPLIT, side(bySide.get(DockContext.DOCK_SIDE_WEST), JSplitPane.VERTICAL_SPLIT), center, 0.25);
      center = split(JSplitPane.HORIZONTAL_SPLIT, center, side(bySide.get(DockContext.DOCK_SIDE_EAST), JSplitPane.VERTICAL_SPLIT), 0.8);
    }
    mainContainer.add(center, BorderLayout.CENTER);
    mainContainer.revalidate();
    mainContainer.repaint();
  }

  private Component side(TreeMap<Integer, List<DockableFrame>> groups, int orientation) {
    if (groups == null)
      return null;
    Component result = null;
    for (List<DockableFrame> group : groups.values()) {
      Component c;
      if (group.size() == 1) {
        c = group.get(0);
      } else {
        FrameContainer tabs = createFrameContainer();
        for (DockableFrame f : group)
          tabs.addTab(f.getTabTitle(), f.getFrameIcon(), f);
        c = tabs;
      }
      result = result == null ? c : split(orientation, result, c, 0.5);
    }
    return result;
  }

  private static Component split(int orientation, Component a, Component b, double weight) {
    if (a == null)
      return b;
    if (b == null)
      return a;
    JSplitPane split = new JSplitPane(orientation, true, a, b);
    split.setResizeWeight(weight);
    split.setBorder(null);
    return split;
  }

  public void setTabbedPaneCustomizer(TabbedPaneCustomizer customizer) {
    tabbedPaneCustomizer = customizer;
  }

  public void setPopupMenuCustomizer(PopupMenuCustomizer customizer) {
    popupMenuCustomizer = customizer;
  }

  public Workspace getWorkspace() {
    return workspace;
  }

  public Container getContentContainer() {
    return mainContainer;
  }

  public RootPaneContainer getRootPaneContainer() {
    return rootPaneContainer;
  }

  public void addFrame(DockableFrame frame) {
    frame.manager = this;
    frames.put(frame.getKey(), frame);
    relayout();
  }

  public void removeFrame(String key) {
    DockableFrame f = frames.remove(key);
    if (f != null && f.getParent() != null)
      f.getParent().remove(f);
    relayout();
  }

  public DockableFrame getFrame(String key) {
    return frames.get(key);
  }

  public List<String> getAllFrameNames() {
    return new ArrayList<>(frames.keySet());
  }

  public String getActiveFrameKey() {
    return activeFrameKey;
  }

  public void showFrame(String key) {
    DockableFrame f = frames.get(key);
    if (f == null || (!f.getContext().hidden && !f.getContext().autohide))
      return;
    f.getContext().hidden = false;
    f.getContext().autohide = false;
    relayout();
    f.fire(DockableFrameEvent.DOCKABLE_FRAME_SHOWN);
  }

  public void hideFrame(String key) {
    DockableFrame f = frames.get(key);
    if (f == null || f.getContext().hidden)
      return;
    if (key.equals(activeFrameKey))
      setActive(null);
    f.getContext().hidden = true;
    relayout();
    f.fire(DockableFrameEvent.DOCKABLE_FRAME_HIDDEN);
  }

  public void activateFrame(String key) {
    DockableFrame f = frames.get(key);
    if (f == null)
      return;
    if (f.getContext().hidden)
      showFrame(key);
    if (f.getParent() instanceof FrameContainer)
      ((FrameContainer) f.getParent()).setSelectedComponent(f);
    setActive(key);
    f.requestFocusInWindow();
  }

  private void setActive(String key) {
    if (key == null ? activeFrameKey == null : key.equals(activeFrameKey))
      return;
    DockableFrame old = activeFrameKey == null ? null : frames.get(activeFrameKey);
    activeFrameKey = key;
    if (old != null) {
      old.setActiveLook(false);
      old.fire(DockableFrameEvent.DOCKABLE_FRAME_DEACTIVATED);
    }
    DockableFrame f = key == null ? null : frames.get(key);
    if (f != null) {
      f.setActiveLook(true);
      f.fire(DockableFrameEvent.DOCKABLE_FRAME_ACTIVATED);
    }
  }

  public void toggleAutohideState(String key) {
    DockableFrame f = frames.get(key);
    if (f == null)
      return;
    f.getContext().autohide = !f.getContext().autohide;
    relayout();
    f.fire(f.getContext().autohide ? DockableFrameEvent.DOCKABLE_FRAME_AUTOHIDDEN : DockableFrameEvent.DOCKABLE_FRAME_DOCKED);
  }

  public void toggleMaximizeState(String key) {
    maximizedFrameKey = key.equals(maximizedFrameKey) ? null : key;
    relayout();
  }

  public void autohideAll() {
    for (DockableFrame f : frames.values())
      if (!f.getContext().hidden && !f.getContext().autohide) {
        f.getContext().autohide = true;
        f.fire(DockableFrameEvent.DOCKABLE_FRAME_AUTOHIDDEN);
      }
    relayout();
  }

  public boolean isShowInitial() {
    return showInitial;
  }

  public void setShowInitial(boolean showInitial) {
    this.showInitial = showInitial;
  }

  public void showInitial() {
    relayout();
  }

  public void setShowContextMenu(boolean show) {
  }

  public void setOutlineMode(int mode) {
  }

  public void setEasyTabDock(boolean easy) {
  }

  public void setContinuousLayout(boolean continuous) {
  }

  public void setFloatable(boolean floatable) {
    this.floatable = floatable;
  }

  public boolean isFloatable() {
    return floatable;
  }

  public void setShowGripper(boolean show) {
    showGripper = show;
  }

  public void setRearrangable(boolean rearrangable) {
    this.rearrangable = rearrangable;
  }

  public boolean isRearrangable() {
    return rearrangable;
  }

  // ---------------------------------------------------------------- layout persistence

  public void setUsePref(boolean usePref) {
  }

  public void setProfileKey(String key) {
    profileKey = key;
  }

  public String getProfileKey() {
    return profileKey;
  }

  public void beginLoadLayoutData() {
    loading = true;
  }

  public void loadLayoutData() {
    loading = false;
    relayout();
  }

  public void loadInitialLayout(InputStream in) {
    try {
      initialLayout = in.readAllBytes();
    } catch (java.io.IOException e) {
      throw new IllegalStateException(e);
    }
    applyLayout(initialLayout);
  }

  public void resetToDefault() {
    if (initialLayout != null)
      applyLayout(initialLayout);
    loading = false;
    relayout();
  }

  public byte[] getLayoutRawData() {
    StringBuilder sb = new StringBuilder("<layout>\n");
    for (DockableFrame f : frames.values()) {
      DockContext c = f.getContext();
      String side = "west";
      for (int i = 0; i < SIDE_VALUES.length; i++)
        if (SIDE_VALUES[i] == c.side)
          side = SIDES[i];
      sb.append("  <frame key=\"").append(f.getKey().replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;"))
          .append("\" side=\"").append(side).append("\" index=\"").append(c.index).append("\" hidden=\"")
          .append(c.hidden).append("\" autohide=\"").append(c.autohide).append("\"/>\n");
    }
    return sb.append("</layout>\n").toString().getBytes(StandardCharsets.UTF_8);
  }

  public void setLayoutRawData(byte[] data) {
    applyLayout(data);
    loading = false;
    relayout();
  }

  private void applyLayout(byte[] data) {
    try {
      Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
          .parse(new ByteArrayInputStream(data)).getDocumentElement();
      NodeList list = root.getElementsByTagName("frame");
      for (int i = 0; i < list.getLength(); i++) {
        Element e = (Element) list.item(i);
        DockableFrame f = frames.get(e.getAttribute("key"));
        if (f == null)
          continue;
        DockContext c = f.getContext();
        for (int s = 0; s < SIDES.length; s++)
          if (SIDES[s].equalsIgnoreCase(e.getAttribute("side")))
            c.side = SIDE_VALUES[s];
        c.index = e.getAttribute("index").isEmpty() ? 0 : Integer.parseInt(e.getAttribute("index"));
        c.hidden = Boolean.parseBoolean(e.getAttribute("hidden"));
        c.autohide = Boolean.parseBoolean(e.getAttribute("autohide"));
      }
    } catch (Exception e) {
      throw new IllegalArgumentException("bad layout data", e);
    }
    relayout();
  }
}
