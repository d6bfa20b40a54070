/*
 * Renders a pivot table pane as one HTML table inside the template base class, with the data
 * table's selection from initSelection setting the row and column range. With headers included it
 * writes a field-name row, then one row per column-header row with the row-field names on the last
 * one, and then, for each selected data row, the row-header cells followed by the data cells. The
 * left row-header area is padded with empty class s cells so its width matches the row-header
 * table's column count. Spanning header cells are clipped to the selection and written once, with
 * rowspan and colspan attributes, so the HTML grid stays aligned.
 */
package ilog.odm.studio.views.transferable.converter;

import com.jidesoft.grid.CellSpan;
import com.jidesoft.pivot.DataTable;
import com.jidesoft.pivot.HeaderTable;
import com.jidesoft.pivot.HeaderTableModel;
import com.jidesoft.pivot.IPivotDataModel;
import com.jidesoft.pivot.PivotField;
import com.jidesoft.pivot.PivotTablePane;

/**
 * Converts a {@link PivotTablePane} to an HTML table based on a template.
 * 
 */
public class IloPivotTableHtmlConverter extends IloAbstractTableHtmlConverter<PivotTablePane> {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
    //-----------------------------------------------------------------------
    /**
     * Constructs a new {@link IloPivotTableHtmlConverter}.
     */
    public IloPivotTableHtmlConverter() {
        // The template name matches the one used by the plain table converter in this package,
        // while the stylesheet is pivot specific.
        super(IloPivotTableHtmlConverter.class.getResourceAsStream("template.html"),
                IloPivotTableHtmlConverter.class.getResourceAsStream("pt_style.css"));
    }

    //-----------------------------------------------------------------------
    // DnD exportation method(s)
    // javadoc in superclass
    protected void fillBody(final PivotTablePane table) {
        fillPivotTablePane(4, table);
    }

    //-----------------------------------------------------------------------
    
    private void fillPivotTablePane(final int indent, final PivotTablePane ptPane) {
        // Only the data table's selection sets the range: row headers follow the selected rows,
        // and column headers follow the selected columns.
        initSelection(ptPane.getDataTable());

        indent(indent); _buffer.append("<table>"); newLine();
        final IPivotDataModel pdModel = ptPane.getPivotDataModel();
        final DataTable dataTable = (DataTable)ptPane.getDataTable();
        final HeaderTable rowHeaderTable = (HeaderTable)ptPane.getRowHeaderTable();
        final HeaderTable colHeaderTable = (HeaderTable)ptPane.getColumnHeaderTable();
        final int rowHeaderColumnCount = rowHeaderTable.getColumnCount();
        // The column-header area is as wide as the selected column range; for example, columns 2
        // to 4 give 3.
        final int colHeaderColumnCount = (_maxCol - _minCol) + 1;
        if (_includesHeaders) {
            fillPivotTableHeaderFields(indent + 2, pdModel, rowHeaderColumnCount, colHeaderColumnCount);
            fillPivotTableHeader(indent + 2, pdModel, colHeaderTable, rowHeaderColumnCount);
        }
        fillPivotTableContent(indent + 2, rowHeaderTable, dataTable);
        indent(indent); _buffer.append("</table>"); newLine();
    }

    //-----------------------------------------------------------------------

    private void fillPivotTableHeaderFields(final int indent, final IPivotDataModel pdModel, final int rowHeaderColumnCount, 
            final int colHeaderColumnCount) {
        indent(indent); _buffer.append("<tr>"); newLine();

        final PivotField[] dataFields = pdModel.getDataFields();
        // A single data field's name sits in the top-left corner over the row-header columns; with
        // none or several, that corner stays empty. Example: 1 data field and 3 row-header columns
        // give one f cell and 2 s cells.
        if (dataFields != null && dataFields.length == 1) {
            fillPivotTableFields(indent + 2, dataFields);
            fillSkippedCells(indent + 2, rowHeaderColumnCount - dataFields.length);
        } else {
            fillSkippedCells(indent + 2, rowHeaderColumnCount);
        }

        final PivotField[] colFields = pdModel.getColumnFields();
        if (colFields != null) {
            fillPivotTableFields(indent + 2, colFields);
            // A negative padding count writes nothing, so with more column fields than selected
            // columns this row holds one cell per field.
            fillSkippedCells(indent + 2, colHeaderColumnCount - colFields.length);
        } else {
            fillSkippedCells(indent + 2, colHeaderColumnCount);
        }
        
        indent(indent); _buffer.append("</tr>"); newLine();
    }
    
    private void fillPivotTableHeader(final int indent, final IPivotDataModel pdModel, final HeaderTable colHeaderTable, final int rowHeaderColumnCount) {
        final PivotField[] rowFields = pdModel.getRowFields(); 
        final int count = colHeaderTable.getRowCount();
        for (int i = 0; i < count; i++) {
            indent(indent); _buffer.append("<tr>"); newLine();
            // Row-field names go on the last column-header row, directly above the row-header
            // columns they describe; earlier rows get only padding there.
            if (i == count - 1) {
                fillPivotTableFields(indent + 2, rowFields);
                fillSkippedCells(indent + 2, rowHeaderColumnCount - rowFields.length);
            } else { 
                fillSkippedCells(indent + 2, rowHeaderColumnCount);
            }
            // Despite the get prefix, this call writes the header cells for row i into the buffer.
            getPivotTableColumnHeaderCells(indent + 2, colHeaderTable, i);
            indent(indent); _buffer.append("</tr>"); newLine();
        }
    }

