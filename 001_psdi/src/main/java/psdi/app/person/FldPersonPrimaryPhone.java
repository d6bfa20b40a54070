/*
 * Shows a person's primary phone number in a field and keeps the PHONE rows in step with it. For
 * an existing person, load shows the primary row's number. A change deletes the primary row when
 * the field is cleared. It updates that row when the field had a previous value, and otherwise
 * adds a new primary row.
 */
package psdi.app.person;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldPersonPrimaryPhone extends MboValueAdapter
{
	/**
	 * Runs after super(mbv), so the field's owning record is already available.
	 */
	Mbo mbo = getMboValue().getMbo();

	public FldPersonPrimaryPhone(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
	} 

	public void initValue() throws MXException, RemoteException
	{
		super.initValue();

		MboRemote person = getMboValue().getMbo();

		if (!person.isNew())
		{
			MboRemote phone;
			MboSetRemote phoneSet = mbo.getMboSet("PHONE");

			int i;

			for (i = 0, phone = phoneSet.getMbo(i); phone != null; i++, phone = phoneSet.getMbo(i))
			{
				if (phone.getBoolean("isprimary"))
					getMboValue().setValue(phone.getString("phonenum"), 11L);
			} 

			// Two or more phone rows lock the field, while a single row leaves it editable.
			if (i > 1)
				getMboValue().setFlag(READONLY, true);
		} 
	} 

	public void action() throws MXException, RemoteException
	{
		MboRemote phone;
		MboSetRemote phoneSet = mbo.getMboSet("PHONE");

		int i;

		if (getMboValue().isNull())
		{
			if (!phoneSet.isEmpty())
			{
				for (i = 0, phone = phoneSet.getMbo(i); phone != null; i++, phone = phoneSet.getMbo(i))
				{
					if (phone.getBoolean("isprimary"))
					{
						phone.delete();
						return;
					} 
				} 
			} 

		} else if (!getMboValue().getPreviousValue().isNull())
		{

			// A previous value means the first primary row gets the new number; if no row is
			// primary, nothing changes.
			for (i = 0, phone = phoneSet.getMbo(i); phone != null; i++, phone = phoneSet.getMbo(i))
			{
				if (phone.getBoolean("isprimary"))
				{
					phone.setValue("phonenum", getMboValue().getString(), NOACCESSCHECK);
					return;
				} 
			} 
		} else
		{
			// With no previous value, a new primary row is added carrying this person's personid.
			phone = phoneSet.add();

			phone.setValue("personid", getMboValue("personid").getString(), NOACCESSCHECK);

			phone.setValue("phonenum", getMboValue().getString(), NOACCESSCHECK);
			phone.setValue("isprimary", true, NOACCESSCHECK);

		}
	} 
}
