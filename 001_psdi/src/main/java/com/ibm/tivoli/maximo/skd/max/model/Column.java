package com.ibm.tivoli.maximo.skd.max.model;

/**
 * A column of the scheduler's table: its id, its data type (the host's attribute type number),
 * its place among the columns and whether it is locked (kept at the left).
 */
public class Column {
	private final String id;
	private final int dataType;
	private final int order;
	private final boolean locked;

	public Column(String id, int dataType, int order, boolean locked) {
		this.id = id;
		this.dataType = dataType;
		this.order = order;
		this.locked = locked;
	}

	public String getId() {
		return id;
	}

	public int getDataType() {
		return dataType;
	}

	public int getOrder() {
		return order;
	}

	public boolean isLocked() {
		return locked;
	}
}
