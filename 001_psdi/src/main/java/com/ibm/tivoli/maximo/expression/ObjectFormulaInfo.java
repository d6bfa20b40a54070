package com.ibm.tivoli.maximo.expression;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An object formula (OBJECTFORMULA): its default formula, the evaluator class and its conditional
 * formulas by condition, in evaluation order.
 */
public class ObjectFormulaInfo {

	private String formulaName;
	private String formula;
	private String className;
	private Map<String, String> conditionalFormulas = new LinkedHashMap<String, String>();

	public ObjectFormulaInfo(String formulaName, String formula, String className) {
		this.formulaName = formulaName;
		this.formula = formula;
		this.className = className;
	}

	public void addConditionalFormula(String condition, String formula) {
		conditionalFormulas.put(condition, formula);
	}

	public Map<String, String> getConditionalFormulas() {
		return conditionalFormulas;
	}

	public String getFormula() {
		return formula;
	}
}
