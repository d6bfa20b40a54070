/*
 * Describes a rule template bound to one instance table, whose schema is fetched from a schema
 * provider by table id. The constructor finds the boolean active column and checks that the table
 * has exactly one string key column and a boolean active column. It then records the indexes of
 * the remaining value columns and rewrites the message format so that column-name placeholders
 * become positional ones. getSignature later builds, once, a column list for those value columns,
 * using the supplied display names when there are any. Default folder path, priority and active
 * state are plain settable properties.
 */
package ilog.odm.scenario.template.rule;

import com.ibm.icu.lang.UCharacter;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.scenario.IloDate;
import ilog.odm.scenario.IloSignature;
import ilog.odm.scenario.IloSignatureImpl;
import ilog.odm.scenario.IloXMLLocatedObject;
import ilog.odm.scenario.data.IloColumnImpl;
import ilog.odm.scenario.data.IloSchemaProvider;
import ilog.odm.scenario.data.IloTableId;
import ilog.odm.scenario.template.optim.IloOptimizationDescVisitor;
import ilog.odm.utils.IloXMLLocation;
import ilog.odm.viewconfig.IloStudioConfigException;

import java.sql.Date;
import java.sql.Time;

public class IloRuleTemplate extends IloXMLLocatedObject {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$
	private static final long serialVersionUID = -9076203428952193937L;

	public static final char PATH_SEPARATOR = '/';

	private String _defaultFolderPath;

	private String _messageFormat;

	private final IloSchemaProvider _schemaProvider;

	private final IloTableId _instanceTableId;

	/**
	 * Position of the active column in the instance schema; checkConsistency treats -1 as "column
	 * not found" and rejects it.
	 */
	private int _activeColIndex;

	// add folder properties
	private String _defaultFolderPriority = "medium"; //$NON-NLS-1$

	private boolean _defaultFolderActiveState = true;

	/**
	 * Schema positions of every column that is neither the active column nor a primary key column,
	 * in schema order; entry k here matches entry k of the display names and of the signature
	 * columns.
	 */
	private final int[] _valueIndexes;

	/**
	 * When null, each signature column takes the display name of its schema column.
	 */
	private String[] _displayNames = null;

	/**
	 * Built on the first getSignature call and never rebuilt afterwards.
	 */
	private IloSignature _signature = null;

	public IloRuleTemplate(IloXMLLocation where, IloTableId instanceTableId,
			String activeColumnId, String messageFormat, String[] displayNames,
			IloSchemaProvider schemaProvider) throws IloStudioConfigException {
		super(where);
		// The schema may be null here; _activeColIndex then keeps its default 0, and
		// checkConsistency below throws "does not exist".
		IloSchema schema = (IloSchema) schemaProvider.getSchema(instanceTableId);
		_defaultFolderPath = UCharacter.toString(PATH_SEPARATOR);
		_instanceTableId = instanceTableId;
		if (schema != null) {
			_activeColIndex = schema.getColumnIndex(activeColumnId);
		}
		// This must be assigned before checkConsistency, which reads the field; likewise
		// _valueIndexes must be set before setMessageFormat, which compares the display-name count
		// against it.
		_schemaProvider = schemaProvider;
		checkConsistency(activeColumnId);
		_valueIndexes = makeValueIndexes(schema, _activeColIndex);
		setMessageFormat(messageFormat, displayNames);
	}

	/**
	 * The array size assumes one key column plus the active column, which checkConsistency
	 * enforces for the constructor. Example: columns id(key), a, active, b with activeColIndex 2
	 * give [1, 3].
	 */
	public static int[] makeValueIndexes(IloSchema schema, int activeColIndex) {
		int[] valueIndexes = new int[(schema.getColumnsList().size() - 2)];
		int current = 0;
		for (int i = 0; i < schema.getColumnsList().size(); i++) {
			if ((i != activeColIndex)
					&& (!schema.getPrimaryKeyColumns().contains(schema.getColumnAtIndex(i)))) {
				valueIndexes[(current++)] = i;
			}
		}
		return valueIndexes;
	}

