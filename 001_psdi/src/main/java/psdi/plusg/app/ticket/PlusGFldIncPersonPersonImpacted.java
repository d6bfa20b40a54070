/*
 * Person-id field for personimpacted whose own validation does nothing, so free text is accepted.
 * On change it fills phone and email from the matched person's primary phone and email. When no
 * person matches, it clears both.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldIncPersonPersonImpacted extends FldPersonID
{
	public PlusGFldIncPersonPersonImpacted(MboValue mbv) throws RemoteException, MXException
	{
		super(mbv);
	}

	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
	}
    
	// Skips the person id validation of the parent class
	public void validate() throws MXException, RemoteException
    {
    }
	
	public void action() throws MXException, RemoteException
    {
		MboRemote mbo = getMboValue().getMbo();
		MboSetRemote set = getMboSet();
		MboRemote pmo = null;
		
		// A typed value that is not a person id ends here, with phone and email cleared.
		if(getMboValue().isNull() || set.isEmpty())
        {
			mbo.setValueNull("phone",11L);
			mbo.setValueNull("email",11L);
			return;
		}
		
		pmo = set.getMbo(0);
		MboSetRemote mset =  pmo.getMboSet("PHONE");
		// Only phones flagged ISPRIMARY count; a person without one gets an empty string stored as
		// phone rather than null.
		mset.setWhere("ISPRIMARY=:yes");
		String phone = null;
		if(mset.isEmpty()) 
			phone ="";
		else
			phone = mset.getMbo(0).getString("phonenum");

		
		// The same primary-only lookup is applied to the person's email addresses.
		mset =  pmo.getMboSet("EMAIL");
		String email = null;
		mset.setWhere("ISPRIMARY=:yes");
		if(mset.isEmpty())
			email ="";
		else
			email = mset.getMbo(0).getString("emailaddress");
		
		mbo.setValue("phone",phone, 11L);
		mbo.setValue("email",email, 11L);
    }
}
