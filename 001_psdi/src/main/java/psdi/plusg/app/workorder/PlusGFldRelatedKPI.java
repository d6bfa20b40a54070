/*
 * Checks the field against KPIMAIN rows whose kpiname equals the record's plusgdefectkpi value.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class PlusGFldRelatedKPI extends MAXTableDomain
{
	public PlusGFldRelatedKPI(MboValue mbv) {
		super(mbv);
		
		setRelationship("KPIMAIN",
				"kpiname = :plusgdefectkpi");
	}
}
