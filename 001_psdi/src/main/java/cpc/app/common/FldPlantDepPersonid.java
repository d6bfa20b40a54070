/*
 * Validates whichever attribute this class is attached to against PERSON.PERSONID, so one class
 * serves several person fields. getList filters people by the record's F_PLANT and F_DEPT. It adds
 * a flag filter that depends on the field name, and it swaps in a fixed placeholder plant when
 * either value is null.
 */
package cpc.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class FldPlantDepPersonid extends MAXTableDomain {
	public FldPlantDepPersonid(MboValue mbv) {
		super(mbv);
		setRelationship("PERSON", "1=1");
		String lookupFrom[] = { mbv.getAttributeName() };
		String lookupTo[] = { "PERSONID" };
		setLookupKeyMapInOrder(lookupFrom, lookupTo);
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		
		String _attributeName = this.getMboValue().getAttributeName();
		_attributeName = _attributeName==null ? "" :_attributeName;
		
		SqlFormat sqf = new SqlFormat(this.getMboValue().getMbo(), "1=1 AND F_PLANT=:1 AND F_DEPT=:2");
		sqf.setString(1, this.getMboValue("F_PLANT").getString());
		sqf.setString(2, this.getMboValue("F_DEPT").getString());
		String criteria = sqf.format();
		// The flag must be 1 or 2: F_B05 for F_APPROVER2, F_B06 for F_REVIEWER and F_B02 for WOL1.
		// Any other attribute gets no flag filter.
		if (_attributeName.equals("F_APPROVER2"))
			criteria += " AND (F_"+"B05"+"=1 OR "+"F_"+ "B05"+"=2)";
		else if (_attributeName.equals("F_REVIEWER"))
			criteria += " AND (F_"+"B06"+"=1 OR "+"F_"+ "B06"+"=2)";
		else if (_attributeName.equals("WOL1")) 
			criteria += " AND (F_"+"B02"+"=1 OR "+"F_"+ "B02"+"=2)";

		if (this.getMboValue("F_PLANT").isNull() || this.getMboValue("F_DEPT").isNull()) {
			criteria = " F_PLANT='NOTHING~'";
		}
		
		setListCriteria(criteria);
		return super.getList();
	}

}
