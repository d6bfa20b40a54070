package com.ibm.tivoli.maximo.expression;

import java.util.ArrayList;
import java.util.List;

/**
 * An attribute formula (ATTRFORMULA): the default formula of an object's attribute, whether it
 * runs asynchronously (ExpAction) or at save, the evaluator class, the methodology (FORMULAID) and
 * the conditional formulas in evaluation order.
 */
public class AttrFormulaInfo {

	private String formula;
	private boolean async;
	private String className;
	private String methodologyName;
	private List<AttrFormulaCondInfo> condFormulaInfos = new ArrayList<AttrFormulaCondInfo>();

	public AttrFormulaInfo(String formula, boolean async, String className, String methodologyName) {
		this.formula = formula;
		this.async = async;
		this.className = className;
		this.methodologyName = methodologyName;
	}

	public void addCondFormulaInfo(AttrFormulaCondInfo condInfo) {
		condFormulaInfos.add(condInfo);
	}

	public List<AttrFormulaCondInfo> getCondFormulaInfos() {
		return condFormulaInfos;
	}

	public String getFormula() {
		return formula;
	}

	public boolean isAsync() {
		return async;
	}

	public String getClassName() {
		return className;
	}

	public String getMetohdologyName() {
		return methodologyName;
	}
}
