package ilog.odm.studio.views.transferable.converter;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.swing.util.table.IloTableModelStringConverter;
import ilog.odms.utils.IloStringUtil;

import javax.swing.JTable;

/**
 * This class abstract the concept of converting a JTable or IloTable
 * to a String containing the same content in a different format.
 * 
 */
public abstract class IloAbstractTableConverter<T> {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
    /**
     * Buffer interface used to precalculate the length of the result, for
     * efficiency purpose.
     */
    public static abstract class Buffer {
        /**
         * Every implementation returns this, so calls can be chained, as the pivot converter does
         * when it writes span attributes.
         */
        public abstract Buffer append(String text);
        public abstract Buffer append(char text);
        public abstract int length();
    }

    /**
     * Implementation of the {@link Buffer} interface not storing anything but
     * only calculating the total length.
     */
    public static class NullBuffer extends Buffer {
        /**
         * Only the number of characters is counted and nothing is stored, so two passes over the
         * same content give the exact size for a RealBuffer.
         */
        private int _length;
        public Buffer append(String text) {
            _length += text.length();
            return this;
        }

        public Buffer append(char text) {
            _length++;
            return this;
        }

        public int length() {
            return _length;
        }

        public String toString() {
            // Nothing is stored, so there is no text to return; callers read only length() from
            // this buffer.
            return null;
        }
    }

    /**
     * Implementation of the {@link Buffer} interface actually storing
     * everything.
     */
    public static class RealBuffer extends Buffer {
        private final StringBuffer _buffer;

        public RealBuffer(int initialCapacity) {
            _buffer = new StringBuffer(initialCapacity);
        }

        public Buffer append(String text) {
            _buffer.append(text);
            return this;
        }

        public Buffer append(char text) {
            _buffer.append(text);
            return this;
        }

        public int length() {
            return _buffer.length();
        }

        public String toString() {
            // Strip trailing newline.
            if (_buffer.length() > 0 && _buffer.charAt(_buffer.length() - 1) == '\n') {
                // Every row ends with '\n', so only the final one is dropped: "a\tb\n1\t2\n"
                // becomes "a\tb\n1\t2". length() still counts that newline.
                return _buffer.substring(0, _buffer.length() - 1).toString();
            }
            return _buffer.toString();
        }
    }

    //-----------------------------------------------------------------------
    // field(s)
    protected boolean _escapeHtml;
    protected boolean _includesHeaders;
    protected boolean _restrictToSelection;
    protected int _minRow;
    protected int _maxRow;
    protected int _minCol;
    protected int _maxCol;
    
    //-----------------------------------------------------------------------
    /**
     * Constructs a new {@link IloAbstractTableConverter}.
     */
    public IloAbstractTableConverter() {
        // By default headers are included, output is limited to the selection and text is not
        // escaped.
        _includesHeaders = true;
        _restrictToSelection = true;
        _escapeHtml = false;
    }

    //-----------------------------------------------------------------------
    // DnD exportation method(s)
    
    /**
     * Converts the specified table to a string.
     * This method must be implemeted by subclasses.
     * @param table the table to be converted.
     * @return the converted table.
     */
    public abstract String convert(T table);

    //-----------------------------------------------------------------------
    /**
     * Tells whether strings are HTML-escaped before being rendered.
     * @return <code>true</code> if strings are HTML-escaped.
     */
    public boolean isEscapeHtml() {
        return _escapeHtml;
    }
    
    /**
     * Specifies whether strings are HTML-escaped before being rendered.
     * @param escapeHtml <code>true<code> to HTML-escape strings.
     */
    public void setEscapeHtml(final boolean escapeHtml) {
        _escapeHtml = escapeHtml;
    }

    //-----------------------------------------------------------------------
    /**
     * Tells whether the headers are included in the conversion.
     * @return <code>true<code> if the headers are included in the 
     * conversion.
     */
    public boolean isIncludesHeaders() {
        return _includesHeaders;
    }
    
