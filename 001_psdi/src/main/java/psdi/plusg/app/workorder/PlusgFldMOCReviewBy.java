/*
 * A field that validates a person ID against PERSON. Its list shows only persons whose status maps
 * to ACTIVE and whose plusgmocrevapp is '1'. initValue fills the field from PLUSGREVPERSON, and
 * action copies the matched person's personuid into PLUSGREVIEWBYID.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusgFldMOCReviewBy extends MAXTableDomain
{


	public PlusgFldMOCReviewBy(MboValue mbv)throws MXException
	{
		super(mbv);
		String varName=getMboValue().getAttributeName();
		// The bind variable is this field's own attribute name, so the lookup works whichever
		// attribute the class is attached to.
		setRelationship("PERSON", "personid=:" + varName);
	    setListCriteria("status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PERSONSTATUS') and plusgmocrevapp='1'");
	    setErrorMessage("person", "InvalidPerson");

	}
	
	public void initValue() throws MXException,RemoteException 
	{
		MboValue mbv=getMboValue();
		String personid=mbv.getMbo().getString("PLUSGREVPERSON.personid");	

		mbv.setValue(personid,11L);
	}
	
	
	public void action() throws MXException, RemoteException 
	{
		MboRemote mbo = getMboValue().getMbo();
		MboSetRemote mboset = getMboSet();
		MboRemote mbo1 = null;
		// An empty field or an empty lookup clears PLUSGREVIEWBYID, so no stale ID is left behind.
		if(getMboValue().isNull() || mboset.isEmpty())
		{
			mbo.setValueNull("PLUSGREVIEWBYID",11L);
		}
		else
		{
			mbo1=mboset.getMbo(0);			
			mbo.setValue("PLUSGREVIEWBYID",mbo1.getLong("personuid"),NOVALIDATION_AND_NOACCESSCHECK);
		}
	}
	
	
	
}
