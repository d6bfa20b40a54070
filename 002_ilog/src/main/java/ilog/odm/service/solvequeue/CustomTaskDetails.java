/*
 * Describes a custom task by a name plus string parameters. Visitors dispatch to
 * visitCustomTaskDetails, and toString shows only the name.
 */
package ilog.odm.service.solvequeue;

import java.util.HashMap;
import java.util.Map;

public class CustomTaskDetails implements TaskDetails {
	private final String _name;
	private final Map<String, String> _parameters = new HashMap<String, String>();

	public CustomTaskDetails(final String name) {
		_name = name;
	}

	public String getTaskName() {
		return _name;
	}

	/**
	 * Returns the live map, not a copy, so callers fill in parameters in place.
	 */
	public Map<String, String> getParameters() {
		return _parameters;
	}

	@Override
	public String toString() {
		return "Task[" + _name + "]";
	}

	@Override
	public Object accept(Visitor visitor) {
		return visitor.visitCustomTaskDetails(this);
	}
}
