package ilog.odm.dataproc.persist.iomanagers;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.utils.IloCsvReader;
import ilog.odm.utils.IloCsvWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Contains static methods for reading and writing tables.
 */
public class IloTableIOManager {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Default (only) extension for a table file. Is 'tsv' (tab separated
	 * values).
	 */
	public static final String TABLE_EXTENSION = ".tsv";

	/**
	 * Default (only) field separator between table fields values. Is the tab
	 * character.
	 */
	public static final char TABLE_CSV_SEPARATOR = '\t'; // tsv files 

	/**
	 * Default (only) encoding used for table files. Is 'UTF-8'.
	 */
	public static final String TABLE_ENCODING = "UTF-8";

	/**
	 * Fill the given table with the contents of the given (tsv) input stream.
	 * 
	 * @param table
	 * @param tableStream
	 * @param description
	 * @throws IOException
	 */
	public static void readTable(IloTable table, InputStream tableStream,
			String description) throws IOException {
		// Derived columns are not stored in the file, so only non-derived columns are read.
		// indexes maps each file field to its schema column. Example: with columns A, B (derived),
		// C, classes holds the types of A and C and indexes is {0, 2}.
		IloSchema schema = table.getTableSchema();
		List<Class> class_list = new ArrayList<Class>();
		List<Integer> index_list = new ArrayList<Integer>();
		int index = 0;
		for (IloColumn column : schema.getColumnsList()) {
			if (!column.isDerived()) {
				class_list.add(column.getDataType().getJavaClass());
				index_list.add(index);
			}
			++index;
		}
		Class[] classes = class_list.toArray(new Class[0]);
		// The indexes of the not derived columns, corresponding to the
		// class_list order
		Integer[] indexes = index_list.toArray(new Integer[0]);

		// Fields are tab-separated, decoded as UTF-8, and typed by classes in file order.
		IloCsvReader csvReader = new IloCsvReader(tableStream,
				IloTableIOManager.TABLE_CSV_SEPARATOR, classes,
				IloTableIOManager.TABLE_ENCODING);
		try {
			// Existing rows are discarded, so the table ends up holding only the rows of the
			// stream. endModifications in the finally block closes the batch even when reading
			// fails part way.
			table.beginModifications(false);
			// Clear the table before filling it
			if (table.getRows().size() > 0) {
				table.removeAllRows();
			}
			while (csvReader.hasNext()) {
				Serializable[] values = csvReader.nextRow();
				IloPersistentRow persistent_row = (IloPersistentRow) table
						.makeNewRow();
				// Field i goes to schema column indexes[i]. Derived columns keep whatever
				// makeNewRow gave them.
				for (int i = 0; i < values.length; i++) {
					persistent_row.setValue(indexes[i], values[i]);
				}
				table.addRow(persistent_row);
			}

		} finally {
			table.endModifications();
		}
	}

	/**
	 * Write the content of a table as a (tsv) stream to the given output
	 * stream.
	 * 
	 * @param tableStream
	 * @param table
	 * @throws IOException
	 */
	public static void writeTable(OutputStream tableStream, IloTable table)
			throws IOException {
		// Same column selection as readTable, so a written file reads back into the same columns.
		IloSchema schema = table.getTableSchema();
		List<Class> class_list = new ArrayList<Class>();
		List<Integer> index_list = new ArrayList<Integer>();
		int index = 0;
		for (IloColumn column : schema.getColumnsList()) {
			if (!column.isDerived()) {
				class_list.add(column.getDataType().getJavaClass());
				index_list.add(index);
			}
			++index;
		}
		Class[] classes = class_list.toArray(new Class[0]);
		Integer[] indexes = index_list.toArray(new Integer[0]);
		// The values of each rows in the source row object
		Serializable[] values = new Serializable[classes.length];
		IloCsvWriter csvWriter = new IloCsvWriter(tableStream,
				IloTableIOManager.TABLE_CSV_SEPARATOR, classes,
				IloTableIOManager.TABLE_ENCODING);
		for (IloRow row : table.getRows()) {
			Serializable[] row_values = row.getValues();
			// Filling the values array in order to write only persitent columns
			// values
			for (int i = 0; i < classes.length; i++) {
				values[i] = row_values[indexes[i]];
			}
			csvWriter.write(values);
		}
		// The stream is flushed but never closed here; the caller owns tableStream.
		csvWriter.flush();
	}
}
