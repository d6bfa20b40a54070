/*
 * Saves and restores an extended table's state: it first hands the plain JTable part to a JTable
 * serializer, then handles the line-number flag and the sort state. Sort state is written as one
 * "sort" child holding one "column" child per sorted column, each with the column's name and an
 * order flag that is true for ascending. Columns are saved by name and matched by name on read, so
 * names missing from the current model are skipped. Tables of the older sortable-table class take
 * the legacy read/write pair; other tables use the sortable model, and only when sorting is both
 * available and enabled.
 */
package ilog.odm.studio.settings.internal;

import com.jidesoft.grid.ISortableTableModel;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableModelWrapperUtils;

import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.swing.legend.IloSortedModel;
import ilog.odm.studio.swing.util.table.IloSortableTable;
import ilog.odm.studio.swing.util.table.IloTableExt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

public class IloTableExtSettingsSerializer extends IloJComponentSettingsSerializer<IloTableExt> {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private static final String SHOW_LINE_NUMBERS = "showLineNumbers";

    private static final String SORT = "sort";

    private static final String SORTED_COLUMN = "column";

    private static final String SORTED_COLUMN_ORDER = "order";

    private static final String SORTED_COLUMN_NAME = "name";

    /**
     * Its readSettings and writeSettings run first, on the same settings node this serializer
     * writes to.
     */
    private final IloJTableSettingsSerializer _tableSerializer;

