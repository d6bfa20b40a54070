/*
 * A vendor field validated against COMPANIES in the same organization. The org-limited lookup
 * copies the chosen company into vendor.
 */
package psdi.plusg.app.route;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldRouteVendor extends MAXTableDomain {
    public PlusGFldRouteVendor(final MboValue mboValue) throws MXException {
        super(mboValue);
        this.setRelationship("COMPANIES", "company = :vendor and orgid = :orgid");
        this.setListCriteria("orgid = :orgid");
        final String[] to = { "company" };
        this.setLookupKeyMapInOrder(new String[] { "vendor" }, to);
    }
}
