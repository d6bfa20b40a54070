/*
 * Stand-in for the commercial JIDE components: a titled pane whose content can be collapsed by
 * clicking its title.
 */
package com.jidesoft.pane;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CollapsiblePane extends JPanel {
  public static final int TREE_STYLE = 1;
  public static final int PLAIN_STYLE = 2;

  private final JPanel titlePanel = new JPanel(new BorderLayout());
  private JComponent titleLabel = new JLabel();
  private Container contentPane = new JPanel();
  private boolean collapsed;
  private boolean collapsible = true;
  private int style;
  private boolean focusPainted;
  private Icon expandedIcon;
  private Icon collapsedIcon;

  public CollapsiblePane() {
    this(null);
  }

  public CollapsiblePane(String title) {
    super(new BorderLayout());
    titlePanel.add(titleLabel, BorderLayout.CENTER);
    add(titlePanel, BorderLayout.NORTH);
    add(contentPane, BorderLayout.CENTER);
    setTitle(title);
    titlePanel.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (collapsible)
          collapse(!collapsed);
      }
    });
  }

  public void setTitle(String title) {
    if (titleLabel instanceof JLabel)
      ((JLabel) titleLabel).setText(title);
  }

  public void setTitleLabelComponent(JComponent c) {
    titlePanel.remove(titleLabel);
    titleLabel = c;
    titlePanel.add(c, BorderLayout.CENTER);
  }

  public void setContentPane(Container c) {
    remove(contentPane);
    contentPane = c;
    add(c, BorderLayout.CENTER);
    c.setVisible(!collapsed);
    revalidate();
  }

  public Container getContentPane() {
    return contentPane;
  }

  public void collapse(boolean collapse) {
    boolean old = collapsed;
    collapsed = collapse;
    contentPane.setVisible(!collapse);
    if (titleLabel instanceof JLabel && (expandedIcon != null || collapsedIcon != null))
      ((JLabel) titleLabel).setIcon(collapse ? collapsedIcon : expandedIcon);
    revalidate();
    firePropertyChange("collapsed", old, collapse);
  }

  public boolean isCollapsed() {
    return collapsed;
  }

  public boolean isExpanded() {
    return !collapsed;
  }

  public void setCollapsible(boolean collapsible) {
    this.collapsible = collapsible;
  }

  public boolean isCollapsible() {
    return collapsible;
  }

  public void setStyle(int style) {
    this.style = style;
  }

  public int getStyle() {
    return style;
  }

  public void setFocusPainted(boolean painted) {
    focusPainted = painted;
  }

  public void setExpandedIcon(Icon icon) {
    expandedIcon = icon;
  }

  public void setCollapsedIcon(Icon icon) {
    collapsedIcon = icon;
  }
}
