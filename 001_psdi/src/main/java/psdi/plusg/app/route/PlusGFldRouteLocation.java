/*
 * A location field validated against LOCATIONS in the same site, with a lookup list limited to
 * that site.
 */
package psdi.plusg.app.route;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldRouteLocation extends MAXTableDomain {
    public PlusGFldRouteLocation(final MboValue mboValue) throws MXException {
        super(mboValue);
        this.setRelationship("LOCATIONS", "location = :location and siteid = :siteid");
        this.setListCriteria("siteid = :siteid");
    }
}
