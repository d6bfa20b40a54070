/*
 * Read-only holder for one oseventcondition row, built by OSEventCacheImpl.loadEventTemplate and
 * attached to an OSEventInfo.
 */
package com.ibm.tivoli.maximo.notification;

public class OSEventConditionInfo 
{
	private String attrName, operator, value, valueType, relationPath;

	/**
	 * Values are stored as given, including nulls from the condition columns; the cache constructs
	 * one only when attrName is non-null.
	 */
	public OSEventConditionInfo(String attrName, String operator, String value, String valueType, String relationPath) {
		super();
		this.attrName = attrName;
		this.operator = operator;
		this.value = value;
		this.valueType = valueType;
		this.relationPath = relationPath;
	}

	public String getAttrName() {
		return attrName;
	}

	public String getOperator() {
		return operator;
	}

	public String getValue() {
		return value;
	}

	public String getValueType() {
		return valueType;
	}

	public String getRelationPath() {
		return relationPath;
	}

}
