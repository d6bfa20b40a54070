package ilog.odm.studio.swing.legend;

import ilog.odm.viewconfig.IloRowIndexedMapping;

import javax.swing.table.TableModel;

/**
 * This interface allows to sort a table model.
 */
@Deprecated
public interface IloSortedModel
       extends TableModel {
  /**
   * Deprecated. getColumnMapping replaces the three sorting methods, so code should rely only on
   * it.
   */
  static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

  /**
   * Replaced by {@link #getColumnMapping()}.
   */
  @Deprecated
  int[] getSortedColumns();

  /**
   * Replaced by {@link #getColumnMapping()}.
   */
  @Deprecated
  boolean[] getSortingOrders();

  /**
   * Replaced by {@link #getColumnMapping()}.
   */
  @Deprecated
  void sortMultiColumn(int[] cols,
                       boolean[] ascending);
  
  /**
   * Returns the column mapping of the sorted model.
   * 
   * @return A {@link IloRowIndexedMapping}.
   */
  IloRowIndexedMapping getColumnMapping();
}
