/*
 * Domain field that checks metername against the METER table. The list criteria 1 = 1 apply no
 * filter, and lookup maps only metername.
 */
package psdi.plusg.app.plusgpol;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldPolicyMeterName extends MAXTableDomain
{
    public PlusGFldPolicyMeterName(MboValue mbv) throws MXException
    {
        super(mbv);
        setRelationship("METER", "metername = :metername");
        setListCriteria(" 1 = 1 ");
        String[] validate = {"metername"};
        String[] aliases = {"metername"};        
        setLookupKeyMapInOrder(validate, aliases);
    }
}
