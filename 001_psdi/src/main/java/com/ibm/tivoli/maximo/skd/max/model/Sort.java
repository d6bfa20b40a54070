package com.ibm.tivoli.maximo.skd.max.model;

/**
 * A sort of the scheduler's rows on a column.
 */
public class Sort {
	private final String column;
	private final SortOrder order;

	public Sort(String column, SortOrder order) {
		this.column = column;
		this.order = order;
	}

	public String getColumn() {
		return column;
	}

	public SortOrder getOrder() {
		return order;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Sort && column.equals(((Sort) o).column) && order == ((Sort) o).order;
	}

	@Override
	public int hashCode() {
		return column.hashCode() * 31 + order.hashCode();
	}
}
