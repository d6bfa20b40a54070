/*
 * Audit number field on locations that resolves through the PLUSGAUDIT relationship. A lookup
 * copies auditnum into this attribute and plusgauditid into plusgauditid.
 */
package psdi.plusg.app.location;

import com.ibm.tivoli.maximo.oilandgas.audit.PlusGFldBasicAuditNum;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldAuditNum extends PlusGFldBasicAuditNum
{	
	public PlusGFldAuditNum(MboValue mbv) throws MXException 
	{
		super(mbv);
		setAuditID("PLUSGAUDITID");
		setRelationship("PLUSGAUDIT");
		String auditAttr = mboValue.getAttributeName();
		setLookupKeyMapInOrder(new String[] {auditAttr, "plusgauditid"},
							   new String[] {"auditnum", "plusgauditid"});
	  }
	}
