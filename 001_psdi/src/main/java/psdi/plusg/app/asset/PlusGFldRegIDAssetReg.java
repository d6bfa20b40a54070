package psdi.plusg.app.asset;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This is the list for REGULATIONID in the PLUSGASSETREG object. The list of
 * regulations will be taken from the PLUSGREGULATION table. Selection criteria
 * will be set by the status in PLUSGREGULATIONS - only include regs that are
 * ACTIVE also, only include regs that are for assets
 * 
 * 
 */
public class PlusGFldRegIDAssetReg extends MAXTableDomain
{
	/*
	 * getSelectionCriteria This method is used to set the selection criteria
	 * for the regulation id list. Private method used within this onject only.
	 * 
	 * @return String right hand side of the selection criteria - i.e. after
	 * REGULATIONTBL field
	 */
	private String getSelectionCriteria() throws MXException
	{
		// need active reg's plus regs applied to assets
		// assume we are only adding to a PLUSGASSETREG object
		String appliesTo[] = new String[]
		{ "ASSET", "GENERIC" };
		// The list and validate share this criteria. A regulation must map to ACTIVE, fit the org
		// and site scoping, and apply to ASSET or GENERIC.
		return "((orgid=:orgid and siteid=:siteid) or (orgid=:orgid and siteid is null) or (orgid is null and siteid is null)) " + "and status in ("
				+ this.getTranslator().toExternalList("PLUSGREGSTATUS", "ACTIVE") + ") and " + "appliesto in ("
				+ this.getTranslator().toExternalList("PLUSGREGAPPLIESTO", appliesTo) + ")";
	}

	/*
	 * PlusGFldRegIDAssetReg Constructor Define the relationship within
	 * PLUSGREGULATION. Set the selection criteria Nothing else needs to be done.
	 */
	public PlusGFldRegIDAssetReg(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);

		String currentAttr = getMboValue().getAttributeName();

		// this will have to match the field in the AssetReg object
		setRelationship("PLUSGREGULATION", "regulationid = :" + currentAttr);

