/*
 * Checks a routes ID against the ROUTES table by matching routesid, using the inherited
 * table-domain lookup and validation.
 */
package psdi.plusg.app.plusglog;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldShiftLogRoutesID extends MAXTableDomain
{

    public PlusGFldShiftLogRoutesID(MboValue mbv)
            throws MXException
    {
        super(mbv);
        setRelationship("ROUTES", "routesid = :routesid");
    }

}
