package ilog.odm.viewconfig.handler;

import com.ibm.icu.lang.UCharacter;
import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataType;
import ilog.odm.datasvc.IloForeignKey;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloTable;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.utils.IloLogger;
import ilog.odm.viewconfig.IloStudioConfigException;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

/**
 *<b>Internal class.</b>
 *<pre>
 *<code>
 *Annotation for each table and columns of a scenario catalog.
 *</code>
 *</pre>
 *
 * @nooverview
 */
public class IloRMAnnotation
{

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private final IloSchemaCatalog _schemaCatalog;
    /**
     * Keyed by table id. An entry exists only for ids the catalog resolved, because the
     * TableAnnotation constructor throws otherwise.
     */
    private final HashMap<String, TableAnnotation> _tableAnnotations;

    /**
     * Create a new instance associated with the data svc schema catalog <code>schemaCatalog</code>.
     */
    public IloRMAnnotation(IloSchemaCatalog schemaCatalog)
    {
        _schemaCatalog = schemaCatalog;
        _tableAnnotations = new HashMap<String, TableAnnotation>();
    }

    /**
     * Return the table annotation corresponding to the table id <code>id</code> or <code>null</code> if not found.
     */
    public TableAnnotation getTableAnnotation(String id)
    {
        return _tableAnnotations.get(id);
    }

    /**
     * Return the table annotation corresponding to the table id <code>tableId</code>, creating one if not found.
     */
    public TableAnnotation getOrCreateTableAnnotation(String tableId)
        throws IloStudioConfigException
    {
        // Annotations are cached per id, so later calls return the same object with its column
        // settings intact.
        TableAnnotation tableAnnotation = _tableAnnotations.get(tableId);
        if (tableAnnotation == null)
        {
            tableAnnotation = new TableAnnotation(_schemaCatalog, tableId);
            _tableAnnotations.put(tableId, tableAnnotation);
        }
        return tableAnnotation;
    }

    /**
     * Add all the table and columns annotations missing
     */
    public void addMissingTables()
        throws IloStudioConfigException
    {
        // Add all missing tables and columns
        Collection<IloSchema> tableSchemas = _schemaCatalog.getTableSchemas();
        for (IloSchema schema : tableSchemas)
        {
            // An existing table annotation is reused, so only columns not yet annotated are added
            // to it.
            TableAnnotation table = getOrCreateTableAnnotation(schema.getId());
            table.addMissingColumns();
        }
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("IloRMAnnotation[\n");
        // Names are sorted so the output order does not depend on HashMap iteration.
        String[] names = _tableAnnotations.keySet().toArray(new String[0]);
        Arrays.sort(names);
        for (Object name : names)
        {
            TableAnnotation tableAnnotation = _tableAnnotations.get(name);
            buffer.append("  ").append(tableAnnotation).append("\n");
        }
        buffer.append("\n]");
        return buffer.toString();
    }

    /**
     * <b>Internal class.</b>
     * <pre>
     * <code>
     * Bind a data svc schema to annotations.
     * </code>
     * </pre>
     *
     *
     * @nooverview
     */
    public static class TableAnnotation
    {

        private final IloSchemaCatalog _schemaCatalog;
        private final IloSchema _schema;
        private final String _tableId;
        /**
         * Holds both kinds of annotation. Schema columns are keyed by column id string and foreign
         * keys by the IloForeignKey object, so getColumnAnnotation(String) finds only schema
         * columns.
         */
        private final Map<Object, ColumnAnnotation> _columnAnnotations;
        /**
         * The same foreign key annotations, keyed by foreign key id so they can be found by id.
         */
        private final Map<String, ForeignKeyColumnAnnotation> _foreignKeyColumnAnnotations;
        private String _display;
        private String _rowFormat;
        private String _keyFormat;

        TableAnnotation(IloSchemaCatalog schemaCatalog, String tableId)
            throws IloStudioConfigException
        {
            _tableId = tableId;
            _schema = schemaCatalog.getTableSchema(_tableId);
            _schemaCatalog = schemaCatalog;
            // An unknown table id fails here, so every TableAnnotation has a non-null schema.
            if (_schema == null)
            {
                throw new IloStudioConfigException(tableId + " does not exist");
            }
            _columnAnnotations = new HashMap<Object, ColumnAnnotation>();
            _foreignKeyColumnAnnotations = new HashMap<String, ForeignKeyColumnAnnotation>();
        }

        public IloSchemaCatalog getSchemaCatalog()
        {
            return _schemaCatalog;
        }

