/*
 * Sets up a sortable table over an IloInputErrorModel. Messages render with an error or warning
 * badge and a tooltip, and a double-click, the Enter key or the popup handler act on the row the
 * user picks. Because sorting is on, each view row goes through getActualRowAt before the model's
 * showError receives it. The setters just forward to the model, which the constructor puts in
 * place first.
 */
package ilog.odm.studio.swing.inputdata;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.checking.IloErrorContainer;
import ilog.odm.studio.swing.util.IloKeyBindingHandler;
import ilog.odm.studio.swing.util.IloTablePopupHandler;
import ilog.odm.studio.swing.util.table.IloTableExt;
import ilog.odm.studio.views.IloDataLocationDisplayer;
import ilog.odm.utils.IloResourceProvider;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table showing input errors
 */
public class IloInputErrorTable
  extends IloTableExt
  {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
  private static final long serialVersionUID = -3453799280027646375L;
  public static final String INPUT_ERROR_TABLE_NAME = "InputError";

  private final IloTablePopupHandler _popupHandler;

  /**
   * Creates a IloInputErrorTable from a resource provider
   */
  public IloInputErrorTable(IloResourceProvider resourceProvider) {
    // The model is set first because later steps cast getActualModel to it and size its columns.
    setModel(new IloInputErrorModel(resourceProvider));
    setSortable(true);
    setMultiColumnSortable(false);
    getTableHeader().setReorderingAllowed(false);
    // Single interval selection keeps the selection one contiguous block of rows, which
    // copySelection relies on through its min and max indexes.
    getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

    // Preferred widths come from the pixel width a JLabel needs for a sample text in the current
    // look and feel, not from a fixed number.
    int minWidth = new JLabel("this is the typical message that should fit in the error column").getPreferredSize().width;
    getColumnModel().getColumn(IloInputErrorModel.MESSAGE).setPreferredWidth(minWidth);
    getColumnModel().getColumn(IloInputErrorModel.MESSAGE).setCellRenderer(new MessageRenderer());

    minWidth = new JLabel("ALongNameForADataSet").getPreferredSize().width;
    getColumnModel().getColumn(IloInputErrorModel.DATA_NAME).setPreferredWidth(minWidth);

    addMouseListener(new MyMouseAdapter());
    _popupHandler = new IloTablePopupHandler();
    addMouseListener(_popupHandler);
    addKeyListener(new MyKeyAdapter());
    IloKeyBindingHandler.addShortcutOfPopupMenu(this, _popupHandler);

    setName(INPUT_ERROR_TABLE_NAME);
  }
  
  public IloInputErrorModel getInputErrorModel() {
    return (IloInputErrorModel) getActualModel();
  }
  
  public void setPopupMenu(JPopupMenu menu) {
    _popupHandler.setPopupMenu(menu, null);
  }

  public void setErrorList(Vector errors) {
    ((IloInputErrorModel) getActualModel()).setErrorList(errors);
  }
  
  public void setDisplayer(IloDataLocationDisplayer displayer) {
    ((IloInputErrorModel) getActualModel()).setDisplayer(displayer);
  }  
  
  public void setErrorContainer(IloErrorContainer errorContainer) {
    ((IloInputErrorModel) getActualModel()).setErrorContainer(errorContainer);
  }
  
  /**
   * Loaded once, when the class is initialised, and shared by every renderer.
   */
  private static final Icon ERROR_ICON = IloOdmResourceProvider.getResourceProvider().
      getImageIcon("Icons.badge.error");
  private static final Icon WARNING_ICON = IloOdmResourceProvider.getResourceProvider().
      getImageIcon("Icons.badge.warning");

  private static class MessageRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      IloInputErrorModel.Message message = (IloInputErrorModel.Message) value;
      // The superclass renders only the plain text; the badge and tooltip are added after it.
      super.getTableCellRendererComponent(table, message == null ? null : message.getMessage(), isSelected, hasFocus, row, column);
      if (message != null) {
        setIcon(message.isError() ? ERROR_ICON : WARNING_ICON);
        // Line breaks in the message become <br> in the HTML tooltip so multi-line messages keep
        // their lines, and the div adds a 2-pixel margin.
        setToolTipText("<html><div style='margin: 2px;'>" + message.getMessage().replaceAll("\n", "<br>") + "</div></html>");
      }
      return this;
    }
  }

  public class MyMouseAdapter extends MouseAdapter {
    public void mouseClicked(MouseEvent e) {
      if (e.getClickCount() == 2) {
        // rowAtPoint gives -1 when the click lands below the last row.
        int row = rowAtPoint(e.getPoint());
        if (row == -1)
          return;
        ((IloInputErrorModel) getActualModel()).showError(getActualRowAt(row));
      }
    }
  }

  public class MyKeyAdapter extends KeyAdapter {
    public void keyTyped(KeyEvent e) {
      // keyTyped reports Enter as the '\n' character; getSelectedRow gives -1 when nothing is
      // selected.
      if (e.getKeyChar() == '\n') {
        int row = getSelectedRow();
        if (row == -1)
          return;
        ((IloInputErrorModel) getActualModel()).showError(getActualRowAt(row));
      }
    }
  }

  /**
   * Gives the same Enter behaviour as MyKeyAdapter to a caller that binds it as an action.
   */
  public class MyEntryKeyKeyAdapter implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      int row = getSelectedRow();
      if (row == -1)
        return;
      ((IloInputErrorModel) getActualModel()).showError(getActualRowAt(row));
    }
  }

  public void copySelection() {
    ListSelectionModel selectionModel = getSelectionModel();
    int min = selectionModel.getMinSelectionIndex();
    int max = selectionModel.getMaxSelectionIndex();
    // With nothing selected, every row is copied and the selection is cleared again afterwards.
    // Otherwise the selection is widened to whole rows, e.g. rows 2 to 4 become cells (2,0) to (4,
    // last column), and it stays widened after the copy.
    if (min == -1 || max == -1) {
      selectAll();
    } else {
      changeSelection(min, 0, false, false);
      changeSelection(max, getColumnCount() - 1, false, true);
    }
    copySelectionToClipboard(false);
    if (min == -1 || max == -1)
      clearSelection();
  }
  
  public int getDefaultSortingColumn(int column) {
    return -1;
  }

  public String getValueAsString(int row, int col) {
    Object value = getValueAt(row, col);
    // Message cells yield their plain text for copying and other string use, instead of going
    // through the superclass.
    if (value instanceof IloInputErrorModel.Message) {
      IloInputErrorModel.Message message = (IloInputErrorModel.Message) value;
      return message.getMessage();
    }
    return super.getValueAsString(row, col);
  }
}
