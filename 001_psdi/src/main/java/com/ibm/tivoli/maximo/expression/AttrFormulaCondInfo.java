package com.ibm.tivoli.maximo.expression;

/**
 * A conditional formula of an attribute formula (ATTRFORMULACOND): the condition, the formula
 * used when it holds, and the methodology (FORMULAID) that it stands for.
 */
public class AttrFormulaCondInfo {

	private String condition;
	private String formula;
	private String methodologyName;

	public AttrFormulaCondInfo(String condition, String formula, String methodologyName) {
		this.condition = condition;
		this.formula = formula;
		this.methodologyName = methodologyName;
	}

	public String getCondition() {
		return condition;
	}

	public String getFormula() {
		return formula;
	}

	public String getMethodologyName() {
		return methodologyName;
	}
}
