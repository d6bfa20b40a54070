/*
 * Stand-in for the xswing data tips (com.xduke.xswing): a registered tree, list or table shows,
 * as its tool tip, the text of the row under the mouse.
 */
package com.xduke.xswing;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreePath;

public class DataTipManager {
  private static final DataTipManager INSTANCE = new DataTipManager();

  public static DataTipManager get() {
    return INSTANCE;
  }

  public void register(final JComponent c) {
    ToolTipManager.sharedInstance().registerComponent(c);
    c.addMouseMotionListener(new MouseMotionAdapter() {
      @Override
      public void mouseMoved(MouseEvent e) {
        c.setToolTipText(textAt(c, e));
      }
    });
  }

  private static String textAt(JComponent c, MouseEvent e) {
    Object value = null;
    Component rendered = null;
    if (c instanceof JTree) {
      JTree tree = (JTree) c;
      TreePath path = tree.getPathForLocation(e.getX(), e.getY());
      if (path != null) {
        int row = tree.getRowForPath(path);
        value = path.getLastPathComponent();
        rendered = tree.getCellRenderer().getTreeCellRendererComponent(tree, value, false, tree.isExpanded(row),
            tree.getModel().isLeaf(value), row, false);
      }
    } else if (c instanceof JList) {
      JList<?> list = (JList<?>) c;
      int i = list.locationToIndex(e.getPoint());
      value = i < 0 ? null : list.getModel().getElementAt(i);
    } else if (c instanceof JTable) {
      JTable table = (JTable) c;
      int r = table.rowAtPoint(e.getPoint()), col = table.columnAtPoint(e.getPoint());
      value = r < 0 || col < 0 ? null : table.getValueAt(r, col);
    }
    if (rendered instanceof JLabel)
      return ((JLabel) rendered).getText();
    return value == null ? null : value.toString();
  }
}
