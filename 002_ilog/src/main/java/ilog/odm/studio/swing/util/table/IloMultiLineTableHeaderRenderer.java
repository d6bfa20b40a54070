/*
 * Renders table header cells that span several text lines when the table's model implements
 * IloMultiLineHeaderTableModel, and falls back to a wrapped default renderer otherwise. Each
 * header becomes a panel laid out as a single-column grid with one row per header line. Every row
 * is a PaintableComponent that asks the default renderer for a normal header cell with that line's
 * text and paints it at paint time, so each line looks like an ordinary header. Static columns
 * show their name only on the bottom line, with blank lines above it.
 */
package ilog.odm.studio.swing.util.table;

import ilog.odm.utils.IloResourceProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class IloMultiLineTableHeaderRenderer extends JLabel 
  implements TableCellRenderer
{

  private static final long serialVersionUID = 2279946724292240064L;
  
  /**
   * The renderer that draws each individual line; it is also used directly for models without
   * multi-line support.
   */
  private TableCellRenderer defaultRenderer = null;
  
  private final static boolean DEFAULT_RENDERING = true; 

  public IloMultiLineTableHeaderRenderer(TableCellRenderer defaultRenderer, 
      IloResourceProvider rp) {
    this.defaultRenderer = defaultRenderer;
  }
  
  public Component getTableCellRendererComponent(
      JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    TableModel tm = table.getModel();
    Component component = null;
    // The header model is queried by model column, so the view column is converted, and a model
    // index of -1 falls back to the view index.
    TableColumn tc = table.getColumnModel().getColumn(column);
    int modelIndex = tc.getModelIndex();
    if (modelIndex == -1) {
      modelIndex = column;
    }
    if (tm instanceof IloMultiLineHeaderTableModel) {
      IloMultiLineHeaderTableModel cm = (IloMultiLineHeaderTableModel) tm; 
      JPanel panel = new JPanel();
      int cellCount = cm.getHeaderLineCount();
      // There is one grid row per header line, and GridLayout fills rows in the order cells are
      // added, so the add order below decides which line each text lands on.
      panel.setLayout(new GridLayout(cellCount, 1));
      if (modelIndex < cm.getStaticColumnCount()) { 
        // Example with 3 header lines: two blank cells fill the top rows, and the static name goes
        // in the third.
        for (int i = 0; i < cellCount - 1; i ++) {
          Component emptyCell = createCell(panel, table, null, 
              isSelected, hasFocus, row, column);
          panel.add(emptyCell, BorderLayout.NORTH);
        }
        String staticName = cm.getStaticColumnName(modelIndex);
        Component titleCell = createCell(panel, table, staticName, 
            isSelected, hasFocus, row, column);
        titleCell = renderSorting(table, titleCell, column);
        panel.add(titleCell);
      } else {
        // The names array must hold at least getHeaderLineCount() entries, otherwise indexing past
        // its end throws.
        String[] names = cm.getColumnNames(modelIndex);
        for (int i = 0; i < cellCount; i ++) {
          Component cell = createCell(panel, table, names[i], 
              isSelected, hasFocus, row, column);
          panel.add(cell);
        }
      }
      component = panel;
    } else {
      // Render default TH.
      component = defaultRenderer.getTableCellRendererComponent(table, 
        value, isSelected,
        hasFocus, row, column);
      // Centering is applied only when the default renderer returns a JLabel.
      if (component instanceof JLabel) {
        JLabel lbl = (JLabel)component;
        lbl.setHorizontalAlignment(JLabel.CENTER);
      }
    }
    return component;
  }
  
  private Component renderSorting(JTable table, Component titleCell, int column) {
    if (!(titleCell instanceof JLabel)) {
      return titleCell;
    }
    return titleCell;
  }
  
  private Component createCell(Container parent, JTable table,
    String text, 
    boolean isSelected,
    boolean hasFocus,
    int row, int column) {
    Component component = null;
    String label = text;
    // DEFAULT_RENDERING is a true constant, so the PaintableComponent branch is the one taken.
    boolean useDefaultRendering = DEFAULT_RENDERING;
    // Null marks a blank line; it becomes empty text so that blank lines still go through the same
    // header rendering as named ones.
    if (label == null) {
      label = "";
    }
    if (useDefaultRendering) {
      component = new PaintableComponent(parent, defaultRenderer, 
        table, label,
        isSelected, hasFocus, row, column);
    } else {
      JLabel labelComponent = new JLabel(label, SwingConstants.CENTER);
      if (text != null) {
        labelComponent.setBorder(BorderFactory.createEtchedBorder());
      }
      component = labelComponent;
    }
    return component;
  }   

  /**
   * A label that reserves the size of one header line; its look comes from asking the default
   * renderer again at every paint with the stored arguments.
   */
  private class PaintableComponent extends JLabel {

	private static final long serialVersionUID = 8171006837750049635L;

    private final Container parent;
    private final TableCellRenderer defaultRenderer;
    private final JTable table;
    private final String label;
    private final boolean isSelected;
    private final boolean hasFocus;
    private final int row;
    private final int column;

    public PaintableComponent(Container parent, 
      TableCellRenderer defaultRenderer,
      JTable table,
      String label,
      boolean isSelected,
      boolean hasFocus,
      int row, int column) {
      super(label);
      this.parent = parent;
      this.defaultRenderer = defaultRenderer;
      this.table = table;
      this.label = label;
      this.isSelected = isSelected;
      this.hasFocus = hasFocus;
      this.row = row;
      this.column = column;
      // Asks the default renderer once so this label takes the size and preferred size of a real
      // header cell with the same text.
      Component component = 
        defaultRenderer.getTableCellRendererComponent(
          this.table, this.label, 
          this.isSelected,
          this.hasFocus, this.row, 
          this.column);
      setOpaque(true);
      setSize(component.getSize());
      setPreferredSize(component.getPreferredSize());
    }

    public void paint(Graphics g) {
      // Original component.
      Component component = 
        defaultRenderer.getTableCellRendererComponent(
          table, label, 
          isSelected,
          hasFocus, row, 
          column);
      // The rendered component receives this label's icon and centered alignment before it is
      // painted.
      if (component instanceof JLabel) {
         ((JLabel)component).setIcon(getIcon());
         ((JLabel)component).setHorizontalAlignment(JLabel.CENTER);
      }
      // SwingUtilities.paintComponent paints the component into this label's bounds through a
      // CellRendererPane on the parent panel, so the component is drawn without becoming a child
      // of the panel.
      SwingUtilities.paintComponent(g, component, parent, 
        new Rectangle(getSize()));
    }    
  } 
}
