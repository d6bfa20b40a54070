package ilog.odm.datasvc;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Time;

/**
 * Represents a row.
 */
public interface IloRow {

	/**
	 * Columns are addressed either by index into the row's schema or by column id, and every typed
	 * getter and setter exists in both forms. Dates and times use java.sql.Date and java.sql.Time,
	 * while timestamps use java.util.Date, so timestamp and date accessors are not
	 * interchangeable. The row id only has meaning inside its scenario; rows in different
	 * scenarios correspond by row key.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * @return the {@link IloSchema} object that defines the structure of this row.
	 */
	IloSchema getTableSchema();

	/**
	 * Returns the value of this row at the specified index.
	 * @return an object that represents the value of the specified index.
	 * @param index the index of the column.
	 */
	Serializable getValue(int index);

	/**
  * Returns the value of the specified column.
  * @return an object that represents the value of the column.
  * @param columnId the id of the column.
  */
	Serializable getValue(String columnId);

	/**
	 * Returns the row key for this row. The row key is the list of values for columns
	 * declared as primary keys in the table schema.
	 */
	IloRowKey getRowKey();

	/**
	 * Returns the internal row id for this row. The row id is the internal
	 * identifier of this row in its underlying storage. Its value is specific to
	 * the scenario in which the row is stored and there is no contract on its
	 * value.
	 */
	Long getRowId();

	/**
	 * Returns the integer value of this row at the specified index.
	 * @return an integer that represents the value of the specified index.
	 * @param index the index of the column.
	 */
	int getIntValue(int index);

	/**
	 * Returns the integer value of this row for the specified column.
	 * @return an integer that represents the value of the column.
	 * @param columnId the id of the column.
	 */
	int getIntValue(String columnId);

	/**
	 * Returns the double value of this row at the specified index.
	 * @return a double that represents the value of the specified index.
	 * @param index the index of the column.
	 */
	double getDoubleValue(int index);

	/**
	 * Returns the double value of this row for the specified column.
	 * @return a double that represents the value of the column.
	 * @param columnId the id of the column.
	 */
	double getDoubleValue(String columnId);

	/**
	 * Returns the boolean value at the specified index in this row.
	 * @return a boolean that represents the value of the specified index.
	 * @param index the index of the column.
	 */
	boolean getBooleanValue(int index);

	/**
	 * Returns the boolean value of this row for the specified column.
	 * @return a boolean that represents the value of the column.
	 * @param columnId the id of the column.
	 */
	boolean getBooleanValue(String columnId);

	/**
	 * Returns the String value of this row at the specified index.
	 * @return a string that represents the value of the specified index.
	 * @param index the index of the column.
	 */
	String getStringValue(int index);

	/**
	 * Returns the String value of this row for the specified column.
	 * @return a string that represents the value of the column.
	 * @param columnId the id of the column.
	 */
	String getStringValue(String columnId);

	/**
	 * Returns the date value of this row at the specified index.
	 * @return a date that represents the value of the specified index.
	 * @param index the index of the column.
	 */
	Date getDateValue(int index);

	/**
	 * Returns the date value of this row for the specified column.
	 * @return a date that represents the value of the column.
	 * @param columnId the id of the column.
	 */
	Date getDateValue(String columnId);

	/**
	 * Returns the time value of this row at the specified index.
	 * @return a time that represents the value of the specified index.
	 * @param index the index of the column.
	 */
	Time getTimeValue(int index);

	/**
	 * Returns the time value of this row for the specified column.
	 * @return a time that represents the value of the column.
	 * @param columnId the id of the column.
	 */
	Time getTimeValue(String columnId);

	/**
	 * Returns the timestamp value of this row at the specified index.
	 * @return a timestamp that represents the value of the specified index.
	 * @param index the index of the column.
	 */
	java.util.Date getTimestampValue(int index);

	/**
	 * Returns the timestamp value of this row for the specified column.
	 * @return a timestamp that represents the value of the column.
	 * @param columnId the id of the column.
	 */
	java.util.Date getTimestampValue(String columnId);

	/**
	 * @return the number of columns in this row.
	 */
	int getColumnCount();

	/**
	 * Creates a row key that is compatible with the given foreign key.
	 * @param foreignKey a foreign key from this row.
	 * @return the row key corresponding to the given foreign key.
	 */
	IloRowKey makeRowKey(IloForeignKey foreignKey);

	/**
	 * Modifies the value of this row at the specified index with the given integer.
	 * @param index the index of the column.
	 * @param value the modifying value.
	 */
	void setIntValue(int index, int value);

	/**
	 * Modifies the value of this row for the specified column with the given
	 * integer.
	 * @param columnId the id of the column.
	 * @param value the modifying value.
	 */
	void setIntValue(String columnId, int value);

	/**
	 * Modifies the value of this row at the specified index with the given double.
	 * @param index the index of the column.
	 * @param value the modifying value.
	 */
	void setDoubleValue(int index, double value);

	/**
	 * Modifies the value of this row for the specified column with the given
	 * double.
	 * @param columnId the id of the column.
	 * @param value the modifying value.
	 */
	void setDoubleValue(String columnId, double value);

	/**
	 * Modifies the value of this row at the specified index with the given
	 * boolean.
	 * @param index the index of the column.
	 * @param value the modifying value.
	 */
	void setBooleanValue(int index, boolean value);

	/**
	 * Modifies the value of this row for the specified column with the given
	 * boolean.
	 * @param columnId the id of the column.
	 * @param value the modifying value.
	 */
	void setBooleanValue(String columnId, boolean value);

	/**
	 * Modifies the value of this row at the specified index with the given string.
	 * @param index the index of the column.
	 * @param value the modifying value.
	 */
	void setStringValue(int index, String value);

	/**
	 * Modifies the value of this row for the specified column with the given
	 * string.
	 * @param columnId the id of the column.
	 * @param value the modifying value.
	 */
	void setStringValue(String columnId, String value);

	/**
	 * Modifies the value of this row at the specified index with the given date.
	 * @param index the index of the column.
	 * @param value the modifying value.
	 */
	void setDateValue(int index, Date value);

	/**
	 * Modifies the value of this row for the specified column with the given date.
	 * @param columnId the id of the column.
	 * @param value the modifying value.
	 */
	void setDateValue(String columnId, Date value);

	/**
	 * Modifies the value of this row at the specified index with the given time.
	 * @param index the index of the column.
	 * @param value the modifying value.
	 */
	void setTimeValue(int index, Time value);

	/**
	 * Modifies the value of this row for the specified column with the given time.
	 * @param columnId the id of the column.
	 * @param value the modifying value.
	 */
	void setTimeValue(String columnId, Time value);

	/**
	 * Modifies the value of this row at the specified index with the given
	 * timestamp.
	 * @param index the index of the column.
	 * @param value the modifying value.
	 */
	void setTimestampValue(int index, java.util.Date value);

	/**
	 * Modifies the value of this row for the specified column with the given
	 * timestamp.
	 * @param columnId the id of the column.
	 * @param value the modifying value.
	 */
	void setTimestampValue(String columnId, java.util.Date value);

	/**
	 * Modifies the value of this row at the specified index.
	 * @param index the index of the column.
	 * @param value the modifying value.
	 */
	public void setValue(int index, Serializable value);

	/**
	 * Modifies the value of this row for the specified column.
	 * @param columnId the id of the column.
	 * @param value the modifying value.
	 */
	public void setValue(String columnId, Serializable value);

	/**
	 * Returns the value of this row as a sequence of values.
	 * @return the list of values.
	 */
	public Serializable[] getValues();
}
