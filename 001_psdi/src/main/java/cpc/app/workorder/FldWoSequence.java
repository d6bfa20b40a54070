/*
 * After the standard sequence action, joins the owner's F_PRJINTID and the new sequence with an
 * underscore and stores the result in this record's F_PRJINTID. Example: owner id P100 and
 * sequence 3 give P100_3.
 */
package cpc.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWOSequence;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldWoSequence extends FldWOSequence {

	public FldWoSequence(MboValue mbv) {
		super(mbv);
	}
	
	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		 String woseq=getMboValue().getString();
		 MboRemote owner=getMboValue().getMbo().getOwner();
		 
		 // An empty sequence, no owner or an empty owner id leaves F_PRJINTID unchanged.
		 if(woseq==null||woseq.equals("")||owner==null){
			 return;
		 }
		 
		 String projid = owner.getString("F_PRJINTID");
		 if(projid==null||projid.equals("")){
			 return;
		 }
		 
		String newProjId= projid+"_"+woseq;
		getMboValue("F_PRJINTID").setValue(newProjId);
		 
		

	}
	

}
