/*
 * Lookup domain for a likelihood on a hazard risk row. It lists only PLUSGRISKLIST entries for the
 * row's current plusgconsqid and copies back just the likelihood.
 */
package psdi.plusg.app.plusgrsk;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldHazRiskLikelihood  extends MAXTableDomain {

    public PlusGFldHazRiskLikelihood(MboValue value) throws MXException {
        super(value);
        this.setRelationship("PLUSGRISKLIST", "plusgconsqid = :plusgconsqid");
        this.setListCriteria("plusgconsqid = :plusgconsqid");
        String[] keys = new String[]{"likelihood"};
        this.setLookupKeyMapInOrder(keys, keys);
    }
}