		// set the sections of the list that we are interested in
		setListCriteria(this.getSelectionCriteria());
		setLookupKeyMapInOrder(new String[]
		{ "regulationid" }, new String[]
		{ "regulationid" });
	}

	/*
	 * validate Need to make sure that the selection is a valid entry in
	 * PLUSGREGULATION. Throws an exception if the entry is not valid.
	 */
	public void validate() throws MXException, RemoteException
	{
		MboValue mbv = getMboValue();
		Mbo assetMbo = mbv.getMbo();

		// check for duplicates - don't allow the same regulation entry twice
		MboSetRemote needleRegSet = assetMbo.getOwner().getMboSet(
				"PLUSGASSETREG");
		// foundOne is set only when a new row with this regulation has been seen. A later row with
		// the same value in set order then raises regalreadyassocasset. Matches among saved rows
		// alone raise nothing.
		int foundOne = 0;
		for (int i = 0; i < needleRegSet.getSize(); i++)
		{
			MboRemote needleReg = needleRegSet.getMbo(i);
			String needleRegId = needleReg.getString("regulationid");
			if (needleRegId.equals(mbv.getString()))
			{
				if (foundOne != 0)
				{
					// Before the error is thrown, a new record that has flag 1048576 set is
					// removed from its own set.
					if (assetMbo.isNew() && assetMbo.isFlagSet(1048576L))
					{
						assetMbo.getThisMboSet().deleteAndRemove(getMboValue().getMbo());
					}

					throw new MXApplicationException("plusgreg", "regalreadyassocasset");
				}
				if (needleRegSet.getMbo(i).isNew())
					foundOne = 1;
			}
		} // for i

		MboSetRemote regSet;
		MboRemote reg;
		// The regulation is read back with the org, site and status criteria of the list. If
		// nothing matches, reg is null and the applies-to check is skipped.
		String SELECTION = "regulationid = :1 and ((orgid=:orgid and siteid=:siteid) or (orgid=:orgid and siteid is null) or (orgid is null and siteid is null)) " + "and status in ("
				+ this.getTranslator().toExternalList("PLUSGREGSTATUS", "ACTIVE") + ")";
		SqlFormat sqf = new SqlFormat(SELECTION);
		sqf.setObject(1, "PLUSGASSETREG", "regulationid", getMboValue().getString());

		regSet = assetMbo.getMboSet("$PLUSGREGULATION", "PLUSGREGULATION", sqf.format());
		// this should return just 1
		reg = regSet.getMbo(0);

		// The check compares internal values, so any synonym of ASSET or GENERIC passes.
		if (reg != null && !getTranslator().toInternalString("PLUSGREGAPPLIESTO", reg.getString("appliesto")).equalsIgnoreCase("GENERIC")
				&& !getTranslator().toInternalString("PLUSGREGAPPLIESTO", reg.getString("appliesto")).equalsIgnoreCase("ASSET"))
		{
			throw new MXApplicationException("plusgreg", "regassetonly");
		}

		// apply super
		super.validate();
	}

	public void action() throws MXException, RemoteException
	{
		super.action();

		MboValue regMbv = this.getMboValue();
		if (regMbv.isNull())
		{
			// Clearing REGULATIONID also clears plusgregulationid, with modifier 2.
			regMbv.getMbo().setValueNull("plusgregulationid", NOACCESSCHECK);
		}
	}

	/*
	 * setValueFromLookup Finish the lookup and then update PLUSGREGULATIONID.
	 * 
	 * @param source MboRemote using regulation mbo as source when adding an
	 * item to the list we also need to set the value of PLUSGREGULATIONID
	 * alongside REGULATIONID.
	 */
	@Override
	public void setValueFromLookup(MboRemote source) throws MXException, RemoteException
	{
		Mbo assetreg = this.getMboValue().getMbo();

		// regulationid is checkpointed before the lookup, so an MXException from super restores
		// its earlier value before the exception is rethrown. The cast requires the record to be a
		// PlusGAssetReg.
		try
		{
			// Checkpoint to continue processing after data truncation message
			((PlusGAssetReg) assetreg).getMboValue("regulationid").takeCheckpoint();

			// After super has set regulationid, plusgregulationid is copied from the chosen
			// regulation with modifier 2.
			super.setValueFromLookup(source);
			// set the PLUSGREGULATIONID field to the reg's ID
			this.getMboValue("plusgregulationid").setValue(source.getLong("plusgregulationid"), NOACCESSCHECK);
		}
		catch (MXException e)
		{
			// MXException raised in super !!
			((PlusGAssetReg) assetreg).getMboValue("regulationid").rollbackToCheckpoint();
			throw e;
		}
	}// setValueFromLookup

	/**
	 * When more than one record matches, narrows the result to the current org
	 * and site using a QBE on both fields.
	 */
	@Override
	public MboSetRemote smartFind(String s, String s1, boolean flag) throws MXException, RemoteException
	{
		MboSetRemote mboset = super.smartFind(s, s1, flag);
		if (mboset != null && mboset.count() > 1) // if more then one setqbe
													// alittle clean up are
													// needed to display the
													// exact matches first
		{
			// The org and site of the record are added as QBE only when the first returned row has
			// that field filled and the record's own value is not null. Both filters are applied
			// in one reset.
			HashMap hm = new HashMap();
			int found = 0;

			// first lets see if we need it for org id
			String mboValue = mboset.getMbo(0).getString("orgid");
			if (mboValue != null && !mboValue.equals(""))
			{
				MboValue orgid = getMboValue("orgid");
				if (!orgid.isNull())
				{
					hm.put("orgid", orgid.getString());
					found = 1;
				}
			}

			// are these needed for site id
			mboValue = mboset.getMbo(0).getString("siteid");
			if (mboValue != null && !mboValue.equals(""))
			{
				MboValue siteid = getMboValue("siteid");
				if (!siteid.isNull())
				{
					hm.put("siteid", siteid.getString());
					found = 1;
				}
			}
			
			if (found != 0)
			{
				// keySet and values of the same unchanged HashMap iterate in the same order. This
				// keeps fieldnames[i] paired with values2[i].
				Set keys = hm.keySet();
				String fieldnames[] = new String[keys.size()];
				keys.toArray(fieldnames);

				Collection values = hm.values();
				String values2[] = new String[values.size()];
				values.toArray(values2);

				mboset.setQbe(fieldnames, values2);
				mboset.reset();
			}
		}
		return mboset;
	}

	@Override
	public void setValueFromLookup(MboRemote remote, long modifiers) throws MXException, RemoteException
	{
		// The lookup is refused with notSameOrgSite when the chosen regulation's org or site is
		// filled and differs from the record's non-null org or site. Empty values on either side
		// are not compared.
		String aArray[] = remote.getSiteOrg();
		String remoteSite = aArray[0];
		String remoteOrg = aArray[1];

		MboValue orgValue = getMboValue("orgid");
		MboValue siteValue = getMboValue("siteid");

		if ((remoteOrg != null && !remoteOrg.equals("")) && (!orgValue.isNull()) && (!remoteOrg.equals(orgValue.getString())))
		{
			throw new MXApplicationException("plusgsystem", "notSameOrgSite");
		}

		if ((remoteSite != null && !remoteSite.equals("")) && (!siteValue.isNull()) && (!remoteSite.equals(siteValue.getString())))
		{
			throw new MXApplicationException("plusgsystem", "notSameOrgSite");
		}

		super.setValueFromLookup(remote, modifiers);
	}
}
