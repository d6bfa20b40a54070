/*
 * Renders each row of the Gantt view's hierarchy tree by reusing the table's styled cell renderer
 * for one column, then wrapping the result in a panel sized to the tree's row height. On each tree
 * paint call the outer renderer reads the selection from the table's selection model and passes
 * the expanded and leaf flags into the inner table renderer. It then asks that renderer for a
 * component at the cached column index and sets an icon taken from a node property or from the
 * style model. The inner renderer draws the basic cell through the tree's own renderer, as
 * captured at construction. Color setters on the outer renderer are copied to that captured
 * renderer.
 */
package ilog.odm.studio.views.gantt.style;

import ilog.odm.studio.views.IloGanttView;
import ilog.odm.studio.views.gantt.model.IloGanttMappingModel;
import ilog.odm.studio.views.gantt.renderers.ResourceRenderer;
import ilog.odm.studio.views.gantt.renderers.StylableActivityRenderer;
import ilog.odm.studio.views.style.IloStyle;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.property.IlvUserPropertyHolder;
import ilog.views.gantt.swing.IlvJTable;
import ilog.views.gantt.swing.IlvJTree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * This class is the renderer of a tree of the Gantt view.
 */
public class IloTreeCellRenderer
    extends DefaultTreeCellRenderer {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * Wraps a rendered cell so the tree row takes the per-node height the tree reports, while the
   * width still comes from the wrapped content.
   */
  private class RowCell
      extends JPanel {
    private final Component _content;
    /**
     * Row height for the node, or -1 when the value is not a hierarchy node; in that case the
     * panel's normal preferred size is used.
     */
    private final int _height;

    private RowCell(Component content, IlvJTree tree, Object value) {
      super(new BorderLayout());
      setOpaque(false);
      add(content, BorderLayout.CENTER);
      _content = content;
      _height = value instanceof IlvHierarchyNode
          ? tree.getRowHeight((IlvHierarchyNode)value)
          : -1;
    }

    /**
     * For a node whose row height is 24 and whose content prefers 120x16, this returns 120x24.
     */
    @Override
    public Dimension getPreferredSize() {
      if (_height >= 0) {
        Dimension size = _content.getPreferredSize();
        size.height = _height;
        return size;
      } else {
        return super.getPreferredSize();
      }
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
      super.setBounds(x, y, width, height);
      // Only a positive width is passed on to the content, so a zero-width layout pass leaves the
      // content's bounds as they were.
      if (width > 0) {
        _content.setBounds(x, y, width, height);
      }
    }

    @Override
    public void setBackground(Color bg) {
      super.setBackground(bg);
      // Swing may call these setters while the panel is still being built, before _content is
      // assigned, so a null check is needed.
      if (_content != null) {
        _content.setBackground(bg);
      }
    }

    @Override
    public void setForeground(Color fg) {
      super.setForeground(fg);
      if (_content != null) {
        _content.setForeground(fg);
      }
    }
  }

  /**
   * Table renderer for the tree column whose plain drawing is done by the tree's captured renderer
   * instead of a table renderer. The tree call does not pass expanded and leaf through the table
   * API, so they are kept in fields between calls.
   */
  private class StylableTreeTableRenderer
      extends ResourceRenderer {

    private final IlvJTree _tree;
    private boolean _expanded;
    private boolean _leaf;
    /**
     * The renderer the tree had when this object was built, captured before the outer renderer is
     * installed on the tree.
     */
    private final TreeCellRenderer _defaultRenderer;
    private final TableColumn _tableColumn;

    private StylableTreeTableRenderer(IlvJTree tree,
                                      IlvJTable table,
                                      IloGanttView ganttView,
                                      TableColumn tableColumn) {
      // Reads the outer instance's chart field, so the outer constructor must assign _ganttChart
      // before creating this object.
      super(table, ganttView, IloTreeCellRenderer.this._ganttChart, null);
      _tree = tree;
      _defaultRenderer = tree.getCellRenderer();
      _tableColumn = tableColumn;
      // This instance styles text only; icons are resolved separately through iconRenderer.
      setUsedForIcon(false);
    }

    protected String updateColumnName() {
      return _tableColumn.getIdentifier().toString();
    }

    public void setTextSelectionColor(Color textSelectionColor) {
      if (_defaultRenderer instanceof DefaultTreeCellRenderer) {
        ((DefaultTreeCellRenderer)_defaultRenderer).setTextSelectionColor(textSelectionColor);
      }
    }

    public void setBackgroundSelectionColor(Color color) {
      if (_defaultRenderer instanceof DefaultTreeCellRenderer) {
        ((DefaultTreeCellRenderer)_defaultRenderer).setBackgroundSelectionColor(color);
      }
    }

    public void setTextNonSelectionColor(Color color) {
      if (_defaultRenderer instanceof DefaultTreeCellRenderer) {
        ((DefaultTreeCellRenderer)_defaultRenderer).setTextNonSelectionColor(color);
      }
    }

    public void setBackgroundNonSelectionColor(Color color) {
      if (_defaultRenderer instanceof DefaultTreeCellRenderer) {
        ((DefaultTreeCellRenderer)_defaultRenderer).setBackgroundNonSelectionColor(color);
      }
    }

    @Override
    protected Component getDefaultTableCellRendererComponent(JTable table,
                                                             Object value,
                                                             boolean isSelected,
                                                             boolean hasFocus,
                                                             int row,
                                                             int column) {
      // Uses the expanded and leaf flags stored by the last setExpanded and setLeaf calls, so
      // those must be set before each render.
      Component c = _defaultRenderer.getTreeCellRendererComponent(_tree, value,
                                                                  isSelected, _expanded,
                                                                  _leaf, row, hasFocus);
      // Non-selection colors are applied whether or not the row is selected.
      c.setForeground(IloTreeCellRenderer.this.getTextNonSelectionColor());
      c.setBackground(IloTreeCellRenderer.this.getBackgroundNonSelectionColor());
      return c;
    }

    public void setExpanded(boolean expanded) {
      _expanded = expanded;
    }

    public void setLeaf(boolean leaf) {
      _leaf = leaf;
    }

    public void setRendererComponent(Component rendererComponent) {
      super.setRendererComponent(rendererComponent);
    }
  }

  private final IloGanttView _ganttView;
  private final IlvHierarchyChart _ganttChart;
  private final IlvJTable _table;
  private final StylableTreeTableRenderer _stylableTableRenderer;
  /**
   * Passed to the style model when the icon of a resource is looked up; for activity charts it is
   * built but the lookup passes null instead.
   */
  private final Object iconRenderer;
  private final TableColumn _tableColumn;
  /**
   * Model index of _tableColumn in the table's column model, kept up to date by updateColumnIndex.
   */
  private int _columnIndex;

  public IloTreeCellRenderer(IloGanttView ganttView,
                             IlvHierarchyChart ganttGantt,
                             IlvJTree tree,
                             TableColumn col) {
    _ganttView = ganttView;
    _ganttChart = ganttGantt;
    _tableColumn = col;
    _table = ganttGantt.getTable();
    _stylableTableRenderer = new StylableTreeTableRenderer(tree,
                                                           ganttGantt.getTable(),
                                                           ganttView,
                                                           col);
    // The chart orientation is read once here, so the kind of icon renderer is fixed for the
    // lifetime of this object.
    if (ganttView.isResourceOrientedChart()) {
      ResourceRenderer r = new ResourceRenderer(ganttGantt.getTable(), ganttView, ganttGantt, col);
      r.setUsedForIcon(true);
      iconRenderer = r;
    } else {
      iconRenderer = new StylableActivityRenderer(null, ganttGantt, ganttView);
    }
    updateColumnIndex();
  }

  protected IloGanttMappingModel getGanttMappingModel() {
    return _ganttView.getGanttMappingModel(_ganttChart.getGanttModel());
  }

  public ResourceRenderer getStylableTableRenderer() {
    return _stylableTableRenderer;
  }

  public Component getTreeCellRendererComponent(JTree tree,
                                                Object value,
                                                boolean sel,
                                                boolean expanded,
                                                boolean leaf,
                                                int row, boolean hasFocus) {
    // The tree's own selection flag is replaced by the table's selection for the same row, so tree
    // and table rows highlight together.
    sel = _table.getSelectionModel().isSelectedIndex(row);
    _stylableTableRenderer.setExpanded(expanded);
    _stylableTableRenderer.setLeaf(leaf);

    // Renders through the table path at the cached column, so the tree cell gets the same styling
    // as that table column.
    Component component =
        _stylableTableRenderer.getTableCellRendererComponent(_table, value,
                                                             sel, hasFocus,
                                                             row, _columnIndex);
    if (component instanceof JLabel) {
      IloGanttMappingModel ganttMappingModel = getGanttMappingModel();
      // An Icon stored in the node's "optx:icon" user property takes priority over any icon from
      // the style model.
      Object icon = value instanceof IlvUserPropertyHolder
          ? ((IlvUserPropertyHolder)value).getProperty("optx:icon")
          : null;
      if (!(icon instanceof Icon) && value instanceof IlvHierarchyNode) {
        boolean resourceOriented = _ganttView.isResourceOrientedChart();
        // The value is cast to a resource or an activity according to the chart orientation, so
        // tree nodes must match that kind.
        Object modelObject = resourceOriented
            ? ganttMappingModel.getResource((IlvResource)value)
            : ganttMappingModel.getActivity((IlvActivity)value);
        if (modelObject != null) {
          // A style result that is not an Icon, or a missing model object, leaves no icon on the
          // label.
          icon = resourceOriented
              ? ((IloGanttStyleModel)_ganttView.getStyleModel()).
              getResourceStyleProperty(IloStyle.STYLING_PROPERTY_ICON, iconRenderer, modelObject)
              : ((IloGanttStyleModel)_ganttView.getStyleModel()).
              getActivityStyleProperty(IloStyle.STYLING_PROPERTY_ICON, null, modelObject);
        }
      }
      ((JLabel)component).setIcon(icon instanceof Icon ? (Icon)icon :
                                      null);
    }
    // A new wrapper panel is made on each call, so a wrapper is never shared between rows.
    return new RowCell(component, _stylableTableRenderer._tree, value);
  }

  /**
   * Finds the column by identity in the table's column model; call again after columns move, since
   * the index is cached. If the column is absent the index stays at 0.
   */
  public void updateColumnIndex() {
    _columnIndex = 0;
    TableColumnModel tcm = _table.getColumnModel();
    int count = tcm.getColumnCount();
    for (int i = 0; i < count; i++) {
      TableColumn tc = tcm.getColumn(i);
      if (tc == _tableColumn) {
        _columnIndex = i;
        break;
      }
    }
  }

  public void setTextSelectionColor(Color textSelectionColor) {
    // The superclass constructor may call these setters before _stylableTableRenderer is assigned,
    // hence the null check; the superclass copy is always updated as well.
    if (_stylableTableRenderer != null) {
      _stylableTableRenderer.setTextSelectionColor(textSelectionColor);
    }
    super.setTextSelectionColor(textSelectionColor);
  }

  public void setBackgroundSelectionColor(Color color) {
    if (_stylableTableRenderer != null) {
      _stylableTableRenderer.setBackgroundSelectionColor(color);
    }
    super.setBackgroundSelectionColor(color);
  }

  public void setTextNonSelectionColor(Color color) {
    if (_stylableTableRenderer != null) {
      _stylableTableRenderer.setTextNonSelectionColor(color);
    }
    super.setTextNonSelectionColor(color);
  }

  public void setBackgroundNonSelectionColor(Color color) {
    if (_stylableTableRenderer != null) {
      _stylableTableRenderer.setBackgroundNonSelectionColor(color);
    }
    super.setBackgroundNonSelectionColor(color);
  }
}
