/*
 * Extends the tree table with two features. The first shows a tooltip for tree-column labels that
 * the column width clips. The second copies selected rows to the system clipboard as tab-separated
 * text on Ctrl-C. Tooltip text and location for column 0 are worked out from the tree's own
 * renderer and path bounds; other columns defer to the superclass. The constructor binds the copy
 * action, which goes through getSelectionAsTsv, getDepth and getMaxDepth so every copied row keeps
 * its value columns aligned. prepareEditor also makes text-field editors start with their whole
 * content selected.
 */
package ilog.odm.studio.swing.util;

import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.util.ULocale;

import ilog.odm.studio.swing.util.treetable.JTreeTable;
import ilog.odm.studio.swing.util.treetable.TreeTableModel;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A JTreeTable that displays a tool tip for cell if the the tree column is too
 * small for the content.<br>
 *
 * This class also provides the ability to copy (Ctrl-C) the selection of rows
 * to the clipBoard. The content of the cells are separated with a tab, and the
 * indenting is done using tabs too.
 */
public class IloToolTipEnabledTreeTable extends JTreeTable {
				  public final static String COPYRIGHT_NOTICE = "Copyright Example Software 2005,2012";
	  private static final long serialVersionUID = 2921888103186807471L;

  /** Constructor. */
  public IloToolTipEnabledTreeTable(TreeTableModel model) {
    super(model);
    initCopy();
  }

  /** Get the tooltip text. */
  public String getToolTipText(MouseEvent event) {
    int col = columnAtPoint(event.getPoint());
    if (col == 0) {
      JTree tree = getTree();
      TreePath path = tree.getPathForLocation(event.getX(), event.getY());
      if (path == null) {
        return null;
      }

      Point p = event.getPoint();
      int selRow = tree.getRowForLocation(p.x, p.y);

      // Asks the tree's renderer for the node's component only so its preferred width can be
      // measured.
      Component rComponent = tree.getCellRenderer().getTreeCellRendererComponent(
          tree,
          path.getLastPathComponent(),
          false,
          true,
          false,
          selRow,
          true);
      if (rComponent instanceof JLabel) {
        // The label is clipped when its width plus its indentation exceeds column 0's width, e.g.
        // indent 40 plus label 120 gives 160, which exceeds a 150 column.
        if (rComponent.getPreferredSize().width + tree.getPathBounds(path).x > getColumnModel()
          .getColumn(0)
          .getWidth()) {
          return ((JLabel)rComponent).getText();
        }
      }

      return null;
    } else {
      return super.getToolTipText(event);
    }
  }

  /** Get the location of the tooltip. */
  public Point getToolTipLocation(MouseEvent event) {
    Point p = event.getPoint();
    int col = columnAtPoint(event.getPoint());
    if (col == 0) {
      JTree tree = getTree();
      TreePath path = tree.getPathForLocation(event.getX(), event.getY());
      Rectangle rect = tree.getPathBounds(path);
      // Places the tooltip over the clipped label itself; null when no node lies under the mouse
      // lets Swing choose the position.
      return (rect != null ? rect.getLocation() : null);
    } else {
      return getCellRect(rowAtPoint(p), columnAtPoint(p), true).getLocation();
    }
  }

