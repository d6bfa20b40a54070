/*
 * Owner lookup drawn from PERSON and limited to people whose F_PLANT and F_DEPT match the
 * record's.
 */
package fpcc.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldWOOwner extends psdi.app.workorder.FldWOOwner {

	public FldWOOwner(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		// The relationship places no restriction, and the key map ties this attribute to PERSONID.
		setRelationship("PERSON", "1=1");
		String mappings[] = { mbv.getAttributeName() };
		String lookups[] = { "PERSONID" };
		setLookupKeyMapInOrder(mappings, lookups);
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		String lc = "1=1";
		lc += " AND F_PLANT='" + getMboValue("F_PLANT").getString().replace("'", "''") + "'";
		lc += " AND F_DEPT='" + getMboValue("F_DEPT").getString().replace("'", "''") + "'";
		// If either value is null, this clause contradicts the plant condition, so the list
		// matches no rows unless the plant is that literal.
		if(getMboValue("F_PLANT").isNull() || getMboValue("F_DEPT").isNull()){
			lc += " AND F_PLANT='NOTHING~'";
		}
		setListCriteria(lc);
		return super.getList();
		
	}
}
