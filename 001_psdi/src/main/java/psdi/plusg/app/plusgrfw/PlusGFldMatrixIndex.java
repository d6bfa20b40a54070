/*
 * Limits a matrix index to the range 0 through 999 using the shared range check.
 */
package psdi.plusg.app.plusgrfw;

import psdi.mbo.MboValue;

public class PlusGFldMatrixIndex extends PlusGFldRangeValidation
{

    public static final int MAXINDEX = 999;
    
    public PlusGFldMatrixIndex(MboValue mboValue)
    {
    	super(mboValue);
    	super.setRangeValue(MAXINDEX);
    }

}
