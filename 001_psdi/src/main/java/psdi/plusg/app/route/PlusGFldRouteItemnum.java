/*
 * An item number field that keeps FldItemnum behaviour unchanged.
 */
package psdi.plusg.app.route;

import psdi.app.item.FldItemnum;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldRouteItemnum extends FldItemnum {
    public PlusGFldRouteItemnum(final MboValue mboValue) throws MXException {
        super(mboValue);
    }
}
