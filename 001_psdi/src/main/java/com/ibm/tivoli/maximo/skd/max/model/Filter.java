package com.ibm.tivoli.maximo.skd.max.model;

/**
 * A filter of the scheduler's rows: a column, an operation and the value it compares with. The
 * operations are numbered as the table's filter row sends them (0: no filter).
 */
public class Filter {
	public enum Operation {
		None, Equal, NotEqual, Less, LessOrEqual, Greater, GreaterOrEqual, StartsWith, NotStartsWith, EndsWith, NotEndsWith, Contains, NotContains, IsNull
	}

	private final String column;
	private final Operation operation;
	private final String value;

	public Filter(String column, Operation operation, String value) {
		this.column = column;
		this.operation = operation;
		this.value = value;
	}

	public String getColumn() {
		return column;
	}

	public Operation getOperation() {
		return operation;
	}

	public String getValue() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Filter))
			return false;
		Filter f = (Filter) o;
		return column.equals(f.column) && operation == f.operation && String.valueOf(value).equals(String.valueOf(f.value));
	}

	@Override
	public int hashCode() {
		return column.hashCode() * 31 + operation.hashCode();
	}
}
