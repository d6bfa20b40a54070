/*
 * Always fails evaluation with an ExpressionException carrying this function's error, so reaching
 * this function stops the expression.
 */
package com.ibm.tivoli.maximo.expression;

import java.math.BigDecimal;
import java.util.List;

public class THROW extends Function {

    public THROW(Expression exp,String name,int numParams) {
        super(exp,name,numParams);
    }

    public BigDecimal eval(List<BigDecimal> parameters) {
        throw new ExpressionException(this.getFuncError(), true);
    }

}
