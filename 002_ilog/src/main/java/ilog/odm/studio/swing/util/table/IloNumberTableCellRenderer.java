package ilog.odm.studio.swing.util.table;

import ilog.odm.resource.IloOdmResourceProvider;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A renderer for table cells that contain Integers, Doubles or Floats. 
 */
public class IloNumberTableCellRenderer extends DefaultTableCellRenderer {

  public IloNumberTableCellRenderer() {
    super();
    // Numbers are right-aligned.
    setHorizontalAlignment(SwingConstants.RIGHT);
  }

  public void setValue(Object value) {
    // Null shows as empty text. Other values must be Numbers and are formatted as doubles by the
    // shared resource provider.
    setText((value == null) ? "" : IloOdmResourceProvider.getResourceProvider().formatDouble((Number)value));
  }
}
