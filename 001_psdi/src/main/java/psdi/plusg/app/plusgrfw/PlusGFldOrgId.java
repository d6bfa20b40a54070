/*
 * Organization id field whose validation relationship looks up the organization row matching the
 * record's orgid.
 */
package psdi.plusg.app.plusgrfw;

import psdi.app.site.FldOrganizationID;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldOrgId extends FldOrganizationID
{

    public PlusGFldOrgId(MboValue mbv)
      throws MXException
    {
        super(mbv);
        setRelationship("organization", "orgid=:orgid");
    }

}
