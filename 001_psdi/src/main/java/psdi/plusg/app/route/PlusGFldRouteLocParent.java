/*
 * A parent location field validated against LOCATIONS in the same site. The site-limited lookup
 * copies the chosen location into parent.
 */
package psdi.plusg.app.route;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldRouteLocParent extends MAXTableDomain {
    public PlusGFldRouteLocParent(final MboValue mboValue) throws MXException {
        super(mboValue);
        this.setRelationship("LOCATIONS", "location = :parent and siteid = :siteid");
        this.setListCriteria("siteid = :siteid");
        final String[] to = { "location" };
        this.setLookupKeyMapInOrder(new String[] { "parent" }, to);
    }
}
