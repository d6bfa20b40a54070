/*
 * Takes a substring of a string held in the expression's calculated-value map, where strings are
 * referenced by their hash codes. The result is registered the same way so that later functions
 * can resolve it.
 */
package com.ibm.tivoli.maximo.expression;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class Substring extends Function {
    public Substring(Expression exp, String name, int numParams) {
        super(exp, name, numParams);
    }
    
    public BigDecimal eval(List<BigDecimal> parameters) {
        BigDecimal strN = parameters.get(0);
        BigDecimal start = parameters.get(1);
        BigDecimal end = parameters.get(2);
        if(strN == null )
            return null;
        long strNL = strN.intValue();
        if(getExpression().getCalculatedValue(strNL) == null)
            return null;
        String str = (String)getExpression().getCalculatedValue(strNL);
        // Java indexes apply, with begin inclusive and end exclusive, so "PUMP01" with 0 and 4
        // gives "PUMP".
        String subStr = str.substring(start.intValue(), end.intValue());
        Map<String,Object> map = getExpression().getCalculatedValue();
        map.put(String.valueOf(subStr.hashCode()), subStr);
        return new BigDecimal(subStr.hashCode(), getExpression().getMathContext());
    }
}
