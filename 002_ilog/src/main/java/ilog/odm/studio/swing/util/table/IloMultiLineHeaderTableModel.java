/*
 * Supplies text for multi-line headers: single names for static columns, per-line name arrays
 * otherwise.
 */
package ilog.odm.studio.swing.util.table;

public interface IloMultiLineHeaderTableModel {
  public int getStaticColumnCount(); 
  public int getHeaderLineCount();
  public String getStaticColumnName(int column);
  public String[] getColumnNames(int column);
}
