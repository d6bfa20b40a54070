/*
 * Reads a JSON results file whose root object maps each table name to either an array of row
 * objects or a single row object whose values are scalars. The constructor makes one pass with a
 * Jackson streaming parser to build the schema. Each table's columns, positions and types come
 * from its first row. A row iterator then makes its own pass over the same file. It looks up each
 * table's schema by name and turns every row object into a fixed-size value array. The iterator
 * depends on the descriptors filled by the schema pass, which the constructor completes before any
 * iterator can exist.
 */
package com.ibm.optim.oaas.client.job.impl;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JsonResultsReader {

	// Column descriptor interface
	public static interface ColumnDescriptor<T> {

		/**
		 * Zero-based slot of the column in a row's value array, following the field order of the
		 * table's first row.
		 */
		public int getIndex();
		public String getName();
		/**
		 * Chosen from the JSON token type of the first row's value: Integer, Double, String or
		 * Boolean.
		 */
		public Class<?> getType();
	}

	// Table descriptor interface
	public static interface TableDescriptor {

		public String getName();
		public List<ColumnDescriptor<?>> getColumnsDescriptor();
		public ColumnDescriptor<?> getColumnDescriptor(int index);
		public ColumnDescriptor<?> getColumnDescriptor(String name);
		public List<String> getColumnsName();
	}

	// Single row of table/column interface
	public static interface TableRow {

		public TableDescriptor getTableDesc();
		public Object getColumnValue(int index);
		public Object getColumnValue(String name);
	}

	// Table rows iterator
	public static interface TableRowIterator {

		public boolean hasNext();
		/**
		 * The returned row was parsed on the previous call; this call parses the one after it, so
		 * a format error in that next row is thrown here and the already-parsed row is not
		 * returned.
		 */
		public TableRow next() throws IOException, JsonResultsReaderException;
	}

	// The file that contains the json results
	private final File jsonResultsFile;

	// All tables descriptor
	private final List<TableDescriptor> tablesDescriptor = new ArrayList<TableDescriptor>();
	/**
	 * Table names in file order, kept in step with tablesDescriptor by addTableDescriptor.
	 */
	private final List<String> tablesName = new ArrayList<String>();

	// All tables descriptor indexed by name
	private final Map<String, TableDescriptor> tablesDescriptorByName = new LinkedHashMap<String, TableDescriptor>();

	// Column descriptor implementation
	private class ColumnDescriptorImpl<T> implements ColumnDescriptor<T> {

		private final int index;
		private final String name;
		private final Class<T> type;

		public ColumnDescriptorImpl(int index, String name, Class<T> type) {

			this.name = name;
			this.index = index;
			this.type = type;
		}

		@Override
		public String getName() { return name; }
		@Override
		public int getIndex() { return index; }
		@Override
		public Class<?> getType() { return type; }
	}

	// Table descriptor implementation
	private class TableDescriptorImpl implements TableDescriptor {

		private final String name;
		private final List<ColumnDescriptor<?>> columnsDescriptor;

		private final List<String> columnsName = new ArrayList<String>();

		private final Map<String, ColumnDescriptor<?>> columnsDescriptorByName = new LinkedHashMap<String, ColumnDescriptor<?>>();

		public TableDescriptorImpl(String name) {

			this.name = name;
			this.columnsDescriptor = new ArrayList<ColumnDescriptor<?>>();
		}

		/**
		 * Columns arrive in index order, so a descriptor's list position equals getIndex; a
		 * duplicate name adds a second list entry, but the map keeps only the later descriptor.
		 */
		public void addColumnDescriptor(ColumnDescriptor<?> desc) {

			this.columnsDescriptor.add(desc);

			// Add the column name
			this.columnsName.add(desc.getName());

			// Index the descriptor by name
			this.columnsDescriptorByName.put(desc.getName(), desc);
		}

		@Override
		public String getName() { return name; }
		@Override
		public List<ColumnDescriptor<?>> getColumnsDescriptor() { return columnsDescriptor; }
		@Override
		public ColumnDescriptor<?> getColumnDescriptor(int index) { return columnsDescriptor.get(index); }
		@Override
		public ColumnDescriptor<?> getColumnDescriptor(String columnName) { return columnsDescriptorByName.get(columnName); }
		@Override
		public List<String> getColumnsName() { return columnsName; }
	}

	// Single row implementation
	private static class TableRowImpl implements TableRow {

		private final TableDescriptor tableDesc;
		private final Object[] values;

		public TableRowImpl(TableDescriptor tableDesc) {

			// Save descriptor
			this.tableDesc = tableDesc;

			// Create values storage
			List<ColumnDescriptor<?>> columnsDescriptor = tableDesc.getColumnsDescriptor();
			// One slot per schema column; fields missing from this row stay null.
			values = new Object[columnsDescriptor.size()];
		}

		@Override
		public TableDescriptor getTableDesc() { return tableDesc; }

		/**
		 * With schema a(0), b(1) from the first row {"a":1,"b":"x"}, a later row {"b":"y","c":2}
		 * stores [null, "y"] and drops c.
		 */
		public void setColumnValue(String columnName, Object value) {

			// Names are resolved against the schema taken from the table's first row. Fields it
			// lacks are skipped.
			ColumnDescriptor<?> colDesc = tableDesc.getColumnDescriptor(columnName);
			if (colDesc != null)
				values[colDesc.getIndex()] = value;
		}

		@Override
		public Object getColumnValue(int index) { return values[index]; }

		@Override
		public Object getColumnValue(String columnName) {

			// Expects columnName to be a column of the schema.
			ColumnDescriptor<?> colDesc = tableDesc.getColumnDescriptor(columnName);
			return values[colDesc.getIndex()];
		}
	}

	// Table rows iterator implementation
	private static class TableRowIteratorImpl implements TableRowIterator {

		// Parsing entity level
		private enum ParsingEntity {
			/**
			 * Records where the parser stands between calls: ROOT between tables, TABLE just after
			 * a table name, ROW_SET inside a row array, ROW on a row object's START_OBJECT.
			 */
			ROOT,
			TABLE,
			ROW_SET,
			ROW
		}

		private final JsonResultsReader reader;
		/**
		 * Read-ahead row; null once no rows remain.
		 */
		private TableRow currentRow = null;
		private final JsonParser jsonParser;
		/**
		 * Schema of the table whose rows are being read; it is set when the table's name is met at
		 * ROOT.
		 */
		private TableDescriptor currentTableDesc = null;
		private ParsingEntity state = ParsingEntity.ROOT;

		public TableRowIteratorImpl(JsonResultsReader reader) throws IOException, JsonResultsReaderException {

			this.reader = reader;

			JsonFactory factory = new JsonFactory();
			// Separate from the schema pass's parser and starting at the file's beginning; it
			// stays open until readNextRow reaches the end or fails.
			this.jsonParser = factory.createParser(reader.jsonResultsFile);

			// Read first row
			this.currentRow = readNextRow();
		}

		@Override
		public boolean hasNext() { return (this.currentRow != null); }

		@Override
		public TableRow next() throws IOException, JsonResultsReaderException {

			TableRow result = this.currentRow;
			this.currentRow = readNextRow();
			return result;
		}

		// Closes the parser once the rows are exhausted or parsing fails.
		private TableRowImpl readNextRow() throws IOException, JsonResultsReaderException {

			// done starts true, so an exception from buildNextTableRow also closes the parser; it
			// becomes false only when a row is returned.
			boolean done = true;
			try {
				TableRowImpl row = buildNextTableRow();
				done = (row == null);
				return row;
			} finally {
				if (done)
					this.jsonParser.close();
			}
		}

		/**
		 * Advances the state machine to the next row, recursing on each state change. For
		 * {"t":[{"x":1},{"x":2}]} the first call goes ROOT, TABLE, ROW_SET, ROW and returns x=1.
		 * The second call resumes in ROW_SET and returns x=2. The third sees END_ARRAY, returns to
		 * ROOT, meets the root END_OBJECT and returns null.
		 */
		private TableRowImpl buildNextTableRow() throws IOException, JsonResultsReaderException {

			// Depending on the level
			switch (this.state) {
			case ROOT:
				// The root START_OBJECT is read first and skipped; the loop ends at the root's
				// END_OBJECT or when input runs out.
				while (this.jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
					JsonToken node = this.jsonParser.getCurrentToken();
					if (node == JsonToken.FIELD_NAME) {
						String tableName = this.jsonParser.getCurrentName();
						this.currentTableDesc = this.reader.getTableDescriptor(tableName);
						// Rows need a descriptor to be stored, so an unknown table name stops
						// iteration with an error.
						if (this.currentTableDesc == null)
							throw new JsonResultsReaderException(JsonReaderMessageCodes.AKCJC6003E_UNKNOWN_TABLE_NAME_EXCEPTION.name(), tableName);
						this.state = ParsingEntity.TABLE;
						return buildNextTableRow();
					}
				}
				break;
			case TABLE:
				JsonToken token = this.jsonParser.nextToken();
				if (token == JsonToken.START_ARRAY) {
					this.state = ParsingEntity.ROW_SET;
					return buildNextTableRow();
				} else if (token == JsonToken.START_OBJECT) {
					// A single-object table yields exactly one row, after which parsing resumes at
					// ROOT for the next table.
					this.state = ParsingEntity.ROW;
					TableRowImpl row = buildNextTableRow();
					this.state = ParsingEntity.ROOT;
					return row;
				} else
					throw new JsonResultsReaderException(JsonReaderMessageCodes.AKCJC6001E_INVALID_FORMAT_EXCEPTION.name(), JsonToken.START_ARRAY, jsonParser.getCurrentToken());
			case ROW_SET:
				// This consumes the row's START_OBJECT, which the ROW case then expects as the
				// current token.
				if (this.jsonParser.nextToken() != JsonToken.END_ARRAY) {
					this.state = ParsingEntity.ROW;
					TableRowImpl row = buildNextTableRow();
					this.state = ParsingEntity.ROW_SET;
					return row;
				} else {
					// An exhausted array, including an empty one, moves on to the next table
					// without yielding a row.
					this.state = ParsingEntity.ROOT;
					return buildNextTableRow();
				}
			default:

				// Relies on the caller having already advanced onto the row's START_OBJECT.
				JsonToken currentToken = this.jsonParser.getCurrentToken();
				if (currentToken == JsonToken.START_OBJECT) {

					// Debug print
					JsonObjectPrinter jop = new JsonObjectPrinter();

					TableRowImpl row = new TableRowImpl(this.currentTableDesc);

					JsonToken node = null;
					// Each pass reads a field name and then its value, so null, object or array
					// values reach the type error below.
					while ((node = this.jsonParser.nextToken()) != JsonToken.END_OBJECT) {
						String columnName = this.jsonParser.getCurrentName();
						node = this.jsonParser.nextToken();

						// Debug print
						jop.addProperty(columnName, this.jsonParser);

						// Values are stored as Integer (Long or BigInteger beyond int range), Double,
						// String or Boolean according to the token's own type, not the schema's column type.
						if (node == JsonToken.VALUE_NUMBER_INT)
							row.setColumnValue(columnName, jsonParser.getNumberValue());
						else if (node == JsonToken.VALUE_NUMBER_FLOAT)
							row.setColumnValue(columnName, jsonParser.getDoubleValue());
						else if (node == JsonToken.VALUE_STRING)
							row.setColumnValue(columnName, jsonParser.getText());
						else if (node == JsonToken.VALUE_TRUE || node == JsonToken.VALUE_FALSE)
							row.setColumnValue(columnName, jsonParser.getBooleanValue());
						else
							throw new JsonResultsReaderException(
									JsonReaderMessageCodes.AKCJC6002E_UNEXPECTED_TYPE_EXCEPTION.name(),
									columnName,
									this.currentTableDesc.getName(),
									jop);
					}

					return row;
				}
				
				throw new JsonResultsReaderException(JsonReaderMessageCodes.AKCJC6001E_INVALID_FORMAT_EXCEPTION.name(), JsonToken.START_OBJECT, jsonParser.getCurrentToken());
			}

			// Reached only from ROOT when no further table name is found; null ends iteration.
			return null;
		}
	}

	public JsonResultsReader(File jsonResultsFile) throws IOException, JsonResultsReaderException {

		this.jsonResultsFile = jsonResultsFile;

		buildSchema();
	}

	public List<String> getTablesName() { return tablesName; }
	public List<TableDescriptor> getTablesDescriptor() { return tablesDescriptor; }
	public TableDescriptor getTableDescriptor(String tableName) { return tablesDescriptorByName.get(tableName); }

	/**
	 * Each call starts a new, independent pass from the start of the file; it returns null when
	 * the file is null or missing.
	 */
	public TableRowIterator getAllTablesRowsIterator() throws IOException, JsonResultsReaderException {

		if (jsonResultsFile != null && jsonResultsFile.exists())
			return new TableRowIteratorImpl(this);

		return null;
	}

	/**
	 * Called before the table's columns are built, so table order follows the file.
	 */
	private void addTableDescriptor(TableDescriptor tableDesc) {

		this.tablesDescriptorByName.put(tableDesc.getName(), tableDesc);
		this.tablesDescriptor.add(tableDesc);
		this.tablesName.add(tableDesc.getName());
	}

	private void buildSchema() throws IOException, JsonResultsReaderException {

		// A null or missing file leaves the schema empty and throws nothing.
		if (jsonResultsFile != null && jsonResultsFile.exists()) {

			// And extract the tables schema
			JsonFactory factory = new JsonFactory();
			JsonParser jsonParser = factory.createParser(jsonResultsFile);
			try {

			// buildTableSchema consumes each table through its closing token, so the END_OBJECT
			// that stops this loop is the root's.
			while(jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()){
				JsonToken node = jsonParser.getCurrentToken();

				if (node == JsonToken.FIELD_NAME){
					String tableName = jsonParser.getCurrentName();
					TableDescriptorImpl tableDesc = new TableDescriptorImpl(tableName);
					addTableDescriptor(tableDesc);
					buildTableSchema(tableDesc, jsonParser);
				}
			}
			} finally {
				// Closed even when a format error aborts the schema pass.
				jsonParser.close();
			}
		}
	}

	private void buildTableSchema(TableDescriptorImpl tableDesc, JsonParser jsonParser) throws IOException, JsonResultsReaderException {

		// If the the table is an array just read the first one to extract schema
		JsonToken currentToken = jsonParser.nextToken();
		if (currentToken == JsonToken.START_ARRAY) {
			boolean firstRow = true;
			// Rows after the first are walked token by token until END_ARRAY and add no columns;
			// an empty array leaves the table with no columns.
			while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
				if (firstRow)
					buildSchemaFromObject(tableDesc, jsonParser);
				firstRow = false;
			}
		} else if (currentToken == JsonToken.START_OBJECT)
			buildSchemaFromObject(tableDesc, jsonParser);
		else
			throw new JsonResultsReaderException(JsonReaderMessageCodes.AKCJC6001E_INVALID_FORMAT_EXCEPTION.name(), JsonToken.START_ARRAY, jsonParser.getCurrentToken());
	}

	private void buildSchemaFromObject(TableDescriptorImpl tableDesc, JsonParser jsonParser) throws IOException, JsonResultsReaderException {

		JsonToken currentToken = jsonParser.getCurrentToken();
		if (currentToken == JsonToken.START_OBJECT) {

			// Debug print
			JsonObjectPrinter jop = new JsonObjectPrinter();

			// {"id":1,"cost":2.5,"ok":true} gives id at 0 as Integer, cost at 1 as Double and ok
			// at 2 as Boolean.
			int columnIndex = 0;
			JsonToken node = null;
			while ((node = jsonParser.nextToken()) != JsonToken.END_OBJECT) {
				String columnName = jsonParser.getCurrentName();
				node = jsonParser.nextToken();

				// Debug print
				jop.addProperty(columnName, jsonParser);

				// Create the column descriptor
				ColumnDescriptor<?> columnDesc = null;
				// The type reflects only the first row's token; later rows are not checked against
				// it.
				if (node == JsonToken.VALUE_NUMBER_INT)
					columnDesc = new ColumnDescriptorImpl<Integer>(columnIndex, columnName, Integer.class);
				else if (node == JsonToken.VALUE_NUMBER_FLOAT)
					columnDesc = new ColumnDescriptorImpl<Double>(columnIndex, columnName, Double.class);
				else if (node == JsonToken.VALUE_STRING)
					columnDesc = new ColumnDescriptorImpl<String>(columnIndex, columnName, String.class);
				else if (node == JsonToken.VALUE_TRUE || node == JsonToken.VALUE_FALSE)
					columnDesc = new ColumnDescriptorImpl<Boolean>(columnIndex, columnName, Boolean.class);
				else
					throw new JsonResultsReaderException(
							JsonReaderMessageCodes.AKCJC6002E_UNEXPECTED_TYPE_EXCEPTION.name(),
							columnName,
							tableDesc.getName(),
							jop);

				columnIndex++;
				tableDesc.addColumnDescriptor(columnDesc);
			}
		} else
			throw new JsonResultsReaderException(JsonReaderMessageCodes.AKCJC6001E_INVALID_FORMAT_EXCEPTION.name(), JsonToken.START_OBJECT, jsonParser.getCurrentToken());
	}
}
