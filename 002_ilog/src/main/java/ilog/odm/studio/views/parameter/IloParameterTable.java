package ilog.odm.studio.views.parameter;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloForeignKey;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.scenario.data.event.IloCompositeEvent;
import ilog.odm.scenario.data.event.IloDataEvent;
import ilog.odm.studio.swing.inputdata.IloReferencedEditor;
import ilog.odm.studio.swing.legend.IloLegendEnabledRenderer;
import ilog.odm.studio.swing.util.IloKeyBindingHandler;
import ilog.odm.studio.swing.util.IloTablePopupHandler;
import ilog.odm.studio.swing.util.table.IloDateTableCellRenderer;
import ilog.odm.studio.swing.util.table.IloIntegerTableCellEditor;
import ilog.odm.studio.swing.util.table.IloMultiLineTableHeaderRenderer;
import ilog.odm.studio.swing.util.table.IloNumberTableCellEditor;
import ilog.odm.studio.swing.util.table.IloSQLDateTableCellEditor;
import ilog.odm.studio.swing.util.table.IloSortDialog;
import ilog.odm.studio.swing.util.table.IloSortableHeaderRenderer;
import ilog.odm.studio.swing.util.table.IloSortableTable;
import ilog.odm.studio.swing.util.table.IloSortingListener;
import ilog.odm.studio.swing.util.table.IloTimeTableCellEditor;
import ilog.odm.studio.swing.util.table.IloTimeTableCellRenderer;
import ilog.odm.studio.swing.util.table.IloTimestampTableCellEditor;
import ilog.odm.studio.swing.util.table.IloTimestampTableCellRenderer;
import ilog.odm.studio.swing.util.table.IloToggleBooleanAction;
import ilog.odm.studio.views.IloComparisonManager;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.studio.views.IloWrappedEditorTable;
import ilog.odm.studio.views.common.IloSortedTableAreaSelection;
import ilog.odm.utils.IloResourceProvider;
import ilog.ui.utils.IloSwingHelper;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.lang.reflect.Constructor;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Parameter table component.
 */
