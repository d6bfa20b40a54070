/*
 * Orders persistent rows by ascending row id of their global row id; for example ids 5 and 9 give
 * a difference of -4, so compare returns -1.
 */
package ilog.odm.datasvc.persist.sql;

import ilog.odm.datasvc.persist.IloPersistentRow;

import java.util.Comparator;

/*
 * Orders persistent rows by row id.
 */
public class IloRowIdComparator implements Comparator<IloPersistentRow>{
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  public int compare(IloPersistentRow row1,IloPersistentRow row2) {
    // Only the sign of the difference is returned, never its size.
    long i = row1.getGlobalRowId().getRowId() - row2.getGlobalRowId().getRowId();
    if (i < 0) 
      return -1;
    else {
      if (i > 0) 
        return 1;
      else
        return 0; 
    }
  }
}
