/*
 * After base handling, sets F_AUTHDEPT to the reporting person's F_PLANT, looked up in PERSON by
 * PERSONID, and clears it when the field is empty.
 */
package fpcc.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWOReportedBy;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldReportedBy extends FldWOReportedBy {

	public FldReportedBy(MboValue mbv) {
		super(mbv);

	}
	
	public void action() throws MXException , RemoteException {
		super.action();
		
		if(!getMboValue().isNull() && !getMboValue().getString().equals("")){
			// Quotes are doubled so the value stays a literal.
			MboSetRemote sets = getMboValue().getMbo().getMboSet("$PERSON", "PERSON", "PERSONID='"+getMboValue().getString().replace("'", "''")+"'");
			// When no person matches, F_AUTHDEPT keeps its current value.
			if(!sets.isEmpty()){
				MboRemote mbo = sets.getMbo(0);
				getMboValue("F_AUTHDEPT").setValue(mbo.getString("F_PLANT"));
			}
		}else{
			getMboValue("F_AUTHDEPT").setValueNull();
		}
	}
	
}