	private void checkConsistency(String activeColumnId)
			throws IloStudioConfigException {
		IloSchema schema = (IloSchema) _schemaProvider.getSchema(_instanceTableId);
		if (schema == null) {
			throw new IloStudioConfigException(_instanceTableId
					+ " does not exist"); //$NON-NLS-1$
		}
		// The checks run in order, and the first one that fails throws with a message naming the
		// table or column.
		IloColumn[] keyCols = schema.getPrimaryKeyColumns()
				.toArray(new IloColumn[0]);
		if (keyCols.length != 1) {
			throw new IloStudioConfigException(_instanceTableId
					+ " should have exactly one key column"); //$NON-NLS-1$
		}
		if (keyCols[0].getDataType().getJavaClass() != String.class) {
			throw new IloStudioConfigException(_instanceTableId
					+ " should have a string column as key"); //$NON-NLS-1$
		}
		if (_activeColIndex == -1) {
			throw new IloStudioConfigException(activeColumnId
					+ " is not a column of " + _instanceTableId); //$NON-NLS-1$
		}
		if (schema.getColumnAtIndex(_activeColIndex).getDataType()
				.getJavaClass() != Boolean.class) {
			throw new IloStudioConfigException(activeColumnId
					+ " shoud be of type boolean"); //$NON-NLS-1$
		}
	}
	
	public void setDefaultFolderPath(String defaultFolderPath) {
		this._defaultFolderPath = defaultFolderPath;
	}

	public void setMessageFormat(String messageFormat) {
		setMessageFormat(messageFormat, null);
	}

	/**
	 * Set the message format for the rule template.
	 * 
	 * @param messageFormat
	 *            Message format for the rule template
	 * @param displayNames
	 *            Names of column column that are displayed in the rule
	 *            instances table.
	 */
	public void setMessageFormat(String messageFormat, String[] displayNames) {
		IloSchema schema = (IloSchema) _schemaProvider.getSchema(_instanceTableId);
		int columnCount = schema.getColumnsList().size();
		for (int i = 0; i < columnCount; i++) {
			String columnName = schema.getColumnAtIndex(i).getId();
			// Example: with column "qty" at index 2, "{qty}" becomes "{2}" and "{qty,number}"
			// becomes "{2,number}". Indexes refer to the full schema, key and active columns
			// included, not to the value columns.
			messageFormat = messageFormat.replaceAll("\\{" + columnName + "\\}", //$NON-NLS-1$ //$NON-NLS-2$
					"{" + i + "}"); //$NON-NLS-1$ //$NON-NLS-2$
			messageFormat = messageFormat.replaceAll("\\{" + columnName + ",", //$NON-NLS-1$ //$NON-NLS-2$
					"{" + i + ","); //$NON-NLS-1$ //$NON-NLS-2$
		}
		this._messageFormat = messageFormat;
		// The length check runs after the new format is stored, so when it throws, the new format
		// is kept and the previous display names remain.
		if (displayNames != null && displayNames.length != _valueIndexes.length) {
			throw new IllegalArgumentException(
					"Number of names doesn't match nuber of arguments"); //$NON-NLS-1$
		}
		this._displayNames = displayNames;
	}

	public String getDefaultFolderPath() {
		return this._defaultFolderPath;
	}

	public String getMessageFormat() {
		return this._messageFormat;
	}

	public String getDefaultFolderPriority() {
		return _defaultFolderPriority;
	}

	public void setDefaultFolderPriority(String defaultFolderPriority) {
		this._defaultFolderPriority = defaultFolderPriority;
	}

	public void setDefaultFolderActiveState(boolean active) {
		this._defaultFolderActiveState = active;
	}

	public boolean getDefaultFolderActiveState() {
		return this._defaultFolderActiveState;
	}

