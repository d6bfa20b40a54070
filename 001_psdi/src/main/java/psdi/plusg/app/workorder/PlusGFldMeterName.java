/*
 * Validates the field against METER by matching metername to the field's own value, with no list
 * filter; an unknown name raises meter/notvalid.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldMeterName extends MAXTableDomain
{

    public PlusGFldMeterName(MboValue mboValue)
        throws MXException
    {
        super(mboValue);
        String attrName = getMboValue().getAttributeName();
        setRelationship("METER", "metername = :" + attrName);
        setListCriteria("");
        setErrorMessage("meter", "notvalid");
    }
}
