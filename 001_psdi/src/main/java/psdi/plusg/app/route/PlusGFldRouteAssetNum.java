/*
 * An asset number field that validates assetnum against ASSET within the same site. The lookup
 * lists only that site's assets and copies the chosen assetnum back.
 */
package psdi.plusg.app.route;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldRouteAssetNum extends MAXTableDomain {
    public PlusGFldRouteAssetNum(final MboValue mboValue) throws MXException {
        super(mboValue);
        this.setRelationship("ASSET", "assetnum = :assetnum and siteid = :siteid");
        this.setListCriteria("siteid = :siteid");
        final String[] to = { "assetnum" };
        this.setLookupKeyMapInOrder(new String[] { "assetnum" }, to);
    }
}
