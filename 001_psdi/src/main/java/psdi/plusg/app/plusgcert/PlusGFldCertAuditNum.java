/*
 * Audit-number field class. It points the inherited audit lookup at PLUSGAUDITID through
 * PLUSGAUDIT. It maps this field to auditnum and plusgauditid to plusgauditid.
 */
package psdi.plusg.app.plusgcert;

import com.ibm.tivoli.maximo.oilandgas.audit.PlusGFldBasicAuditNum;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldCertAuditNum extends PlusGFldBasicAuditNum {
	
	public PlusGFldCertAuditNum(MboValue mbv) throws MXException {
		super(mbv);
		
		setAuditID("PLUSGAUDITID");		
		setRelationship("PLUSGAUDIT");

	    String mboAtr = mboValue.getAttributeName();               
	    	    
	    // The two arrays pair by position. The lookup's auditnum fills whichever attribute this
	    // field is bound to, and its plusgauditid fills plusgauditid.
	    setLookupKeyMapInOrder( new String[] { mboAtr, "plusgauditid" },
	    	    				new String[] { "auditnum", "plusgauditid"} );
	    }
}