    /**
     * Specifies whether the headers must be included in the conversion.
     * @param includesHeaders <code>true<code> to include the headers in
     * the conversion.
     */
    public void setIncludesHeaders(final boolean includesHeaders) {
        _includesHeaders = includesHeaders;
    }

    //-----------------------------------------------------------------------
    /**
     * Tells whether the conversion is restricted to the slection.
     * @return <code>true<code> if the conversion is restricted to the 
     * selection.
     */
    public boolean isRestrictedToSelection() {
        return _restrictToSelection;
    }
    
    /**
     * Specifies whether the conversion must be restricted to the slection.
     * @param restrictToSelection <code>true<code> to restrict to the 
     * selection.
     */
    public void setRestrictToSelection(final boolean restrictToSelection) {
        _restrictToSelection = restrictToSelection;
    }

    //-----------------------------------------------------------------------
    
    private String escapeValue(final Object value) {
        // A null value becomes an empty cell. Escaping is applied only when _escapeHtml is set.
        return value == null ? "" :
            (_escapeHtml ? IloStringUtil.escapeHtml(value.toString()) : value.toString());
    }

    //-----------------------------------------------------------------------
    // implementation methods
    
    protected void initSelection(final JTable table) {
        // Computes the bounding rectangle of the selection. Selected rows {2, 5} and column {1}
        // give rows 2..5 and columns 1..1, so unselected rows in between are included. Minimums
        // start at the count and maximums at -1, so the first selected index replaces both.
        if (_restrictToSelection) {
            _minRow = table.getRowCount();
            _maxRow = -1;
            final int[] rows = table.getSelectedRows();
            for (int i = rows.length; --i >= 0;) {
                int row = rows[i];
                if (row < _minRow) {
                    _minRow = row;
                }
                if (row > _maxRow) {
                    _maxRow = row;
                }
            }
            _minCol = table.getColumnCount();
            _maxCol = -1;
            final int[] cols = table.getSelectedColumns();
            for (int i = cols.length; --i >= 0;) {
                int col = cols[i];
                if (col < _minCol) {
                    _minCol = col;
                }
                if (col > _maxCol) {
                    _maxCol = col;
                }
            }
            // When neither a row nor a column is selected, the whole table is used.
            if (_maxRow == -1 && _maxCol == -1) {
                _minRow = 0;
                // On an empty table _maxRow is -1, so row loops run zero times.
                _maxRow = table.getRowCount() - 1;
                _minCol = 0;
                _maxCol = table.getColumnCount() - 1;
            }        
        } else {
            _minRow = 0;
            _maxRow = table.getRowCount() - 1;
            _minCol = 0;
            _maxCol = table.getColumnCount() - 1;
        }
    }

    protected String getTextHeaderElement(final JTable table, final int column) {
        final String value = table.getColumnName(column);
        return escapeValue(value);
    }

    /**
     * A table that implements IloTableModelStringConverter supplies its own cell text. Any other
     * table is read through its model and renderTextElement.
     */
    protected String getTextElement(final JTable table, final int row, final int column) {
        IloTableModelStringConverter converter = null;
        if (table instanceof IloTableModelStringConverter) {
            converter = (IloTableModelStringConverter)table;
        }
        return getTextElement(converter, table, row, column);
    }
    
    protected String getTextElement(final IloTableModelStringConverter converter, final JTable table, final int row, final int column) {
        if (converter != null) {
            final String value = converter.getValueAsString(row, column);
            return escapeValue(value);
        }
        final Object value = table.getModel().getValueAt(row, column);
        return renderTextElement(table, value, row, column);
    }
        
    protected String renderTextElement(final JTable table, Object value, final int row, final int column) {
        // Numbers are formatted by the resource provider. Any other value uses toString().
        if (value instanceof Number) {
            value = IloOdmResourceProvider.getResourceProvider().format((Number)value);
        }
        return escapeValue(value);
    }

}
