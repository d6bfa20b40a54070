package ilog.odm.studio.swing.form;

import java.io.Serializable;

/**
 * Manages the edition of a cell to reflect the modification in the model.
 *
 */
public interface IloFormEditAction {

  /**
   * Tokens call registerEdit before they update their displayed text, so an exception here leaves
   * the previous text visible.
   */
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor " + "2005,2012";

  /**
   * The new value is available for this edit and must be sent to the model.
   * It is not guaranteed to be a valid value for the cell.
   * @param value The new value
   */
  public void registerEdit(Serializable value);

  /** Can this edit action be performed?
   * @return true if the cell is editable.
   */
  public boolean canPerformAction();

}
