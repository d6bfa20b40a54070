package ilog.odm.scenario.template;

import ilog.odm.scenario.data.IloSchema;

import java.io.Serializable;

/**
 * Class that describes reference to a column.
 * 
 * 
 */
public class IloColumnReference implements Serializable {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private static final long serialVersionUID = 2066156332705144292L;

	private final boolean _inputReference;

	/**
	 * Exactly one of _datasetProfile and _resultProfile is set; the other stays null, and
	 * _inputReference tells which.
	 */
	private IloDataSetProfile _datasetProfile;

	private IloResultProfile _resultProfile;

	/**
	 * Indexes into the referenced profile's schema. The caller's array is kept as given and
	 * returned by getColumnIndexes, so later writes to it change this reference.
	 */
	private final int _columnIndexes[];

	/**
	 * Create an input column reference on the following column of the
	 * dataset below.
	 * 
	 * @param profile
	 *            The dataset profile in which the reference is done
	 * @param columnIndex
	 *            The index of the reference column in the signature
	 */
	public IloColumnReference(IloDataSetProfile profile, int columnIndex) {
		this(profile, new int[] { columnIndex });
	}

	/**
	 * Create an input column reference on the following columns of the the
	 * dataset below.
	 * 
	 * @param profile
	 *            The dataset profile in which the reference is done.
	 * @param columnIndexes
	 *            The indexes, in the signature, of the reference columns.
	 */
	public IloColumnReference(IloDataSetProfile profile, int[] columnIndexes) {
		// Fields are set before validation, but any failure throws out of the constructor, so no
		// instance is returned.
		_inputReference = true;
		_datasetProfile = profile;
		_columnIndexes = columnIndexes;
		for (int i = 0; i < columnIndexes.length; i++) {
			// Each index must lie in [0, columnsCount); with 3 columns only 0, 1 and 2 pass. An
			// empty array passes without checks.
			if (_columnIndexes[i] < 0
					|| _columnIndexes[i] >= profile.getSchema()
							.getColumnsCount())
				throw new ArrayIndexOutOfBoundsException("column "
						+ columnIndexes[i] + " doesn't exist in "
						+ profile.getId());
			// Referenced columns must be non-nullable.
			if (profile.getSchema().getColumnAt(columnIndexes[i]).isNullable())
				throw new IllegalArgumentException(
						"A column reference can not be nullable");
		}
	}

	/**
	 * Create a result column reference on the following column of the result
	 * below.
	 * 
	 * @param profile
	 *            The result profile in which the reference is done.
	 * @param columnIndex
	 *            The index, in the signature, of the reference columns.
	 */
	public IloColumnReference(IloResultProfile profile, int columnIndex) {
		this(profile, new int[] { columnIndex });
	}

	/**
	 * Create a result column reference on the following columns of the the
	 * result below.
	 * 
	 * @param profile
	 *            The result profile in which the reference is done.
	 * @param columnIndexes
	 *            The indexes, in the signature, of the reference columns.
	 */
	public IloColumnReference(IloResultProfile profile, int[] columnIndexes) {
		// Same range and non-nullable rules as the input constructor, checked against the result
		// profile's schema.
		_inputReference = false;
		_resultProfile = profile;
		_columnIndexes = columnIndexes;
		for (int i = 0; i < columnIndexes.length; i++) {
			if (_columnIndexes[i] < 0
					|| _columnIndexes[i] >= profile.getSchema()
							.getColumnsCount())
				throw new ArrayIndexOutOfBoundsException("column "
						+ columnIndexes[i] + " doesn't exist in "
						+ profile.getId());
			if (profile.getSchema().getColumnAt(columnIndexes[i]).isNullable())
				throw new IllegalArgumentException(
						"A column reference can not be nullable");
		}
	}

	/**
	 * @return true if this is a reference to dataset (input) columns
	 */
	public boolean isInputReference() {
		return _inputReference;
	}

	/**
	 * @return Returns array of columns in the column reference
	 */
	public int[] getColumnIndexes() {
		return _columnIndexes;
	}

	/**
	 * @return The dataset the reference applies to (null if a result column
	 *         reference)
	 */
	public IloDataSetProfile getDatasetProfile() {
		return _datasetProfile;
	}

	/**
	 * @return The result the reference applies to (null if an input column
	 *         reference)
	 */
	public IloResultProfile getResultProfile() {
		return _resultProfile;
	}

	/**
	 * @return The schema of the referenced dataset, or of the referenced
	 *         result if there is no dataset.
	 */
	public IloSchema getReferenceSchema() {
		// A result reference has a null dataset profile, so the result schema is used.
		return _datasetProfile == null ? _resultProfile.getSchema()
				: _datasetProfile.getSchema();
	}
}
