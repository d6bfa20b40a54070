/*
 * KPI field validated against KPIMAIN rows whose kpiname equals the relatedkpi value.
 */
package psdi.plusg.app.plusgben;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

/**
 * Related KPI field
 */

public class PlusGFldRelatedKPI extends MAXTableDomain {
	
    /**
     * Constructor
     */
	
    public PlusGFldRelatedKPI(MboValue mbv)
    {
        super(mbv);
        setRelationship("KPIMAIN", "kpiname = :relatedkpi");
    }
}
