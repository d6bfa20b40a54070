/*
 * A type field whose allowed values come from the LOCTYPE synonym domain.
 */
package psdi.plusg.app.route;

import psdi.mbo.MboValue;
import psdi.mbo.SynonymDomain;

public class PlusGFldRouteLocType extends SynonymDomain {
    public PlusGFldRouteLocType(final MboValue mboValue) {
        super(mboValue);
        this.setDomainId("LOCTYPE");
    }
}