        public IloSchema getSchema()
        {
            return _schema;
        }

        public String getTableId()
        {
            return _tableId;
        }

        private void updateColumnAnnotation(Object id, ColumnAnnotation columnAnnotation, String display, boolean visible)
        {
            // The display index is the number of annotations already present, so columns sort in
            // the order they were added: the first gets 0, the third gets 2. Schema and foreign
            // key annotations share this count.
            columnAnnotation.setDisplayIndex(_columnAnnotations.size());
            columnAnnotation.setDisplay(display);
            columnAnnotation.setVisible(visible);
            _columnAnnotations.put(id, columnAnnotation);
        }

        public ColumnAnnotation addSchemaColumnAnnotation(String colId,
                                             String display,
                                             String valueFormat,
                                             boolean visible)
            throws IloStudioConfigException
        {
            // An existing annotation is returned unchanged, and display, valueFormat and visible
            // are ignored.
            ColumnAnnotation columnAnnotation = _columnAnnotations.get(colId);
            if (columnAnnotation == null)
            {
                IloColumn column = _schema.getColumn(colId);
                if (column == null)
                {
                    throw new IloStudioConfigException(colId + " is not a column of " + _tableId);
                }
                columnAnnotation = new SchemaColumnAnnotation(this, _schema.getColumnIndex(colId));
                if (display == null)
                {
                    display = getDisplayableString(column.getId());
                }
                // This replaces the display set from the concrete name in the
                // SchemaColumnAnnotation constructor. The type-based format from that constructor
                // is replaced only when valueFormat is given.
                updateColumnAnnotation(colId, columnAnnotation, display, visible);
                if (valueFormat != null)
                {
                    columnAnnotation.setValueFormat(valueFormat);
                }
            } // column annotation null
            return columnAnnotation;
        } // addSchemaColumnAnnotation

        public ForeignKeyColumnAnnotation addForeignKeyColumnAnnotation(String fkId,
                                                           String display,
                                                           String valueFormat,
                                                           boolean visible)
            throws IloStudioConfigException
        {
            IloForeignKey fk = _schema.getForeignKey(fkId);
            if (fk == null)
            {
                throw new IloStudioConfigException(fkId + " is not a foreign key of " + _tableId);
            }
            // Looked up by foreign key id, while _columnAnnotations is keyed by the foreign key
            // object.
            ForeignKeyColumnAnnotation columnAnnotation = _foreignKeyColumnAnnotations.get(fk.getId());
                       
            if (columnAnnotation == null)
            {
                columnAnnotation = new ForeignKeyColumnAnnotation(this, fk);
                                                               
                if (display == null)
                {
                    display = getDisplayableString(fk.getId());
                }
                updateColumnAnnotation(fk, columnAnnotation, display, visible);
                // A null valueFormat is stored as null, so getValueFormat rebuilds the key-based
                // default on its next call.
                columnAnnotation.setValueFormat(valueFormat);
                _foreignKeyColumnAnnotations.put(fk.getId(), columnAnnotation);
            }
            return columnAnnotation;
        } // addForeignKeyColumnAnnotation

        /**
         * Return the annotation of the column corresponding to the column id <code>colId</code> or
         * <code>null</code> if not found.
         */
        public ColumnAnnotation getColumnAnnotation(String colId)
        {
            return _columnAnnotations.get(colId);
        }

        /**
         * Return the annotation of the FK
         */
        public ForeignKeyColumnAnnotation getForeignKeyColumnAnnotation(IloForeignKey fKey)
        {
            return _foreignKeyColumnAnnotations.get(fKey.getId());
        }

     
        /**
         * Return the display string of the table or <code>null</code>.
         */
        public String getDisplay()
        {
            return _display;
        }

        /**
         * Set the display String
         */
        public void setDisplay(String display)
        {
            _display = IloOdmResourceProvider.getResourceProvider().getGlobalizedString(display);
        }

        /**
         * Get the row format  of the table or <code>null</code>.
         */
        public String getRowFormat()
        {
            return _rowFormat;
        }

        /**
         * Set the row format
         */
        public void setRowFormat(String rowFormat)
        {
            _rowFormat = rowFormat;
        }

        /**
         * Get the key format of the table or <code>null</code>
         */
        public String getKeyFormat()
        {
            return _keyFormat;
        }

        /**
         * Set the key format of the table
         */
        public void setKeyFormat(String keyFormat)
        {
            _keyFormat = keyFormat;
        }

    

