package ilog.odm.studio.swing.legend;

/**
 * This interface allows to retrieve relaxed rows. A relaxed row is one that 
 * is highlighted when showing the relaxation of a conflict.
 */
public interface IloRelaxedModel {
  /**
   * Queried with model column indices. When the adapter factory returns no model, relaxation
   * highlighting is skipped.
   */
  static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

  /**
   * Checks whether a cell is relaxed.
   *  
   * @param rowIndex  Row index.
   * @param columnIndex  Column index.
   * 
   * @return A {@code boolean} value, {@code true} if the cell is relaxed. 
   */
  boolean isRelaxed(int rowIndex,
                    int columnIndex);
}
