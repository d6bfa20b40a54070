package ilog.odm.scenario.style;

import ilog.odm.scenario.template.IloDataSetProfile;

import java.io.Serializable;

/**
 * Defines a link between two dataset profiles.
 * <p>Tells that the values of a column of a first profile are in a second profile.
 * 
 */
public class IloTableLink implements Serializable {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	private static final long serialVersionUID = -6142260282694739104L;
	private final IloDataSetProfile _targetProfile;
	/**
	 * Index of the column of the target profile that holds the values.
	 */
	private final int _targetColumn;

	/**
	 * No validation here. IloResultStyle.setConstraintLink checks key types and the column bound
	 * when the link is attached.
	 */
	public IloTableLink(IloDataSetProfile targetTable, int targetColumn) {
		_targetProfile = targetTable;
		_targetColumn = targetColumn;
	}
	/**Returns the target column.
	 * @return the target column
	 */
	public int getTargetColumn() {
		return _targetColumn;
	}
	/**Returns the target profile.
	 * @return the target profile.
	 */
	public IloDataSetProfile getTargetProfile() {
		return _targetProfile;
	}
}
