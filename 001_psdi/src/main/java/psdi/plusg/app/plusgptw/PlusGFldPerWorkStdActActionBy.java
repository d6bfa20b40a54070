/*
 * Backs the action-by person on a standard action line, paired with actionbyid. Person and person
 * group are kept mutually exclusive: choosing a person clears both group fields.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Represents the ACTIONBY person field of a permit-to-work standard action
 */
public class PlusGFldPerWorkStdActActionBy extends FldPersonID
{

	public PlusGFldPerWorkStdActActionBy(MboValue mbv) throws MXException
	{
		super(mbv);

		String lookupMap[] = new String[2];
		lookupMap[0] = "actionby";
		lookupMap[1] = "actionbyid";
		// The chosen person's personid goes to actionby, and its personuid goes to actionbyid.
		setLookupKeyMapInOrder(lookupMap, new String[]
		    {
		        "personid", "personuid"
		    });
	}

	@Override
	public void initValue () throws MXException, RemoteException
	{
		super.initValue();
		if(!this.getMboValue("actionbyid").isNull()){
			// The first PLUSGPERSON record supplies the shown person whenever actionbyid is set.
			mboValue.setValue(mboValue.getMbo().getMboSet("PLUSGPERSON").getMbo(0).getString("personid"), 11L);
		}
	}

	public void action() throws MXException, RemoteException
	{
		super.action();
		if(!getMboValue().isNull()){
			//a person was chosen, so clear the person group
			this.getMboValue("actionbygroup").setValueNull(11L);
			// Both group fields are nulled, so only one assignee kind stays set.
			this.getMboValue("actionbygroupid").setValueNull(11L);
		}
		else{
			// Clearing the person clears actionbyid.
			getMboValue().getMbo().setValueNull("actionbyid");
		}
	}
}
