/*
 * Audit number field linked to PLUSGAUDIT through PLUSGAUDITID.
 */
package psdi.plusg.app.asset;

import com.ibm.tivoli.maximo.oilandgas.audit.PlusGFldBasicAuditNum;

import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Field class for the audit number, linked to the PLUSGAUDIT record
 * 
 */
public class PlusGFldAuditNum extends PlusGFldBasicAuditNum
{
    public PlusGFldAuditNum(MboValue mboValue) throws MXException
    {
        super(mboValue);
        setAuditID("PLUSGAUDITID");
        setRelationship("PLUSGAUDIT");
        // The lookup is keyed on this field's own attribute name, so a pick fills whichever
        // attribute the class is attached to, along with plusgauditid.
        String attributeName = mboValue.getAttributeName();
        this.setLookupKeyMapInOrder(new String[] { attributeName, "plusgauditid" }, new String[] {
                "auditnum", "plusgauditid" });
    }
}
