/*
 * Lookup for F_ENGINEER that lists PERSON rows with TITLE 'P04', narrowed to the F_APPLYDEPT dept
 * when that field is set, and maps the chosen PERSONID back into F_ENGINEER.
 */
package cpc.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldF_Engineer extends MAXTableDomain {

	public FldF_Engineer(MboValue mbv) {
		super(mbv);
		
		// 控制查找出来的人员内容。	
		setRelationship("PERSON", "1=1");
        String sForm[] = {"F_ENGINEER"};
        String sTo[] = {"PERSONID"};
        setLookupKeyMapInOrder(sForm, sTo);
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		
		// 设置过滤条件。
		String criteria = "TITLE='P04'";
		if (!getMboValue("F_APPLYDEPT").isNull()) {
			// Quotes are doubled so the dept value stays inside its SQL literal.
			criteria += " AND F_DEPT='" + getMboValue("F_APPLYDEPT").getString().replace("'", "''") + "'";
		}

        setListCriteria(criteria); 
        
		return super.getList();
	}

	
}
