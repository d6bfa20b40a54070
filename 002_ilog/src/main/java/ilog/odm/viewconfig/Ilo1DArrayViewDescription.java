package ilog.odm.viewconfig;

import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.TimeZone;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.resource.IloResourceBundle;
import ilog.odm.scenario.data.IloColumn;
import ilog.odm.utils.IloDateUtils;
import ilog.odm.viewconfig.handler.IloRMAnnotation;
import ilog.odm.viewconfig.hook.IloHookDescription;
import ilog.odm.viewconfig.hook.IloHookedViewDescription;
import ilog.odm.viewconfig.ranges.IloKeyRange;
import ilog.odm.viewconfig.ranges.IloRangeDescription;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Vector;

/**
 * A view element description for a table of data whose rows are indexed by a row range and whose columns show, for each of
 * several tables, the value of a particular column in that table.
 * <p>
 * The column of selected values is indicated by <code>_valueIndexes</code> with as many indexes as <code>_tableIds</code> (the colum
 * may be different for each table).
 */
public class Ilo1DArrayViewDescription extends IloFilterableViewDescription implements Serializable, IloHookedViewDescription {

    
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    
    /**
     * Serialization id
     */
    private static final long serialVersionUID = 1L;

    /**
     * valueColumnIds, columnDisplays, valueFormats and indexesInsource are indexed by value column
     * rank and must be as long as tableIds. Construction throws when a table or value column is
     * missing or when the range does not match a table's key.
     */
    public Ilo1DArrayViewDescription(String id, IloRMAnnotation rmAnnotation, IloRangeDescription rowRange, String[] tableIds, String[] valueColumnIds,
            String[] columnDisplays, MessageFormat[] valueFormats, int[][] indexesInsource, IloSchemaCatalog catalog)
            throws IloStudioConfigException {
        super(id, rmAnnotation);

        _schemaCatalog = catalog;

        _rowRange = rowRange;
        _tableIds = tableIds;
        _rowRangeIndexesInSourceSchema = indexesInsource;

        _valueIndexes = new int[valueColumnIds.length];
        _deleteEmptyRows = new boolean[valueColumnIds.length];
        
        for (int i = 0; i < tableIds.length; i++) {
            String tableId = tableIds[i];
            IloSchema schema = catalog.getTableSchema(tableId);
            if (schema == null) {
                throw new IloStudioConfigException(tableId + " does not exist");
            }
            _valueIndexes[i] = schema.getColumnIndex(valueColumnIds[i]);
            if (_valueIndexes[i] == -1) {
                throw new IloStudioConfigException(valueColumnIds[i] + " does not exist in table " + tableId);
            }
            _deleteEmptyRows[i]=false;  
        }
        _columnDisplays = columnDisplays;
        _messageFormats = valueFormats;
        // No entry is filled, so every justification is null.
        _justifications = new Integer[valueFormats.length];

        IloResourceBundle resourceProvider = IloOdmResourceProvider.getResourceProvider();
        // Null display names fall back to the column's display name, and every name is then
        // globalized. The caller's columnDisplays array is overwritten with the results.
        for (int i = 0; i < _columnDisplays.length; i++) {
            if (_columnDisplays[i] == null){
                _columnDisplays[i] = ((IloColumn)_schemaCatalog.getTableSchema(_tableIds[i].toString()).getColumnAtIndex(_valueIndexes[i])).getDisplayName();
            }
            _columnDisplays[i] = resourceProvider.getGlobalizedString(_columnDisplays[i]);
        }
        checkConsistency();

        // For each distinct table, gathers the columns this view shows: its primary key columns
        // plus each value column taken from it, without duplicates. uniqueTableVec and colsVec
        // stay parallel.
        Vector<String> uniqueTableVec = new Vector<String>();
        Vector<Vector<ilog.odm.datasvc.IloColumn>> colsVec = new Vector<Vector<ilog.odm.datasvc.IloColumn>>();
        for (int i = 0; i < _tableIds.length; i++) {
            Vector<ilog.odm.datasvc.IloColumn> col;
            if (!uniqueTableVec.contains(tableIds[i])){
                uniqueTableVec.add(tableIds[i]);
                col = new Vector<ilog.odm.datasvc.IloColumn>();
                ilog.odm.datasvc.IloColumn[] columns = _schemaCatalog.getTableSchema(tableIds[i]).getPrimaryKeyColumns().toArray(new ilog.odm.datasvc.IloColumn[0]);
                for (int l=0; l<columns.length; l++) {
                    col.add(columns[l]);
                }
                colsVec.add(col);
            }else{
                col = colsVec.elementAt(uniqueTableVec.indexOf(tableIds[i]));
            }
            ilog.odm.datasvc.IloColumn vcol = _schemaCatalog.getTableSchema(tableIds[i]).getColumnAtIndex(_valueIndexes[i]);
            if (!col.contains(vcol)){
                col.add(vcol);
            }
        }
       
        // Decide which tables delete empty rows and check that hidden columns are nullable
        for (int i = 0; i < _tableIds.length; i++) {
           
            Vector<ilog.odm.datasvc.IloColumn> col = colsVec.elementAt(uniqueTableVec.indexOf(tableIds[i]));
          
            IloSchema i_schema = _schemaCatalog.getTableSchema(tableIds[i]);
            
            // A key range whose first dependency is this table never deletes empty rows. Otherwise
            // empty rows are deleted only when the view shows every column and those columns are
            // the key plus exactly one value. Example: key (a, b) and value v, three columns in
            // all, gives true.
            if ((rowRange instanceof IloKeyRange) && (rowRange.getTableIdDependencies()[0].equals(tableIds[i])))
                _deleteEmptyRows[i] = false;
            else if (col.size() == i_schema.getColumnsList().size() && col.size() == i_schema.getPrimaryKeyColumns().size()+1)
                _deleteEmptyRows[i] = true;
            else
                _deleteEmptyRows[i] = false;
            
            if (col.size() < i_schema.getColumnsList().size()) { // we are here, because Some columns are hidden
                for (int k=0; k<i_schema.getColumnsList().size(); k++) {
                    // Every column left out of the shown set must be nullable, or configuration
                    // fails.
                    if (!(col.contains(i_schema.getColumnsList().get(k))) && !i_schema.getColumnsList().get(k).isNullable()){
                        throw new IloStudioConfigException("Non visible column <"+ i_schema.getColumnsList().get(k).getId() + "> is not nullable");
                    } 
                }
            }
        }
        
        setIconName("Icons.inputTable");
    }

