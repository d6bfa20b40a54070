/*
 * Moves a millisecond timestamp back by a number of years, months and days using a default
 * Calendar, and returns the new timestamp in milliseconds.
 */
package com.ibm.tivoli.maximo.expression;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

public class SubYMD extends Function {
    public SubYMD(Expression exp, String name, int numParams) {
        super(exp, name, numParams);
    }
    
    public BigDecimal eval(List<BigDecimal> parameters) {
        BigDecimal timeParam = parameters.get(0);
        BigDecimal yearsParam = parameters.get(1);
        BigDecimal monthsParam = parameters.get(2);
        BigDecimal daysParam = parameters.get(3);
        long timeInMillis = timeParam.longValue();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMillis);
        // Years become months before truncation, so 1.5 years plus 2 months subtracts 20 months.
        // Calendar clamps the day, so 31 March minus one month lands on the last day of February.
        cal.add(Calendar.MONTH, -(monthsParam.intValue()+ ((int)(yearsParam.doubleValue()*12))));
        cal.add(Calendar.DATE, -daysParam.intValue());
        long targetTimeInMillis=0;
        targetTimeInMillis=cal.getTimeInMillis();
        return new BigDecimal(targetTimeInMillis, getExpression().getMathContext());
    }
}