        /**
         * Return the visible columns in the order specified by the annotations.
         */
        public ColumnAnnotation[] getVisibleColumns()
        {
            Object[] values = _columnAnnotations.values().toArray();
            // Sorting puts visible columns first, each group in ascending display index.
            Arrays.sort(values);
            // Scans from the end for the last visible column, so i ends as the number of visible
            // ones. With none visible the loop leaves i at -1, hence the Math.max below.
            int i = values.length;
            while (i-- > 0)
            {
                ColumnAnnotation c = (ColumnAnnotation) values[i];
                if (c.isVisible())
                {
                    i++;
                    break;
                }
            }
            ColumnAnnotation[] ret = new ColumnAnnotation[Math.max(i, 0)];
            for (int j = 0; j < ret.length; j++)
            {
                ret[j] = (ColumnAnnotation) values[j];
            }
            return ret;
        } // getVisibleColumns


        /**
         * Add the missing annotations of the columns
         */
        public void addMissingColumns()
        {
            List<IloColumn> columnsList = _schema.getColumnsList();
            for (IloColumn column : columnsList)
            {
                try
                {
                    ColumnAnnotation columnAnnotation = getColumnAnnotation(column.getId());
                    // addSchemaColumnAnnotation returns existing annotations unchanged, so only
                    // new columns are added. They are visible and get display indexes after the
                    // existing ones.
                    addSchemaColumnAnnotation(column.getId(),
                              getDisplayableString(column.getId()),
                              columnAnnotation == null ? null : columnAnnotation.getValueFormat(),
                              true);
                }
                catch (IloStudioConfigException e)
                {
                    // A failing column is logged and skipped so the remaining columns are still
                    // added.
                    IloLogger.getDesktopStudioLogger().log(Level.WARNING, e.getLocalizedMessage(), e);
                }
            }
        }

        public String toString()
        {
            StringBuffer buffer = new StringBuffer();
            buffer.append("  TableAnnotation[id=" + _tableId + ", " + "display=" + _display + "\n");
            Object[] columns = _columnAnnotations.values().toArray();
            Arrays.sort(columns);
            for (Object column : columns)
            {
                buffer.append("    ").append(column).append("\n");
            }
            buffer.append("\n  ]");
            return buffer.toString();
        }
    } // TableAnnotation



    
    /**
     * <b>Internal class.</b>
     * <pre>
     * <code>
     * Hold the annotations of a column.
     * </code>
     * </pre>
     *
     *
     * @nooverview
     */
    public abstract static class ColumnAnnotation
        implements Comparable<ColumnAnnotation>
    {

        protected TableAnnotation _parent;
        protected String _display;
        /**
         * Used until setDisplayIndex is called. It matters only through compareTo, where it sorts
         * after any smaller index.
         */
        protected int _displayIndex = 50000;
        protected String _valueFormat;
        protected boolean _visible = true;

        ColumnAnnotation(TableAnnotation tableAnnotation)
        {
            _parent = tableAnnotation;
        }

        /**
         * Return the index of the column in the schema.
         */
        public int getSchemaIndex()
        {
            // Base value for annotations without a schema column; SchemaColumnAnnotation overrides
            // it.
            return -1;
        } // getSchemaIndex

        /**
         * Compare two column annotations following the rule: Visible first, then
         * ascending DisplayIndex
         */
        public int compareTo(ColumnAnnotation c)
        {
            // visible first
            if (!_visible && c._visible)
            {
                return 1;
            }
            if (_visible && !c._visible)
            {
                return -1;
            }
            // compare display index
            if (_displayIndex < c._displayIndex)
            {
                return -1;
            }
            if (_displayIndex > c._displayIndex)
            {
                return 1;
            }
            // Equal visibility and display index compare as 0. SchemaColumnAnnotation breaks that
            // tie by schema index.
            return 0;
        }

        /**
         * Return the display String
         */
        public String getDisplay()
        {
            return _display;
        }

        /**
         * Set the display String
         */
        public void setDisplay(String display)
        {
            _display = IloOdmResourceProvider.getResourceProvider().getGlobalizedString(display);
        }

        /**
         * Return true if the column is visible.
         */
        public boolean isVisible()
        {
            return _visible;
        }

        /**
         * Set the visibility to <code>visible</code>.
         */
        public void setVisible(boolean visible)
        {
            _visible = visible;
        }

        /**
         * Returns the default value format for a column of the specified type.
         */
        public static String getDefaultValueFormat(IloDataType type, int index)
        {
            // Examples: (DATE, 2) gives "{2,date,short}", (TIMESTAMP, 1) gives "{1,date,short}
            // {1,time,short}", and any other type, including null, gives "{1}" for index 1.
            StringBuilder buffer = new StringBuilder("{").append(index);

            if (type == ilog.odm.datasvc.IloDataType.DATE)
            {
                buffer.append(",date,short");
            }
            else if (type == ilog.odm.datasvc.IloDataType.TIME)
            {
                buffer.append(",time,short");
            }
            else if (type == ilog.odm.datasvc.IloDataType.TIMESTAMP)
            {
                buffer.append(",date,short} {").append(index).append(",time,short");
            }

            return buffer.append("}").toString();
        }

        /**
         * Returns the default value format for this column.
         *
         * @return the default value format string used to display the column value.
         */
        protected String getDefaultValueFormat()
        {
            // Gives "{0}", so the value is the first format argument.
            return getDefaultValueFormat(null, 0);
        }

        /**
         * Get the current value format for this column.
         * If no value format was previously set, will return the default one.
         *
         * @return The value format for this column.
         */
        public String getValueFormat()
        {
            // The default is computed once and cached. After setValueFormat(null) it is rebuilt on
            // the next call.
            if (_valueFormat == null)
            {
                _valueFormat = getDefaultValueFormat();
            }
            return _valueFormat;
        }

        /**
         * Set the value format for this column.
         *
         * @param valueFormat
         * The new value format for this column.
         */
        public void setValueFormat(String valueFormat)
        {
            _valueFormat = valueFormat;
        }

 

        /**
         * Get the display index of the column.
         */
        public int getDisplayIndex()
        {
            return _displayIndex;
        }

        /**
         * Set the displayIndex of the column.
         */
        public void setDisplayIndex(int displayIndex)
        {
            _displayIndex = displayIndex;
        }

       

        /**
         * Display a value of the column.
         */
        public abstract String displayValue(IloScenario provider, IloRow row);

        public String toString()
        {
            String name = getClass().getName();
            int index = name.lastIndexOf(".");
            if (index >= 0)
            {
                name = name.substring(index + 1);
            }
            // getValueFormat may store the default format as a side effect.
            return name + "[displayIndex=" + _displayIndex + ", " +
                "display=" + _display + ", " +
                "visible=" + _visible + ", " +
                "valueFormat=" + getValueFormat() + "]";
        }
    } // class ColumnAnnotation

