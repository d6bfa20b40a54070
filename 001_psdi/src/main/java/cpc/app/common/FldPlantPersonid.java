/*
 * Validates the attached attribute against PERSON.PERSONID, but filters the lookup list only by
 * the record's F_PLANT, not by department. The same attribute-based flag filters apply: F_B05 for
 * F_APPROVER2, F_B06 for F_REVIEWER and F_B02 for WOL1, each set to 1 or 2.
 */
package cpc.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class FldPlantPersonid extends MAXTableDomain {
	public FldPlantPersonid(MboValue mbv) {
		super(mbv);
		setRelationship("PERSON", "1=1");
		String lookupFrom[] = { mbv.getAttributeName() };
		String lookupTo[] = { "PERSONID" };
		setLookupKeyMapInOrder(lookupFrom, lookupTo);
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		
		String _attributeName = this.getMboValue().getAttributeName();
		_attributeName = _attributeName==null ? "" :_attributeName;
		
		
		SqlFormat sqf = new SqlFormat(this.getMboValue().getMbo(), "1=1 AND F_PLANT=:1");
		sqf.setString(1, this.getMboValue("F_PLANT").getString());
		String criteria = sqf.format();
		
		if (_attributeName.equals("F_APPROVER2"))
			criteria += " AND (F_"+"B05"+"=1 OR "+"F_"+ "B05"+"=2)";
		else if (_attributeName.equals("F_REVIEWER"))
			criteria += " AND (F_"+"B06"+"=1 OR "+"F_"+ "B06"+"=2)";
		else if (_attributeName.equals("WOL1")) 
			criteria += " AND (F_"+"B02"+"=1 OR "+"F_"+ "B02"+"=2)";

		// Only a null plant matters here. When it is null, the criteria built above is replaced
		// with a fixed placeholder plant value.
		if (this.getMboValue("F_PLANT").isNull()) {
			criteria = " F_PLANT='NOTHING~'";
		}

		
		setListCriteria(criteria);
		return super.getList();
	}

}
