/*
 * Validates SUPERVISOR against PERSON.PERSONID and lists only people whose F_PLANT and F_DEPT
 * equal the record's, with no extra flag filter.
 */
package cpc.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class FldSupervisor extends MAXTableDomain {
	
	public FldSupervisor(MboValue mbv) {
		super(mbv);
		setRelationship("PERSON", "1=1");
		String lookupFrom[] = { "SUPERVISOR" };
		String lookupTo[] = { "PERSONID" };
		setLookupKeyMapInOrder(lookupFrom, lookupTo);
	}
	
	public MboSetRemote getList() throws MXException, RemoteException {
		SqlFormat sqf = new SqlFormat(this.getMboValue().getMbo(), "1=1 AND F_PLANT=:1 AND F_DEPT=:2");
		sqf.setString(1, this.getMboValue("F_PLANT").getString());
		sqf.setString(2, this.getMboValue("F_DEPT").getString());
		String criteria = sqf.format();

		// If either plant or department is null, the criteria is replaced with a fixed placeholder
		// plant value.
		if (this.getMboValue("F_PLANT").isNull() || this.getMboValue("F_DEPT").isNull()) {
			criteria = " F_PLANT='NOTHING~'";
		}
		
		setListCriteria(criteria);
		return super.getList();
	}

}
