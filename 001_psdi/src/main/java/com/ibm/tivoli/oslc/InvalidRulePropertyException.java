/*
 * Checked exception that carries the offending rule property name, readable through
 * getRuleProperty.
 */
package com.ibm.tivoli.oslc;

public class InvalidRulePropertyException extends Exception {

	private String property;

	public InvalidRulePropertyException(String property) {
		super("Invalid rule property " + property);

		this.property = property;
	}

	public String getRuleProperty() {
		return property;
	}
}
