/*
 * Saves each table column's header text and width, and restores widths by matching saved ids
 * against column names. Widths are stored divided by the table's "ilog.odm.zoom.factor" client
 * property and multiplied back on read, so they carry over between zoom levels; with no property
 * the factor is 1. Each column becomes a "column" child node.
 */
package ilog.odm.studio.settings.internal;

import ilog.odm.studio.settings.IloSettings;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Component serializer for saving/restoring {@link JTable} settings.
 * <p>
 * This currently saves the width of table columns, using {@code table} as the node name.
 */
public class IloJTableSettingsSerializer extends IloJComponentSettingsSerializer<JTable> {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Software Corporation 2005,2012";
	public static String ATTR_NAME = "table";
	private static String NODE_COLUMN = "column";
	private static String ATTR_WIDTH = "width";

	public IloJTableSettingsSerializer() {
		super(ATTR_NAME);
	}

	public void readSettings(JTable table, IloSettings settings) {
		IloSettings[] columnsSettings = settings.getChildren(NODE_COLUMN);
		if (columnsSettings != null)
			for (IloSettings columnSettings : columnsSettings) {
				String name = columnSettings.getString(ATTR_ID);
				int count = table.getColumnCount();
				// Every column whose name matches is resized, so columns sharing a name all take
				// the same width, and a saved entry with no id matches nothing.
				for (int i = 0; i < count; i++)
					if (name != null && name.equals(table.getColumnName(i)))
						readColumnSettings(table, i, columnSettings);
			}
	}

	protected void readColumnSettings(JTable table, int columnIndex, IloSettings settings) {
		TableColumn column = table.getColumnModel().getColumn(columnIndex);

		if (settings.hasAttribute(ATTR_WIDTH)) {
			Float zfp = (Float) table.getClientProperty("ilog.odm.zoom.factor");
			float zf = zfp == null ? 1 : zfp.floatValue();
			// A stored width of 100 at zoom 1.5 gives a preferred width of 150.
			column.setPreferredWidth((int) Math.rint(settings.getInt(ATTR_WIDTH) * zf));
		}
	}

	public void writeSettings(JTable table, IloSettings settings) {
		int count = table.getColumnModel().getColumnCount();

		for (int i = 0; i < count; i++) {
			IloSettings columnSettings = settings.addChild(NODE_COLUMN);
			writeColumnSettings(table, i, columnSettings);
		}
	}

	protected void writeColumnSettings(JTable table, int columnIndex, IloSettings settings) {
		Float zfp = (Float) table.getClientProperty("ilog.odm.zoom.factor");
		float zf = zfp == null ? 1 : zfp.floatValue();
		TableColumn column = table.getColumnModel().getColumn(columnIndex);
		Object title = column.getHeaderValue();
		if (title != null)
			settings.setString(ATTR_ID, title.toString());
		// A 150-pixel column at zoom 1.5 is stored as 100; Math.rint rounds to the nearest whole
		// number before the int cast.
		settings.setInt(ATTR_WIDTH, (int) Math.rint(column.getWidth() / zf));
	}
}
