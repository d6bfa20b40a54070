/*
 * Lists the Gantt constraint kinds as an EMF Enumerator, each with an integer value, a name and a
 * literal, and offers lookups by literal, by name and by integer value.
 */
package ilog.odm.config.views;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.Enumerator;

/**
 * Constraint types.
 */
public enum IloGanttConstraintType implements Enumerator {
	
	/**
	 * UNDEFINED constraint.
	 */
	UNDEFINED(0, "UNDEFINED", "UNDEFINED"), 
	/**
	 * Start-Start constraint.
	 */
	START_START(1, "START_START", "START_START"), 
	/**
	 * End-End constraint.
	 */
	END_END(2, "END_END", "END_END"), 
	/**
	 * Start-End constraint.
	 */
	START_END(3, "START_END", "START_END"), 
	/**
	 * End-Start constraint.
	 */
	END_START(4, "END_START", "END_START");

	/**
	 * These codes match the values passed to each constant's constructor, and get(int) switches on
	 * them, so the two must stay in step.
	 */
	public static final int UNDEFINED_VALUE = 0;
	
	public static final int START_START_VALUE = 1;
	
	public static final int END_END_VALUE = 2;
	
	public static final int START_END_VALUE = 3;
	
	public static final int END_START_VALUE = 4;
	
	/**
	 * Gives the search order for the string lookups; VALUES exposes the same constants as a
	 * read-only list.
	 */
	private static final IloGanttConstraintType[] VALUES_ARRAY = new IloGanttConstraintType[] { 
		UNDEFINED, START_START, END_END, 
		START_END, END_START 
	};

	/**
	 * All IloGanttConstraintType values.
	 */
	public static final List<IloGanttConstraintType> VALUES = Collections
			.unmodifiableList(Arrays.asList(VALUES_ARRAY));

	
	/**
	 * Compares through toString, which returns the literal; an unknown or null literal matches
	 * nothing and gives null.
	 */
	public static IloGanttConstraintType get(String literal) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			final IloGanttConstraintType result = VALUES_ARRAY[i];
			if (result.toString().equals(literal)) {
				return result;
			}
		}
		return null;
	}

	
	/**
	 * Every constant has a non-null name, so a null or unknown name gives null rather than an
	 * exception; names equal literals here, so both lookups return the same constant.
	 */
	public static IloGanttConstraintType getByName(String name) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			final IloGanttConstraintType result = VALUES_ARRAY[i];
			if (result.getName().equals(name)) {
				return result;
			}
		}
		return null;
	}

	
	/**
	 * Codes outside 0 to 4 fall through the switch and give null; for example, get(3) returns
	 * START_END and get(7) returns null.
	 */
	public static IloGanttConstraintType get(int value) {
		switch (value) {
		case UNDEFINED_VALUE:
			return UNDEFINED;
		case START_START_VALUE:
			return START_START;
		case END_END_VALUE:
			return END_END;
		case START_END_VALUE:
			return START_END;
		case END_START_VALUE:
			return END_START;
		}
		return null;
	}

	private final int value;

	private final String name;

	private final String literal;

	private IloGanttConstraintType(int value, String name, String literal) {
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

	/**
	 * Returns the literal value of the enumerator, which is its string
	 * representation.
	 */
	@Override
	public String toString() {
		return literal;
	}
}
