/*
 * Backs the action-by person group on a standard action line, paired with actionbygroupid. It
 * mirrors the person field: choosing a group clears both person fields, and clearing the group
 * clears its id.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.app.persongroup.FldPersonGroup;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Represents the ACTIONBYGROUP field of a permit-to-work standard action
 */
public class PlusGFldPerWorkStdActActionByGroup extends FldPersonGroup
{

	public PlusGFldPerWorkStdActActionByGroup(MboValue mbv) throws MXException
	{
		super(mbv);

		String lookupMap[] = new String[2];
		lookupMap[0] = "actionbygroup";
		lookupMap[1] = "actionbygroupid";
		// The group's persongroup and persongroupid go to actionbygroup and actionbygroupid.
		setLookupKeyMapInOrder(lookupMap, new String[]
		    {
		        "persongroup", "persongroupid"
		    });
	}

	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		if(!this.getMboValue("actionbygroupid").isNull()){
			// The group name is taken from the first PLUSGPERSONGROUP record whenever the group id
			// is set.
			mboValue.setValue(mboValue.getMbo().getMboSet("PLUSGPERSONGROUP").getMbo(0).getString("persongroup"), 11L);
		}
	}

	  public void action() throws MXException, RemoteException
	  {
	  	super.action();
	  	if(!getMboValue().isNull()){
	  		//a person group was chosen, so clear the person
	  		this.getMboValue("actionby").setValueNull(11L);
	  		// The person and its id are both nulled, so the person and the group cannot both be
	  		// set.
	  		this.getMboValue("actionbyid").setValueNull(11L);
	  	}
	  	else{
	  		// Clearing the group clears actionbygroupid.
	  		getMboValue().getMbo().setValueNull("actionbygroupid");
	  	}
	  }
}
