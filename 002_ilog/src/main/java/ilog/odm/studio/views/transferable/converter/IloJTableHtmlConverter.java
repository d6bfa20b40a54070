/*
 * Renders a JTable as one HTML table inside the template base class: when the template reaches its
 * BODY placeholder, fillBody writes a table whose extent comes from initSelection. A header row of
 * column names comes first when headers are included, then one row for each row from _minRow to
 * _maxRow. When the unwrapped model is an IloRowKeyModel, key columns are written in addition to
 * the selected column range, so copied cells keep their key values. Key cells get class k and
 * header cells get class h. Indentation and newlines appear only when HTML beautification is on.
 */
package ilog.odm.studio.views.transferable.converter;

import com.jidesoft.grid.TableModelWrapper;
import com.jidesoft.grid.TableModelWrapperUtils;

import ilog.odm.studio.swing.inputdata.IloRowKeyModel;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Converts a JTable to an HTML table based on a template.
 * 
 */
public class IloJTableHtmlConverter extends IloAbstractTableHtmlConverter<JTable> {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
    //-----------------------------------------------------------------------
    // constructor(s)
    /**
     * Constructs a new {@link IloJTableHtmlConverter}.
     */
    public IloJTableHtmlConverter() {
        // Both resources are looked up relative to this class's package on the classpath and are
        // read by the base constructor.
        super(IloJTableHtmlConverter.class.getResourceAsStream("template.html"),
                IloJTableHtmlConverter.class.getResourceAsStream("table_style.css"));
    }

    //-----------------------------------------------------------------------
    // DnD exportation method(s)
    // javadoc in superclass
    protected void fillBody(final JTable table) {
        // The table is written at indent depth 4, and each nested element below adds 2 more spaces
        // when beautification is on.
        fillTable(4, table);
    }

    //-----------------------------------------------------------------------
    
    private void fillTable(final int indent, final JTable table) {
        // Selection bounds are recomputed on every call, so the sizing pass and the real pass of
        // convert(table, true) both use the selection as it stands at that moment.
        initSelection(table);
        indent(indent); _buffer.append("<table>"); newLine();
        // Without headers the table starts directly with data rows; the header row uses the same
        // column filter as the data rows, so header and data columns line up.
        if (_includesHeaders) {
            fillTableHeader(indent + 2, table);
        }
        fillTableContent(indent + 2, table);
        indent(indent); _buffer.append("</table>"); newLine();
    }

    //-----------------------------------------------------------------------
    
    private void fillTableHeader(final int indent, final JTable table) {
        indent(indent); _buffer.append("<tr>"); newLine();

        fillTableHeaderCells(indent + 2, table);

        indent(indent); _buffer.append("</tr>"); newLine();
    }

    //-----------------------------------------------------------------------
    
    private void fillTableHeaderCells(final int indent, final JTable table) {
        TableModel tableModel = table.getModel();
        // The wrapper is unwrapped to reach the underlying model, because only that model is
        // tested for IloRowKeyModel; the column count is then taken from that model.
        if (tableModel instanceof TableModelWrapper) {
            tableModel = TableModelWrapperUtils.getActualTableModel(tableModel);
        }
        if (tableModel instanceof IloRowKeyModel) {
            final IloRowKeyModel model = (IloRowKeyModel)tableModel;
            final int count = tableModel.getColumnCount();
            for (int col = 0; col < count; col++) {
                // A column is written when it is a key column and headers are included, or when it
                // lies inside the selected range. Example: key column 0 with columns 2 to 3
                // selected writes header cells for 0, 2 and 3, and skips 1.
                if ((_includesHeaders && model.isKeyColumn(col)) || (_minCol <= col && col <= _maxCol)) {
                    indent(indent); _buffer.append("<td class=\"h\">"); _buffer.append(getTextHeaderElement(table, col));
                    _buffer.append("</td>"); 
                    newLine();
                }
            }
        } else {
            // Without key information only the range _minCol to _maxCol is written.
            final int count = tableModel.getColumnCount();
            for (int col = 0; col < count; col++) {
                if (_minCol <= col && col <= _maxCol) {
                    indent(indent); _buffer.append("<td class=\"h\">"); _buffer.append(getTextHeaderElement(table, col));
                    _buffer.append("</td>"); 
                    newLine();
                }
            }
        }
    }

    //-----------------------------------------------------------------------
    
    private void fillTableContent(final int indent, final JTable table) {
        // For a table with no rows _maxRow is -1, so no data rows are written and only the header
        // row, if any, appears.
        for (int row = _minRow; row <= _maxRow; row++) {
            indent(indent); _buffer.append("<tr>"); newLine();
            fillTableCells(indent + 2, table, row);
            indent(indent); _buffer.append("</tr>"); newLine();
        }
    }

    //-----------------------------------------------------------------------
    
    private void fillTableCells(final int indent, final JTable table, final int row) {
        TableModel tableModel = table.getModel();
        if (tableModel instanceof TableModelWrapper) {
            tableModel = TableModelWrapperUtils.getActualTableModel(tableModel);
        }
        if (tableModel instanceof IloRowKeyModel) {
            final IloRowKeyModel model = (IloRowKeyModel)tableModel;
            final int count = tableModel.getColumnCount();
            for (int col = 0; col < count; col++) {
                // This is the same filter as in the header row, so each data row holds the same
                // columns in the same order.
                if ((_includesHeaders && model.isKeyColumn(col)) || (_minCol <= col && col <= _maxCol)) {
                    indent(indent); _buffer.append("<td");
                    // Key columns get class k so the stylesheet can set them apart; the row
                    // argument does not change the result.
                    if (isKeyColumn(table, row, col)) {
                        _buffer.append(" class=\"k\"");
                    }
                    _buffer.append(">"); 
                    _buffer.append(getTextElement(table, row, col));
                    _buffer.append("</td>");
                    newLine();
                }
            }
        } else {
            final int count = tableModel.getColumnCount();
            for (int col = 0; col < count; col++) {
                if (_minCol <= col && col <= _maxCol) {
                    indent(indent); _buffer.append("<td>"); 
                    _buffer.append(getTextElement(table, row, col));
                    _buffer.append("</td>"); 
                    newLine();
                }
            }
        }
    }

    //-----------------------------------------------------------------------

    private boolean isKeyColumn(final JTable table, final int row, final int column) {
        // Returns true only when the unwrapped model is an IloRowKeyModel that reports the column
        // as a key; any other model has no key columns.
        TableModel tableModel = table.getModel();
        if (tableModel instanceof TableModelWrapper) {
            tableModel = TableModelWrapperUtils.getActualTableModel(tableModel);
        }
        if (tableModel instanceof IloRowKeyModel) {
            final IloRowKeyModel model = (IloRowKeyModel)tableModel;
            if (model.isKeyColumn(column)) {
                return true;
            }
        }
        return false;
    }

    //-----------------------------------------------------------------------

}
