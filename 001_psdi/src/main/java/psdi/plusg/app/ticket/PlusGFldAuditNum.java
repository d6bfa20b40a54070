/*
 * Configures an audit-number field lookup on the inherited audit-number domain, using the
 * PLUSGAUDIT relationship and the PLUSGAUDITID column.
 */
package psdi.plusg.app.ticket;

import com.ibm.tivoli.maximo.oilandgas.audit.PlusGFldBasicAuditNum;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldAuditNum extends PlusGFldBasicAuditNum
{

	/**
	 * Constructor. Setting the lookup up data
	 * 
	 * @param mbv
	 * @throws MXException
	 */

	public PlusGFldAuditNum(MboValue mbv) throws MXException
	{
		super(mbv);

		setAuditID("PLUSGAUDITID");
		setRelationship("PLUSGAUDIT");

		String attribute = mboValue.getAttributeName();
		// Pairs the field's own attribute with auditnum and plusgauditid with itself, reading the
		// attribute name at runtime so any column bound to this class maps correctly.
		setLookupKeyMapInOrder(new String[] { attribute, "plusgauditid" },
				new String[] { "auditnum", "plusgauditid" });
	}

}