    /**
     * <b>Internal class.</b>
     * <pre>
     * <code>
     * Annotations for columns having an entry for column in the table schema.
     * </code>
     * </pre>
     *
     *
     * @nooverview
     */
    public static class SchemaColumnAnnotation
        extends ColumnAnnotation
    {

        private final int _schemaIndex;

        public SchemaColumnAnnotation(TableAnnotation tableAnnotation, int columnIndex)
        {
            super(tableAnnotation);
            IloSchema schema = tableAnnotation.getSchema();
            ilog.odm.datasvc.internal.IloColumn columnAt = (ilog.odm.datasvc.internal.IloColumn) schema
                .getColumnAtIndex(columnIndex);
            setDisplay(columnAt.getConcreteName());
            _schemaIndex = columnIndex;
            // Placeholder 0 because displayValue passes the column value as the only format
            // argument.
            setValueFormat(getDefaultValueFormat(columnAt.getDataType(), 0));
        } // SchemaColumnAnnotation


        public int getSchemaIndex()
        {
            return _schemaIndex;
        } // getSchemaIndex

        public int compareTo(ColumnAnnotation c)
        {
            int compareTo = super.compareTo(c);
            // Only two schema annotations are ordered by schema index. Against a foreign key
            // annotation a tie stays 0.
            if (compareTo == 0 && c instanceof SchemaColumnAnnotation)
            {
                compareTo = _schemaIndex - ((SchemaColumnAnnotation) c)._schemaIndex;
            }
            return compareTo;
        }

        public String displayValue(IloScenario provider, IloRow row)
        {
            String valueFormat = getValueFormat();
            // A null row or null format gives null rather than formatted text.
            return (row != null && valueFormat != null) ? MessageFormat.format(valueFormat,
                                                                               new Object[] { row
                                                                                                  .getValue(
                                                                                                            getSchemaIndex()) }) : null;
        }

    } // class SchemaColumnAnnotation

 
    /**
     * <b>Internal class.</b>
     * <pre>
     * <code>
     * Annotations for columns referenced by a foreign key.
     * </code>
     * </pre>
     *
     *
     * @nooverview
     */
    public static class ForeignKeyColumnAnnotation
        extends ColumnAnnotation
    {

        private final IloForeignKey _fk;

        public ForeignKeyColumnAnnotation(TableAnnotation tableAnnotation, IloForeignKey foreignKey)
        {
            super(tableAnnotation);
            _fk = foreignKey;
            // _fk must be assigned first because the overridden getDefaultValueFormat reads it.
            setValueFormat(getDefaultValueFormat());
            setDisplay(getDisplayableString(_fk.getTargetTableSchema().getId()));
        }

        /**
         * Build a format showing the primary key columns of the target table,
         * each placeholder using the position of the column in the target schema.
         */
        @Override
        protected String getDefaultValueFormat()
        {
            IloSchema targetSchema = _fk.getTargetTableSchema();
            // Copied into a set for membership tests while the columns are walked in schema order.
            Set<IloColumn> keyColumns = new HashSet<IloColumn>(targetSchema.getPrimaryKeyColumns());
            List<IloColumn> columns = targetSchema.getColumnsList();
            // index counts every target column, not only key columns, because displayValue formats
            // the whole target row. Example: columns ID, NAME, DAY with ID and DAY as key and DAY
            // a DATE give "{0} {2,date,short}".
            int index = 0;
            StringBuffer format = new StringBuffer();
            for (IloColumn column : columns)
            {
                if (keyColumns.contains(column))
                {
                    if (format.length() > 0)
                    {
                        format.append(" ");
                    }
                    format.append(ColumnAnnotation.getDefaultValueFormat(column.getDataType(), index));
                }
                index++;
            }
            return format.toString();
        }

        /**
         * Return the value to be displayed corresponding to the foreign key.
         */
        public String displayValue(IloScenario provider, IloRow row)
        {
            if (row == null)
            {
                return null;
            }
            IloSchema targetSchema = _fk.getTargetTableSchema();
            // The scenario must hold the target table. The target row is found through the key
            // built from this row's foreign key values.
            IloTable table = provider.getTable(targetSchema.getId());
            IloRowKey makeRowKey = row.makeRowKey(_fk);
            IloRow rowAtKey = table.getRowAtKey(makeRowKey);
            String valueFormat = getValueFormat();
            // A missing target row for the key, or a null format, gives null.
            return (rowAtKey != null && valueFormat != null) ? MessageFormat.format(valueFormat,
                                                                                    rowAtKey
                                                                                           .getValues()) : null;
        }

    } // class ForeignKeyColumnAnnotation

