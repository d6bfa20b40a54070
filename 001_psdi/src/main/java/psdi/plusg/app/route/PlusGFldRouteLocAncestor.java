/*
 * A location ancestor field validated against LOCATIONS in the same site. The site-limited lookup
 * copies the chosen location into locancestor.
 */
package psdi.plusg.app.route;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldRouteLocAncestor extends MAXTableDomain {
    public PlusGFldRouteLocAncestor(final MboValue mboValue) throws MXException {
        super(mboValue);
        this.setRelationship("LOCATIONS", "location = :locancestor and siteid = :siteid");
        this.setListCriteria("siteid = :siteid");
        final String[] to = { "location" };
        this.setLookupKeyMapInOrder(new String[] { "locancestor" }, to);
    }
}