	public IloSignature getSignature() {
		if (_signature == null) {
			IloSchema schema = (IloSchema) _schemaProvider.getSchema(_instanceTableId);
			// The length equals _valueIndexes.length, so i is both the index into _valueIndexes
			// and the rank passed to copyColumn for display-name lookup.
			IloColumnImpl[] cols = new IloColumnImpl[schema.getColumnsList().size() - 2];
			for (int i = 0; i < cols.length; i++) {
				cols[i] = copyColumn(schema.getColumnAtIndex(_valueIndexes[i]), i);
			}
			// The signature is named after the table id suffix and cached. Display names set later
			// through setMessageFormat do not reach an already built signature.
			_signature = new IloSignatureImpl(getInstanceTableId().getSuffix(), cols);
			
		}
		return _signature;
	}

	private IloColumnImpl copyColumn(IloColumn column, int rank) {
		if (column == null) {
			throw new IllegalArgumentException(
					"Cannot copy a null column"); //$NON-NLS-1$
		}
		// The column is cast to the scenario data column type only to read its own display name
		// when no display names were supplied.
		String display = this._displayNames == null ? ((ilog.odm.scenario.data.IloColumn) column).getDisplayName() : _displayNames[rank];
		// Exact class matches are tried first. java.sql.Date and java.sql.Time are tested before
		// the java.util.Date assignability branch because both extend java.util.Date and would
		// otherwise become timestamp columns.
		if (column.getDataType().getJavaClass().equals(Integer.class)) {
			return IloColumnImpl.makeIntegerColumn(column.getId(), column
					.isNullable(), display);
		} else if (column.getDataType().getJavaClass().equals(String.class)) {
			return IloColumnImpl.makeStringColumn(column.getId(), column
					.isNullable(), display);
		} else if (column.getDataType().getJavaClass().equals(Double.class)) {
			return IloColumnImpl.makeDoubleColumn(column.getId(), column
					.isNullable(), display);
		} else if (column.getDataType().getJavaClass().equals(Long.class)) {
			return IloColumnImpl.makeLongColumn(column.getId(), column
					.isNullable(), display);
		} else if (column.getDataType().getJavaClass().equals(IloDate.class)) {
			return IloColumnImpl.makeDateTimeColumn(column.getId(), column
					.isNullable(), display);
		} else if (column.getDataType().getJavaClass().equals(Boolean.class)) {
			return IloColumnImpl.makeBooleanColumn(column.getId(), column
					.isNullable(), display);
		} else if (column.getDataType().getJavaClass().equals(Date.class)) {
			return IloColumnImpl.makeDateColumn(column.getId(), column
					.isNullable(), display);
		} else if (column.getDataType().getJavaClass().equals(Time.class)) {
			return IloColumnImpl.makeTimeColumn(column.getId(), column
					.isNullable(), display);
		} else if (java.util.Date.class.isAssignableFrom(column.getDataType().getJavaClass())) {
			return IloColumnImpl.makeTimestampColumn(column.getId(), column
					.isNullable(), display, 0);
		} else {
			throw new IllegalArgumentException(
							"Cannot copy column " + column + " of type " //$NON-NLS-1$ //$NON-NLS-2$
									+ column.getDataType().getJavaClass());
		}
	}

	public int getActiveColIndex() {
		return _activeColIndex;
	}

	public IloTableId getInstanceTableId() {
		return _instanceTableId;
	}

	/**
	 * The field array itself is returned, so changes made by a caller affect this template.
	 */
	public int[] getValueIndexes() {
		return _valueIndexes;
	}

	/**
	 * Double dispatch: the visitor's rule-template method receives this template and the input,
	 * and its result is returned unchanged.
	 */
	public Object acceptVisitor(IloOptimizationDescVisitor visitor, Object input) {
		return visitor.visitRuleTemplate(this, input);
	}
}
