package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Gets the Attributes for Requesting Person Company Phone Number when the 
 * Company is populated
 * 
 * 
 */
public class PlusGFldIncPersonCompanyExt extends FldPersonID {

	/**
	 * Constructor
	 */ 
	public PlusGFldIncPersonCompanyExt(MboValue mbv) throws RemoteException, MXException {
		super(mbv);
	}

	/**
	 * default initialization only
	 * 
	 */
	@Override
	public void initValue() throws MXException, RemoteException {
		super.initValue();
	}

	/**
	 * for validation - do nothing
	 */
	@Override
	public void validate() throws MXException, RemoteException {
	}
	
	/**
	 * Fill the company phone from the first phone number of the person,
	 * or clear it when there is no match
	 *
	 */
	@Override
	public void action() throws MXException, RemoteException {
		MboRemote mbo = (MboRemote) getMboValue().getMbo();
		MboSetRemote personMboSet = getMboSet();
		MboRemote personMbo = null;
		
		// Takes the first phone of the first matching person; a person with no phones gives an
		// empty string, and no person gives null.
		if (!getMboValue().isNull() && !personMboSet.isEmpty()) {			
			personMbo = personMboSet.getMbo(0);
			
			MboSetRemote phoneSet = personMbo.getMboSet("PHONE");
			String currStr = null;
			if (phoneSet.isEmpty()) {
				currStr = "";
			}
			else {
				currStr = phoneSet.getMbo(0).getString("phonenum");
			}
			mbo.setValue("companyphone",currStr,11L);	
		} else {
			mbo.setValueNull("companyphone", 11L);		
		}
	}
}
