/*
 * Shared codes for the PROJECALCMETHOD attribute, compared by the three calculation-method
 * conditions.
 */
package psdi.common.condition.schedulerplus;

public interface PCCalcMethod 
{
	public static final String CALCMETHOD_TASK = "TASK";
	public static final String CALCMETHOD_ACTUAL = "ACTUAL";
	public static final String CALCMETHOD_PHYSICAL = "PHYSICAL";
}
