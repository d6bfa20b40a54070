/*
 * A status field whose allowed values come from the LOCASSETSTATUS synonym domain.
 */
package psdi.plusg.app.route;

import psdi.mbo.MboValue;
import psdi.mbo.SynonymDomain;

public class PlusGFldRouteLocStatus extends SynonymDomain
{
    public PlusGFldRouteLocStatus(final MboValue mboValue) {
        super(mboValue);
        this.setDomainId("LOCASSETSTATUS");
    }
}
