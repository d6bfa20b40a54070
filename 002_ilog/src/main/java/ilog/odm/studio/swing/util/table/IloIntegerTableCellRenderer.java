/*
 * Shows integer cells through the resource provider's integer formatting, with blank text for null
 * values.
 */
package ilog.odm.studio.swing.util.table;

import ilog.odm.resource.IloOdmResourceProvider;

public class IloIntegerTableCellRenderer extends IloNumberTableCellRenderer {

	public void setValue(Object value) {
		setText(value == null? "" : IloOdmResourceProvider.getResourceProvider().formatInteger((Number)value));
	}
}