public class IloParameterTable
        extends IloWrappedEditorTable
        implements IloSortableTable {

    /**
     * Copyright notice.
     */
    static public final String COPYRIGHT_NOTICE =
            "Copyright Example Vendor 2005,2012";

    private static final long serialVersionUID = 1L;

    private final IloTablePopupHandler _popupHandler =
            new IloTablePopupHandler();

    private final IloODMApplication _odmApplication;

    /**
     * Creates a new instance of IloParameterTable.
     *
     * @param odmApplication the ODM application
     */
    public IloParameterTable(IloODMApplication odmApplication) {
        super();
        _odmApplication = odmApplication;

        // Both selection models use a single interval, so min and max indices always describe one
        // rectangle for paste and delete.
        setRowSelectionAllowed(true);
        setColumnSelectionAllowed(true);
        getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        getColumnModel()
                .getSelectionModel()
                .setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        addMouseListener(_popupHandler);
        // Column reordering is disabled, so view column 0 stays the title column assumed by
        // getCellEditor, selectToEditable and showDataLocation.
        getTableHeader().setReorderingAllowed(false);
        // Space toggles boolean cells through the action registered on the next line.
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0),
                "toggleBoolean");
        getActionMap().put("toggleBoolean", new IloToggleBooleanAction(this));

        // Wrap default table header renderer with a table header renderer
        // supporting multi line header value.
        TableCellRenderer defaultHeaderRenderer =
                getTableHeader().getDefaultRenderer();
        // The multi-line renderer wraps the look-and-feel header renderer. initSorting later wraps
        // whatever is installed then, so the sortable renderer sits outside this one.
        getTableHeader().setDefaultRenderer(
                new IloMultiLineTableHeaderRenderer(defaultHeaderRenderer,
                        getResourceProvider()));

        IloKeyBindingHandler.addShortcutOfPopupMenu(this, _popupHandler);
    }

    private IloResourceProvider getResourceProvider() {
        return _odmApplication.getResourceProvider();
    }

    private IloComparisonManager getComparisonManager() {
        return _odmApplication.getComparisonManager();
    }

    /**
     * One wrapped editor per parameter, indexed by parameter (model row), filled by
     * initRenderersAndEditors. Each call appends, so entries from a first call stay at indices
     * 0..n-1 and are the ones getCellEditor uses.
     */
    Vector<TableCellEditor> _editorVector = new Vector<TableCellEditor>();

    /**
     * Initialize the cell renderers and editors that will be used for the table
     * cells.
     */
    public void initRenderersAndEditors() {
        Vector<TableCellRenderer> rendererVector =
                new Vector<TableCellRenderer>();
        // Builds exactly one renderer and one editor per parameter, in parameter order, so the
        // index matches the parameter index used by getCellEditor.
        for (int i = 0;
                i < getArrayModel().getViewDescription().getParameterCount();
                i++) {
            Class<String> paramClass =
                    getArrayModel().getViewDescription().getParameterClassAt(i);
            rendererVector.add(getDefaultRenderer(paramClass));
            IloDataLocation dataLocation =
                    getArrayModel()
                            .getViewDescription().getParameterDataLocationAt(i);
            int schemaCol = dataLocation.getColIndex();
            TableCellEditor editor = null;
            // Check if is a foreign key.
            IloForeignKey fKey =
                    IloReferencedEditor.getValidForeignKey(
                            schemaCol,
                            dataLocation.getTable(),
                            _odmApplication.getSchemaCatalog());
            // The foreign key check comes first so a referenced column gets the reference editor
            // whatever its value class.
            if (fKey != null) {
                editor = new IloReferencedEditor(
                                fKey,
                                _odmApplication.getCurrentScenario(),
                                schemaCol);
            }
            else if (Integer.class.isAssignableFrom(paramClass)) {
                editor = new IloIntegerTableCellEditor();
            }
            else if (Number.class.isAssignableFrom(paramClass)) {
                editor = new IloNumberTableCellEditor();
            }
            else if (paramClass.equals(Boolean.class)) {
                editor = new BooleanEditor();
            }
            else if (paramClass.equals(Timestamp.class)) {
                editor = new IloTimestampTableCellEditor(true);
            }
            else if (paramClass.equals(Date.class)) {
                editor = new IloTimestampTableCellEditor(false);
            }
            else if (paramClass.equals(java.sql.Date.class)) {
                editor = new IloSQLDateTableCellEditor();
            }
            else if (paramClass.equals(Time.class)) {
                editor = new IloTimeTableCellEditor();
            }
            else {
                editor = new GenericEditor();
            }

            // Wrap the editor.
            _editorVector.add(wrapTableCellEditor(editor));
        }

        // Set default renderers with legend support.
        setDefaultRenderer(
                Integer.class,
                new IloLegendEnabledRenderer(
                        rendererVector.toArray(new TableCellRenderer[0]),
                        getComparisonManager(),
                        getArrayModel()));

        setDefaultRenderer(
                String.class,
                new IloLegendEnabledRenderer(
                        super.getDefaultRenderer(String.class),
                        getComparisonManager()));

        setDefaultRenderer(
                Date.class,
                new IloLegendEnabledRenderer(
                        new IloTimestampTableCellRenderer(),
                        getComparisonManager()));

        setDefaultRenderer(
                Timestamp.class,
                new IloLegendEnabledRenderer(
                        new IloTimestampTableCellRenderer(),
                        getComparisonManager()));

        setDefaultRenderer(java.sql.Date.class,
                new IloLegendEnabledRenderer(
                        new IloDateTableCellRenderer(),
                        getComparisonManager()));

        setDefaultRenderer(Time.class,
                new IloLegendEnabledRenderer(
                        new IloTimeTableCellRenderer(),
                        getComparisonManager()));

    }

    /**
     * Initialize sorting for the parameter table.
     */
    public void initSorting() {
        // Install custom table header renderer.
        getTableHeader().setDefaultRenderer(
                new IloSortableHeaderRenderer(
                        getTableHeader()
                                .getDefaultRenderer(), getResourceProvider()));
        // Install sorting listener, sorting on single column.
        getTableHeader().addMouseListener(
                new IloSortingListener(
                        getTableHeader(),
                        this,
                        getResourceProvider()));
        // Add popup menu support on header
        getTableHeader().addMouseListener(_popupHandler);
    }

    /**
     * Update array.
     */
    public void updateArray() {
        ((AbstractTableModel) getModel()).fireTableStructureChanged();
    }

    /**
     * Paste values from the clipboard to selection.
     */
    public void pasteToSelection() {
        // Get parameter values from clipboard.
        Transferable t =
                Toolkit.getDefaultToolkit().getSystemClipboard()
                        .getContents(null);
        if (t == null) {
            IloSwingHelper.beep();
            return;
        }
        // Get start row and column of the paste location.
        int startRow = getSelectionModel().getMinSelectionIndex();
        int startCol = getColumnModel()
                .getSelectionModel().getMinSelectionIndex();
        // Paste needs a top-left anchor; -1 means nothing is selected in that direction.
        if ((startRow == -1) || (startCol == -1)) {
            IloSwingHelper.beep();
            return;
        }
        // Parse copied parameters.
        String tsv = getTransferableString(t);
        // Contents that give no string are ignored without a beep.
        if (tsv == null) {
            return;
        }
        Object[][] newValues =
                parseTsv(tsv, startCol, startRow, true /* duplication */);
        // Compute the size of the copied values.
        int clipRowCount = newValues.length;
        // The column count is taken from the first parsed row only.
        int clipColCount = (clipRowCount > 0) ? newValues[0].length : 0;

        // Compute the size of the pasted values.
        int pastedRowCount = Math.min(getRowCount() - startRow, clipRowCount);
        int pastedColCount =
                Math.min(getColumnCount() - startCol, clipColCount);

        // Compute pasted values considering the current selection.
        int selectedRowCount = getSelectedRowCount();
        int selectedColCount = getSelectedColumnCount();
        // If the selection size is a multiple of the clipboard size
        // we duplicate the content of the clipboard to fill the selection.
        if (pastedRowCount > 0 && pastedColCount > 0
            && selectedRowCount % clipRowCount == 0
            && selectedColCount % clipColCount == 0) {

            pastedRowCount = selectedRowCount;
            pastedColCount = selectedColCount;

        }
        if ((pastedRowCount == 0) || (pastedColCount == 0)) {
            return;
        }

        // View parameter paste Enabled?
        for (int j = startCol; j < startCol + pastedColCount; j++) {
            // Editability is checked only on the first target row, across every target column. One
            // read-only cell there aborts the whole paste.
            if (!isCellEditable(startRow, j)) {
                IloSwingHelper.beep();
                return;
            }
        }
        int minRow = startRow;
        int minCol = startCol;
        int maxRow = startRow + pastedRowCount - 1;
        int maxCol = startCol + pastedColCount - 1;

        // Create the edit event.
        IloParameterModel model = getArrayModel();
        IloCompositeEvent evt = new IloCompositeEvent(this);
        for (int i = 0; i <= maxRow - minRow; i++) {
            for (int j = 0; j <= maxCol - minCol; j++) {
                // The modulo wraps the clipboard indices when the selection is tiled.
                IloDataEvent event = getArrayModel().getSetValueTableEvent(
                        newValues[i % clipRowCount][j % clipColCount],
                        i + minRow, j + minCol);
                evt.addEvent(event);
            }
        }
        // The composite event is closed before it is registered with the edit factory.
        evt.close();

        // Create the selection.
        IloSelectionDescription sel =
                new IloSortedTableAreaSelection(
                        model.getViewId(),
                        model.getSortedColumns(),
                        model.getSortingOrders(),
                        startCol,
                        startRow,
                        startCol + pastedColCount - 1,
                        startRow + pastedRowCount - 1);

        sel.setToShow(true);

        // Add the event to edition factory
        // and set the selection at the end of the paste.
        model.getEditFactory().registerEditEvent(evt, sel, sel, "");
    }

    /**
     * Returns the class of the values that will be displayed in the cell.
     * This method is overridden to use the ParameterModel
     * method getCellClassAt,
     * to avoid computing the cell value.
     * @param row the row index
     * @param column the column index
     *
     * @return the class of the values that will be displayed in the cell
     */
    @Override
    public Class getCellClassAt(int row, int column) {
        ((IloParameterModel) getModel()).getRealRow(row);
        return ((IloParameterModel) getModel()).getCellClassAt(row, column);
    }

    /*
     * Change the context selection from read-only cells to editable cells. THe
     * priority is given to the column selection. return false if nothing is
     * selected. 
     */
    public boolean selectToEditable() {
        int minCol =
                getColumnModel().getSelectionModel().getMinSelectionIndex();
        int maxCol =
                getColumnModel().getSelectionModel().getMaxSelectionIndex();
        int titleCount = 1;
        // Column 0 is the read-only title column. A selection lying only in it, or no selection
        // (max index -1), gives false.
        if (maxCol < titleCount) {
            return false; // The selection is out of range.
        }
        // For example, a selection of columns 0..3 becomes 1..3.
        if (minCol < titleCount) {
            // Clamp the column selection to editable area.
            getColumnModel().getSelectionModel().setSelectionInterval(
                    titleCount, maxCol);
        }
        return true;
    }

    public void deleteSelection() {
        if (!selectToEditable()) {
            IloSwingHelper.beep();
            return;
        }
        // Get the selected cell.
        int minRow = getSelectionModel().getMinSelectionIndex();
        int maxRow = getSelectionModel().getMaxSelectionIndex();
        // With no row selected there is nothing to clear, and no beep.
        if (minRow == -1) {
            return;
        }
        int minCol =
                getColumnModel().getSelectionModel().getMinSelectionIndex();
        int maxCol =
                getColumnModel().getSelectionModel().getMaxSelectionIndex();
        if (minCol == -1) {
            return;
        }
        // Is editable?
        for (int i = minCol; i <= maxCol; i++) {
            if (!isCellEditable(minRow, i)) {
                IloSwingHelper.beep();
                return;
            }
        }
        // Create the edit event.
        IloParameterModel model = getArrayModel();
        IloCompositeEvent evt = new IloCompositeEvent(this);
        for (int i = 0; i <= maxRow - minRow; i++) {
            for (int j = 0; j <= maxCol - minCol; j++) {
                // Setting null clears each cell in the selected rectangle.
                IloDataEvent event =
                        getArrayModel().getSetValueTableEvent(
                                null,
                                i + minRow,
                                j + minCol);
                evt.addEvent(event);
            }
        }
        evt.close();

        // Create the selection.
        IloSortedTableAreaSelection sel =
                new IloSortedTableAreaSelection(
                        model.getViewId(),
                        model.getSortedColumns(),
                        model.getSortingOrders(),
                        minCol,
                        minRow,
                        maxCol,
                        maxRow);
        sel.setToShow(true);
        // Add the event to edition factory
        // and set the selection at the end of the delete
        // operation.
        _odmApplication.getEditFactory().registerEditEvent(evt, sel, sel, " ");
    }

    /**
     * Shows the data location.
     * @param requestFocus give focus to this component
     * @param location of the table cell to be shown
     */
    public void showDataLocation(IloDataLocation location, boolean requestFocus) {
        if (_odmApplication.getCurrentScenario() == null) {
            return;
        }
        // Only locations that point at a row can be matched against a parameter.
        if (!location.hasRow()) {
            return;
        }
        IloParameterModel model = getArrayModel();
        IloRowKey locationKey =
                location.getRowKey(_odmApplication.getCurrentScenario());
        // Iterates view rows and maps each through getRealRow, so the row found is the sorted
        // position shown to the user.
        for (int i = 0, rowCount = model.getRowCount(); i < rowCount; i++) {
            IloDataLocation paramLocation =
                    model.getViewDescription()
                            .getParameterDataLocationAt(model.getRealRow(i));
            IloRowKey paramLocationKey =
                    paramLocation.getRowKey(_odmApplication.getCurrentScenario());
            // A parameter matches only when table, row key and column index are all equal.
            if (!location.getTable().equals(paramLocation.getTable())
                || !paramLocationKey.equals(locationKey)
                || location.getColIndex() != paramLocation.getColIndex()) {
                continue;
            }
            // Column 1 is the first value column after the title column. Only the first match is
            // shown.
            showCell(i, 1);
            if (requestFocus) {
                requestFocusInWindow();
            }
            break;
        }
    }

    /**
     * Sets the popup menu to be displayed in the table.
     * @param menu the popup menu
     * @param application the ODM application
     */
    public void setPopupMenu(JPopupMenu menu, IloODMApplication application) {
        _popupHandler.setPopupMenu(menu, application);
    }

    /**
     * @return the array model associated with this table.
     */
    private IloParameterModel getArrayModel() {
        return (IloParameterModel) getModel();
    }

    /**
     * @see javax.swing.JTable.getCellEditor(int, int).
     * Returns the editor of the parameter shown in the row for value columns.
     */
    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        // Column 0 is the title column and uses the default editor. The size check falls back to
        // the default until initRenderersAndEditors has filled one editor per parameter.
        if ((column != 0)
            && _editorVector.size() >= getArrayModel()
                    .getViewDescription().getParameterCount()) {
            // The view row may be sorted; getRealRow maps it back to the parameter index the
            // editors were stored under.
            TableCellEditor result =
                    _editorVector.elementAt(getArrayModel().getRealRow(row));
            return result;
        }
        return super.getCellEditor(row, column);
    }

    /**
     * Shows the sort dialog.
     */
    public void showSortDialog() {
        IloSortDialog.showSortDialog(
                getArrayModel(),
                getResourceProvider(),
                this);
    }

    /**
     * Gets the sorting order for the column. If not sorted, should return
     * SortingOrder.NOT_SORTED
     * @param column the column of interest.
     * @return the sorting order of the column
     */
    @Override
    public SortingOrder getSortingOrder(int column) {
        int[] sortedColumns = getArrayModel().getSortedColumns();
        boolean[] sortingOrders = getArrayModel().getSortingOrders();

        if (sortedColumns == null) {
            return NOT_SORTED;
        }

        // Only the first sort key is reported. A column that is a secondary key of a multi-column
        // sort shows as NOT_SORTED. A true entry in sortingOrders means ascending.
        if (sortedColumns[0] == column) {
            return sortingOrders[0] ? ASCENDING_SORTED
                    : DESCENDING_SORTED;
        }

        return NOT_SORTED;
    }

    /**
     * Gets the default sorting column for the column. This method is used to
     * determine the first sort order when you click on the column header.
     * @param column the column of interest.
     * @return -1, no default sorting column is used.
     */
    @Override
    public int getDefaultSortingColumn(int column) {
        // -1 means no default sorting column.
        return -1;
    }

    /**
     * Sorts the single column in the given order. If order is
     * SortingOrder.NOT_SORTED, then restore to initial sort order.
     */
    @Override
    public void sortSingleColumn(int column, SortingOrder order) {
        // Null arrays make the model restore its initial row order.
        if (order == NOT_SORTED) {
            getArrayModel().sortMultiColumn(null, null);
        }
        else {
            getArrayModel().sortMultiColumn(
                    new int[] { column },
                    new boolean[] { order == ASCENDING_SORTED });
        }
    }

    /**
     * Gets the selected location.
     * @return the data location of the selected parameter, or null if none
     */
    public IloDataLocation getSelectedLocation() {
        if (_odmApplication.getCurrentScenario() == null) {
            return null;
        }
        int row = getSelectionModel().getMinSelectionIndex();
        if (row == -1) {
            return null;
        }
        int col = getColumnModel().getSelectionModel().getMinSelectionIndex();
        if (col == -1) {
            return null;
        }
        // Returns null when the view description rejects the selected row as a parameter in the
        // current scenario.
        row = getArrayModel().getRealRow(row);
        if (!getArrayModel().getViewDescription()
                .isGoodParam(row, _odmApplication.getCurrentScenario())) {
            return null;
        }
        return getArrayModel().getViewDescription().getParameterDataLocationAt(
                row);
    }

    /**
     * Text editor that converts the typed text into the parameter class through that class's
     * constructor taking one String.
     */
    class GenericEditor extends DefaultCellEditor {

        private static final long serialVersionUID = 1L;
        Class<?>[] argTypes = { String.class };
        Constructor<?> constructor;
        Object value;

        public GenericEditor() {
            super(new JTextField());
        }

        @Override
        public boolean stopCellEditing() {
            // An empty text commits "" only for String-typed parameters. For any other type the
            // value stays null from getTableCellEditorComponent, so the cell is cleared.
            String s = (String) super.getCellEditorValue();
            // Here we are dealing with the case where cell's value is
            // Object type and this cell has been empty before and just become
            // edited. In other words, this is a new inserted String cell.
            if ("".equals(s)) {
                if (constructor.getDeclaringClass() == String.class) {
                    value = s;
                }
                return super.stopCellEditing();
            }
            try {
                // For example, "1.5" becomes new Double("1.5") for a Double parameter.
                value = constructor.newInstance(s);
            }
            catch (Exception e) {
                ((JComponent) getComponent())
                        .setBorder(
                                new LineBorder(
                                        UIManager
                                                .getColor("IloTableExt.errorForeground")));
                return false;
            }
            return super.stopCellEditing();
        }

        @Override
        public Component getTableCellEditorComponent(
                JTable table,
                Object value,
                boolean isSelected,
                int row,
                int column) {
            // Reset so that a value from an earlier edit is never committed again.
            this.value = null;
            ((JComponent) getComponent()).setBorder(new LineBorder(UIManager
                    .getColor("Table.foreground")));
            try {
                Class<?> type =
                        getArrayModel().getViewDescription()
                                .getParameterClassAt(getArrayModel().getRealRow(row));
                // Object-typed parameters are edited as plain strings.
                if (type == Object.class) {
                    type = String.class;
                }
                constructor = type.getConstructor(argTypes);
            }
            catch (Exception e) {
                // A type with no String constructor gets no editor component.
                return null;
            }
            Component result =
                    super.getTableCellEditorComponent(
                            table,
                            value,
                            isSelected,
                            row,
                            column);
            result.setFont(table.getFont());
            return result;
        }

        /**
         * Returns the converted object, not the raw text.
         */
        @Override
        public Object getCellEditorValue() {
            // Null if no value has been set by the editor.
            return value;
        }

    }

    /**
     * Boolean editor.
     */
    class BooleanEditor extends DefaultCellEditor {

        private static final long serialVersionUID = 1L;

        /**
         * Creates a new instance of IloParameterTable.BooleanEditor.
         */
        public BooleanEditor() {
            super(new JCheckBox());
            JCheckBox checkBox = (JCheckBox) getComponent();
            // Centers the check box so it lines up with the centered boolean renderer.
            checkBox.setHorizontalAlignment(SwingConstants.CENTER);
        }

    }
}
