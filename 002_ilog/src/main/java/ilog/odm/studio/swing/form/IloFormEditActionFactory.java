package ilog.odm.studio.swing.form;

/**
 * Creates the edit actions used for the columns of a form.
 */
public interface IloFormEditActionFactory {
  /**
   * Each form token asks for its action once, at construction, passing its template parameter
   * index as the column.
   */
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor " + "2005,2012";

  /**
   * Returns the edit action for the column index.
   * @param column an integer column position.
   * @return the edit action used to manage the column.
   */
  public IloFormEditAction makeFormEditAction(int column);

}
