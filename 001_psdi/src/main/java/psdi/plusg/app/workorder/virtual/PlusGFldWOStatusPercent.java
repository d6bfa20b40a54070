/*
 * A field adapter that keeps all of MboValueAdapter's default behaviour.
 */
package psdi.plusg.app.workorder.virtual;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;

public class PlusGFldWOStatusPercent extends MboValueAdapter
{
	public PlusGFldWOStatusPercent(MboValue mbv)
	{
		super(mbv);
	}
}
