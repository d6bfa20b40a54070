/*
 * Stores one table row as an array of values, laid out in system-schema column order, and tracks
 * edits against a snapshot taken before the first change. All typed and untyped setters check the
 * column type and then go through setValueStandard. That method interns the value, keeps the
 * primary-key index in step, records the snapshot and tells the attached update session and the
 * table listeners. If any of those steps fails, it rolls the write back. A row joins one update
 * session at a time through attached and detached. Serialization sends the schema id and hands the
 * row body to the schema row serializers.
 */
package ilog.odm.datasvc.persist.data;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloForeignKey;
import ilog.odm.datasvc.IloPrecisionSpecifiedColumn;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.impl.spi.remote.IloRowObjectInputStream;
import ilog.odm.datasvc.impl.spi.util.IloSchemaRowsDeserializer;
import ilog.odm.datasvc.impl.spi.util.IloSchemaRowsSerializer;
import ilog.odm.datasvc.internal.IloDataType;
import ilog.odm.datasvc.internal.IloGlobalRowId;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloUpdateSession;
import ilog.odm.datasvc.persist.model.IloSystemSchema;
import ilog.odm.scenario.data.IloForeignKeyDescriptor;
import ilog.odm.scenario.data.IloRow;
import ilog.odm.scenario.data.IloRowImpl;
import ilog.odm.scenario.data.IloRowKeyImpl;
import ilog.odm.scenario.data.IloSchemaImpl;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Time;
import java.util.Date;

/**
 *  The persistent implementation of a row.
 */
