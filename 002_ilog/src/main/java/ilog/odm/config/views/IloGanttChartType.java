package ilog.odm.config.views;

import org.eclipse.emf.common.util.Enumerator;

/**
 * What the rows of a Gantt view show: activities or resources (undefined until chosen).
 */
public enum IloGanttChartType implements Enumerator {

	UNDEFINED(0, "UNDEFINED", "UNDEFINED"),
	ACTIVITY_ORIENTED(1, "ACTIVITY_ORIENTED", "ACTIVITY_ORIENTED"),
	RESOURCE_ORIENTED(2, "RESOURCE_ORIENTED", "RESOURCE_ORIENTED");

	/**
	 * @return the type with this literal, or null
	 */
	public static IloGanttChartType get(String literal) {
		for (IloGanttChartType result : values()) {
			if (result.toString().equals(literal)) {
				return result;
			}
		}
		return null;
	}

	private final int value;

	private final String name;

	private final String literal;

	private IloGanttChartType(int value, String name, String literal) {
		this.value = value;
		this.name = name;
		this.literal = literal;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	public String getLiteral() {
		return literal;
	}

	@Override
	public String toString() {
		return literal;
	}
}
