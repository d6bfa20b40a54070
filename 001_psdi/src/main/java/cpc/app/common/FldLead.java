/*
 * Validates LEAD against PERSON.PERSONID and builds its lookup list. getList offers only people
 * whose F_PLANT and F_DEPT match the record's and whose F_B03 is 1 or 2.
 */
package cpc.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class FldLead extends MAXTableDomain {
	
	public FldLead(MboValue mbv) {
		super(mbv);
		setRelationship("PERSON", "1=1");
		String lookupFrom[] = { "LEAD" };
		String lookupTo[] = { "PERSONID" };
		setLookupKeyMapInOrder(lookupFrom, lookupTo);
	}
	
	public MboSetRemote getList() throws MXException, RemoteException {
		SqlFormat sqf = new SqlFormat(this.getMboValue().getMbo(), "1=1 AND F_PLANT=:1 AND F_DEPT=:2");
		sqf.setString(1, this.getMboValue("F_PLANT").getString());
		sqf.setString(2, this.getMboValue("F_DEPT").getString());
		String criteria = sqf.format();
		criteria += " AND ( F_B03=1 OR F_B03=2)";

		// If either plant or department is null, the whole criteria is replaced with a fixed
		// placeholder plant value.
		if (this.getMboValue("F_PLANT").isNull() || this.getMboValue("F_DEPT").isNull()) {
			criteria = " F_PLANT='NOTHING~'";
		}
		
		setListCriteria(criteria);
		return super.getList();
	}

}
