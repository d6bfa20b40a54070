/*
 * Backs the work order owner field with a person lookup filtered by the record's plant and
 * department. The constructor links PERSON with an always-true relationship and maps the picked
 * PERSONID into this attribute, while getList rebuilds the criteria on every call.
 */
package cpc.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldWOOwner extends psdi.app.workorder.FldWOOwner {
    
	public FldWOOwner(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		setRelationship("PERSON", "1=1");
		String[] attributeNames = new String[] {mbv.getAttributeName()};
    	String[] keyNames = new String[] {"PERSONID"};
    	setLookupKeyMapInOrder(attributeNames, keyNames);
	}

	@Override
	public MboSetRemote getList() throws MXException, RemoteException {
		// Quotes are doubled so the values stay literals in the criteria
		String criteria="1=1";
		criteria=criteria+" AND F_PLANT='"+ getMboValue("F_PLANT").getString().replace("'", "''")+"'";
		criteria=criteria+" AND F_DEPT='"+getMboValue("F_DEPT").getString().replace("'", "''")+"'";
		// With either value null, rows must also match a fixed marker plant.
		if(getMboValue("F_PLANT").isNull()||getMboValue("F_DEPT").isNull()){
			criteria=criteria+" AND F_PLANT='NOTHING~'";
		}
        setListCriteria(criteria);
		return super.getList();
	}
	

}
