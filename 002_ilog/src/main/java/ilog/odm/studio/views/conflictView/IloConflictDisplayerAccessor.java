package ilog.odm.studio.views.conflictView;

import ilog.odm.datasvc.IloRowConcurrentChangeConflict;
import ilog.odm.studio.views.IloODMApplication;

/**
 * This interface defines how the conflict view is displaying the value of a conflict.
 */
public interface IloConflictDisplayerAccessor {

  public static final String COPYRIGHT_NOTICE =
    "Copyright Sample Vendor 2005,2012";

  /**
   * This method enables an application to specify alternate accessor for a specific concurrent change conflict.
   * @param app the application.
   * @param tableId the id of the table for which the conflict is visualized.
   * @return an accessor for this concurrent change conflict, null if there is no accessor specific to this concurrent change conflict.
   */
  public ConflictDisplayer  getConflictDisplayer(IloODMApplication app, String tableId);
  
  /**
   * Returned for one table. IloConflictView asks its accessors in configuration order and keeps
   * the first non-null displayer. When none answers, IloConflictPanel passes null on to
   * IloDiffTableModel.
   */
  public interface ConflictDisplayer {
    /**
     * returns an human readable description of the table for which the concurrent change conflict is defined.
     */
    public String getTableName();
    /**
     * returns the number of displayed value for the concurrent change conflict.
     */
    public int getColumnDisplayedCount();
      
    /**
     * returns the column header expected for the columnIndex-th displayed column for the conflict.
     */
    public String getColumnDisplayedName(int columnIndex);
    
    /**
     * Returns the value that will be displayed for this column.
     * @param columnIndex the column index in the result (do not to be related with the column index of the table table.
     * @return the value that will be display in the table for the provided value.
     */
    public String getDisplayedValue(int columnIndex, int dataIndex, IloRowConcurrentChangeConflict conflict);
    /**
     * Tells whether a cell contains a conflict.
     */
    public boolean isCellInConflict(int columnIndex, int dataIndex, IloRowConcurrentChangeConflict conflict);
  } 

}