    private void fillPivotTableFields(final int indent, final PivotField[] fields) {
        final int count = fields.length;
        for (int i = 0; i < count; i++) {
            indent(indent); _buffer.append("<td class=\"f\""); _buffer.append(">");
            _buffer.append(fields[i].getDescription());
            _buffer.append("</td>"); newLine();
        }
    }

    private void getPivotTableColumnHeaderCells(final int indent, final HeaderTable colHeaderTable, final int row) {
        final HeaderTableModel headerTableModel = colHeaderTable.getHeaderTableModel();
        for (int col = _minCol; col <= _maxCol; col++) {
            final CellSpan span = headerTableModel.getCellSpanAt(row, col);
            // rowspan is cut at the bottom of the header table and colspan at _maxCol, because
            // cells outside the selection are not written. Example: a span over columns 1 to 3
            // with columns 2 to 5 selected gives, at column 2, colspan min(1+3-2, 5-2+1) = 2.
            int rowspan = Math.min(span.getRow() + span.getRowSpan() - row, colHeaderTable.getRowCount() - row);
            int colspan = Math.min(span.getColumn() + span.getColumnSpan() - col, _maxCol - col + 1);

            // A spanning cell is written only at its top-left anchor; the other positions it
            // covers are skipped because the span already fills them.
            boolean printCell = span.getRow() == row && span.getColumn() == col;
            // A span that starts left of the selection has no anchor inside it, so it is written
            // at _minCol instead; in the example above it is written at column 2 and column 3 is
            // skipped.
            if (span.getColumn() < _minCol && col == _minCol) {
                printCell = true;
            }
            
            if (printCell) {
                indent(indent); _buffer.append("<td class=\"h\"");
                if (rowspan > 1) {
                    _buffer.append(" rowspan=").append(String.valueOf(rowspan));
                }
                if (colspan > 1) {
                    _buffer.append(" colspan=").append(String.valueOf(colspan));
                }
                _buffer.append(">"); 
                // Header text is read from the column-header table at this header row, using the
                // same column index as the data table.
                _buffer.append(getTextElement(colHeaderTable, row, col));
                _buffer.append("</td>"); newLine();
            }
        }
    }

    //-----------------------------------------------------------------------
    
    private void fillPivotTableContent(final int indent, final HeaderTable rowHeaderTable, final DataTable dataTable) {
        for (int row = _minRow; row <= _maxRow; row++) {
            indent(indent); _buffer.append("<tr>"); newLine();
            // Row headers belong to the header area, so without headers each row holds only data
            // cells.
            if (_includesHeaders) {
                fillPivotTableRowHeaderCells(indent + 2, rowHeaderTable, row);
            }
            fillPivotTableDataCells(indent + 2, dataTable, row);
            indent(indent); _buffer.append("</tr>"); newLine();
        }
    }

    //-----------------------------------------------------------------------

    private void fillPivotTableRowHeaderCells(final int indent, final HeaderTable rowHeaderTable, final int row) {
        final HeaderTableModel headerTableModel = rowHeaderTable.getHeaderTableModel();
        final int count = rowHeaderTable.getColumnCount();
        // All row-header columns are written whatever the column selection is, since that
        // selection refers to data columns only.
        for (int col = 0; col < count; col++) {
            final CellSpan span = headerTableModel.getCellSpanAt(row, col);
            // rowspan is cut at _maxRow so a span never reaches past the last written row.
            // Example: a span over rows 3 to 6 with rows 5 to 9 selected gives, at row 5,
            // min(3+4-5, 9-5+1) = 2.
            final int rowspan = Math.min(span.getRow() + span.getRowSpan() - row, _maxRow - row + 1);
            final int colspan = Math.min(span.getColumn() + span.getColumnSpan() - col, count - col);

            boolean printCell = span.getRow() == row && span.getColumn() == col;
            // A span that starts above the selection has no anchor inside it, so it is written at
            // _minRow; in the example it appears at row 5 spanning 2 rows, and row 6 is skipped.
            if (span.getRow() < _minRow && row == _minRow) {
                printCell = true;
            }
            
            if (printCell) {
                indent(indent); _buffer.append("<td class=\"h\"");
                if (rowspan > 1) {
                    _buffer.append(" rowspan=").append(String.valueOf(rowspan));
                }
                if (colspan > 1) {
                    _buffer.append(" colspan=").append(String.valueOf(colspan));
                }
                _buffer.append(">"); 
                _buffer.append(getTextElement(rowHeaderTable, row, col));
                _buffer.append("</td>"); newLine();
            }
        }
    }

    //-----------------------------------------------------------------------
    
    private void fillPivotTableDataCells(final int indent, DataTable dataTable, final int row) {
        // Data cells carry no class; getTextElement supplies their text, using the table's own
        // string conversion when it provides one and otherwise formatting numbers.
        for (int col = _minCol; col <= _maxCol; col++) {
            indent(indent); _buffer.append("<td");
            _buffer.append(">"); 
            _buffer.append(getTextElement(dataTable, row, col));
            _buffer.append("</td>"); newLine();
        }
    }

    //-----------------------------------------------------------------------

    private void fillSkippedCells(final int indent, final int count) {
        // A zero or negative count writes nothing; each padding cell is an empty cell of class s.
        for (int i = 0; i < count; i++) {
            indent(indent); _buffer.append("<td class=\"s\"></td>"); newLine();
        }
    }

}
