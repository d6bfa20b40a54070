/*
 * Cell editor that lets the user pick a colour from a fixed palette in a drop-down list. The
 * constructor passes a combo box built by makeCombo to DefaultCellEditor, so the edited value is
 * the Color chosen in that combo. The palette comes from getColors, which reads seven consecutive
 * fill-series colours. ColorRenderer draws each entry as a blank swatch filled with its colour.
 */
package ilog.odm.studio.swing.legend;

import ilog.ui.utils.IloColorHelper;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.border.LineBorder;

public class IloLegendColorEditor
       extends DefaultCellEditor {
  public final static String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
  
  private static final long serialVersionUID = -7203485028628741462L;
  
  public IloLegendColorEditor() {
    super(makeCombo());
  }

  private static JComboBox makeCombo() {
    JComboBox<Color> combo = new JComboBox<Color>(getColors());
    combo.setRenderer(new ColorRenderer());
    return combo;
  }

  /**
   * Shifts the index by nine into the helper's fill-series palette, so i = 0 reads series colour 9
   * and i = 6 reads series colour 15.
   */
  public static Color getColor(int i) {
    return IloColorHelper.getFillSeriesColor(9 + i);
  }

  public static Color[] getColors() {
    int i = 0;
    // The post-increments yield indexes 0 through 6 in order, giving seven colours, series 9 to 15
    // inclusive.
    return new Color[]{getColor(i++),
                       getColor(i++),
                       getColor(i++),
                       getColor(i++),
                       getColor(i++),
                       getColor(i++),
                       getColor(i++),};
  }

  public static class ColorRenderer
         extends DefaultListCellRenderer {
    
    private static final long serialVersionUID = 3218347889894215571L;
    
    @Override
    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
      // Eight spaces are passed instead of the value so the label has width but no text; the
      // colour is shown only through the background set next.
      Component result = super.getListCellRendererComponent(list,
                                                            "        ",
                                                            index,
                                                            isSelected,
                                                            cellHasFocus);
      // The combo holds only Colors, so the cast succeeds; a value of any other type would throw
      // ClassCastException.
      result.setBackground((Color) value);
      ((JLabel) result).setBorder(isSelected ? new LineBorder(Color.BLACK) : null);
      return result;
    }
  }

}
