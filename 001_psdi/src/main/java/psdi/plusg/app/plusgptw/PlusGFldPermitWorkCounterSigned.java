/*
 * Handles the yes/no counter-signed flag of a record tied to a person. Only the person on the
 * record may change it. validate reverts the flag and throws for anyone else, while action stamps
 * or clears signoffdate for that person.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.plusg.util.PlusGUtil;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldPermitWorkCounterSigned extends MboValueAdapter {

	public PlusGFldPermitWorkCounterSigned(MboValue mbv) throws MXException {
		super(mbv);
	}


	 @Override
	 public void action() throws MXException, RemoteException {
		 super.action();		 
		 MboRemote mbo = mboValue.getMbo();
		 // Nothing happens while ctrsigned is null or when the logged-in user is someone other
		 // than the record's person.
		 if (!mbo.isNull("ctrsigned") && mbo.getString("personid").equals((PlusGUtil.getLoggedUser(mbo)).getString("personid"))) {//if the record's person and the logged-in user are the same
				setCounterSignedDateValue();
		 }
	 }

     protected void setCounterSignedDateValue() throws MXException, RemoteException 
     {
  	   if(mboValue.getBoolean()) {
  		   // The access check is bypassed, so the date is written even when signoffdate is
  		   // read-only. Setting the flag records the server's current date, and clearing it clears
  		   // the date.
  		   mboValue.getMbo().setValue("signoffdate", MXServer.getMXServer().getDate(), NOACCESSCHECK);
  	   } else {
  		   mboValue.getMbo().setValueNull("signoffdate", NOACCESSCHECK);
  	   }
  	   
     }
     @Override
     public void validate() throws MXException, RemoteException
     {
    	 super.validate();
    	 MboRemote mbo = mboValue.getMbo();
    	// The check is skipped when the record has no personid, so anyone may change the flag
    	// then.
    	if(!mbo.isNull("personid") && !mbo.getString("personid").equals((PlusGUtil.getLoggedUser(mbo)).getString("personid"))){
    		// The flag is set back to the opposite of the new value before throwing. For example,
    		// a true entered by another user is restored to false.
    		mbo.setValue(mboValue.getAttributeName(), !mboValue.getBoolean() , 11L);
    		throw new MXApplicationException("plusgsystem","authorityRequiredSignoff");
    	}
     }
	
}
