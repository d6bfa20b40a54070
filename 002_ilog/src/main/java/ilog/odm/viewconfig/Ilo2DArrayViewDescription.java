package ilog.odm.viewconfig;

import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.TimeZone;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.datasvc.internal.IloTableHelper;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.utils.IloDateUtils;
import ilog.odm.viewconfig.handler.IloRMAnnotation;
import ilog.odm.viewconfig.hook.IloHookDescription;
import ilog.odm.viewconfig.hook.IloHookedViewDescription;
import ilog.odm.viewconfig.ranges.IloForeignKeyRange;
import ilog.odm.viewconfig.ranges.IloKeyRange;
import ilog.odm.viewconfig.ranges.IloRangeDescription;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * This class describes the Ilo2DArrayView views.
 * 
 * 
 * There are two ranges: <ul> <li> row: the range of the rows of the matrix
 * <li> column: the range of the columns of the matrix.</ul>
 */

public class Ilo2DArrayViewDescription extends IloFilterableViewDescription
        implements java.io.Serializable, IloHookedViewDescription {

  public static final String COPYRIGHT_NOTICE =
          "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$
  private static final long serialVersionUID = 1L;
  private IloRangeDescription _colRange = null;

  private int[]               _colRangeIndexesInSourceSchema;
  private IloRangeDescription _rowRange = null;
  private int[]               _rowRangeIndexesInSourceSchema;
  private final IloSchemaCatalog        _schemaCatalog;
  private final String                 _tableId;
  private final int                           _valueIndex;
  private int _maxColumnCount = 10000;
  private boolean _deleteEmptyRows = true;
  private MessageFormat _valueFormat;

  private Integer  _justification;

  private IloHookDescription[] _hookDescriptions;
  
  private String[] _tableIds;

  /**
   * Builds a {@link Ilo2DArrayViewDescription}
   * 
   * @param viewId is the logical name of the view
   * @param rmAnnotation is the annotation associated to this view
   * @param tableId the table id to be used by the view
   * @param valueColumnId the value column id to be used by the view
   * @param schemaCatalog the schema catalog of the application data model
   * 
   * @throws IloStudioConfigException if the parameters are not consistent
   */
  public Ilo2DArrayViewDescription(final String viewId,
          final IloRMAnnotation rmAnnotation, final String tableId,
          final String valueColumnId, final IloSchemaCatalog schemaCatalog)
          throws IloStudioConfigException {
    // The schema is looked up before any field is set, so an unknown table id fails here with a
    // config exception rather than later with a null schema.
    super(viewId, rmAnnotation);
    final IloSchema schema = schemaCatalog.getTableSchema(tableId
            .toString());
    if (schema == null) {
      throw new IloStudioConfigException(tableId + " does not exist"); //$NON-NLS-1$
    }
    // Nullability is checked before the value column is resolved, so a schema with several
    // non-nullable non-key columns is rejected even when valueColumnId exists.
    checkNonKeyNullable(schema);
    // getColumnIndex gives -1 for an unknown column id, which is turned into a config exception
    // below.
    _valueIndex = schema.getColumnIndex(valueColumnId);
    if (_valueIndex == -1) {
      throw new IloStudioConfigException(
              valueColumnId + " does not exist in table " + tableId); //$NON-NLS-1$
    }
    _schemaCatalog = schemaCatalog;
    _tableId = tableId;
    setIconName("Icons.inputTable");
  }

  /**
   * All the non key columns should have an nullable attribute set to true and
   * thus accepts null objects.
   * 
   * @param schema the considered schema
   * @throws IloStudioConfigException
   */
  private void checkNonKeyNullable(final IloSchema schema)
          throws IloStudioConfigException {
    final List<IloColumn> key_columns = schema.getPrimaryKeyColumns();
    // If only one non key attribute : accept it
    int nonKeyCount = 0;
    for (final IloColumn column : schema.getColumnsList()) {
      if (!key_columns.contains(column)) {
        nonKeyCount++;
      }
    }
    // With exactly one non-key column, that column is the value column and need not be nullable;
    // with zero or several, every non-key column must be nullable.
    if (nonKeyCount == 1) {
      return;
    }
    // Otherwise, check that all the non key attributes are nullable
    for (final IloColumn column : schema.getColumnsList()) {
      if (!key_columns.contains(column)) {
        if (!column.isNullable()) {
          throw new IloStudioConfigException(
                  "Non key column " + column.getId() + " is not nullable");//$NON-NLS-1$ //$NON-NLS-2$
        }
      }
    }
  }

  /**
   * Sets the column range definition according to the the referenced column
   * ids.
   * 
   * @param colRange the range referencing the columns of the table the
   *          view is built on
   * @param rangeIndexesInSourceSchema the indexes in the source schema
   *          corresponding to the value items of this range
   * @throws IloStudioConfigException
   */
  public void setColumnDefinition(final IloRangeDescription colRange,
          final int[] rangeIndexesInSourceSchema) throws IloStudioConfigException {
    // The field is assigned before checkConsistency so that, once the other range is also set, the
    // key-coverage check sees both ranges.
    _colRange = colRange;
    _colRangeIndexesInSourceSchema = rangeIndexesInSourceSchema;
    checkConsistency(colRange, rangeIndexesInSourceSchema);
  }

  /**
   * Sets the row range definition according to the the referenced column ids.
   * 
   * @param rowRange the range referencing the columns of the table the
   *          view is built on
   * @param rangeIndexesInSourceSchema the indexes in the source schema
   *          corresponding to the value items of this range
   * @throws IloStudioConfigException
   */
  public void setRowDefinition(final IloRangeDescription rowRange,
          final int[] rangeIndexesInSourceSchema) throws IloStudioConfigException {
    _rowRangeIndexesInSourceSchema = rangeIndexesInSourceSchema;
    _rowRange = rowRange;
    checkConsistency(rowRange, rangeIndexesInSourceSchema);
  }

  @Override
  public String getDefaultImplementationClassName() {
    return "ilog.odm.studio.views.Ilo2DArrayView";
  }

  /**
   * @return the range description for the column range
   */
  public IloRangeDescription getColRange() {
    return _colRange;
  }

  /**
   * @return the indexes corresponding to the column range value items
   */
  public int[] getColRangeIndexesInSourceSchema() {
    return _colRangeIndexesInSourceSchema;
  }

  /**
   * @return the range description for the row range
   */
  public IloRangeDescription getRowRange() {
    return _rowRange;
  }

  /**
   * @return the indexes corresponding to the row range value items
   */
  public int[] getRowRangeIndexesInSourceSchema() {
    return _rowRangeIndexesInSourceSchema;
  }

  private void checkConsistency(final IloRangeDescription range,
          final int[] indexInSchema) throws IloStudioConfigException {
    // checks the rows usage
    final IloSchema schema =
            _schemaCatalog.getTableSchema(_tableId.toString());
    // Index i in the array maps value item i of the range to a schema column, so the two lengths
    // must match.
    if (indexInSchema.length != range.getValueItemCount()) {
      throw new IloStudioConfigException(
              "Lenght of keyIndexInSchema differs from range value item count");//$NON-NLS-1$ 
    }
    // checks the classes
    for (int i = 0; i < indexInSchema.length; i++) {
      final IloColumn column =
              schema.getColumnAtIndex(indexInSchema[i]);
      // Classes are compared by identity, so a subclass or a primitive class in the range counts
      // as a mismatch.
      if (range.getValueItemClass(i) != column.getDataType()
              .getJavaClass()) {
        throw new IloStudioConfigException("Class mismatch for value item "//$NON-NLS-1$ 
                + i + ": " + range.getValueItemClass(i) //$NON-NLS-1$ 
                + " in the range " + column.getDataType().getJavaClass() //$NON-NLS-1$ 
                + " for column " + column.getId());//$NON-NLS-1$
      }
    }
    // Key coverage is only checked when both ranges are set, so it runs on whichever setter is
    // called second.
    if (_rowRange != null && _colRange != null) {
      // No more attributes than keys
      // No less than keys,
      final HashMap<IloColumn, IloColumn> map = new HashMap<IloColumn, IloColumn>();
      for (int i = 0; i < _colRangeIndexesInSourceSchema.length; i++) {
        final IloColumn column =
                schema.getColumnAtIndex(_colRangeIndexesInSourceSchema[i]);
        // A column referenced twice, whether within one range or across both, is rejected.
        if (map.containsKey(column)) {
          throw new IloStudioConfigException("Column " + column.getId() + " has two references");//$NON-NLS-1$ //$NON-NLS-2$
        }
        map.put(column, column);
      }
      for (int i = 0; i < _rowRangeIndexesInSourceSchema.length; i++) {
        final IloColumn column =
                schema.getColumnAtIndex(_rowRangeIndexesInSourceSchema[i]);
        if (map.containsKey(column)) {
          throw new IloStudioConfigException("Column " + column.getId() + " has two references");//$NON-NLS-1$ //$NON-NLS-2$
        }
        map.put(column, column);
      }
      final IloColumn[] neededForKeys =
              schema.getPrimaryKeyColumns().toArray(new IloColumn[0]);
      // The size check and the membership loop together require the ranges to provide exactly the
      // primary key columns: e.g. key (region, product) with row range region and column range
      // product gives 2 = 2.
      if (map.size() != neededForKeys.length) {
        throw new IloStudioConfigException("Key mismatch: " + schema.getId()//$NON-NLS-1$
                + " has " + neededForKeys.length + " key items, and the ranges provide " + map.size() + " items");//$NON-NLS-1$ //$NON-NLS-2$

      }
      for (int i = 0; i < neededForKeys.length; i++) {
        if (!map.containsKey(neededForKeys[i])) {
          throw new IloStudioConfigException(
                  "Key column " + neededForKeys[i].getId() //$NON-NLS-1$
                          + " is not provided by the ranges");//$NON-NLS-1$
        }
      }
    }
  }

  public IloRowKey getRowKey1(final IloTableContainer tableContainer,
          final int row, int col, final IloRowIndexedMapping columnMapping) {
    // retrieve the array
    final IloTable table = tableContainer.getTable(_tableId.toString());
    // retrieve values for all attributes of the row
    final IloRow values = table.makeNewRow();
    // translate the column index first
    col = columnMapping.getSourceRowIndex(col);
    // then set values
    for (int i = 0; i < _rowRange.getValueItemCount(); i++) {
      values.setValue(_rowRangeIndexesInSourceSchema[i],
              _rowRange.getValueItem(tableContainer, row, i));
    }
    for (int i = 0; i < _colRange.getValueItemCount(); i++) {
      values.setValue(_colRangeIndexesInSourceSchema[i],
              _colRange.getValueItem(tableContainer, col, i));
    }

    // generate key for these values
    return values.getRowKey();
  }

  /**
   * Builds the key of the cell at (row, col); only col goes through the mapping, row is used as
   * given.
   */
  public IloRowKey getRowKey(final IloTableContainer tableContainer,
          final int row, int col, final IloRowIndexedMapping columnMapping) {
    // retrieve the array
    final IloTable table = tableContainer.getTable(_tableId.toString());
    final IloSchema schema = table.getTableSchema();
    final List<IloColumn> primaryKeyColumns =
            schema.getPrimaryKeyColumns();
    // retrieve values for all attributes of the row
    final Serializable[] values = new Serializable[schema.getColumnsList().size()];
    // translate the column index first
    col = columnMapping.getSourceRowIndex(col);
    // then set values
    for (int i = 0; i < _rowRange.getValueItemCount(); i++) {
      // Values are placed by schema column position; slots of non-key columns stay null.
      values[_rowRangeIndexesInSourceSchema[i]] =
              _rowRange.getValueItem(tableContainer, row, i);
    }
    for (int i = 0; i < _colRange.getValueItemCount(); i++) {
      values[_colRangeIndexesInSourceSchema[i]] =
              _colRange.getValueItem(tableContainer, col, i);
    }

    // Key values are collected in ascending schema column order, not in the order of
    // getPrimaryKeyColumns(). E.g. columns [region, product, qty] with key region and product give
    // values [r, p, null] and keyValues [r, p].
    final Serializable[] keyValues = new Serializable[primaryKeyColumns.size()];
    int idx = 0;
    for (int i = 0; i < values.length; i++) {
      // Requires the schema to be an IloSchemaImpl; any other implementation throws
      // ClassCastException.
      if (((IloSchemaImpl)schema).isKeyIndex(i)) {
        keyValues[idx] = values[i];
        idx++;
      }
    }
    // generate key for these values
    return table.makeRowKey(keyValues);
  }

  /**
   * @return the index of the schema's column containing the values
   */
  public int getValueIndex() {
    return _valueIndex;
  }

  /**
   * @return the value at the given row and column
   */
  public Object getValue(final IloTableContainer container, final int row,
          final int col, final IloRowIndexedMapping columnMapping) {
    final IloTable table = container.getTable(_tableId.toString());
    if (table == null) {
      return null;
    }
    final IloRowKey key = getRowKey(container, row, col, columnMapping);
    // Returns null when no row has the key; if several rows share it, the first one supplies the
    // value.
    final IloRow values = IloTableHelper.getFirstRowAtKey(table, key);
    if (values == null) {
      return null;
    }
    return values.getValue(_valueIndex);
  }

  /**
   * Here col counts the row-title columns too. Columns below titleCount give the row range's own
   * key; others are shifted first, e.g. with 2 title columns, col 5 becomes 3 before mapping.
   */
  public IloRowKey getCellKey_(final IloTableContainer container, final int row,
          final int col, final IloRowIndexedMapping columnMapping) {
    final int titleCount = _rowRange.getDisplayItemCount();
    final IloTable table = container.getTable(_tableId.toString());
    final IloRow values = table.makeNewRow();
    if (col < titleCount) {
      return getRowRange().getRowKey(container, row);
    } else {
      // retrieve values for all attributes of the row
      // then set values
      for (int i = 0; i < _rowRange.getValueItemCount(); i++) {
        values.setValue(_rowRangeIndexesInSourceSchema[i],
                _rowRange.getValueItem(container, row, i));
      }
      // translate the column index first
      int index = columnMapping.getSourceRowIndex(col - titleCount);
      for (int i = 0; i < _colRange.getValueItemCount(); i++) {
        values.setValue(_colRangeIndexesInSourceSchema[i],
                _colRange.getValueItem(container, index, i));
      }
      return values.getRowKey();
    }
  }

  public String getCellTableId_(final int rowIndex, final int columnIndex) {
    final int titleCount = _rowRange.getDisplayItemCount();
    if (columnIndex < titleCount) {
      // Title cells belong to a table only for key and foreign-key ranges, and then the first
      // table dependency of the range is used.
      if (!(_rowRange instanceof IloKeyRange ) && !(_rowRange instanceof IloForeignKeyRange )) {
        return null;
      } else {
        return _rowRange.getTableIdDependencies()[0];
      }
    } else {
      return _tableId;
    }
  }

  /**
   * @return the table id
   */
  public String getTableId() {
    return _tableId;
  }

  /**
   * @return the Java class of the value column
   */
  public Class<?> getValueClass() {
    return _schemaCatalog.getTableSchema(_tableId.toString())
            .getColumnAtIndex(_valueIndex).getDataType().getJavaClass();
  }

  /**
   * @return the maxColumnCount
   */
  public int getMaxColumnCount() {
    return _maxColumnCount;
  }

  /**
   * @param maxColumnCount the maxColumnCount to set
   */
  public void setMaxColumnCount(final int maxColumnCount) {
    _maxColumnCount = maxColumnCount;
  }

  /**
   * @return the deleteEmptyRows
   */
  public boolean deleteEmptyRows() {
    return _deleteEmptyRows;
  }

  /**
   * @param deleteEmptyRows the deleteEmptyRows to set
   */
  public void setDeleteEmptyRows(final boolean deleteEmptyRows) {
    _deleteEmptyRows = deleteEmptyRows;
  }

  public Integer getJustification() {
    return _justification;
  }

  public void setJustification(final Integer _justification) {
    this._justification = _justification;
  }

  public MessageFormat getValueFormat() {
    return _valueFormat;
  }

  public void setValueFormat(final MessageFormat format) {
    _valueFormat = format;
  }

  @Override
  public IloHookDescription[] getHookDescriptions() {
    return _hookDescriptions;
  }

  @Override
  public void setHookDescriptions(final IloHookDescription[] descriptions) {
    _hookDescriptions = descriptions;
  }
  
  @Override
  public String[] getTableIdDependencies() {
    // Computed once and cached, so later changes to the ranges are not reflected. Both ranges must
    // be set by then.
    if (_tableIds == null) {
      final HashSet<String> hashSet = new HashSet<String>();
      hashSet.add(getTableId());
      String[] tableIdDependencies = getRowRange().getTableIdDependencies();
      for (int i = 0; i < tableIdDependencies.length; i++) {
        hashSet.add(tableIdDependencies[i]);
      }
      tableIdDependencies = getColRange().getTableIdDependencies();
      for (int i = 0; i < tableIdDependencies.length; i++) {
        hashSet.add(tableIdDependencies[i]);
      }
      // The HashSet removes duplicate table ids, so the array order is unspecified.
      _tableIds = hashSet.toArray(new String[hashSet.size()]);
    }
    return _tableIds;
  }
  
  @Override
  public void acceptVisitor(final IloViewDescriptionVisitor visitor) {
    visitor.visit2DArrayViewDescription(this);
  }

  public boolean isCellEditable(final IloSchemaCatalog catalog, final int rowIndex,
          final int columnIndex) {
    // title columns are read only; body cells are editable unless the value column is derived
    if (columnIndex < getRowRange().getDisplayItemCount()) {
      return false;
    }
    // Editability of body cells depends only on the value column, not on the row or column
    // selected.
    final IloColumn columnAtIndex = catalog.getTableSchema(getTableId()).getColumnAtIndex(getValueIndex());
    return !columnAtIndex.isDerived();
  }
  
  @Override
  public void setTimeZone(final TimeZone timeZone) {
    super.setTimeZone(timeZone);
    // A null format is allowed; otherwise its date parts are switched to the view's time zone.
    if (_valueFormat != null) {
      IloDateUtils.setTimeZone(_valueFormat, timeZone);
    }
  }

}
