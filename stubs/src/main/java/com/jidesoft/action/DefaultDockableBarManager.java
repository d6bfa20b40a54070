/*
 * Stand-in for the commercial JIDE components: the bar manager. Its bars go in a panel at the top
 * (BorderLayout.NORTH) of the main container, one row per initial index; the layout data are the
 * keys of the hidden bars, one a line.
 */
package com.jidesoft.action;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;

public class DefaultDockableBarManager implements DockableBarManager {
  private final RootPaneContainer rootPaneContainer;
  private final JPanel barsPanel = new JPanel();
  private final List<DockableBar> bars = new ArrayList<>();
  private DockableBarPopupMenuCustomizer customizer;
  private String profileKey;
  private boolean rearrangable = true;
  private boolean floatable = true;

  public DefaultDockableBarManager(RootPaneContainer rootPaneContainer, Container mainContainer) {
    this.rootPaneContainer = rootPaneContainer;
    barsPanel.setLayout(new BoxLayout(barsPanel, BoxLayout.Y_AXIS));
    if (!(mainContainer.getLayout() instanceof BorderLayout))
      mainContainer.setLayout(new BorderLayout());
    mainContainer.add(barsPanel, BorderLayout.NORTH);
  }

  private void layoutBars() {
    barsPanel.removeAll();
    TreeMap<Integer, List<DockableBar>> rows = new TreeMap<>();
    for (DockableBar bar : bars)
      if (bar.getInitSide() == DockableBar.DOCK_SIDE_NORTH)
        rows.computeIfAbsent(bar.getInitIndex(), i -> new ArrayList<>()).add(bar);
    for (List<DockableBar> row : rows.values()) {
      row.sort(Comparator.comparingInt(DockableBar::getInitSubindex));
      JPanel rowPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
      if (row.size() == 1 && row.get(0) instanceof CommandMenuBar) {
        rowPanel.setLayout(new BorderLayout());
      }
      for (DockableBar bar : row)
        rowPanel.add(bar);
      barsPanel.add(rowPanel);
    }
    barsPanel.revalidate();
  }

  /** The panel of the bars. */
  JPanel getBarsPanel() {
    return barsPanel;
  }

  /** Adds the bar; it shows once the layout is loaded (loadLayoutData, loadInitialLayout). */
  public void addDockableBar(DockableBar bar) {
    bars.add(bar);
  }

  public void removeDockableBar(String key) {
    bars.remove(getDockableBar(key));
    layoutBars();
  }

  public DockableBar getDockableBar(String key) {
    for (DockableBar bar : bars)
      if (key != null && key.equals(bar.getKey()))
        return bar;
    return null;
  }

  public DockableBarContext getDockableBarContextOf(String key) {
    DockableBar bar = getDockableBar(key);
    return bar == null ? null : bar.getContext();
  }

  public List<DockableBar> getAllDockableBars() {
    return new ArrayList<>(bars);
  }

  public void showDockableBar(String key) {
    DockableBar bar = getDockableBar(key);
    if (bar != null)
      bar.setHidden(false);
  }

  public void hideDockableBar(String key) {
    DockableBar bar = getDockableBar(key);
    if (bar != null)
      bar.setHidden(true);
  }

  public RootPaneContainer getRootPaneContainer() {
    return rootPaneContainer;
  }

  public void setRearrangable(boolean rearrangable) {
    this.rearrangable = rearrangable;
  }

  public boolean isRearrangable() {
    return rearrangable;
  }

  public void setFloatable(boolean floatable) {
    this.floatable = floatable;
  }

  public boolean isFloatable() {
    return floatable;
  }

  public void setDockableBarPopupMenuCustomizer(DockableBarPopupMenuCustomizer customizer) {
    this.customizer = customizer;
  }

  public void setUsePref(boolean usePref) {
  }

  public void setProfileKey(String key) {
    profileKey = key;
  }

  public String getProfileKey() {
    return profileKey;
  }

  public void beginLoadLayoutData() {
  }

  public void loadLayoutData() {
    layoutBars();
  }

  public void loadInitialLayout(InputStream in) {
    try {
      setLayoutRawData(in.readAllBytes());
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  public void resetToDefault() {
    for (DockableBar bar : bars)
      bar.setHidden(false);
    layoutBars();
  }

  public byte[] getLayoutRawData() {
    StringBuilder sb = new StringBuilder();
    for (DockableBar bar : bars)
      if (bar.isHidden())
        sb.append(bar.getKey()).append('\n');
    return sb.toString().getBytes(StandardCharsets.UTF_8);
  }

  public void setLayoutRawData(byte[] data) {
    List<String> hidden = List.of(new String(data, StandardCharsets.UTF_8).split("\n"));
    for (DockableBar bar : bars)
      bar.setHidden(hidden.contains(bar.getKey()));
    layoutBars();
  }

  static InputStream Stream(byte[] data) {
    return new ByteArrayInputStream(data);
  }
}
