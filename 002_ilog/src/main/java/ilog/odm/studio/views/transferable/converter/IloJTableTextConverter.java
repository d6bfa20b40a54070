package ilog.odm.studio.views.transferable.converter;

import com.jidesoft.grid.TableModelWrapper;
import com.jidesoft.grid.TableModelWrapperUtils;

import ilog.odm.studio.swing.inputdata.IloRowKeyModel;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * An implementation able to convert a JTable to a String with a tab
 * delimited format.
 * 
 */
public class IloJTableTextConverter extends IloAbstractTableConverter<JTable> {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * A tab by default, giving one tab-separated line per row.
     */
    public static final String DEFAULT_DEPARATOR = "\t";
	
    //-----------------------------------------------------------------------
    // fields(s)
    protected String _separator;
    // Stores the resulting text.
    protected IloAbstractTableConverter.Buffer _buffer;

    //-----------------------------------------------------------------------
    // constructor(s)
    /**
     * Constructs a new {@link IloJTableTextConverter}.
     */
    public IloJTableTextConverter() {
        this(DEFAULT_DEPARATOR);
    }

    //-----------------------------------------------------------------------
    /**
     * Constructs a new {@link IloJTableTextConverter}.
     * @param separator used to conatenate the cells text.
     */
    public IloJTableTextConverter(final String separator) {
        this._separator = separator;
    }

    //-----------------------------------------------------------------------
    // configuration methods
    /**
     * Returns the separator used between each cell.
     * @return the separator used between each cell.
     */
    public String getSeparator() {
        return _separator;
    }

    //-----------------------------------------------------------------------
    /**
     * Specifies the separator used between each cell.
     * @param separator the separator used between each cell.
     */
    public void setSeparator(String separator) {
        this._separator = separator;
    }

    //-----------------------------------------------------------------------
    // DnD exportation method(s)
    /**
     * Converts the specified table to a string.
     * @param table the table to be converted.
     * @return the converted table.
     */
    public final synchronized String convert(final JTable table) {
        return convert(table, false);
    }

    //-----------------------------------------------------------------------
    /**
     * Converts the specified table to a string.
     * @param table the table to be converted.
     * @param precalculate <code>true</code> to avoid runtime resizes during the
     * generation by doubling the work.
     * @return the converted table.
     */
    public final synchronized String convert(final JTable table, final boolean precalculate) {
        // The bounds are computed once, before both passes, so the measuring pass and the real
        // pass cover the same cells.
        initSelection(table);

        // Try to size the buffer to avoid the expansion during the process.
        _buffer = new NullBuffer();
        // With precalculation the table is walked twice: first to measure, then to build a
        // RealBuffer of exactly that size.
        if (precalculate) {
            convertImpl(table);
        }
        // Build the real thing.
        _buffer = new RealBuffer(_buffer.length());
        convertImpl(table);
        final String bufferAsString = _buffer.toString();
        _buffer = null;
        return bufferAsString;
    }

    //-----------------------------------------------------------------------
    // DnD exportation method(s)
    private void convertImpl(final JTable table) {
        if (_includesHeaders) {
            fillTableHeader(table);
        }
        fillTableContent(table);
    }

    //-----------------------------------------------------------------------
    
    private void fillTableHeader(final JTable table) {
        // Header order is: key columns left of the selection, then the selected columns, then key
        // columns right of it. Each data row uses the same order. Key column 0, selection 2..3 and
        // key column 4 give "K0\tC2\tC3\tK4".
        fillTableHeaderKeyLine(table, 0, _minCol, true);
        fillTableHeaderLine(table);
        fillTableHeaderKeyLine(table, _maxCol + 1, table.getColumnCount(), false);
        // Each line ends with "\n"; RealBuffer.toString() removes only the last one.
        _buffer.append("\n");
    }

    //-----------------------------------------------------------------------
    
    private void fillTableHeaderKeyLine(final JTable table, final int min, 
            final int max, final boolean handleFirst) {
        // When handleFirst is false, every key column gets a leading separator, because it follows
        // the selected columns.
        boolean first = handleFirst;
        TableModel tableModel = table.getModel();
        if (tableModel instanceof TableModelWrapper) {
            tableModel = TableModelWrapperUtils.getActualTableModel(tableModel);
        }
        if (tableModel instanceof IloRowKeyModel) {
            final IloRowKeyModel model = (IloRowKeyModel)tableModel;
            for (int col = min; col < max; col++) {
                if (model.isKeyColumn(col)) {
                    if (first) {
                        first = false;
                    } else {
                        _buffer.append(_separator);
                    }
                    _buffer.append(getTextHeaderElement(table, col));
                }
            }
        }
    }

    //-----------------------------------------------------------------------

    private void fillTableHeaderLine(final JTable table) {
        for (int col = _minCol; col <= _maxCol; col++) {
            // Every column except the first written one is preceded by a separator, so selected
            // columns follow the key columns already written.
            if (col > _minCol || hasKeyColumnLeftOfSelection(table)) {
                _buffer.append(_separator);
            }
            _buffer.append(getTextHeaderElement(table, col));
        }
    }

    //-----------------------------------------------------------------------
    
    private void fillTableContent(final JTable table) {
        for (int row = _minRow; row <= _maxRow; row++) {
            if (_includesHeaders) {
                fillTableLineHeader(table, row, 0, _minCol, true);
            }
            fillTableLineContent(table, row);
            if (_includesHeaders) {
                // Key columns right of the selection close the line, matching the header line.
                fillTableLineHeader(table, row, _maxCol + 1, table.getColumnCount(), false);
            }
            _buffer.append("\n");
        }
    }

    //-----------------------------------------------------------------------

    private void fillTableLineHeader(final JTable table, final int row, final int min, 
            final int max, final boolean handleFirst) {
        boolean first = handleFirst;
        TableModel tableModel = table.getModel();
        if (tableModel instanceof TableModelWrapper) {
            tableModel = TableModelWrapperUtils.getActualTableModel(tableModel);
        }
        if (tableModel instanceof IloRowKeyModel) {
            final IloRowKeyModel model = (IloRowKeyModel)tableModel;
            for (int col = min; col < max; col++) {
                if (model.isKeyColumn(col)) {
                    if (first) {
                        first = false;
                    } else {
                        _buffer.append(_separator);
                    }
                    _buffer.append(getTextElement(table, row, col));
                }
            }
        }
    }

    //-----------------------------------------------------------------------
    
    private void fillTableLineContent(final JTable table, final int row) {
        for (int col = _minCol; col <= _maxCol; col++) {
            // With headers off, no key columns come first, so the first selected column gets no
            // separator. With headers on, the test matches fillTableHeaderLine, so each row lines
            // up with the header.
            if (col != _minCol || (_includesHeaders && hasKeyColumnLeftOfSelection(table))) {
                _buffer.append(_separator);
            }
            _buffer.append(getTextElement(table, row, col));
        }
    }

    //-----------------------------------------------------------------------

    private boolean hasKeyColumnLeftOfSelection(final JTable table) {
        TableModel tableModel = table.getModel();
        if (tableModel instanceof TableModelWrapper) {
            tableModel = TableModelWrapperUtils.getActualTableModel(tableModel);
        }
        if (tableModel instanceof IloRowKeyModel) {
            final IloRowKeyModel model = (IloRowKeyModel)tableModel;
            for (int col = 0; col < _minCol; col++) {
                if (model.isKeyColumn(col)) {
                    return true;
                }
            }
        }
        return false;
    }

}