    public String getDefaultImplementationClassName() {
        return "ilog.odm.studio.views.Ilo1DArrayView";
    }

    /**
     * The main range indicating the row index.
     */
    public IloRangeDescription getRowRange() {
        return _rowRange;
    }

    /**
     * A table of indexes to be used in the input schemas to construct a row key.
     * <p>
     * 1st index is table, 2nd is the index within the row range.
     */
    private final int[][] _rowRangeIndexesInSourceSchema;

    /**
     * A schema catalog in order to access schemas.
     */
    private final IloSchemaCatalog _schemaCatalog;
    /**
     * A range giving the row keys.
     */
    private IloRangeDescription _rowRange = null;

    /**
     * The ids of the tables holding the displayed values.
     */
    private final String[] _tableIds;

    /**
     * For each table, the range must supply exactly as many items as that table's key-index row.
     * Each item's class must equal the column's Java class, and the referenced columns must be
     * distinct and be exactly the table's primary key columns.
     */
    private void checkConsistency() throws IloStudioConfigException {

        for (int l = 0; l < _tableIds.length; l++) {
            IloSchema schema = _schemaCatalog.getTableSchema(_tableIds[l].toString());
            if (_rowRangeIndexesInSourceSchema[l].length != _rowRange.getValueItemCount()) {
                throw new IloStudioConfigException("Lenght of keyIndexInSchema differs from range value item count"); 
            }

            for (int i = 0; i < _rowRangeIndexesInSourceSchema[l].length; i++) {
                ilog.odm.datasvc.IloColumn column = schema.getColumnAtIndex(_rowRangeIndexesInSourceSchema[l][i]);
                // Class objects are compared by identity, so a subclass or a boxed and primitive
                // pair does not match.
                if (_rowRange.getValueItemClass(i) != column.getDataType().getJavaClass()) {
                    throw new IloStudioConfigException("Class mismatch for value item " + i + ": " + _rowRange.getValueItemClass(i)
                            + " in the range " + column.getDataType().getJavaClass() + " for column " + column.getId());
                }
            }

           
            // Used as a set to detect a column referenced twice.
            Map<ilog.odm.datasvc.IloColumn, ilog.odm.datasvc.IloColumn> map = new HashMap<ilog.odm.datasvc.IloColumn, ilog.odm.datasvc.IloColumn>();
            for (int i = 0; i < _rowRangeIndexesInSourceSchema[l].length; i++) {
                ilog.odm.datasvc.IloColumn column = schema.getColumnAtIndex(_rowRangeIndexesInSourceSchema[l][i]);
                if (map.containsKey(column)) {
                    throw new IloStudioConfigException("Column " + column.getId() + " has two references");
                }
                map.put(column, column);
            }

            ilog.odm.datasvc.IloColumn[] neededForKeys = schema.getPrimaryKeyColumns().toArray(new ilog.odm.datasvc.IloColumn[0]);
            // Distinct columns, an equal count and the containment check below together mean the
            // set equals the key. Example: key (a, b) with indexes of a and b passes, while a and
            // a fails above.
            if (map.size() != neededForKeys.length) {
                throw new IloStudioConfigException("Key mismatch: " + schema.getId() + " has " + neededForKeys.length
                        + " key items, and the ranges provide " + map.size() + " items");
            }

            for (int i = 0; i < neededForKeys.length; i++) {
                if (!map.containsKey(neededForKeys[i])) {
                    throw new IloStudioConfigException("Key column " + neededForKeys[i].getId() + " is not provided by the ranges");
                }
            }
        }
    }

