package ilog.odm.studio.swing.legend;

import com.ibm.icu.text.MessageFormat;

/**
 * This interface allows to define how the rows are displayed.
 */
public interface IloFormattedModel {
  /**
   * IloLegendEnabledRenderer gets this from the table model through IloModelAdapterFactory. A null
   * format keeps the base renderer's text, and a null justification keeps its alignment.
   */
  static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

  /**
   * Returns the format used to format the value in the specified cell.
   * 
   * @param rowIndex  Row index.
   * @param columnIndex  Column index of the desired cell.
   * 
   * @return The format used to format the value in the specified cell or null
   *          if the value is not formatted.
   */
  MessageFormat getMessageFormat(int rowIndex, int columnIndex);

  /**
   * Returns the justification applied to the value of the cell at the specified
   * location.
   * 
   * @param rowIndex  Row index.
   * @param columnIndex  Column index of the desired cell.
   * 
   * @return The justification ({@link JLabel#LEFT}, {@link JLabel#CENTER},
   *          {@link JLabel#RIGHT}) applied to the value in the specified cell
   */
  Integer getJustification(int rowIndex, int columnIndex);
}
