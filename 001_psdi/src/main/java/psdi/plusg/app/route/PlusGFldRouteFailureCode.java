/*
 * A failure code field validated against any FAILURELIST row with that code, while the lookup
 * lists only rows with no parent. Errors use asset/failurecode.
 */
package psdi.plusg.app.route;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldRouteFailureCode extends MAXTableDomain {
    public PlusGFldRouteFailureCode(final MboValue mboValue) throws MXException {
        super(mboValue);
        this.setRelationship("FAILURELIST", "failurecode=:failurecode");
        this.setListCriteria("parent is null");
        this.setLookupKeyMapInOrder(new String[] { "failurecode" }, new String[] { "failurecode" });
        this.setErrorMessage("asset", "failurecode");
    }
}