public class IloPersistentRowImpl extends IloRowImpl 
implements IloPersistentRow, IloRow {
	private static final long serialVersionUID = 1454989527178174974L;

	/**
	 * Sentinel that is checked by identity, never by contents. While initialValues holds it, every
	 * write counts as a change, and toString and reset skip the per-column initial values.
	 * setInitialValuesInternal installs it when it gets a null row.
	 */
	private static final Serializable[] DISABLE_SAME_CHECK = new Serializable[0];

	/**
	 * Static counter shared by every row, whatever its schema. Each row built with the
	 * one-argument constructor takes the next value, starting at 1.
	 */
	private static long ROW_ID_CPT = 1;

	/**
	 * Update session that owns the row, or null. setValueStandard reports changes to it only when
	 * it is set.
	 */
	private transient IloUpdateSession session;

	/**
	 * Table schema. When its system schema is non-null, that schema supplies the column layout,
	 * the default values and the interning of ids and values.
	 */
	private transient IloSchemaImpl rowSchema;

	/**
	 * Row id. equals and hashCode dereference it, so it must be non-null when they are called.
	 */
	private transient Long systemId;

	/**
	 * Column values. Table columns fill slots 0 to getColumnCount()-1, and any later slots hold
	 * system columns. setValueStandard can swap this array for a copy, so an array that a caller
	 * got earlier from getValuesInternal may no longer be the live one.
	 */
	public transient Serializable values[];

	/**
	 * Snapshot of the row before its first edit while attached. Null means no pending change, and
	 * DISABLE_SAME_CHECK means the row always counts as changed.
	 */
	private transient Serializable[] initialValues; 

	public IloPersistentRowImpl(IloSchemaImpl row_Schema) {
		// The first row built this way gets id 1, the next gets 2, and so on.
		this(row_Schema, Long.valueOf(ROW_ID_CPT++));
	}

	public IloPersistentRowImpl(IloSchemaImpl row_Schema, Long persistent_id) {
		rowSchema = row_Schema;
		systemId = getCachedOid(persistent_id);
		// Works on a copy of the schema defaults, so edits never write into the shared defaults
		// array.
		values = getSystemSchema().getDefaultValues().clone();
	}

	/**
	 * Takes the id and array as given, with no interning or copying; clone passes its own copy of
	 * the values for that reason.
	 */
	public IloPersistentRowImpl(IloSchemaImpl row_Schema, Long system_id, Serializable[] values) {
		rowSchema = row_Schema;
		systemId = system_id;
		this.values = values;
	}

	/**
	 * Writes only the schema id here. The id and values go through IloSchemaRowsSerializer, so the
	 * session and the snapshot are never written.
	 */
	private void writeObject(ObjectOutputStream os) throws IOException {
		os.writeUTF(rowSchema.getId());
		IloSchemaRowsSerializer s = new IloSchemaRowsSerializer((IloSystemSchema)rowSchema.getSystemSchema());
		s.writeRow(os, this);
	}

	private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException {
		// The stream must be an IloRowObjectInputStream, because it is the one that turns the
		// schema id back into a schema object; any other stream fails the cast.
		rowSchema = (IloSchemaImpl)((IloRowObjectInputStream) is).resolveSchema(is.readUTF());  
		IloSchemaRowsDeserializer s = new IloSchemaRowsDeserializer((IloSystemSchema)rowSchema.getSystemSchema());
		// The deserializer builds a separate row, and only its id and values are copied into this
		// one. The session and the snapshot stay null.
		IloPersistentRowImpl row = (IloPersistentRowImpl)s.readRow(is);
		systemId = row.systemId;
		values = row.values;
	}

	public Object clone() {
		// Copies the values but shares the schema and id. The clone starts detached, with no
		// snapshot, and it still equals this row.
		return new IloPersistentRowImpl(rowSchema, systemId, values.clone());
	}

	public IloSchema getTableSchema() {
		return rowSchema;
	}

	private ilog.odm.datasvc.internal.IloSchema getSystemSchema() {
		// Falls back to the table schema when it has no separate system schema.
		return (ilog.odm.datasvc.internal.IloSchema) (rowSchema.getSystemSchema() == null ? rowSchema : rowSchema.getSystemSchema());
	}

	public Long getRowId() {
		return systemId;
	}

	public void setRowId(Long row_id) {
		systemId = row_id;
	}

	public boolean invalidated() {
		return wasTableElement();
	}

	public int getColumnCount() {
		return getTableSchema().getColumnsList().size();
	}

	public IloRowKey makeRowKey(IloForeignKey fkDesc) {
		return makeRowKey((IloForeignKeyDescriptor)fkDesc);
	}

	public IloRowKey getRowKey() {
		// Collects key values in key-index order. For example, indexes {2,0} on values [a,b,c]
		// give the key (c,a).
		int[] indexes = ((ilog.odm.scenario.data.IloSchema) getTableSchema()).getKeyColumnsIndexes();
		Serializable[] values = new Serializable[indexes.length];
		for (int i = 0; i < indexes.length; i++) {
			values[i] = getValue(indexes[i]);
		}
		return new IloRowKeyImpl(values);		
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(getTableSchema().getId() + ":" + getRowId() + " [");
		// Covers every slot, system columns included, and adds the initial value in parentheses
		// when a real snapshot exists. For example, T:5 [ID=1 (0);NAME=x (x)].
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(";");
			}
			IloColumn column = getSystemSchema().getColumnAtIndex(i);
			sb.append(column.getId()).append('=').append(values[i]);
			if (initialValues != null && initialValues != DISABLE_SAME_CHECK) {
				sb.append(" (").append(initialValues[i]).append(')');  
			}
		}
		sb.append(']');
		return sb.toString();
	}

	public boolean canAttachTo(IloUpdateSession manager) {
		// A row can join a session only when it has none or already belongs to that same session.
		return session == null || session == manager;
	}

	public boolean isAttached() {
		return session != null;
	}

	public void attached(IloUpdateSession manager) {
		session = manager;
	}

	public void detached() {
		session = null;
	}

	public void unmarkChanged() {
		// Drops the snapshot, so the next edit on an attached row takes a fresh one from the
		// current values.
		initialValues = null;
	}

	private void notifyRowChanged(ilog.odm.datasvc.internal.IloColumn changedColumn, boolean system_column, boolean derived_column, boolean is_new) throws IloDataException {
		// Derived columns and rows that the session reports as new are not marked. Any non-system
		// column change still reaches the table listeners, with or without a session.
		if (session != null && !derived_column && ! is_new) { 
			session.markChanged(this); 
		}
		if (!system_column) {
			notifyTableRowChanged(changedColumn);
		}
	}

	/**
	 * Runs when an edit brings every non-derived value back to its snapshot value, so the session
	 * gets unmarkChanged.
	 */
	private void notifyRowUnchanged(ilog.odm.datasvc.internal.IloColumn changedColumn, boolean system_column, boolean derived_column) throws IloDataException {
		if (session != null && !derived_column) {
			session.unmarkChanged(this);			
		}
		if (!system_column) { 
			notifyTableRowChanged(changedColumn);
		}
	}

	private boolean sameValue(Serializable old_value, Serializable value) {
		// Two nulls match, and a null never matches a non-null value.
		return (old_value == null && value == null) || (old_value != null && old_value.equals(value)); 
	}

	public Serializable getValueInternal(int index) {
		return values[index];
	}

	public Serializable[] getValuesInternal() {
		return values;
	}

	private Long getCachedOid(Long oid) {
		// Passes the id through the system schema's internOid when there is a system schema;
		// otherwise it returns the id unchanged.
		IloSchema system_schema = rowSchema.getSystemSchema();
		if (system_schema != null) {
			return ((IloSystemSchema) system_schema).internOid(oid);
		} else {
			return oid;
		}
	}

	private Serializable getCachedValue(int index, Serializable value) {
		// Same rule for column values, using the system schema's intern with the column index.
		IloSchema system_schema = rowSchema.getSystemSchema();
		if (system_schema != null) {
			return ((IloSystemSchema) system_schema).intern(index, value);
		} else {
			return value;
		}
	}

	/**
	 * Set the internal values of the row (not on the schema) of index index to value value.
	 */
	public void setValueInternal(int index, Serializable value) {
		// Writes straight into the slot after interning. It skips type checks, change tracking,
		// notification and the key index.
		values[index] = getCachedValue(index, value);
	}

	/**
	 * Resets the value of the column at the given index to its initial value.
	 * @param index Index of the column.
	 */
	public void resetInitialValueInternal(int index) {
		// Does nothing without a real snapshot. Otherwise it goes through setValueStandard, so the
		// reset is reported, and the row is unmarked if every column matches again.
		if (initialValues != null && initialValues != DISABLE_SAME_CHECK) {
			setValueStandard(getSystemSchema().getColumnAtIndex(index), index, initialValues[index]);  
		}
	}

	/**
	 * Resets the value of the named column to its initial value.
	 * @param name Name of the column to search for.
	 */
	public void resetInitialValueInternal(String name) {
		if (initialValues != null) {
			// getColumnIndex throws IllegalArgumentException for an unknown name.
			resetInitialValueInternal(getColumnIndex(name));  
		}
	}

	/**
	 * Rebases the row on another row's values in three steps. It saves the current values, copies
	 * the other row's values in as the baseline, then replays the saved values through
	 * setValueStandard so differences are reported. With a null row the values stay as they are
	 * and the sentinel is installed, so every replayed value counts as a change.
	 */
	public void setInitialValuesInternal(IloPersistentRow row, boolean only_revalidate_updated){
		Serializable[] tmp_values = values.clone();
		Serializable[] tmp_initial_values = null;
		if (only_revalidate_updated) {
			// Copies the old snapshot so the replay can be limited to columns edited before this
			// call. A null snapshot or the sentinel is kept as is, by identity.
			tmp_initial_values = (initialValues == null || initialValues == DISABLE_SAME_CHECK)?initialValues:initialValues.clone();
		}

		if (row == null) { 
			initialValues = DISABLE_SAME_CHECK;
		} else { 
			initialValues = null;
			// Overwrites only as many slots as the source row has. Because the snapshot was
			// cleared, the first real change below snapshots this baseline if the row is attached
			// and not new.
			Serializable[] initial_values = ((IloPersistentRowImpl)row).values.clone();
			System.arraycopy(initial_values, 0, values, 0, initial_values.length);
		} 

		if (!only_revalidate_updated) {
			// Full replay sets every column back to its saved value. Only values that differ from
			// the new baseline trigger notification, unless the sentinel forces all of them.
			for (int i=0; i<tmp_values.length; i++) {
				setValueStandard(getSystemSchema().getColumnAtIndex(i), i, tmp_values[i]);
			}	
		} else {
			for (int i=0; i<tmp_values.length; i++) {
				// Partial replay reapplies a column only if the old snapshot was the sentinel or
				// the saved value differed from it. With no old snapshot nothing is replayed. For
				// example, saved values [1,b] against an old snapshot [1,a] replay only index 1.
				if (tmp_initial_values != null && (tmp_initial_values == DISABLE_SAME_CHECK ||  
						( (tmp_values[i] == null && tmp_initial_values[i] != null) || (tmp_values[i] != null && !tmp_values[i].equals(tmp_initial_values[i]))))) {	
					setValueStandard(getSystemSchema().getColumnAtIndex(i), i, tmp_values[i]);
				}
			}
		}
	}

	public boolean getChangedFromInitialInternal(boolean include_system_values) {
		if (initialValues == null) {
			return false;
		} else if (initialValues == DISABLE_SAME_CHECK) {
			return true;
		} else {
			boolean same = true;
			// Compares table columns only, unless system values are asked for. It ignores derived
			// columns and stops at the first difference.
			int lenght = include_system_values?getSystemSchema().getColumnsList().size():getTableSchema().getColumnsList().size();
			for (int i=0;i<lenght && same; i++) {
				if (!getSystemSchema().getColumnAtIndex(i).isDerived()) {  
					same = sameValue(initialValues[i], values[i]);
				}
			}
			return !same;						
		}
	}

	private IloRuntimeDataException getRuntimeDataException(Exception e) {
		// Reuses an IloRuntimeDataException as it is and wraps anything else, so setters throw
		// unchecked exceptions.
		if (e instanceof IloRuntimeDataException) {
			return (IloRuntimeDataException) e;
		} else if (e instanceof IloDataException) {
			return new IloRuntimeDataException((IloDataException)e);
		} else {
			return new IloRuntimeDataException("ilog.odm.datasvc.SystemRepositoryException", e);
		}		
	}

	public void setValueStandard(ilog.odm.datasvc.internal.IloColumn column, int index, Serializable value) {
		// Interns the value before comparing, so the same-value test and the stored slot both use
		// the interned value.
		value = getCachedValue(index, value);

		Serializable previous_value = values[index];
		// Skips all work when the new value equals the current one, unless the sentinel forces the
		// write through.
		if (initialValues == DISABLE_SAME_CHECK ||
				!sameValue(previous_value, value)) {
			// Slots at or beyond the table column count belong to system columns. Those are never
			// key columns and do not reach the table listeners.
			boolean system_column_update = index >= getColumnCount();
			boolean key_column_update = !system_column_update && getTableSchema().isPrimaryKeyColumn(column.getId());
			boolean is_new = false;
			if (session != null) {
				// Rows the session reports as new are never snapshotted.
				if (session.isNew(getTableSchema(), getRowId())) {
					is_new = true;
				} else if (initialValues == null) {
					// On the first edit of an attached row that is not new, the current array
					// becomes the snapshot and the row carries on with a copy.
					initialValues = values;
					values = values.clone();
				}
			}
			try {
				// Takes the row out of the key index before the write and puts it back after, so
				// the index files it under the new key value.
				if (key_column_update) { 
					removeRowFromKeyIndex(); 
				}
				values[index] = value;
				if (key_column_update) {  
					addRowToKeyIndex(); 
				}
				// A row with no session that is not in a table skips notification altogether.
				if (session != null || isTableElement()) {
					// With no snapshot, the sentinel, or a value that differs from its snapshot,
					// the row is marked changed.
					if (initialValues == null || initialValues == DISABLE_SAME_CHECK || !sameValue(initialValues[index], value)) { 
						notifyRowChanged(column, system_column_update, column.isDerived(), is_new);
					} else if (initialValues != DISABLE_SAME_CHECK) {
						// The value is back at its snapshot value, so every slot is checked,
						// derived ones ignored, to see if the whole row matches. For example,
						// snapshot [1,a] and values [1,a] after the write unmark the row.
						boolean same = true;
						for (int i=0; i<initialValues.length && same; i++) {  
							same = sameValue(initialValues[i], values[i]) || getSystemSchema().getColumnAtIndex(i).isDerived();
						}
						if (same) {
							notifyRowUnchanged(column, system_column_update, column.isDerived());
						} else {
							notifyRowChanged(column, system_column_update, column.isDerived(), is_new);
						}
					}
				}
			} catch (Exception e) {
				// Restores the old value and the key index entry, then rethrows. The snapshot
				// taken above stays in place.
				if (key_column_update) {
					removeRowFromKeyIndex();
				}
				values[index] = previous_value;
				if (key_column_update) {
					addRowToKeyIndex();
				}
				throw getRuntimeDataException(e);
			}
		}
	}

	public void setValue(int index, Serializable value) {
		ilog.odm.datasvc.internal.IloColumn column = getSystemSchema().getColumnAtIndex(index);
		// Null skips the type and length checks and is stored as it is.
		if (value != null) {
			IloDataType type = column.getDataType();
			type.validateValueClassForType(value);

			if (type == ilog.odm.datasvc.IloDataType.STRING) {
				int strLen = ((String)value).length(); 
				int columnPrecision = ((IloPrecisionSpecifiedColumn)column).getColumnPrecision();  
				// A precision of -1 means no limit. For example, precision 10 with a 12-character
				// string throws RowStringValueTooLong carrying the limit, column id, length and
				// value.
				if (strLen > columnPrecision && columnPrecision != -1) {
					throw new IloRuntimeDataException(
							"ilog.odm.datasvc.RowStringValueTooLong", 
							new Object[] {Integer.valueOf(columnPrecision), column.getId(), Integer.valueOf(strLen), value});
				}
			}
		}
		setValueStandard(column, index, value);
	}

	public void setValue(String name, Serializable value) {
		IloSchema schema = getSystemSchema();
		int index = schema.getColumnIndex(name);
		// Rejects an unknown name before anything changes.
		if (index == -1) {
			throw new IllegalArgumentException("Invalid column name : "+name+" for schema "+schema.getId()); 
		}
		setValue(index, value);
	}

	private int getColumnIndex(String columnName) {
		IloSchema schema = getSystemSchema(); 
		int index = schema.getColumnIndex(columnName);
		if (index == -1) {
			throw new IllegalArgumentException("Invalid column name : "+columnName+" for schema "+schema.getId());
		} else {
			return index;
		}
	}

	public boolean getBooleanValue(int index) {
		// Typed getters cast the slot directly. A null slot gives NullPointerException for
		// primitive results, and a value of the wrong class gives ClassCastException.
		return ((Boolean)values[index]).booleanValue();
	}

	public boolean getBooleanValue(String name) {    	
		return getBooleanValue(getColumnIndex(name));
	}

	public Date getDateTimeValue(int index) {
		return (Date)values[index];
	}

	public Date getDateTimeValue(String name) {
		return getDateTimeValue(getColumnIndex(name));
	}

	public double getDoubleValue(int index) {
		return ((Double)values[index]).doubleValue();
	}

	public double getDoubleValue(String name) {
		return getDoubleValue(getColumnIndex(name));
	}

	public int getIntValue(int index) {
		return ((Integer)values[index]).intValue();
	}

	public int getIntValue(String name) {
		return getIntValue(getColumnIndex(name));
	}

	public long getLongValue(int index) {
		return ((Long)values[index]).longValue();
	}

	public long getLongValue(String name) {
		return getLongValue(getColumnIndex(name));
	}

	public String getStringValue(int index) {
		return (String) values[index];
	}

	public String getStringValue(String name) {
		return getStringValue(getColumnIndex(name));   
	}

	public java.sql.Date getDateValue(int index) {
		return (java.sql.Date) values[index];
	}

	public java.sql.Date getDateValue(String name) {
		return getDateValue(getColumnIndex(name));
	}

	public Time getTimeValue(int index) {
		return (Time) values[index];
	}

	public Time getTimeValue(String name) {
		return getTimeValue(getColumnIndex(name));
	}

	public Date getTimestampValue(int index) {
		return (Date) values[index];
	}

	public Date getTimestampValue(String name) {
		return getTimestampValue(getColumnIndex(name));
	}

	public Serializable getValue(int index) {
		return values[index];
	}

	public Serializable getValue(String name) {
		return getValue(getColumnIndex(name));
	}

	public Serializable[] getValues() {
		IloSchema schema = getTableSchema();
		// Returns a new array of table columns only, leaving out the system slots.
		Serializable result[] = new Serializable[schema.getColumnsList().size()];

		for (int i = 0; i < result.length; i++) {
			result[i] = getValue(i);
		}
		return result;
	}

	public void setBooleanValue(int index, boolean value) {
		ilog.odm.datasvc.internal.IloColumn column = getSystemSchema().getColumnAtIndex(index);
		// The column's declared type must be BOOLEAN, checked by identity. The boolean is
		// autoboxed before it reaches setValueStandard.
		if (column.getDataType() != ilog.odm.datasvc.IloDataType.BOOLEAN) {
			throw new IllegalArgumentException("Invalid data type");
		}  
        setValueStandard(column, index, value);
	}

	public void setBooleanValue(String name, boolean value) {
		setBooleanValue(getColumnIndex(name), value);
	}

	public void setDateTimeValue(int index, Date date) {
		ilog.odm.datasvc.internal.IloColumn column = getSystemSchema().getColumnAtIndex(index);
		// Checks the type with equals, while the other typed setters compare by identity.
		if (!IloDataType.DATETIME.equals(column.getDataType())) {
			throw new IllegalArgumentException("Invalid data type");
		}
		setValueStandard(column, index, date);
	}

	public void setDateTimeValue(String name, Date date) {
		setDateTimeValue(getColumnIndex(name), date);
	}

	public void setDoubleValue(int index, double value) {
		ilog.odm.datasvc.internal.IloColumn column = getSystemSchema().getColumnAtIndex(index);
		if (column.getDataType() != ilog.odm.datasvc.IloDataType.DOUBLE) {
			throw new IllegalArgumentException("Invalid data type");
		} 
        setValueStandard(column, index, value);
	}

	public void setDoubleValue(String name, double value) {
		setDoubleValue(getColumnIndex(name), value);
	}

	public void setIntValue(int index, int value) {
		ilog.odm.datasvc.internal.IloColumn column = getSystemSchema().getColumnAtIndex(index);
		if (column.getDataType() != ilog.odm.datasvc.IloDataType.INTEGER) {
			throw new IllegalArgumentException("Invalid data type");
		}  
        setValueStandard(column, index, value);
	}

	public void setIntValue(String name, int value) {
		setIntValue(getColumnIndex(name), value);
	}

	public void setLongValue(int index, long value) {
		ilog.odm.datasvc.internal.IloColumn column = getSystemSchema().getColumnAtIndex(index);
		if (column.getDataType() != ilog.odm.datasvc.IloDataType.LONG) {
			throw new IllegalArgumentException("Invalid data type");
		} 
        setValueStandard(column, index, value);
	}

	public void setLongValue(String name, long value) {
		setLongValue(getColumnIndex(name), value);
	}

	public void setStringValue(int index, String value) {
		ilog.odm.datasvc.internal.IloColumn column = getSystemSchema().getColumnAtIndex(index);
		if (column.getDataType() != ilog.odm.datasvc.IloDataType.STRING) {
			throw new IllegalArgumentException("Invalid data type");
		}  
		IloPrecisionSpecifiedColumn precisionColumn = (IloPrecisionSpecifiedColumn) column;
		// Same length limit as setValue, but the exception carries only the limit and the column
		// id.
		if (precisionColumn.getColumnPrecision() != -1 && 
				value != null &&
				value.length() > precisionColumn.getColumnPrecision()) {
			throw new IloRuntimeDataException("ilog.odm.datasvc.RowStringValueTooLong", 
					new Object[] {Integer.valueOf(precisionColumn.getColumnPrecision()), column.getId()});
		}
		if (column.getDataType() != ilog.odm.datasvc.IloDataType.STRING) {
			throw new IllegalArgumentException("Invalid data type");
		}   
        setValueStandard(column, index, value);
	}

	public void setStringValue(String name, String value) {
		setStringValue(getColumnIndex(name), value);   
	}

	public void setDateValue(int index, java.sql.Date value) {
		ilog.odm.datasvc.internal.IloColumn column = getSystemSchema().getColumnAtIndex(index);
		if (column.getDataType() != ilog.odm.datasvc.IloDataType.DATE) {
			throw new IllegalArgumentException("Invalid data type");
		}  
        setValueStandard(column, index, value);
	}

	public void setDateValue(String name, java.sql.Date value) {
		setDateValue(getColumnIndex(name), value);
	}

	public void setTimeValue(int index, Time value) {
		ilog.odm.datasvc.internal.IloColumn column = getSystemSchema().getColumnAtIndex(index);
		if (column.getDataType() != ilog.odm.datasvc.IloDataType.TIME) {
			throw new IllegalArgumentException("Invalid data type");
		}  
        setValueStandard(column, index, value);
	}

	public void setTimeValue(String name, Time value) {
		setTimeValue(getColumnIndex(name), value);
	}

	public void setTimestampValue(int index, Date value) {
		ilog.odm.datasvc.internal.IloColumn column = getSystemSchema().getColumnAtIndex(index);
		if (column.getDataType() != ilog.odm.datasvc.IloDataType.TIMESTAMP) {
			throw new IllegalArgumentException("Invalid data type");
		}  
        setValueStandard(column, index, value);
	}

	public void setTimestampValue(String name, Date value) {
		setTimestampValue(getColumnIndex(name), value);
	}

	public ilog.odm.scenario.data.IloRowKey getRowKey(ilog.odm.scenario.data.IloSchema schema) {
		// Accepts only a schema equal to this row's own table schema.
		if (!getTableSchema().equals(schema)) {
			throw new IllegalArgumentException("getRowKey(schema) is deprecated. Getting row key with a different schema should not be used");
		} else {
			return (ilog.odm.scenario.data.IloRowKey) getRowKey();
		}
	}
	
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof IloPersistentRowImpl)) return false;
		if (obj != this) {
			IloPersistentRowImpl row = (IloPersistentRowImpl)obj;
			// Rows are equal when they share both row id and table schema id. Values are not
			// compared, so a clone equals its source.
			if (!getRowId().equals(row.getRowId()) || ! getTableSchema().getId().equals(row.getTableSchema().getId())) return false;
		}
		return true;
	}

	public int hashCode() {
		// Matches equals, because equal rows have equal row ids.
		return getRowId().hashCode();
	}

	public ilog.odm.scenario.data.IloRowKey makeRowKey(IloForeignKeyDescriptor fkDesc) {
		// Reads the foreign key's source columns in the target key's order.
		int[] indexes = fkDesc.getSourceColumnIndexesInTargetOrder();
		Serializable[] values = new Serializable[indexes.length];
		for (int i = 0; i < indexes.length; i++) {
			values[i] = getValue(indexes[i]);
		}
		return new IloRowKeyImpl(values);		
	}	

	/**
	 * Live view of the owning row's identity. Schema and id are read on every call, so a later
	 * setRowId shows up in it.
	 */
	private class IloGlobalRowIdImpl implements IloGlobalRowId {

		public IloSchema getSchema() {
			return IloPersistentRowImpl.this.getTableSchema();
		}

		public Long getSystemId() {
			return IloPersistentRowImpl.this.getRowId();
		}

		public int hashCode() {
			return getSystemId().hashCode();
		}

		public boolean equals(Object obj) {
			if (obj == null || !(obj instanceof IloGlobalRowId)) return false;
			if (obj != this) {
				IloGlobalRowId id = (IloGlobalRowId) obj;
				// Compares against the other object's getRowId and schema id, so it can match any
				// IloGlobalRowId implementation.
				if (!getSystemId().equals(id.getRowId()) || !getSchema().getId().equals(id.getSchema().getId())) return false;
			}
			return true;
		}

		public String toString() {
			// Joins the catalog id, schema id and row id with colons.
			return getSchema().getSchemaCatalog().getId()+":"+getSchema().getId()+":"+getSystemId();	
		}

		public Long getRowId() {
			return IloPersistentRowImpl.this.getRowId();
		}
	}

	public IloGlobalRowId getGlobalRowId() {
		// Returns a new view on every call; views compare by id, not by identity.
		return new IloGlobalRowIdImpl();
	}
}