  /** Set the action for copy. */
  protected void initCopy() {
    Action action = new AbstractAction() {
		private static final long serialVersionUID = 1L;

	public void actionPerformed(ActionEvent evt) {
        copyToClipBoard();
      }
    };
    // Binds Ctrl-C on key press in the table's focused input map to the "copy" action key.
    KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false);
    getInputMap().put(keyStroke, "copy");
    getActionMap().put("copy", action);
  }

  /** Return true if the copy is enabled. */
  public boolean isCopyEnabled() {
    return true;
  }

  /** Copy to the clipboard. */
  protected void copyToClipBoard() {
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
        new StringSelection(getSelectionAsTsv()),
        null);

  }

  /** Return the selection as tab-separated values. */
  protected String getSelectionAsTsv() {
    // Every row from the lowest to the highest selected index is copied, including unselected rows
    // in between; -1 means nothing is selected.
    int start = getSelectionModel().getMinSelectionIndex();
    int end = getSelectionModel().getMaxSelectionIndex();
    if (start == -1) {
      return "";
    }
    // Padding after each label uses this maximum depth so column 1 always lands in the same field.
    // With a maximum depth of 2, a depth-0 row gives name plus three tabs. A depth-2 row gives two
    // tabs, name and one tab. Both reach field 3.
    int depth = getMaxDepth(start, end);
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    PrintStream out = new PrintStream(buffer);
    String SEP = "\t";

    for (int i = start; i <= end; i++) {
      int curDepth = getDepth(i);
      for (int j = 0; j < curDepth; j++) {
        out.print(SEP);
      }

      TreeNode node = (TreeNode)getTree().getPathForRow(i).getLastPathComponent();
      // The node's toString supplies the label text.
      out.print(node + SEP);
      for (int j = curDepth; j < depth; j++) {
        out.print(SEP);
      }
      for (int col = 1; col < getColumnCount(); col++) {
        out.print(getStringValue(i, col));
        // No tab follows the last column.
        if (col + 1 < getColumnCount()) {
          out.print(SEP);
        }
      }
      out.print("\n");
    }
    return buffer.toString();
  }

  /** Return the value for a (row,col) pair. */
  protected String getStringValue(int row, int col) {
    Object value = getValueAt(row, col);
    if (value == null) {
      return "";
    }
    // Grouping is turned off, so in an English locale 1234567.5 is copied as "1234567.5" rather
    // than "1,234,567.5". The decimal separator still follows the default locale.
    if (Number.class.isAssignableFrom(getColumnClass(col))) {
      NumberFormat format = NumberFormat.getInstance(ULocale.getDefault());
      format.setGroupingUsed(false);
      return format.format(value);
    } else {
      return value.toString();
    }
  }

  /** Return the max depth of the tree from a (start,end) tuple. */
  private int getMaxDepth(int start, int end) {
    int result = 0;
    for (int i = start; i <= end; i++) {
      int d = getDepth(i);
      if (d > result) {
        result = d;
      }
    }
    return result;
  }

  /** Return the node's depth. */
  private int getDepth(int i) {
    TreeNode node = (TreeNode)getTree().getPathForRow(i).getLastPathComponent();
    TreeNode current = node;
    // The loop adds one for the node and one for each ancestor. Starting at -2 therefore gives the
    // root -1, its children 0 and grandchildren 1.
    int result = -2;
    while (current != null) {
      current = current.getParent();
      result++;
    }
    return result;
  }

  public Component prepareEditor(TableCellEditor editor, int row, int column) {
    Component c = super.prepareEditor(editor, row, column);
    if (c instanceof JTextField) {
      JTextField text = (JTextField)c;
      text.selectAll();
      // Removes a TextSelector left by earlier edits, so reusing the same editor field does not
      // stack listeners.
      MouseListener[] l = text.getMouseListeners();
      for (int i = 0; i < l.length; i++) {
        if (l[i] instanceof IloToolTipEnabledTreeTable.TextSelector) {
          text.removeMouseListener(l[i]);
        }
      }
      // Selecting again on the first mouse release keeps a click that moves the caret from undoing
      // the selectAll above.
      text.addMouseListener(new TextSelector(text));
    }
    return c;
  }

  /** Selects all the text of the text field on the first mouse release. */
  private static class TextSelector extends MouseAdapter {
    private final JTextField _text;
    /**
     * Only the first release selects; later clicks position the caret normally.
     */
    private boolean _first = true;

    public TextSelector(JTextField text) {
      _text = text;
    }

    public void mouseReleased(MouseEvent e) {
      if (_first) {
        _first = false;
        _text.selectAll();
      }
    }
  }
}