    public IloTableExtSettingsSerializer() 
    {
        // Passes the same ATTR_NAME the plain JTable serializer uses to the superclass.
        super(IloJTableSettingsSerializer.ATTR_NAME);
        _tableSerializer = new IloJTableSettingsSerializer();
    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * ilog.odm.studio.settings.internal.IloJComponentSettingsSerializer#readSettings
     * (java.awt.Component, ilog.odm.studio.settings.IloSettings)
     */
    @Override
    protected void readSettings(IloTableExt table, IloSettings settings) 
    {
        _tableSerializer.readSettings(table, settings);
        // A missing flag means line numbers are off.
        table.setShowLineNumbers(settings.getBoolean(SHOW_LINE_NUMBERS, false));
        // The legacy check comes first, so a legacy sortable table never takes the sortable-model
        // path, even with sorting enabled.
        if (table instanceof IloSortableTable) {
          readLegacySortableColumns(table, settings);
        } else if (table.isSortable() && table.isSortingEnabled()) {
          readSortableColumns(table, settings);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * ilog.odm.studio.settings.internal.IloJComponentSettingsSerializer#writeSettings
     * (java.awt.Component, ilog.odm.studio.settings.IloSettings)
     */
    @Override
    protected void writeSettings(IloTableExt table, IloSettings settings) 
    {
        _tableSerializer.writeSettings(table, settings);
        settings.setBoolean(SHOW_LINE_NUMBERS, table.getShowLineNumbers());
        if (table instanceof IloSortableTable) {
          writeLegacySortableColumns(table, settings);
        } else if (table.isSortable() && table.isSortingEnabled()) {
          writeSortableColumns(table, settings);
        }
    }

    private void readLegacySortableColumns(IloTableExt table, IloSettings settings) {
      assert(table instanceof IloSortableTable);
      TableModel tableModel = null;
      // Looks through any wrapping models for a legacy sorted model; without one, names come from
      // the table's own model and the table sorts a single column itself.
      IloSortedModel sortedModel = (IloSortedModel) TableModelWrapperUtils.getActualTableModel(table.getModel(),
              IloSortedModel.class);
      if (sortedModel == null) 
      {
        tableModel = table.getModel();
      } else 
      {
        tableModel = sortedModel;
      }
      IloSettings[] sorts = settings.getChildren(SORT);

      if (sorts == null || sorts.length == 0) 
      {
        return;
      }

      // Maps column name to model index; if two columns share a name, the later index wins.
      Map<String, Integer> columnIndexToName = new HashMap<String, Integer>();
      int c = tableModel.getColumnCount();
      for (int i = 0; i < c; i++) 
      {
        columnIndexToName.put(tableModel.getColumnName(i), i);
      }
      // Only the first sort child is read; any further sort children are ignored.
      IloSettings sort = sorts[0];

      IloSettings[] columns = sort.getChildren(SORTED_COLUMN);
      // Sized for every saved column, then trimmed to those whose names still exist; e.g. saved
      // [Name, Size, Gone] with Gone missing gives count 2 and arrays of length 2.
      int[] sortedColumns = new int[columns.length];
      boolean[] sortOrders = new boolean[columns.length];

      int count = 0;
      for (IloSettings column : columns) 
      {
        String name = column.getString(SORTED_COLUMN_NAME);
        // getBoolean gives false for a missing order, so such a column comes back descending.
        boolean order = column.getBoolean(SORTED_COLUMN_ORDER);
        Integer columnIndex = columnIndexToName.get(name);

        if (columnIndex == null) 
        {
          continue;
        }

        sortedColumns[count] = columnIndex;
        sortOrders[count] = order;
        count++;
      }

      if (count < sortedColumns.length) 
      {
        int[] shrinkedSortedColumns = new int[count];
        boolean[] shrinkedSortedOrders = new boolean[count];
        System.arraycopy(sortedColumns, 0, shrinkedSortedColumns, 0, count);
        System.arraycopy(sortOrders, 0, shrinkedSortedOrders, 0, count);
        sortedColumns = shrinkedSortedColumns;
        sortOrders = shrinkedSortedOrders;
      }

      if (sortedModel == null) 
      {
        IloSortableTable sortableTable = (IloSortableTable)table;
        if (sortedColumns.length > 0) {
          // Without a sorted model only the first restored column is applied, as a single-column
          // sort.
          sortableTable.sortSingleColumn(sortedColumns[0], sortOrders[0] ? IloSortableTable.ASCENDING_SORTED : IloSortableTable.DESCENDING_SORTED);
        }
      } else 
      {
        if (sortedColumns.length > 0) {
          sortedModel.sortMultiColumn(sortedColumns, sortOrders);
        }
      }
    }

    private void writeLegacySortableColumns(IloTableExt table, IloSettings settings) {
      assert(table instanceof IloSortableTable);
      TableModel tableModel = null;
      int[] sortedColumns = null;
      boolean[] sortOrders = null;
      IloSortedModel sortedModel = (IloSortedModel) TableModelWrapperUtils.getActualTableModel(table.getModel(),
              IloSortedModel.class);
      // The first column whose order is ascending or descending becomes the only sorted column;
      // later columns are not inspected.
      if (sortedModel == null) 
      {
        IloSortableTable sortableTable = (IloSortableTable)table;
        int c = table.getColumnCount();
        for (int i = 0; i < c; i++) 
        {
          IloSortableTable.SortingOrder order = sortableTable.getSortingOrder(i);
          if (order == IloSortableTable.ASCENDING_SORTED || order == IloSortableTable.DESCENDING_SORTED) {
            sortedColumns = new int[] { i };
            sortOrders = new boolean[] {order == IloSortableTable.ASCENDING_SORTED};
            break;
          }
        }
        tableModel = table.getModel();
      } else {
        sortedColumns = sortedModel.getSortedColumns();
        sortOrders = sortedModel.getSortingOrders();
        tableModel = sortedModel;
      }

      // With no sort state, no sort child is written.
      if (sortedColumns == null || sortedColumns.length == 0) {
        return;
      }
      IloSettings sort = settings.addChild(SORT);
      for (int i = 0; i < sortedColumns.length; i++) {
        IloSettings column = sort.addChild(SORTED_COLUMN);
        // Indices become names through the same model the read path uses, so the names match on
        // restore.
        column.setString(SORTED_COLUMN_NAME, tableModel.getColumnName(sortedColumns[i]));
        column.setBoolean(SORTED_COLUMN_ORDER, sortOrders[i]);
      }


    }

    private void readSortableColumns(IloTableExt table, IloSettings settings) {
      IloSettings[] sorts = settings.getChildren(SORT);

      if (sorts == null || sorts.length == 0) 
      {
        return;
      }

      // This model serves both the name lookup and applying the restored sort.
      SortableTableModel sortedModel = table.getSortableModel();
      
      Map<String, Integer> columnIndexToName = new HashMap<String, Integer>();
      int c = sortedModel.getColumnCount();
      for (int i = 0; i < c; i++) 
      {
        columnIndexToName.put(sortedModel.getColumnName(i), i);
      }
      IloSettings sort = sorts[0];

      IloSettings[] columns = sort.getChildren(SORTED_COLUMN);
      List<ISortableTableModel.SortItem> sortItems = new ArrayList<ISortableTableModel.SortItem>();

      for (IloSettings column : columns) 
      {
        String name = column.getString(SORTED_COLUMN_NAME);
        boolean order = column.getBoolean(SORTED_COLUMN_ORDER);
        Integer columnIndex = columnIndexToName.get(name);
        if (columnIndex == null) 
        {
          continue;
        }
        sortItems.add(new ISortableTableModel.SortItem(columnIndex, order));
      }
      // Called even when no saved name matched, in which case the list is empty.
      sortedModel.setSortingColumns(sortItems);
    }

    private void writeSortableColumns(IloTableExt table, IloSettings settings) {
      // Each sort item becomes one column child, in the order the model returns them.
      List<ISortableTableModel.SortItem> sortingColumns = table.getSortableModel().getSortingColumns();
      if (sortingColumns.isEmpty()) {
        return;
      }
      IloSettings sort = settings.addChild(SORT);
      for (ISortableTableModel.SortItem sortItem : sortingColumns) {
        IloSettings column = sort.addChild(SORTED_COLUMN);
        // The item's index is resolved to a name in the sortable model, which is where
        // readSortableColumns maps names back to indices.
        column.setString(SORTED_COLUMN_NAME, table.getSortableModel().getColumnName(sortItem.getColumn()));
        column.setBoolean(SORTED_COLUMN_ORDER, sortItem.isAscending());
      }
    }

}
