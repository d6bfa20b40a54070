package ilog.odm.security;

/**
 * How a user may reach an action: enabled, shown but disabled, or denied. The value orders the
 * modes from the most restrictive (DENIED, 0) to the least (ENABLED, 2).
 */
public enum IloAccessMode {
	ENABLED(2), DISABLED(1), DENIED(0);

	private final int value;

	private IloAccessMode(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * @return the mode of that value, null if none
	 */
	public static IloAccessMode get(int value) {
		for (IloAccessMode mode : values()) {
			if (mode.value == value) {
				return mode;
			}
		}
		return null;
	}

	/**
	 * @return the mode of that name, null if none
	 */
	public static IloAccessMode get(String literal) {
		for (IloAccessMode mode : values()) {
			if (mode.name().equals(literal)) {
				return mode;
			}
		}
		return null;
	}
}
