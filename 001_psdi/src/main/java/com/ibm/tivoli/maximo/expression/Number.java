/*
 * Looks up a value the expression has already calculated, keyed by the whole-number part of the
 * parameter, and parses it as a decimal.
 */
package com.ibm.tivoli.maximo.expression;

import java.math.BigDecimal;
import java.util.List;

public class Number extends Function {

	public Number(Expression exp, String name, int numParams) {
		super(exp, name, numParams);
	}

	@Override
	public BigDecimal eval(List<BigDecimal> parameters) {
		BigDecimal nValue = parameters.get(0);
		// intValue drops the fraction, so 2.9 reads key 2.
		long nKey = nValue.intValue();
		String calculatedValue = (String) getExpression().getCalculatedValue(Long.valueOf(nKey));
		return new BigDecimal(calculatedValue, getExpression().getMathContext());
	}
}
