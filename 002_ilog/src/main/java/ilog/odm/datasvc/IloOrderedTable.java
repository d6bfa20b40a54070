package ilog.odm.datasvc;

import java.util.List;

/**
 * This interface defines a table whose rows are ordered.
 */
public interface IloOrderedTable
    extends IloTable
{

  /**
   * The indexes taken by addRowAtIndex and removeRowAtIndex are positions in the list returned by
   * getOrderedRows.
   */
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
  
  /**
   * This method add a row at a specified index.
   *
   * @param index index at which row must be added to the list of rows.
   *
   * @param row the row to add.
   */
  public void addRowAtIndex(int index, IloRow row);


  /**
   * This method remove a row to an index.
   *
   * @param index index at which row must be removed
   */
  public void removeRowAtIndex(int index);

  /**
   * This method retrieves the rows ordered.
   *
   * @return a <code>List</code> of <code>IloRow</code> objects.
   */
  public List<IloRow> getOrderedRows();
}
