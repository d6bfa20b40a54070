/*
 * Validates and looks up the location on a multi asset/location record, and keeps the record's
 * asset and site in step with it. The constructor ties the field to LOCATIONS through its own
 * attribute and saves the starting list criteria. validate restores that criteria, runs the
 * inherited check, then decides whether the asset number should follow the location. action
 * applies that decision and sets whether siteid is read-only. The changeAssetNum and newAssetNum
 * fields carry state from validate to action, so action relies on validate running first.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.app.location.FldLocation;
import psdi.app.location.LocationRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class FldMultiLocation extends FldLocation
{
	/**
	 * Holds the decision from determineAssetNumAction. On "CHANGE", action copies newAssetNum into
	 * AssetNum; "NOCHANGE" and "CANCEL" leave AssetNum alone.
	 */
	String changeAssetNum = "NOCHANGE";
	String newAssetNum = "";
	private String criteria = "";


	public FldMultiLocation(MboValue mbv) throws MXException
	{
		super(mbv);
		String thisAttr = getMboValue().getAttributeName();
		setRelationship("LOCATIONS", "location = :" + thisAttr);
		String[] target = {"siteid", "location"};
		String[] source = {"siteid", "location"};
		setLookupKeyMapInOrder(target, source);
		// Saved so validate and getList can reset the list criteria to this starting value.
		criteria = this.getListCriteria();
	}

	public void validate() throws MXException, RemoteException
	{
		// Reset on each call so that a decision from an earlier validation never carries into this
		// one.
		changeAssetNum = "NOCHANGE";
		setListCriteria(criteria);
		super.validate();

		determineAssetNumAction();
	}

	public MboSetRemote getList() throws MXException, RemoteException
	{
		MboRemote owner = getMboValue().getMbo().getOwner();
		// The custom filtering runs only for a live owner that is not based on workview; otherwise
		// the inherited list is returned unchanged.
		if (owner != null && !owner.isZombie() && !owner.isBasedOn("workview"))
		{
			String criteriaTmp = " 1=1 ";
			String[] invTypes =
			{ "STOREROOM", "COURIER", "LABOR" };
			// Storeroom, courier and labor locations are left out; the internal values become the
			// external synonyms for the SQL list.
			String typeCodes = getTranslator().toExternalList("LOCTYPE", invTypes);
			criteriaTmp = criteriaTmp + " and type not in (" + typeCodes + ")";

			MboSetRemote locationSet = super.getList();

			String assetuser = owner.getString("ASSETUSER");
			String assetcust = owner.getString("ASSETCUST");

			String whereusercust = "";
			// ASSETFILTERBY is read as its internal value, so PUBLIC and USERCUST match whichever
			// synonym the owner stores.
			String assetfilterby = ((Mbo) owner).getTranslator().toInternalString("ASSETFILTERBY", owner.getString("assetfilterby"));

			// only show public locations
			if (assetfilterby.equals("PUBLIC"))
			{
				whereusercust = "location not in (select location from locationusercust)";
			}
			// only show locations with specific user/customer
			if (assetfilterby.equals("USERCUST"))
			{
				// Parameter :1 is bound to the custodian (ASSETCUST) and :2 to the user
				// (ASSETUSER). Each branch picks the subquery that fits which of the two are set,
				// and with neither set, 1=2 yields an empty list.
				if (!owner.isNull("ASSETCUST") && owner.isNull("ASSETUSER"))
				{
					whereusercust = "location in (select location from locationusercust where personid=:1 and iscustodian=:yes)";
				}
				else if (owner.isNull("ASSETCUST") && !owner.isNull("ASSETUSER"))
				{
					whereusercust = "location in (select location from locationusercust where personid=:2 and isuser=:yes) ";
				}
				else if (!owner.isNull("ASSETCUST") && !owner.isNull("ASSETUSER") && assetuser.equals(assetcust))
				{
					whereusercust = "location in (select location from locationusercust where personid=:1)  ";
				}
				else if (!owner.isNull("ASSETCUST") && !owner.isNull("ASSETUSER"))
				{
					whereusercust = "(location in (select location from locationusercust where personid=:2 and isuser=:yes) or " + "location in (select location from locationusercust where personid=:1 and iscustodian=:yes)) ";
				}
				else
				{
					whereusercust = " 1=2 ";
				}
			}
			else
			{
				this.setListCriteria(criteria);
			}
			if (whereusercust != null && !whereusercust.equals(""))
			{
				// The person filter is joined to the saved criteria and bound into a relationship
				// on the returned set. Both parameters are bound even when the where text uses
				// only one.
				SqlFormat sqfucs = new SqlFormat(getMboValue().getMbo().getUserInfo(), whereusercust + " and " + criteria);
				sqfucs.setObject(1, "assetusercust", "PERSONID", assetcust);
				sqfucs.setObject(2, "assetusercust", "PERSONID", assetuser);
				locationSet.setRelationship(sqfucs.format());
			}
			locationSet.setWhere(criteriaTmp);
			return locationSet;
		}
		else
		{
			return super.getList();
		}
	}

	public void action() throws MXException, RemoteException
	{
		MultiAssetLocCI multi = (MultiAssetLocCI) getMboValue().getMbo();

		if (changeAssetNum.equals("CHANGE"))
		{
			multi.setValue("AssetNum", newAssetNum, MboConstants.NOACCESSCHECK);
		}
		// siteid stays editable only while neither location nor asset is set
		if (getMboValue().isNull() && getMboValue("assetnum").isNull())
		{
			multi.setFieldFlag("siteid", MboConstants.READONLY, false);
		}
		else
		{
			multi.setFieldFlag("siteid", MboConstants.READONLY, true);
		}
	}

	private void determineAssetNumAction() throws MXException, RemoteException
	{
		// A cleared location needs no decision, so changeAssetNum keeps the NOCHANGE set in
		// validate.
		if (this.getMboValue().isNull())
		{
			return;
		}

		MultiAssetLocCI multi = (MultiAssetLocCI) this.getMboValue().getMbo();

		MboValue assetAttr = this.getMboValue("assetnum");
		// The first record of the field's LOCATIONS relationship is the location just validated,
		// and getAssetForLocation supplies the asset to propose.
		LocationRemote Location = (LocationRemote) getMboSet().getMbo(0);

		newAssetNum = Location.getAssetForLocation();
		// When the record has no asset, any asset found for the location is taken without asking.
		if (assetAttr.isNull())
		{
			if (newAssetNum != null && !newAssetNum.equals(""))
			{
				changeAssetNum = "CHANGE";
			}
		}
		else
		{
			String assetsLoc = multi.getString("ASSET.LOCATION");
			// The user is asked only when the current asset sits at another location. A
			// non-interactive session sets AssetNum at once instead of leaving it to action.
			if (!multi.getString("LOCATION").equals(assetsLoc))
			{
				UserInfo userInfo = multi.getUserInfo();
				if (userInfo.isInteractive())
				{
					if (newAssetNum != null && !newAssetNum.equals(""))
					{
						// CANCEL remains if the prompt returns anything other than YES or NO, so
						// action keeps the current asset.
						changeAssetNum = "CANCEL";
						int userInput = MXApplicationYesNoCancelException.getUserInput("wolocationasset_change", MXServer.getMXServer(), userInfo);

						switch (userInput)
						{
							// NULL means no reply yet. Throwing raises the prompt, and validation
							// runs again with the user's answer.
							case MXApplicationYesNoCancelException.NULL:
							{
								Object[] params =
								{ newAssetNum };
								throw new MXApplicationYesNoCancelException("wolocationasset_change", "workorder", "LocationChangeAsset", params);
							}
							case MXApplicationYesNoCancelException.YES:
								changeAssetNum = "CHANGE";
								break;
							case MXApplicationYesNoCancelException.NO:
								changeAssetNum = "NOCHANGE";
						}
					}
					else
					{
						// Here newAssetNum is null or empty, so a YES answer makes action write
						// that value into AssetNum.
						changeAssetNum = "CANCEL";
						int userInput = MXApplicationYesNoCancelException.getUserInput("multilocationasset_change", MXServer.getMXServer(), userInfo);

						switch (userInput)
						{
							case MXApplicationYesNoCancelException.NULL:
								throw new MXApplicationYesNoCancelException("multilocationasset_change", "workorder", "LocationChangeAssetMultiple");
							case MXApplicationYesNoCancelException.YES:
								changeAssetNum = "CHANGE";
								break;
							case MXApplicationYesNoCancelException.NO:
								changeAssetNum = "NOCHANGE";
						}
					}
				}
				else
					multi.setValue("AssetNum", newAssetNum, 11L);
			}
		}
	}

}
