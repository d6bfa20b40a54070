/*
 * Declares a collection of persistent rows that can be appended to, replaced by index, capped at a
 * maximum size and read back as a list; each operation may throw IloDataException.
 */
package ilog.odm.datasvc.persist.sql;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.persist.IloPersistentRow;

import java.util.List;

public interface IloRowCollection {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  public void addRow(IloPersistentRow row) throws IloDataException;
  public void setMaxSize(int max_rows) throws IloDataException; 
  public void setRow(int index,IloPersistentRow row) throws IloDataException;
  public List<IloPersistentRow> getRows() throws IloDataException;
  public boolean isEmpty() throws IloDataException;
  public int size() throws IloDataException;
}
