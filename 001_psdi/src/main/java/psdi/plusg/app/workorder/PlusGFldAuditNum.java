/*
 * Audit number field. It looks up PLUSGAUDIT records by number, using PLUSGAUDITID as the audit id
 * attribute.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.audit.PlusGFldBasicAuditNum;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldAuditNum extends PlusGFldBasicAuditNum
{
    public PlusGFldAuditNum(MboValue mbv)
        throws MXException
    {
        super(mbv);
        setAuditID("PLUSGAUDITID");
        setRelationship("PLUSGAUDIT");
        String attrName = mboValue.getAttributeName();
        // Choosing an audit copies its auditnum into this attribute and its plusgauditid into
        // plusgauditid.
        setLookupKeyMapInOrder(new String[] {
            attrName, "plusgauditid"
        }, new String[] {
            "auditnum", "plusgauditid"
        });
    }
}
