/*
 * A calendar field whose validation relationship matches calnum only within the record's own
 * organization.
 */
package psdi.plusg.app.route;

import psdi.app.calendar.FldCalNum;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldRouteCalNum extends FldCalNum {
    public PlusGFldRouteCalNum(final MboValue mboValue) throws MXException {
        super(mboValue);
        this.setRelationship("CALENDAR", "calnum = :calnum and orgid=:orgid");
    }
}
