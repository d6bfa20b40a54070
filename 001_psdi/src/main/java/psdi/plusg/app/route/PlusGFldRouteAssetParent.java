package psdi.plusg.app.route;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Parent asset field that validates by assetnum within this site. The lookup list is limited to this site.
 */
public class PlusGFldRouteAssetParent extends MAXTableDomain {
    public PlusGFldRouteAssetParent(final MboValue mboValue) throws MXException {
        super(mboValue);
        this.setRelationship("ASSET", "assetnum = :parent and siteid = :siteid");
        this.setListCriteria("siteid =:siteid");
        final String[] to = { "assetnum" };
        this.setLookupKeyMapInOrder(new String[] { "parent" }, to);
    }
}
