/*
 * A system id field validated against LOCSYSTEM by systemid alone, with no site or organization
 * filter.
 */
package psdi.plusg.app.route;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class PlusGFldRouteSysId extends MAXTableDomain {
    public PlusGFldRouteSysId(final MboValue mboValue) {
        super(mboValue);
        this.setRelationship("LOCSYSTEM", "systemid=:systemid");
    }
}
