/*
 * Orders persistent rows by ascending row id, read from each row's global row id.
 */
package ilog.odm.datasvc.persist.util;

import ilog.odm.datasvc.persist.IloPersistentRow;

import java.util.Comparator;

public class IloRowIdComparator implements Comparator<IloPersistentRow> {
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Software 2005,2012";

  @Override
  public int compare(IloPersistentRow row1, IloPersistentRow row2) {
    // The sign of the difference is mapped to -1, 0 or 1.
    long diff = row1.getGlobalRowId().getRowId() - row2.getGlobalRowId().getRowId();
    if (diff < 0) {
      return -1;
    } else if (diff > 0) {
      return 1;
    } else {
      return 0;
    }
  }

}