    /**
     * Get a displayable name based on a database table or column name, assuming
     * that the words are separated by underscores or uppercase letters.
     *
     * @param id
     * the database column name.
     * @return the nice display name.
     */
    public static String getDisplayableString(String id)
    {
        // FK_ is removed only at the very start, before the text after the last dot is taken.
        if (id.startsWith("FK_"))
        {
            id = id.substring(3);
        }
        int index = id.lastIndexOf(".");
        if (index >= 0)
        {
            id = id.substring(index + 1);
        }
        // A single character is left as is.
        if (id.length() > 1 && UCharacter.isLowerCase(id.charAt(0)))
        {
            id = UCharacter.toString(UCharacter.toUpperCase(id.charAt(0))) + id.substring(1);
        }

        // Example: "order_date" becomes "Order Date" and "customerId" becomes "Customer Id". An
        // empty id throws at charAt(0).
        StringBuffer buffer = new StringBuffer();
        int count = id.length() - 1;
        buffer.append(id.charAt(0));
        boolean toupper = false;
        // The last character is appended unchanged after the loop. A trailing underscore therefore
        // stays, and a letter after a final underscore is not upper-cased: "a_b" gives "A b".
        for (int i = 1; i < count; i++)
        {
            char c = id.charAt(i);
            if (c == '_')
            {
                c = ' ';
            }
            if (toupper)
            {
                buffer.append(UCharacter.toString(UCharacter.toUpperCase(c)));
            }
            else
            {
                buffer.append(c);
            }
            char d = id.charAt(i + 1);
            // Inserts a space between a lower-case letter and a following upper-case one.
            if (UCharacter.isLowerCase(c) && UCharacter.isUpperCase(d))
            {
                buffer.append(' ');
            }
            // The next character is upper-cased only when it follows a space from an underscore
            // and is lower-case.
            toupper = (c == ' ' && UCharacter.isLowerCase(d));
        }
        if (count > 0)
        {
            buffer.append(id.charAt(count));
        }
        return buffer.toString();
    }

} // class
