/*
 * Person field for the policy creator that uses the base person-id checks unchanged.
 */
package psdi.plusg.app.plusgpol;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldPolicyCreatedBy extends FldPersonID
{
    public PlusGFldPolicyCreatedBy(MboValue mbv) throws MXException
    {
        super(mbv);
    }

}
