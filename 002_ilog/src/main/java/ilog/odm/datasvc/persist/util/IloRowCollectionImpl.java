/*
 * Keeps persistent rows in an ArrayList in insertion order, and getRows hands out that same list,
 * so a caller's changes show up in this collection.
 */
package ilog.odm.datasvc.persist.util;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.sql.IloRowCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * An simple implementation of the IloRowCollection interface to be used for
 * bulk find operations.
 */
public class IloRowCollectionImpl implements IloRowCollection {
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Software 2005,2012";
  
  /**
   * setMaxSize replaces this list rather than clearing it.
   */
  private List<IloPersistentRow> rows = new ArrayList<IloPersistentRow>();
    
  @Override
  public void addRow(IloPersistentRow row) {
    rows.add(row);
  }

  @Override
  public List<IloPersistentRow> getRows() {
    return rows;
  }
  
  @Override
  public boolean isEmpty() {
    return rows.isEmpty();
  }

  @Override
  public void setMaxSize(int size) throws IloDataException {
    // Allowed only while empty, because the list is recreated with capacity size and any existing
    // rows would be lost.
    if (!rows.isEmpty()) {
      throw new IllegalStateException("Collection not empty");
    }
    rows = new ArrayList<IloPersistentRow>(size);
  }

  @Override
  public void setRow(int index, IloPersistentRow row) throws IloDataException {
    // Replaces an existing element only; setMaxSize reserves capacity, not slots, so on an empty
    // collection any index throws IndexOutOfBoundsException.
    rows.set(index, row);
  }

  @Override
  public int size() {
    return rows.size();
  }

}
