/*
 * Risk-priority field limited only by the inherited range validation, with MAXINDEX as its bound.
 */
package psdi.plusg.app.plusgcon;

import psdi.mbo.MboValue;
import psdi.plusg.app.plusgrfw.PlusGFldRangeValidation;

public class PlusGFldRiskListRiskPriority extends PlusGFldRangeValidation
{
  public static final int MAXINDEX = 999;
  
  public PlusGFldRiskListRiskPriority(MboValue mbv)
  {
    super(mbv);
    super.setRangeValue(MAXINDEX);
  }
}
