/*
 * Audit number lookup that narrows the base class's organization criteria to audits with an
 * allowed PLUSGAUDITSTATUS value, and maps a chosen audit's number and id onto the record.
 */
package psdi.plusg.app.jobplan;

import com.ibm.tivoli.maximo.oilandgas.audit.PlusGFldBasicAuditNum;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldAuditNum extends PlusGFldBasicAuditNum {
	public PlusGFldAuditNum(MboValue mbv) throws MXException 
	{
		super(mbv);
		String listCriteria  = "";
		String baseCriteria = super.getOrgListCriteria();
		// For a live record, DRAFT audits are listed only when template=1, and INACTIVE and COMP
		// audits are never listed; a zombie record keeps only the organization criteria.
		if (!getMboValue().getMbo().isZombie())
		{
			baseCriteria += " and exists " +
					"(select 1 from synonymdomain " +
					"where domainid = 'PLUSGAUDITSTATUS' and ((maxvalue in ('DRAFT') and template=1) or" +
					"(maxvalue not in ('INACTIVE', 'DRAFT','COMP')))and value = status)";
		}
		setListCriteria(baseCriteria);
		setAuditID("PLUSGAUDITID");
		setRelationship("PLUSGAUDIT");
		String attribute = mboValue.getAttributeName();
		setLookupKeyMapInOrder(new String[]{ attribute, "plusgauditid"},
				  new String[]{ "auditnum", "plusgauditid"});

	}

}
