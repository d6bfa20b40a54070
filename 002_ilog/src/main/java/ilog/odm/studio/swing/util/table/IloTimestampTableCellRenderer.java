package ilog.odm.studio.swing.util.table;

import ilog.odm.resource.IloOdmResourceProvider;

import java.util.Date;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A renderer of table cells that hold a date and time, in the format of the shared resource provider.
 */
public class IloTimestampTableCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	public IloTimestampTableCellRenderer() {
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	@Override
	public void setValue(Object value) {
		setText(value instanceof Date ? IloOdmResourceProvider.getResourceProvider().getTimestampFormat().format((Date) value)
				: value == null ? "" : value.toString());
	}
}
