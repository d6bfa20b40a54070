/*
 * Handles an email row owned by a person, labor or user record and keeps track of which row is
 * primary. add copies the owner's person id and makes the row primary and locked when no other
 * live row exists. Deleting a primary row is refused unless every other row is marked deleted.
 * Undeleting a non-primary row is refused while a primary row is marked deleted. With multitenancy
 * on and a person or user owner, init and appValidate pass the row to the security service's
 * processConsultant.
 */
package psdi.app.person;

import java.rmi.RemoteException;

import psdi.app.labor.LaborRemote;
import psdi.app.signature.MaxUserRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.security.SecurityService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class Email extends Mbo implements EmailRemote
{
	public Email(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	public void init() throws MXException
	{
		super.init();

		// A stored row that is already primary gets a locked flag; new rows are left for add to
		// decide.
		if ((toBeAdded() == false) && getMboValue("isprimary").getBoolean())
			setFieldFlag("isprimary", READONLY, true);
		try
		{
			if (MXServer.isMTEnabled() && (getOwner() instanceof PersonRemote || getOwner() instanceof MaxUserRemote))
			{
				SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");

				// For an owner still being added, false is passed instead of reading its
				// isconsultant value.
				if (getOwner().toBeAdded())
				{
					secServ.processConsultant(this, false, false);
				} else
				{
					secServ.processConsultant(this, getOwner().getBoolean("isconsultant"), false);
				} 
			} 
		} catch (RemoteException re)
		{
			// init declares only MXException, so a RemoteException is wrapped in a system error.
			throw new MXSystemException("system", "unknownobject", re);
		} 
	} 

	public void add() throws MXException, RemoteException
	{
		getMboValue("emailid").generateUniqueID();
		if ((getOwner() instanceof PersonRemote) || (getOwner() instanceof LaborRemote)
				|| (getOwner() instanceof MaxUserRemote))
		{
			setValue("Personid", getOwner().getString("personid"), NOACCESSCHECK);

			// The row becomes primary when no other undeleted row exists, and any other primary is
			// cleared first; otherwise it starts as non-primary.
			if (isFirstRecord())
			{
				makeOtherNotPrimary();

				setValue("isprimary", true, 11L);
				setFieldFlag("isprimary", READONLY, true);
			} else
			{
				setValue("isprimary", false, 11L);
			}
		} 
	} 

	/**
	 * Walks the owner's set by index until getMbo returns null, clearing and unlocking isprimary
	 * on every other row; any other owner type raises WrongOwner.
	 */
	public void makeOtherNotPrimary() throws MXException, RemoteException
	{
		MboRemote owner = getOwner();
		MboSetRemote emails = null;
		if (owner instanceof PersonRemote)
		{
			emails = owner.getMboSet("EMAIL");
		} else if (owner instanceof LaborRemote)
		{
			// The labor owner's relationship is named Email, the other two are named EMAIL.
			emails = owner.getMboSet("Email");
		} else if (owner instanceof MaxUserRemote)
		{
			emails = owner.getMboSet("EMAIL");
		} else
		{
			throw new MXApplicationException("person", "WrongOwner");
		} 
		MboRemote email = null;

		for (int i = 0; (email = emails.getMbo(i)) != null; i++)
		{
			if ((email != this) && email.getBoolean("isprimary"))
			{
				email.setValue("isprimary", false, 11L);
				email.setFieldFlag("isprimary", READONLY, false);
			} 
		} 
	}

	private boolean isFirstRecord() throws MXException, RemoteException
	{
		MboRemote owner = getOwner();
		MboSetRemote set = null;

		if (owner instanceof PersonRemote)
		{
			set = owner.getMboSet("EMAIL");
		} else if (owner instanceof LaborRemote)
		{
			set = owner.getMboSet("Email");
		} else if (owner instanceof MaxUserRemote)
		{
			set = owner.getMboSet("EMAIL");
		} else
		{
			throw new MXApplicationException("person", "WrongOwner");
		} 

		MboRemote mbo = null;
		// Returns false on the first other row not marked for deletion; for example, a set with
		// this row and one deleted row gives true.
		for (int i = 0; ((mbo = set.getMbo(i)) != null); i++)
		{
			if (mbo != this)
			{
				if (!mbo.toBeDeleted())
				{
					return false;
				} 
			} 
		} 


		return true;
	} 

	public void canDelete() throws MXException, RemoteException
	{
		super.canDelete();
		if (getBoolean("isprimary"))
		{
			if (!isLastRecord())
				throw new MXApplicationException("person", "cannotDeletePrimary");

		} 
	} 

	public void undelete() throws MXException, RemoteException
	{
		// Restoring a non-primary row is blocked while any primary row in this set is marked
		// deleted.
		if (!getBoolean("isprimary"))
		{
			MboSetRemote mboset = getThisMboSet();
			MboRemote mbo = null;
			for (int i = 0; i < mboset.count(); i++)
			{
				mbo = mboset.getMbo(i);
				if (mbo.getBoolean("isprimary") && mbo.toBeDeleted())
					throw new MXApplicationException("person", "CannotUndelete");
			} 
		} 
		super.undelete();
	} 

	public void delete() throws MXException, RemoteException
	{
		if (getBoolean("isprimary"))
		{
			if (!isLastRecord())
				throw new MXApplicationException("person", "cannotDeletePrimary");
		} 
		super.delete();
	} 

	public void appValidate() throws MXException, RemoteException
	{
		super.appValidate();
		if (MXServer.isMTEnabled() && (getOwner() instanceof PersonRemote || getOwner() instanceof MaxUserRemote))
		{
			SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");

			// Unlike init, this reads isconsultant from the owner and passes true as the third
			// argument.
			secServ.processConsultant(this, getOwner().getBoolean("isconsultant"), true);
		} 
	} 

	private boolean isLastRecord() throws MXException, RemoteException
	{
		MboSetRemote mboset = getThisMboSet();
		MboRemote mbo = null;

		// A set of zero or one rows counts as last. Otherwise, for rows {this, A deleted, B live},
		// the loop returns false at B.
		if (mboset.count() <= 1)
			return true;

		for (int i = 0; i < mboset.count(); i++)
		{
			mbo = mboset.getMbo(i);
			if ((mbo != this) && !mbo.toBeDeleted())
				return false;
		} 

		return true;
	} 

	public void propagateKeyValue(String keyName, String keyValue) throws MXException, RemoteException
	{
		// Only personid is propagated; any other key name is ignored.
		if (keyName.equalsIgnoreCase("personid"))
			setValue("personid", keyValue, 11L);
	} 

	public void modify() throws MXException, RemoteException
	{
		// Marks the owner modified whenever this row changes; nothing happens when there is no
		// owner.
		if (getOwner() != null)
			((Mbo) getOwner()).setModified(true);
	} 

}
