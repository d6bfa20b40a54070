/*
 * Binds an audit number field to PLUSGAUDIT records, using PLUSGAUDITID as the audit id. On lookup
 * it copies the chosen audit's auditnum and plusgauditid into this attribute and plusgauditid.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.audit.PlusGFldBasicAuditNum;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldPermitWorkAuditNum extends PlusGFldBasicAuditNum {
    public PlusGFldPermitWorkAuditNum(MboValue mbv) throws MXException {
        super(mbv);

        setAuditID("PLUSGAUDITID");
        setRelationship("PLUSGAUDIT");
        String attribName = mboValue.getAttributeName();
        String lkpAttribs[] = { attribName, "plusgauditid"};
        String fkIds[] = { "auditnum", "plusgauditid" };
        setLookupKeyMapInOrder(lkpAttribs, fkIds);
 
    }
}
