package ilog.odm.studio.swing.inputdata;

import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloTableContainer;

/**
 * Gives table views key and schema-column information per cell, and compares row content against a
 * table container.
 */
public interface IloRowKeyModel {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  public boolean isKeyColumn(int column);
  
  public IloRowKey getRowKey(int rowIndex, int column);
  
  public int getSchemaColumn(int column);
  
  public boolean isFrozen(int rowIndex, int column);
  
  /**
   * should return true if the row contains modifications not yet applied
   * to the container
   */
  public boolean isNewRow(int rowIndex, IloTableContainer container);
  
  /**
   * Returns the difference between the model content and the container content,
   * for a given cell.
   */
  public Object getDifference(int rowIndex, int schemaCol, IloTableContainer container);
}
