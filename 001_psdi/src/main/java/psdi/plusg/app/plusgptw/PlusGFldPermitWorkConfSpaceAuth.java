/*
 * Person field for the confined-space authority. It limits the inherited person list to people
 * flagged plusgconfspaceauth and keeps confspaceauthid in step with the person id.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldPermitWorkConfSpaceAuth extends FldPersonID {
	
	public PlusGFldPermitWorkConfSpaceAuth(MboValue mbv) throws MXException,RemoteException {
		super(mbv);
		
		setRelationship ("PERSON","personid = :confspaceauth");
		String listCriteria = getListCriteria(); 
		// The extra condition is appended to the criteria that FldPersonID already set, so its own
		// filters still apply.
		listCriteria = listCriteria+" and plusgconfspaceauth = :yes"; 
		setListCriteria(listCriteria);
		String lkpAttribs[] = {"confspaceauth", "confspaceauthid"}; 
		String idAttr[] = {"personid", "personuid"};
		setLookupKeyMapInOrder(lkpAttribs, idAttr);
		setErrorMessage("system", "notvalid"); 
	}

	@Override
	public void initValue() throws MXException, RemoteException {
		super.initValue();
		// New records are skipped, so the name is reloaded only for saved records that hold an id.
		if (!mboValue.getMbo().toBeAdded() && !getMboValue("confspaceauthid").isNull()) {
			MboValue mbv = getMboValue();
			mbv.setValue(mbv.getMbo().getMboSet("PLUSGCONFSPACEAUTH").getMbo(0).getString("personid"),11L);
		}
	}	
	
	@Override
	public void action() throws MXException, RemoteException {
		super.action();						
		if(getMboValue().isNull()) 
		{	
			getMboValue().getMbo().setValueNull("confspaceauthid");
		}
	}
}