    /**
     * The indexes of the value columns, one per table.
     */
    private int[] _valueIndexes;

    /**
     * The maximum number of displayed columns.
     */
    private int _maxColumnCount = 10000;

    /**
     * Delete empty rows
     */
    private final boolean[] _deleteEmptyRows;

    private final String[] _columnDisplays;

    /**
     * Get the row key at row <code>row</code> and column <code>valueColRank</code>.
     * 
     * @param tableContainer
     *            A table container in which to look for the key.
     * @param row
     *            A row index.
     * @param valueColRank
     *            A column rank.
     */
    public IloRowKey getRowKey(IloTableContainer tableContainer, int row, int valueColRank) {
        // Builds a scratch row holding only the key values taken from the range at this row, and
        // derives the key from it.
        IloTable table = tableContainer.getTable(_tableIds[valueColRank].toString());

        // Construct a new row to perform the lookup.
        IloRow values = table.makeNewRow();
        for (int i = 0; i < _rowRange.getValueItemCount(); i++) {
            values.setValue(_rowRangeIndexesInSourceSchema[valueColRank][i], _rowRange.getValueItem(tableContainer, row, i));
        }

        return values.getRowKey();
    }

    /**
     * Returns the value index.
     */
    public int getValueIndex(int valueColRank) {
        return _valueIndexes[valueColRank];
    }

    /**
     * Get the value at row <code>row</code> and the <code>valueColRank</code>-th value column.
     * 
     * @param tableContainer
     *            A table container in which to look for the value.
     * @param row
     *            A row index.
     * @param col
     *            A col index.
     * @param valueColRank
     *            A column rank.
     */
    public Object getValue(IloTableContainer tableContainer, int row, int col, int valueColRank) {
        IloRowKey key = getRowKey(tableContainer, row, valueColRank);
        IloTable table = tableContainer.getTable(_tableIds[valueColRank].toString());
        if (table == null) {
            return null;
        }
        IloRow values = table.getRowAtKey(key);
        // No row at that key yields null rather than an error.
        if (values == null) {
            return null;
        }
        return values.getValue(_valueIndexes[valueColRank]);
    }

