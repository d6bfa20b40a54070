/*
 * A manufacturer field validated against COMPANIES in the same organization. The org-limited
 * lookup copies the chosen company into manufacturer.
 */
package psdi.plusg.app.route;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldRouteManufacturer extends MAXTableDomain {
    public PlusGFldRouteManufacturer(final MboValue mboValue) throws MXException {
        super(mboValue);
        this.setRelationship("COMPANIES", "company = :manufacturer and orgid = :orgid");
        this.setListCriteria("orgid = :orgid");
        final String[] to = { "company" };
        this.setLookupKeyMapInOrder(new String[] { "manufacturer" }, to);
    }
}
