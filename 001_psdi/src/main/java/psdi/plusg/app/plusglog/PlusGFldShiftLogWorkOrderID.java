/*
 * Checks a work order ID against the WORKORDER table by matching workorderid, using the inherited
 * table-domain checks.
 */
package psdi.plusg.app.plusglog;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldShiftLogWorkOrderID extends MAXTableDomain
{

    public PlusGFldShiftLogWorkOrderID(MboValue mbv)
            throws MXException
    {
        super(mbv);
        setRelationship("WORKORDER", "workorderid = :workorderid");
    }

}
