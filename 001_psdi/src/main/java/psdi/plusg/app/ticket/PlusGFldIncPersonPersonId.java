/*
 * Handles a change of personid on an incident person record. It locks the company and relationship
 * fields while a person is chosen and copies contact, address and personal details from the
 * matched person. Clearing personid, or entering one that finds no person, nulls every field it
 * would otherwise fill. Validation is the inherited person-id check.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldIncPersonPersonId extends FldPersonID
{
	
	public PlusGFldIncPersonPersonId(MboValue mbv) throws RemoteException, MXException
	{
		super(mbv);
	}
	
	public void action() throws MXException, RemoteException
    {
		super.action();
		
		MboRemote personMbo = mboValue.getMbo();

		// Each of these four fields is read-only while personid is set and becomes editable again
		// once it is cleared.
		personMbo.setFieldFlag("extpersonrelationship",  READONLY, !personMbo.isNull("personid")? true :false);
		
		personMbo.setFieldFlag("company",  READONLY, !personMbo.isNull("personid")? true :false);
		personMbo.setFieldFlag("companyphone",  READONLY, !personMbo.isNull("personid")? true :false);
		personMbo.setFieldFlag("companyname",  READONLY, !personMbo.isNull("personid")? true :false);
	
		MboSetRemote set = getMboSet();
		MboRemote mbo = null;
		
		// A cleared value and a value with no matching person both take this path.
		if(getMboValue().isNull() || set.isEmpty())
		{
			personMbo.setValueNull("PERSONIMPACTED",11L);
			personMbo.setValueNull("NAME",11L);
			personMbo.setValueNull("PHONE",11L);
			personMbo.setValueNull("EMAIL",11L);
			personMbo.setValueNull("PERSONROLE",11L);
			
			/* set the person detail fields to Null if person id is null */
			personMbo.setValueNull("STREET",11L);
			personMbo.setValueNull("CITY",11L);
			personMbo.setValueNull("STATE",11L);
			personMbo.setValueNull("ZIP",11L);
			personMbo.setValueNull("DOB",11L);
			personMbo.setValueNull("TITLE",11L);
			personMbo.setValueNull("DATEOFHIRE",11L);
			
			return;
		}
		
		// The first matched person supplies the values; PERSONIMPACTED is written with
		// NOACCESSCHECK, the other fields with the same flag used elsewhere.
		mbo = set.getMbo(0);
		personMbo.setValue("PERSONIMPACTED",mbo.getString("personid"),NOACCESSCHECK);
		personMbo.setValue("NAME",mbo.getString("displayname"),11L);
		// Email and phone are read through the person's primaryemail and primaryphone
		// relationships.
		personMbo.setValue("EMAIL", mbo.getString("primaryemail.emailaddress"), 11L);
        personMbo.setValue("PHONE", mbo.getString("primaryphone.phonenum"), 11L);
        
        /* default the address details upon changing the person id */
        personMbo.setValue("STREET", mbo.getString("addressline1"), 11L);
        personMbo.setValue("CITY", mbo.getString("city"), 11L);
        personMbo.setValue("STATE", mbo.getString("stateprovince"), 11L);
        personMbo.setValue("ZIP", mbo.getString("postalcode"), 11L);
        // DOB and DATEOFHIRE are copied as strings from birthdate and hiredate.
        personMbo.setValue("DOB", mbo.getString("birthdate"), 11L);
        personMbo.setValue("TITLE", mbo.getString("title"), 11L);
        personMbo.setValue("DATEOFHIRE", mbo.getString("hiredate"), 11L);
    }

	@Override
	public void validate() throws MXException, RemoteException {
		// Adds nothing to the inherited person-id validation.
		super.validate();
	}
}
