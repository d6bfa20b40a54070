/*
 * Declares a forward-only iterator over persistent rows whose hasNext and next may both throw
 * IloDataException.
 */
package ilog.odm.datasvc.persist.sql;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.persist.IloPersistentRow;

public interface IloRowIterator {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  public boolean hasNext() throws IloDataException;
  public IloPersistentRow next() throws IloDataException;
}
