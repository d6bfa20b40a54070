/*
 * Limits the site ID lookup for a shift log to active sites, filtered by organization, and copies
 * orgid and siteid back from the chosen site record.
 */
package psdi.plusg.app.plusglog;

import psdi.app.site.FldSiteID;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldShiftLogSiteID extends FldSiteID
{

    public PlusGFldShiftLogSiteID(MboValue mbv) throws MXException
    {
        super(mbv);

        String siteIDLookupAttrList[] = { "orgid", "siteid" };
        setListCriteria("active = :yes");
        addConditionalListWhere("orgid", "1", "orgid = :orgid");
        setLookupKeyMapInOrder(siteIDLookupAttrList, siteIDLookupAttrList);
    }

}
