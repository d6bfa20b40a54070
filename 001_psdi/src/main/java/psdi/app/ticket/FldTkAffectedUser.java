/*
 * Fills the ticket's affected-person contact details when the affected person changes. Clearing
 * the person blanks phone, email and date; otherwise the person's primary phone and email are
 * copied in, and the affected date defaults to the report date. If the affected person equals the
 * reporter, the reporter's phone and email win. When the person has LOCTOSERVREQ set and
 * assetsiteid is editable, findTicketAssetSiteId supplies a site. The person id is also written to
 * assetuser and assetcust.
 */
package psdi.app.ticket;

import java.rmi.RemoteException;

import psdi.app.asset.AssetRemote;
import psdi.app.ci.CIRemote;
import psdi.app.location.LocationRemote;
import psdi.app.person.FldPersonID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldTkAffectedUser extends FldPersonID
{

	public FldTkAffectedUser(MboValue mbv) throws MXException,RemoteException
	{
		super(mbv);
	}



	/**
	 * Empty override, and it does not call super, so the inherited person-id validation never runs
	 * for this field.
	 */
	public void validate() throws MXException,RemoteException
	{

	}



	public void action() throws MXException,RemoteException
	{
		//retrieve relevant fields and data
		MboRemote ticketMbo = getMboValue().getMbo();
		MboSetRemote personSet = getMboSet();
		MboRemote personMbo = null;

		//if they simply remove the affected user, then clear the contact info
		if (getMboValue().isNull())
		{
			ticketMbo.setValueNull("AffectedPhone", 11L);
			ticketMbo.setValueNull("AffectedEmail", 11L);
			ticketMbo.setValueNull("Affecteddate", 11L);
		}
		else
		{
			/****************************************************************************
			/** set values for "PHONE"  - DO NOT WIPE OUT exiting values for these fields
			/****************************************************************************/
			if (!personSet.isEmpty())
			{
				// personMbo stays null when no person matches, which later skips both site
				// lookups.
				personMbo = personSet.getMbo(0);
				//get the person's phones
				MboSetRemote phones = personSet.getMbo(0).getMboSet("PHONE");
				//where the isprimary is true
				phones.setWhere("ISPRIMARY=:yes");
				String phonenum = null;
				if (phones.isEmpty())
				{
					// A person with no primary phone still overwrites AffectedPhone, with a blank.
					phonenum = "";
				}
				else
				{
					phonenum = phones.getMbo(0).getString("phonenum");
				}

				//get the person's e-mail addresses
				MboSetRemote email = personSet.getMbo(0).getMboSet("EMAIL");
				//where the isprimary is true
				email.setWhere("ISPRIMARY=:yes");
				String emailaddress = null;
				if (email.isEmpty())
				{
					emailaddress = "";
				}
				else
				{
					emailaddress = email.getMbo(0).getString("emailaddress");
				}
				ticketMbo.setValue("AffectedPhone", phonenum, 11L);
				ticketMbo.setValue("AffectedEmail", emailaddress, 11L);
				if (ticketMbo.isNull("Affecteddate"))
				{
					ticketMbo.setValue("Affecteddate"
						, ticketMbo.getString("reportdate"), 11L);
				}
			}

			// test to see whether the user changed the name on AffectedPerson to be Reportedby
			if (ticketMbo.getString("AffectedPerson").equals(ticketMbo.getString("reportedby")))
			{
				// Runs after the person-record copy, so the reporter's phone and email replace
				// those values.
				ticketMbo.setValue("AffectedPhone",ticketMbo.getString("ReportedPhone")
					, 11L);
				ticketMbo.setValue("AffectedEmail",ticketMbo.getString("ReportedEmail")
					, 11L);
				// if null set affecteddate = reportdate
				if (ticketMbo.isNull("Affecteddate"))
				{
					ticketMbo.setValue("Affecteddate",ticketMbo.getString("reportdate")
						, 11L);
				}

				// This variant also requires an empty assetnum; the block below repeats the site
				// lookup without that condition.
				if (!ticketMbo.getMboValueData("assetsiteid").isReadOnly() &&
						personMbo !=null && personMbo.getBoolean("LOCTOSERVREQ") &&
						ticketMbo.getMboValueData("assetnum").isNull())
				{
					String rSiteId = findTicketAssetSiteId(ticketMbo, personMbo);
					if (rSiteId != null && !rSiteId.equals(""))
						ticketMbo.setValue("assetsiteid", rSiteId, NOACCESSCHECK);
				}
			}

			if (!ticketMbo.getMboValueData("assetsiteid").isReadOnly()
					&& personMbo != null && personMbo.getBoolean("LOCTOSERVREQ"))
			{
				String aSiteId = findTicketAssetSiteId(ticketMbo, personMbo);
				if (aSiteId != null && !aSiteId.equals(""))
				{
					ticketMbo.setValue("assetsiteid", aSiteId, NOACCESSCHECK);
				}
			}
			// Both fields get the same id, so FldTKLoc.getList takes its branch where assetuser
			// equals assetcust.
			ticketMbo.setValue("assetuser", getMboValue().getString(), NOACCESSCHECK);
			ticketMbo.setValue("assetcust", getMboValue().getString(), NOACCESSCHECK);

			if (!personSet.isEmpty())
				personSet.reset();
		}
	}

	/**
	 * An asset or location owner gives its siteid, and a CI owner gives assetlocsiteid. Otherwise
	 * the person's locationsite is returned, with two exceptions. With a failure code, an
	 * assetorgid that matches neither locationorg nor locationsite gives "", which callers skip.
	 * Without one, an assetorgid that differs from locationorg is cleared before the site is
	 * returned. Example: no failure code, assetorgid A, locationorg B, locationsite S clears
	 * assetorgid and returns S.
	 */
	private String findTicketAssetSiteId(MboRemote ticketMbo, MboRemote personMbo) throws RemoteException, MXException
	{
		MboRemote owner = ticketMbo.getOwner();

		if ((owner instanceof AssetRemote) || (owner instanceof LocationRemote))
			return owner.getString("siteid");
		else if (owner instanceof CIRemote)
			return owner.getString("assetlocsiteid");

		else if (ticketMbo.getString("failurecode")!=null && !"".equals(ticketMbo.getString("failurecode")))
		{
			if (ticketMbo.getString("assetorgid")!=null   &&
			        personMbo.getString("locationorg") !=null &&
			        personMbo.getString("locationsite") !=null &&
			        !"".equals(personMbo.getString("locationsite")) &&
			        !ticketMbo.getString("assetorgid").equalsIgnoreCase(personMbo.getString("locationorg")) &&
			        !ticketMbo.getString("assetorgid").equalsIgnoreCase(personMbo.getString("locationsite")))
				return "";
		}
		else
		{
			if (ticketMbo.getString("assetorgid")!=null   &&
			        personMbo.getString("locationorg") !=null &&
			        personMbo.getString("locationsite") !=null &&
			        !"".equals(personMbo.getString("locationsite")) &&
			        !ticketMbo.getString("assetorgid").equalsIgnoreCase(personMbo.getString("locationorg")))
				ticketMbo.setValue("assetorgid", "");
		}

		return personMbo.getString("locationsite");
	}

	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		MboValue name = getMboValue();
		name.setFlag(512L, true);
	}
}
