package ilog.odm.scenario.style;

import ilog.odm.scenario.template.IloGoalProfile;

import java.io.Serializable;

/**
 * The style of a goal
 * <p>
 * This class supports the renaming of a goal and a format for its value. The actual underlying goal id is still fixed.
 * </p>
 * 
 */
public class IloGoalStyle implements Serializable {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	private static final long serialVersionUID = -3911289773530408223L;
	private String _goalName;
	/**
	 * Null means no value format was set.
	 */
	private String _valueFormat= null;
	/**
	 * The id is fixed; renaming changes only the displayed goal name.
	 */
	private final String _id;

	public IloGoalStyle(IloGoalProfile profile) {
		_id = profile.getId();
		// The displayed name defaults to the goal id.
		_goalName = _id;
	}

	public String getGoalName() {
		return _goalName;
	}
	
	public String getValueFormat(){
		return _valueFormat;
	}
	public void setValueFormat(String valueFormat) {
		_valueFormat = valueFormat;
	}

	public void setGoalName(String goalName) {
		_goalName = goalName;
	}
	public String getGoalId(){
		return _id;
	}
}
