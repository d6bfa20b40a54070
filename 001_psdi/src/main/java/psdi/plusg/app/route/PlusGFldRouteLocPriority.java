/*
 * A field class that adds nothing to MboValueAdapter beyond its constructor.
 */
package psdi.plusg.app.route;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;

public class PlusGFldRouteLocPriority extends MboValueAdapter
{
    public PlusGFldRouteLocPriority(final MboValue mboValue) {
        super(mboValue);
    }
}