    /**
     * Get the type of values for a given column.
     * 
     * @param valueColRank
     *            The rank of the value column.
     */
    public Class getValueClass(int valueColRank) {
        return _schemaCatalog.getTableSchema(_tableIds[valueColRank].toString()).getColumnAtIndex(_valueIndexes[valueColRank])
                .getDataType().getJavaClass();
    }

    /**
     * Returns the table id for a given column.
     */
    public String getTableId(int valueColRank) {
        return _tableIds[valueColRank];
    }

    /**
     * Returns all table ids.
     */
    public String[] getTableIds() {
        // Returns the internal array, not a copy.
        return _tableIds;
    }

    public int getMaxColumnCount() {
        return _maxColumnCount;
    }

    public void setMaxColumnCount(int maxColumnCount) {
        this._maxColumnCount = maxColumnCount;
    }

    public boolean deleteEmptyRows(int valueColRank) {
        return _deleteEmptyRows[valueColRank];
    }

    public void setDeleteEmptyRows(int valueColRank, boolean deleteEmptyRows) {
        this._deleteEmptyRows[valueColRank] = deleteEmptyRows;
    }

    public int[] getValueIndexes() {
        // Returns the internal array, not a copy.
        return _valueIndexes;
    }

    public void setValueIndexes(int[] indexes) {
        // Replaces the array as given. The constructor's checks are not repeated.
        _valueIndexes = indexes;
    }

    public int getValueColsCount() {
        return _valueIndexes.length;
    }

    public String getValueColName(int valueColRank) {
        return _columnDisplays[valueColRank];
    }

    public boolean isValueColEditable(IloSchemaCatalog catalog, int valueColRank) {
        String table = getTableId(valueColRank);
        // Derived columns are read-only. The catalog passed in is used, not the one given at
        // construction.
        ilog.odm.datasvc.IloColumn columnAtIndex = catalog.getTableSchema(table).getColumnAtIndex(getValueIndex(valueColRank));
        return !columnAtIndex.isDerived();
    }

    /**
     * The formats to be used to display values.
     */
    private final MessageFormat[] _messageFormats;

    /**
     * Returns a text format for values of a given column.
     */
    public MessageFormat getValueColValueFormat(int valueColRank) {
        return _messageFormats[valueColRank];
    }

    /**
     * The justifications to be used to display columns.
     */
    private final Integer[] _justifications;

    /**
     * Returns a justifications for values of a given column.
     */
    public Integer getValueColJustification(int valueColRank) {
        return _justifications[valueColRank];
    }

    private IloHookDescription[] _hookDescriptions;

    public IloHookDescription[] getHookDescriptions() {
        return _hookDescriptions;
    }

    public void setHookDescriptions(IloHookDescription[] hooks) {
        _hookDescriptions = hooks;
    }

    private String[] _tableDependencies;

    public String[] getTableIdDependencies() {
        // Computed once and cached. It is the union of the value tables and the row range's
        // tables, without duplicates and in no set order.
        if (_tableDependencies == null) {
            HashSet<String> hashSet = new HashSet<String>();
            String[] tableIds = getTableIds();
            for (int i = 0; i < tableIds.length; i++) {
                hashSet.add(tableIds[i]);
            }
            tableIds = getRowRange().getTableIdDependencies();
            for (int i = 0; i < tableIds.length; i++) {
                hashSet.add(tableIds[i]);
            }
            _tableDependencies = hashSet.toArray(new String[hashSet.size()]);
        }
        return _tableDependencies;
    }

    public void acceptVisitor(IloViewDescriptionVisitor visitor) {
        visitor.visit1DArrayViewDescription(this);
    }

    /**
     * Sets the Time Zone. Overwritten to set the Time Zone in the Message formats.
     */
    @Override
    public void setTimeZone(TimeZone timeZone) {
        super.setTimeZone(timeZone);
        if (_messageFormats != null) {
        	for(MessageFormat mesFmt : _messageFormats) {
        		// Null formats are skipped.
        		if (mesFmt != null) {
        			IloDateUtils.setTimeZone(mesFmt, timeZone);
        		}
        	}
        }
    }
}
