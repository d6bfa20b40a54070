/*
 * Deprecated subclass of the datasvc IloDataLocation that adds no state or behavior; each of its
 * three constructors only passes its arguments to the matching superclass constructor.
 */
package ilog.odm.scenario.data;

@Deprecated
public class IloDataLocation extends ilog.odm.datasvc.IloDataLocation {
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

  /**
   * The overloads differ only in how the row is given: an IloRowKey, an int row, or a Long row id.
   */
  public IloDataLocation(String tableName, int columnIndex,
      ilog.odm.datasvc.IloRowKey key) {
    super(tableName, columnIndex, key);
  }

  public IloDataLocation(String tableName, int columnIndex, int row) {
    super(tableName, columnIndex, row);
  }

  public IloDataLocation(String tableId, int columnIndex, Long rowId) {
    super(tableId, columnIndex, rowId);
  }
}
