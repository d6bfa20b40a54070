/*
 * Maps row indices between a view and its source rows; both update methods return a new mapping
 * instead of changing this one.
 */
package ilog.odm.viewconfig;

public interface IloRowIndexedMapping {

  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
  
  int getSourceRowIndex(int rowIndex);
  int getRowCount();
  int getSourceRowCount();
  int getRowIndex(int sourceRowIndex);
  IloRowIndexedMapping removeRowsInSource(int[] rowIndexInSource);
  IloRowIndexedMapping addRows(int[] index, int[] indexInSource);

  /**
   * Identity mapping: view row i is source row i, and the row count and source row count are the
   * same single value.
   */
  public class Id implements IloRowIndexedMapping {
    
    public Id(int rowCount) {
      this._rowCount=rowCount;
    }
    
    public int getRowCount() {
      return _rowCount;
    }
    
    private final int _rowCount;
    
    public int getRowIndex(int sourceRowIndex) {
      return sourceRowIndex;
    }
    
    public int getSourceRowCount() {
      return _rowCount;
    }
    
    public int getSourceRowIndex(int rowIndex) {
      return rowIndex;
    }
    
    public IloRowIndexedMapping removeRowsInSource(int[] rowIndexInSource) {
      // Only the array length is used, so removing three rows from an Id of 10 gives an Id of 7
      // whatever indices are passed.
      return new IloRowIndexedMapping.Id(_rowCount-rowIndexInSource.length);
    }
    
    public IloRowIndexedMapping addRows(int[] index, int[] indexInSource) {
      // Only the length of indexInSource is counted; index is not read.
      return new IloRowIndexedMapping.Id(_rowCount+indexInSource.length);
    }
    
  }
  
}
