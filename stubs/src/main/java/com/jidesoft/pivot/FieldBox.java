/*
 * Stand-in for the commercial JIDE pivot grid (com.jidesoft.pivot): the box of a field in a field area: its title, a sort arrow that turns the order of its
 * values, a filter button that chooses the values kept. The box is dragged to another area, next to another box, or out of the areas to hide the field.
 */
package com.jidesoft.pivot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class FieldBox extends JPanel {
  private final PivotField field;
  private final JLabel title;

  public FieldBox(PivotField field, boolean sortArrowVisible, boolean filterButtonVisible) {
    super(new BorderLayout(2, 0));
    this.field = field;
    setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY), BorderFactory.createEmptyBorder(1, 4, 1, 2)));
    title = new JLabel(field.getTitle());
    add(title, BorderLayout.CENTER);
    JPanel buttons = new JPanel(new BorderLayout());
    buttons.setOpaque(false);
    if (sortArrowVisible) {
      JLabel arrow = new JLabel(field.isAscending() ? "\u25b2" : "\u25bc");
      arrow.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
          field.setAscending(!field.isAscending());
          PivotTablePane pane = getPivotTablePane();
          if (pane != null)
            pane.fieldsUpdated();
        }
      });
      buttons.add(arrow, BorderLayout.WEST);
    }
    if (filterButtonVisible) {
      JButton filter = new JButton("\u25be");
      filter.setMargin(new java.awt.Insets(0, 2, 0, 2));
      filter.addActionListener(e -> showFilter(filter));
      buttons.add(filter, BorderLayout.EAST);
    }
    add(buttons, BorderLayout.EAST);
    MouseAdapter drag = new MouseAdapter() {
      @Override
      public void mouseReleased(MouseEvent e) {
        drop(SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), FieldBox.this));
      }
    };
    addMouseListener(drag);
    title.addMouseListener(drag);
  }

  public PivotField getField() {
    return field;
  }

  /** The pane the box stands in. */
  protected PivotTablePane getPivotTablePane() {
    return (PivotTablePane) SwingUtilities.getAncestorOfClass(PivotTablePane.class, this);
  }

  /** Keeps the values (null: all) and calculates the pivot table again. */
  public void setSelectedPossibleValues(Object[] values) {
    field.setSelectedPossibleValues(values);
    PivotTablePane pane = getPivotTablePane();
    if (pane != null)
      pane.fieldsUpdated();
  }

  private void showFilter(Component invoker) {
    JPopupMenu menu = new JPopupMenu();
    Object[] possible = field.getPossibleValues();
    List<JCheckBoxMenuItem> items = new ArrayList<>();
    for (Object v : possible) {
      JCheckBoxMenuItem item = new JCheckBoxMenuItem(String.valueOf(v), field.accepts(v));
      item.putClientProperty("value", v);
      items.add(item);
      menu.add(item);
    }
    menu.addSeparator();
    JMenuItem apply = new JMenuItem("OK");
    apply.addActionListener(e -> {
      List<Object> kept = new ArrayList<>();
      for (JCheckBoxMenuItem item : items)
        if (item.isSelected())
          kept.add(item.getClientProperty("value"));
      setSelectedPossibleValues(kept.size() == possible.length ? null : kept.toArray());
    });
    menu.add(apply);
    menu.show(invoker, 0, invoker.getHeight());
  }

  /** Drops the box at the point (in its own coordinates): next to a box, in an area, or out of the areas. */
  private void drop(Point point) {
    PivotTablePane pane = getPivotTablePane();
    if (pane == null || !pane.isRearrangable() || contains(point))
      return;
    Point p = SwingUtilities.convertPoint(this, point, pane);
    Component target = SwingUtilities.getDeepestComponentAt(pane, p.x, p.y);
    FieldBox box = (FieldBox) SwingUtilities.getAncestorOfClass(FieldBox.class, target);
    if (target instanceof FieldBox)
      box = (FieldBox) target;
    FieldArea area = target instanceof FieldArea ? (FieldArea) target : (FieldArea) SwingUtilities.getAncestorOfClass(FieldArea.class, target);
    if (box != null && box != this) {
      Point q = SwingUtilities.convertPoint(pane, p, box);
      pane.moveFieldBox(this, box, q.x < box.getWidth() / 2);
    } else if (area != null && area.getAreaType() == -1)
      pane.hideFieldBox(this);
    else if (area != null)
      pane.addFieldBox(this, area.getAreaType());
    else if (pane.isHideFieldOnDraggingOut())
      pane.hideFieldBox(this);
  }
}
