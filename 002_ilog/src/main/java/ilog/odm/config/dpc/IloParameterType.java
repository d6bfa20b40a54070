package ilog.odm.config.dpc;

import org.eclipse.emf.common.util.Enumerator;

/**
 * The type of the value of a task parameter.
 */
public enum IloParameterType implements Enumerator {
	UNDEFINED(0, "undefined"), INTEGER(1, "integer"), DOUBLE(2, "double"), BOOLEAN(3, "boolean"), STRING(4, "string");

	private final int value;
	private final String literal;

	private IloParameterType(int value, String literal) {
		this.value = value;
		this.literal = literal;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public String getLiteral() {
		return literal;
	}

	/** @return the type of that literal or name, null if none */
	public static IloParameterType get(String literal) {
		for (IloParameterType t : values()) {
			if (t.literal.equals(literal) || t.name().equals(literal)) {
				return t;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return literal;
	}
}
