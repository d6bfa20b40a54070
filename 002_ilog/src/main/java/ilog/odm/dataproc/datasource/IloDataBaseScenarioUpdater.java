/*
 * Fills one scenario table from an external database query. Placeholders in the SQL template,
 * written {n} or '{n}', become JDBC ? markers in generateSQL and string arguments taken from the
 * query in generateArguments; both scan with the same pattern, so markers and arguments line up.
 * updateScenario clears the table, runs the statement, copies each result row into a new table row
 * by column type, then may save the scenario. Once inside the try block, the statement is closed,
 * the connection released and endModifications called whether or not the fill succeeds.
 */
package ilog.odm.dataproc.datasource;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataServiceContext;
import ilog.odm.datasvc.IloDataType;
import ilog.odm.datasvc.IloPrecisionSpecifiedColumn;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTemplateInstance;
import ilog.odm.datasvc.internal.IloRow;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IloDataBaseScenarioUpdater extends IloAbstractScenarioUpdater {
	public static final String COPYRIGHT_NOTICE="Copyright IBM Corporation 2005,2012";
	
	/**
	 * The quoted form is tried first so its quotes are consumed with the braces and the marker
	 * becomes a real parameter, not a '?' string literal; group 1 holds n for '{n}', group 2 for
	 * {n}. Example: name = '{0}' AND n > {1} becomes name = ? AND n > ?.
	 */
	private static final Pattern ARG_PATTERN = Pattern.compile("'\\{([0-9]+)\\}'|\\{([0-9]+)\\}");
	
	private final String _SQLTemplate;
	private final String _tableId;
	private final String _connectionId;
	/**
	 * Rebuilt on each updateScenario call and read by fillRowFromResultSet during that run.
	 */
	private IloDataType[] _columnTypes;
	/**
	 * Passed to getDate so database dates are interpreted in UTC rather than the JVM default zone.
	 */
	private final Calendar _calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
	
	/**
	 * 
	 * @param commitBetweenTables  Tells whether automatic commit will be done or not after the scenario has been updated by this scenario updater.
	 */
	public IloDataBaseScenarioUpdater(String SQLTemplate, String tableId, String connectionId, boolean commitBetweenTables) {
		super(commitBetweenTables);
		_connectionId = connectionId;
		_SQLTemplate = SQLTemplate;
		_tableId = tableId;
	}
	
	public void updateScenario(IloScenario scenario,
			IloTemplateInstance query, IloDataServiceContext dataService)
			throws Exception {
		LOG.fine("Starting to update table " + _tableId.toString());
		IloTable table = scenario.getTable(_tableId.toString());

		String SQL = generateSQL(_SQLTemplate, query);
		List<String> arguments = generateArguments(_SQLTemplate, query);
		Connection connection = dataService.getDBConnection(_connectionId);
		PreparedStatement statement = null;

		try {
			table.beginModifications(false);
			statement = connection.prepareStatement(SQL);
			// JDBC parameters are 1-based, so argument i binds to position i+1; every value is
			// bound as a string.
			for (int i = 0; i < arguments.size(); i++) {
				statement.setString(i + 1, arguments.get(i));
			}
			LOG.fine("clearing previous rows in table " + _tableId.toString());
			// Old rows are removed only after prepareStatement succeeds, so an SQL error there
			// leaves the table's previous content.
			table.removeAllRows();
			LOG.fine("execute query in external DB:" +SQL );
			ResultSet resultSet = statement.executeQuery();
			List<IloColumn> columns = table.getTableSchema().getColumnsList();
			// Columns are matched by position, not name, and only the shared prefix is copied: a
			// 5-column table and a 3-column result fill columns 0 to 2 and leave 3 and 4 unset.
			int nbColumns = Math.min(columns.size(), resultSet.getMetaData().getColumnCount());
			_columnTypes = new IloDataType[nbColumns];
			for (int i=0; i<nbColumns; i++) {
				_columnTypes[i] = columns.get(i).getDataType();
			}
		    LOG.fine("Start filling memory table " + _tableId.toString() + " with result from external DB");
			while(resultSet.next()) {
				IloRow row = IloRow.As.internal(table.makeNewRow());
				fillRowFromResultSet(row, resultSet);
				table.addRow(row);
			}
			resultSet.close();
			 LOG.fine("End filling memory table " + _tableId.toString() + " with result from external DB");
			 
			 commitIfNeeded(scenario, table);
		} catch (SQLException sqlException) {
			LOG.log(Level.FINE,"Exception while attempting to create the connection, the generated SQL would have been "+SQL, sqlException);

			throw new IloRuntimeDataException("ilog.odm.dataproc.xml.datasources.databaseError", new String[] {_connectionId, _tableId},
					sqlException);
		} finally {
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException closeException) {
					LOG.log(Level.FINE, "Exception while closing the statement for " + _tableId.toString(), closeException);
				}
			}
			dataService.releaseDBConnection(connection);
			LOG.fine("Start notify of content changed for " + _tableId.toString());
			table.endModifications();
			LOG.fine("End notify of content changed for " + _tableId.toString());
		}
	}

	
	/**
	 * Copies the current result row into the columns typed in _columnTypes; a SQL NULL leaves the
	 * cell unset, detected by wasNull for primitive getters and by a null reference for object
	 * getters.
	 */
	private void fillRowFromResultSet(IloRow row, ResultSet resultSet)
			throws SQLException {
		for (int i=0; i<_columnTypes.length; i++) {
			IloDataType XHRType = _columnTypes[i];
			if (XHRType == IloDataType.INTEGER) {
				int intValue = resultSet.getInt(i+1);
				if (!resultSet.wasNull()) {
					row.setIntValue(i,intValue);
				}
			} else if (XHRType == IloDataType.STRING) {
				String stringValue = resultSet.getString(i+1);
				if (stringValue != null) {
					row.setStringValue(i,stringValue);
				}
			} else if (XHRType == IloDataType.DOUBLE) {
					double doubleValue = resultSet.getDouble(i+1);
					if (!resultSet.wasNull()) {
						row.setDoubleValue(i,doubleValue);
					}
			} else if (XHRType == IloDataType.LONG) {
				long longValue = resultSet.getLong(i+1);
				if (!resultSet.wasNull()) {
					row.setLongValue(i,longValue);
				}
			} else if (XHRType == IloDataType.BOOLEAN) {
				boolean booleanValue = resultSet.getBoolean(i+1);
				if (!resultSet.wasNull()) {
					row.setBooleanValue(i,booleanValue);
				}
			} else if (XHRType == IloDataType.DATE) {
				java.sql.Date dateValue = resultSet.getDate(i+1,_calendar);
				if (dateValue != null) {
					row.setDateValue(i,dateValue);
				}
			} else if (XHRType == IloDataType.TIME) {
				java.sql.Time timeValue = resultSet.getTime(i+1);
				if (timeValue != null) {
					row.setTimeValue(i,timeValue);
				}
			} else if (XHRType == IloDataType.TIMESTAMP) {
				java.sql.Timestamp timestampValue = resultSet.getTimestamp(i+1);
				// The cast requires the schema column at i to be an IloPrecisionSpecifiedColumn; a
				// precision of 6, for example, keeps the Timestamp so its sub-millisecond part
				// survives.
				if (timestampValue != null) {
					// precision up to milliseconds fits in a plain Date
					row.setTimestampValue(i, ((IloPrecisionSpecifiedColumn)row.getTableSchema().getColumnAtIndex(i)).getColumnPrecision()<=3?new java.util.Date(timestampValue.getTime()):timestampValue);
				}
			} else {
				// Any other type aborts the whole fill.
				throw new RuntimeException("unsupported column type:" + XHRType);
			}


		}
		
	}

	
	/**
	 * The query is not read; every placeholder becomes a bare ?, which appendReplacement inserts
	 * literally since it has no $ or backslash.
	 */
	private static String generateSQL(String SQLTemplate, IloTemplateInstance queryTemplate) {
		Matcher m = ARG_PATTERN.matcher(SQLTemplate);
		StringBuffer result = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(result, "?");
		}
		m.appendTail(result);
		LOG.fine("Generated SQL : #" + result + "#");
		return result.toString();
	}

	/**
	 * Arguments follow placeholder order in the template, not index order: {1} then {0} yields
	 * value 1 then value 0, and a repeated index adds its value again.
	 */
	private static List<String> generateArguments(String SQLTemplate, IloTemplateInstance queryTemplate) {
		Matcher m = ARG_PATTERN.matcher(SQLTemplate);
		List<String> arguments = new ArrayList<String>();
		while (m.find()) {
			String idx = m.group(1) != null ? m.group(1) : m.group(2);
			arguments.add(queryTemplate.getValue(Integer.parseInt(idx)).toString());
		}
		return arguments;
	}



	public String getSQLTemplate() {
		return _SQLTemplate;
	}

	
	
}
