/*
 * Audit-number field bound to the PLUSGPREPAUDIT relationship, with PLUSGPREPAUDID as its audit
 * ID. A lookup copies auditnum into the field and plusgauditid into plusgprepaudid.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.audit.PlusGFldBasicAuditNum;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldPreparationAuditNum extends PlusGFldBasicAuditNum
{

	public PlusGFldPreparationAuditNum(MboValue mbv)
		throws MXException
	{
		super(mbv);
		setAuditID("PLUSGPREPAUDID");
		setRelationship("PLUSGPREPAUDIT");
		String attribName = mboValue.getAttributeName();
		String from[] = {
			attribName, "plusgprepaudid"
		};
		String to[] = {
			"auditnum", "plusgauditid"
		};
		setLookupKeyMapInOrder(from, to);
	}
}
