/*
 * Controls the start date of a person's display window. It defaults to the server date, must be
 * set, and must not be later than displayto. On change it first offers to save pending MODAVAIL
 * rows, then copies the new date to every record in the person's set. If the user cancels the save
 * prompt, the field goes back to its previous date, and that old date is what gets copied.
 */
package psdi.app.person;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class FldPersonDisplayFrom extends MboValueAdapter
{
	public FldPersonDisplayFrom(MboValue mbv)
	{
		super(mbv);
	}

	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		getMboValue().setValue(MXServer.getMXServer().getDate(), 11L);
	} 

	public void validate() throws MXException, RemoteException
	{
		if (getMboValue().isNull())
			throw new MXApplicationException("person", "displayFromNull");
		MboValue fromDateValue = getMboValue();
		if (fromDateValue.isNull())
			return;

		// When there is no end date, there is nothing to compare against.
		if (getMboValue("displayto").isNull())
			return;

		Date fromDate = fromDateValue.getDate();
		Date toDate = getMboValue("displayto").getDate();

		// Equal dates pass; for example, a start one day after the end raises enddate.
		if (fromDate.after(toDate))
			throw new MXApplicationException("po", "enddate");
	}

	public void action() throws MXException, RemoteException
	{
		MboSetRemote personAvailSet = getMboValue().getMbo().getMboSet("MODAVAIL");

		// If saveYesNoCheck returns true, the MODAVAIL set is reset. If it returns false, the
		// previous date is restored with the same flags.
		if (saveYesNoCheck(personAvailSet))
		{
			personAvailSet.reset();
		} else
		{
			getMboValue().setValue(getMboValue().getPreviousValue().asDate(), 11L);
		} 

		// Every record in the set receives the date, including this one.
		MboSetRemote personSet = getMboValue().getMbo().getThisMboSet();
		for (int j = 0; j < personSet.count(); j++)
		{
			MboRemote person = personSet.getMbo(j);
			person.setValue("DISPLAYFROM", getMboValue().getDate(), 11L);
		} 
	} 

	/**
	 * Non-interactive sessions save pending rows without asking. Interactively, a NULL input raises
	 * the question as an exception; the answer either saves the rows or returns false. Other
	 * answers return true.
	 */
	public boolean saveYesNoCheck(MboSetRemote personAvailSet) throws MXException, RemoteException
	{
		UserInfo userInfo = getMboValue().getMbo().getUserInfo();
		// When no MODAVAIL row is pending, no question is asked and the method returns true.
		if (personAvailSet.toBeSaved())
		{
			if (userInfo.isInteractive())
			{
				int userInput = MXApplicationYesNoCancelException.getUserInput("PersonSavePersonAvail", MXServer.getMXServer(), userInfo);
				switch (userInput)
				{
				case MXApplicationYesNoCancelException.NULL:
				{
					throw new MXApplicationYesNoCancelException("PersonSavePersonAvail", "person", "SavePersonAvail");
				} 
				case MXApplicationYesNoCancelException.CANCEL:
				{
					return false;
				} 
				case MXApplicationYesNoCancelException.YES:
				{
					// After saving, the switch falls through to return true.
					personAvailSet.save();
					break;
				} 
				} 
			} else
			{
				personAvailSet.save();
			} 
		} 

		return true;
	} 

}
