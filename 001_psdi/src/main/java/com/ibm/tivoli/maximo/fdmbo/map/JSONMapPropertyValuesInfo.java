package com.ibm.tivoli.maximo.fdmbo.map;

/**
 * A value that a JSON map gives a property when its condition holds (JSONMAPPROPVALUES).
 */
public class JSONMapPropertyValuesInfo {
	private final String condition;
	private final String value;

	public JSONMapPropertyValuesInfo(String condition, String value) {
		this.condition = condition;
		this.value = value;
	}

	public String getCondition() {
		return condition;
	}

	public String getValue() {
		return value;
	}
}
