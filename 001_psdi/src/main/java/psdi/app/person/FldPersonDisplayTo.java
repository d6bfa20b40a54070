/*
 * Controls the end date of a person's display window. It defaults to the person's getDateTo value
 * or, when that is null, to a date counted from the server date using MODAVAILROWS. It must be set
 * and must not be before displayfrom. On change it copies the date to every record in the person's
 * set, without a save prompt. saveYesNoCheck asks the same save question as the start-date field.
 */
package psdi.app.person;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class FldPersonDisplayTo extends MboValueAdapter
{
	public FldPersonDisplayTo(MboValue mbv)
	{
		super(mbv);
	}

	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		PersonRemote personMbo = (PersonRemote) getMboValue().getMbo();
		Date dateTo = personMbo.getDateTo();

		if (dateTo == null)
		{
			int modAvaildays = getMboValue().getMbo().getMboServer().getMaxVar().getInt("MODAVAILROWS", "");
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(MXServer.getMXServer().getDate());
			// The minus one counts today as a day; for example, MODAVAILROWS 7 on day D gives D+6.
			cal.add(Calendar.DATE, modAvaildays - 1);
			Date modEndDate = cal.getTime();
			getMboValue().setValue(modEndDate, 11L);
		} else
		{
			getMboValue().setValue(dateTo, 11L);
		} 
	} 

	public void validate() throws MXException, RemoteException
	{
		if (getMboValue().isNull())
			throw new MXApplicationException("person", "displayToNull");
		MboValue toDateValue = getMboValue();
		if (toDateValue.isNull())
			return;

		if (getMboValue("displayfrom").isNull())
			return;

		Date toDate = toDateValue.getDate();
		Date fromDate = getMboValue("displayfrom").getDate();

		// Equal start and end pass; only a start after this end raises enddate.
		if (fromDate.after(toDate))
			throw new MXApplicationException("po", "enddate");
	} 

	public void action() throws MXException, RemoteException
	{
		// Every record in the set, this one included, gets the new end date.
		MboSetRemote personSet = getMboValue().getMbo().getThisMboSet();

		for (int j = 0; j < personSet.count(); j++)
		{
			MboRemote person = personSet.getMbo(j);
			person.setValue("DISPLAYTO", getMboValue().getDate(), 11L);
		} 
	} 

	/**
	 * A NULL answer throws the question, CANCEL returns false, and YES saves; non-interactive
	 * sessions save without asking.
	 */
	public boolean saveYesNoCheck(MboSetRemote personAvailSet) throws MXException, RemoteException
	{
		UserInfo userInfo = getMboValue().getMbo().getUserInfo();
		// When nothing in the set is pending save, the method returns true and nothing is saved.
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
