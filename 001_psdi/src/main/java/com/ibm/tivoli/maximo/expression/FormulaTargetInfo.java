/*
 * Holds a formula target's object name and the relationship path used to reach it from a driver
 * mbo.
 */
package com.ibm.tivoli.maximo.expression;

public class FormulaTargetInfo {

	private String objectName;
	private String[] relPath;
	
	public String getObjectName() {
		return objectName;
	}
	public String[] getRelPath() {
		return relPath;
	}
	
	public FormulaTargetInfo(String objectName, String[] relPath) {
		super();
		this.objectName = objectName;
		this.relPath = relPath;
	}
	
	
}
