package psdi.app.ticket;

import com.ibm.tivoli.maximo.srvad.app.common.SACommonWOSR;
import com.ibm.tivoli.maximo.srvad.app.common.WOTKTCommonFld;

import java.rmi.RemoteException;

import psdi.app.location.LocationRemote;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class FldTKLoc extends MAXTableDomain {

	private String criteria = null;
	private String tempcriteria = null;
	boolean locShowDialog = false;
	boolean glDialogShown = false;
	String changeAssetNum = "DIDNOTASK";
	String changeGL = "CHANGE";
	String newAssetNum = "";
	boolean needuserchoice = false;

	private boolean didPromptForReplacement = false;

	WOTKTCommonFld saReplacementController;

	/**
	 * @param mbv
	 */
	public FldTKLoc(MboValue mbv) throws MXException {
		super(mbv);

		String thisAttr = mbv.getAttributeName();
		setRelationship("LOCATIONS", "location = :" + thisAttr);

		criteria = " disabled = :no";

		tempcriteria = criteria;
		Mbo mbo = getMboValue().getMbo();
		if (!mbo.isZombie())
		{
			String status = getTranslator().toExternalList("LOCASSETSTATUS", "DECOMMISSIONED", mbo);
			tempcriteria = criteria + " and status not in (" + status + ")";
			setListCriteria(tempcriteria);
			criteria = tempcriteria;
		}

		String[] target = { "assetsiteid", "location" };
		String[] source = { "siteid", "location" };
		setLookupKeyMapInOrder(target, source);
		setErrorMessage("locations", "NotValidLoc");

		saReplacementController = new WOTKTCommonFld();
	}

	/**
	 *  Specifies the necessary actions to perform when the location attribute is
	 *  changed. The method applies the asset location. Depending on the
	 *  changes, the method might either change the asset value or display a dialog
	 *  box to choose the appropriate asset. It might also display a dialog box to
	 *  choose the appropriate GL account.
	 */
	public void validate() throws MXException, RemoteException
	{
		// getList rewrites criteria with the site and user filters it builds, so validation checks
		// the value against the last list shown, or against the constructor's filter if no list
		// was built.
		setListCriteria(criteria);
		super.validate();
		Ticket ticket = (Ticket) getMboValue().getMbo();
		UserInfo userInfo = ticket.getUserInfo();

		// Without a user no dialog can be shown. The asset is replaced only when
		// determineAssetNumAction decides CHANGE, and the GL account is then recalculated without
		// asking.
		if (!userInfo.isInteractive())
		{
			determineAssetNumAction();
			if (changeAssetNum.equals("CHANGE"))
			{
				ticket.setValue("AssetNum", newAssetNum, NOACCESSCHECK);
				ticket.applyAssetLoc();
				String mergedGLAccount = ticket.calcGLAccount();
				ticket.setValue("GLAccount", mergedGLAccount, NOACCESSCHECK);
			}

			saReplacementController.executeNonInteractiveFlow(getMboValue());
			return;
		}

		// validate runs again after each dialog answer, so every prompt state is kept in instance
		// fields and survives between those calls.
		int userGLInput = MXApplicationYesNoCancelException.getUserInput(
			"TICKETGL",
			MXServer.getMXServer(),
			userInfo);

		if (userGLInput == MXApplicationYesNoCancelException.CANCEL
			|| saReplacementController.hasPromptedAndCancelled(userInfo))
		{
			resetFldState();
		} else
		{
			if (getMboValue().isNull())
			{
				// The user cleared the location.
				if (saReplacementController.needsToConfirmAsset(userInfo))
				{
					didPromptForReplacement = true;
					saReplacementController.confirmReplacementByAssetOrDelete(
						getMboValue("AssetNum"));
				}

				// didPromptForReplacement is set just above, so a needed confirmation is read
				// here, and a CANCEL answer restores the previous location.
				if (didPromptForReplacement)
				{
					didPromptForReplacement = false;
					int response =
						saReplacementController.confirmReplacementByAssetOrDelete(
							getMboValue("AssetNum"));
					if (response == MXApplicationYesNoCancelException.CANCEL)
					{
						resetFldState();
					}
				}

			} else
			{
				if (saReplacementController.needsToConfirmLocation(userInfo))
				{
					// When the LOCATION relationship finds nothing, the location may be in another
					// site, so it is looked up without a site.
					if (!getMboValue().isNull()
						&& ticket.getMboSet("LOCATION").isEmpty())
					{
						saReplacementController.confirmLocation(
							getMboValue(),
							getLocationWithoutSiteId(ticket, getMboValue()));
					} else
					{
						saReplacementController.confirmLocation(getMboValue());
					}
				}
			}

			// The asset question is asked once per location change, unless an answer is still
			// pending (needuserchoice).
			if ((locShowDialog == false
				&& changeAssetNum.equals("DIDNOTASK"))
				|| needuserchoice == true)
			{

				determineAssetNumAction();
			}

			// The GL question is asked at most once, and only while the asset or the GL account is
			// marked for change.
			if ((glDialogShown == false)
				&& (changeAssetNum.equals("CHANGE") || changeGL.equals("CHANGE")))
			{

				determineGLAccountAction();
			}

			if (changeAssetNum.equals("CHANGE"))
			{
				// The location is read before AssetNum is set and written back after, so the
				// location the user entered is kept.
				String oldLocation = ticket.getString("location");
				ticket.setValue("AssetNum", newAssetNum, NOACCESSCHECK);
				ticket.setValue(
					"location",
					oldLocation,
					11L);

				if(SACommonWOSR.isUsingAssetsSA(userInfo)){
					saReplacementController.reset();
				}
			}
			saReplacementController.executeAction(getMboValue());

			ticket.applyAssetLoc();
		}

	}
	/**
	 * Returns the location whose site matches the ticket's assetsiteid, else the first match in
	 * any site, else null. Example: if BLDG1 exists in sites A and B and assetsiteid is B, B's
	 * record is returned.
	 */
	public static MboRemote getLocationWithoutSiteId(
		MboRemote ticket,
		MboValue locaMbv)
		throws RemoteException, MXException
	{

		MboRemote location = null;
		// get a location mbo without special siteid
		SqlFormat sqlf = new SqlFormat("location=:1");
		sqlf.setObject(1, "LOCATIONS", "location", locaMbv.getString());
		MboSetRemote locset =
			ticket.getMboSet("$$$$$-location", "LOCATIONS", sqlf.format());
		for (int i = 0; (location = locset.getMbo(i)) != null; i++)
		{
			if (!ticket.isNull("assetsiteid")
				&& location.getString("siteid").equals(
					ticket.getString("assetsiteid")))
				break;
		}

		if (location == null)
			location = locset.getMbo(0);

		return location;
	}

	/**
	 * Puts back the previous location, and the previous asset if one was set by this change. It
	 * then clears all prompt state so the next change starts fresh.
	 */
	private void resetFldState() throws MXException, RemoteException
	{
		getMboValue().setValue(
			getMboValue().getPreviousValue().toString(),
			11L);
		if (changeAssetNum.equals("CHANGE") == true
			&& getMboValue("AssetNum").isNull() == false)
		{
			getMboValue("AssetNum").setValue(
				getMboValue("AssetNum").getPreviousValue().toString(),
				NOACCESSCHECK);
		}
		needuserchoice = false;
		locShowDialog = false;
		glDialogShown = false;
		changeGL = "CHANGE";
		changeAssetNum = "DIDNOTASK";
		saReplacementController.reset();
	}

	// Doubles single quotes so that a value can be placed inside a quoted SQL literal.
	private static String escapeSqlString(String value)
	{
		// Example: O'Neil becomes O''Neil. Null stays null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Gets the locations filtered by the sites in the user's security groups and by the users
	 * and custodians that are specified for the location.
	 */
	public MboSetRemote getList() throws MXException, RemoteException
	{
		// Criteria is rebuilt from scratch on every call. The result also serves as the filter for
		// validate.
		criteria = "disabled = :no";
		tempcriteria = null;
		Mbo mbo = getMboValue().getMbo();
		String user = escapeSqlString(mbo.getUserInfo().getUserName());
		if (!mbo.isZombie())
		{
			String status = getTranslator().toExternalList("LOCASSETSTATUS", "DECOMMISSIONED", mbo);
			tempcriteria = criteria + " and status not in (" + status + ")";
			setListCriteria(tempcriteria);
			criteria = tempcriteria;
		}
		String assetsiteid = escapeSqlString(mbo.getString("ASSETSITEID"));
		String siteId = escapeSqlString(mbo.getString("SITEID"));
		String siteToUse = null;
		// The asset site takes precedence over the ticket site. If both are blank, no site filter
		// is added.
		if (assetsiteid != null && assetsiteid.length() > 0)
		{
			criteria += " and (siteid='" + assetsiteid + "')";
			siteToUse = assetsiteid;
		}
		else if (siteId != null && siteId.length() > 0)
		{
			criteria += " and (siteid='" + siteId + "')";
			siteToUse = siteId;
		}

		// Not empty when the user belongs to any group that has site authorizations. Only then is
		// the list limited to the authorized sites.
		MboSetRemote siteSet = getMboSet("exists (select 1 from siteauth where exists " + "(select 1 from groupuser where siteauth.groupname=groupuser.groupname and groupuser.userid = '" + user + "'))");
		if (mbo.isZombie())
		{
			if (!siteSet.isEmpty())
				setListCriteria(criteria + " and siteid in (select siteid from siteauth where exists " + "(select 1 from groupuser where siteauth.groupname=groupuser.groupname and groupuser.userid = '" + user + "'))");
		}
		else
		{
			String assetuser = mbo.getString("ASSETUSER");
			String assetcust = mbo.getString("ASSETCUST");
			String assetfilterby = mbo.getTranslator().toInternalString("ASSETFILTERBY", mbo.getString("assetfilterby"));

			// PUBLIC shows every location except those restricted to named users or custodians in
			// locationusercust.
			if (assetfilterby.equals("PUBLIC"))
			{
				if (siteSet.isEmpty() && siteToUse != null)
				{
					// show all locations belonging to the site except the ones restricted
					// in locationusercust
					tempcriteria = criteria + " and not exists (select location from locationusercust where siteid='" + siteToUse + "' and locationusercust.location=locations.location)";
				}
				else if (siteSet.isEmpty() && siteToUse == null)
					tempcriteria = criteria;
				else
				{
					// show all locations belonging to the sites allocated to the user,
					// restricted based on locationusercust
					tempcriteria = criteria + " and siteid in (select siteid from siteauth where exists " + "(select 1 from groupuser where siteauth.groupname=groupuser.groupname and groupuser.userid ='" + user + "'))";
					if (siteToUse != null)
						tempcriteria += " and not exists (select location from locationusercust where siteid='" + siteToUse + "' and locationusercust.location=locations.location)";
				}
			}
			else if (assetfilterby.equals("USERCUST"))
			{
				if ((assetuser != null && !assetuser.equals(""))
					|| (assetcust != null && !assetcust.equals("")))
				{
					// show locations whereby either the user is the assetuser or custodian;
					// a missing user or custodian is ignored
					if (assetuser != null && !assetuser.equals(""))
					{
						if (assetcust != null && !assetcust.equals(""))
						{
							// When user and custodian are the same person, any locationusercust
							// row for that person qualifies, whatever its isuser or iscustodian
							// flags.
							if (assetuser.equals(assetcust))
							{
								if (!siteSet.isEmpty())
									tempcriteria =
										criteria
											+ " and ("
											+ "location in (select location from locationusercust where personid=:assetuser)"
											+ ")"
											+ " and siteid in (select siteid from siteauth where exists "
											+ "(select 1 from groupuser where siteauth.groupname=groupuser.groupname and groupuser.userid ='"
											+ user
											+ "'))";
								else
									tempcriteria = criteria + " and (" + "location in (select location from locationusercust where personid=:assetuser)"
									+ ")";
							} else
							{
								// Different people: a location qualifies if the user is flagged as
								// user or the custodian is flagged as custodian.
								tempcriteria =
									criteria
										+ " and ("
										+ "location in (select location from locationusercust where personid=:assetuser and isuser=:yes)"
										+ " or "
										+ "location in (select location from locationusercust where personid=:assetcust and iscustodian=:yes)"
										+ " )";

							}
						}
						else // 没有定义custodian.
						{
							tempcriteria =
								criteria
									+ " and ("
									+ "location in (select location from locationusercust where personid=:assetuser and isuser=:yes)"
									+ " )";
						}

					}
					else // 没有定义user,　只有custodian.
					{

						tempcriteria =
							criteria
								+ " and ("
								+ "location in (select location from locationusercust where personid=:assetcust and iscustodian=:yes)"
								+ " )";
					}
				}
				else // if both null .
				{
					// no records
					tempcriteria = criteria + " and 1=2";
				}
			}
			else
			{
				if (!siteSet.isEmpty())
					tempcriteria = criteria + " and siteid in (select siteid from siteauth where exists " + "(select 1 from groupuser where siteauth.groupname=groupuser.groupname and groupuser.userid = '" + user + "'))";
				else
					tempcriteria = criteria;

			}
			setListCriteria(tempcriteria);
		}
		// now see if we need to filter org also
		if (siteToUse == null && !mbo.isNull("assetorgid"))
		{
			String criteriatemp = getListCriteria();
			setListCriteria("(" + criteriatemp + " and orgid=:assetorgid )");
		}
		return super.getList();
	}

	public void action() throws MXException, RemoteException
	{
		// Clears prompt state so the next location change asks its questions again.
		locShowDialog = false;
		glDialogShown = false;

		changeAssetNum = "DIDNOTASK";
		needuserchoice = false;

		Ticket ticketMbo = (Ticket) getMboValue().getMbo();
		if (changeAssetNum.equals("CHANGE"))
		{
			ticketMbo.setValue(
				"assetnum",
				newAssetNum,
				NOACCESSCHECK);
		}
		if (!getMboValue().isNull())
		{
			ticketMbo.applyAssetLoc();
		}
		// if the location is removed and asset is also already
		// removed then we return the siteids to their original flags
		// this is done in case they got set in the case that there was an
		// asset temporarily for another location
		else if (ticketMbo.getString("assetnum") == null
			|| ticketMbo.getString("assetnum").equals(""))
		{
			ticketMbo.setFieldFlag(
				"assetsiteid",
				READONLY,
				false);
			ticketMbo.setFieldFlag("siteid", READONLY, false);
		}
	}

	//- Helper method for validate
	//  Sets the action for the GL Account upon location change.
	//       Prompts the user for further action if necessary.
	private void determineGLAccountAction()
		throws MXException, RemoteException
	{
		Ticket ticket = (Ticket) getMboValue().getMbo();
		MboValue glValue = getMboValue("GLAccount");
		String glAccount = getMboValue("GLAccount").getString();
		String mergedGLAccount = ticket.calcGLAccount();
		UserInfo userInfo = getMboValue().getMbo().getUserInfo();
		MboValue locValue = getMboValue();

		if (locValue.isNull())
			return;

		// A blank GL account is filled from the calculation without asking. When it already
		// matches, nothing changes.
		if (glAccount.equals(""))
		{
			glValue.setValue(mergedGLAccount, NOACCESSCHECK);
		} else if (!glAccount.equals(mergedGLAccount))
		{
			int userInput =
				MXApplicationYesNoCancelException.getUserInput(
					"TICKETGL",
					MXServer.getMXServer(),
					userInfo);

			locShowDialog = true;

			switch (userInput)
			{
				case MXApplicationYesNoCancelException.YES :
					glValue.setValue(mergedGLAccount, NOACCESSCHECK);
					changeGL = "CHANGE";
					break;

				case MXApplicationYesNoCancelException.NO :
					// No keeps the GL account the user already had.
					glValue.setValue(glAccount, NOACCESSCHECK);
					changeGL = "NOCHANGE";
					break;

				// Throwing shows the question. validate runs again once the user answers.
				case MXApplicationYesNoCancelException.NULL :
					throw new MXApplicationYesNoCancelException(
						"TICKETGL",
						"ticket",
						"ChangeGLAccount");
			}
		}
	}

	//- Helper method for validate
	//  Either sets the action for the AssetNum upon location change
	//       or gives the user hints as to which AssetNum action to take.
	//       Prompts the user for further action if necessary.
	private void determineAssetNumAction()
		throws MXException, RemoteException
	{
		Ticket ticket = (Ticket) getMboValue().getMbo();
		if (!getMboValue().isNull())
		{
			MboValue assetAttr = getMboValue("assetnum");
			MboSetRemote tkAssetSet;
			MboSetRemote assetsset;
			MboRemote asset = null;
			MboRemote location = null;
			String assetsiteid = null;
			String newLocation = null;
			String assetLocation = null;
			boolean noAsset = false;

			MboSetRemote locuser = ticket.getMboSet("LOCATION");

			// Lookup order: the LOCATION relationship, then the originating record's asset site,
			// then any site.
			if (locuser.isEmpty())
			{
				if (!ticket.isNull("origrecordid")
					&& !ticket.getTopOriginator().isNull("assetsiteid"))
				{
					SqlFormat sqlf =
						new SqlFormat("location=:1 and siteid=:2");
					sqlf.setObject(
						1,
						"LOCATIONS",
						"location",
						getMboValue().getString());
					sqlf.setObject(
						2,
						"LOCATIONS",
						"siteid",
						ticket.getTopOriginator().getString("assetsiteid"));
					locuser =
						ticket.getMboSet(
							"$$$$$-location",
							"LOCATIONS",
							sqlf.format());
				}
				if (locuser.isEmpty())
				{
					location = getLocationWithoutSiteId(ticket, getMboValue());
				}
			}

			if (location == null)
				location = locuser.getMbo(0);

			if (location != null)
			{
				assetsiteid = location.getString("siteid");
				newLocation = location.getString("location");
			}

			// Assetsiteid follows the site of the location found when it is blank or different.
			if (ticket.isNull("assetsiteid")
				|| (assetsiteid != null
					&& !assetsiteid.equals(ticket.getString("assetsiteid"))))
			{
				ticket.setValue("assetsiteid", assetsiteid, NOACCESSCHECK);
			}

			// see if ticket has an asset
			if (ticket.getMboSet("ASSET").isEmpty())
			{
				noAsset = true;
			} else
			{
				assetLocation = ticket.getMboSet("ASSET").getMbo(0).getString("location");
			}

			// if there is no asset, or the new location does not equal any assets location
			// then we need to offer to change the asset.
			if (location != null
				&& (noAsset
					|| !assetLocation.equalsIgnoreCase(newLocation)))
			{
				newAssetNum = ((LocationRemote) location).getAssetForLocation();
			}

			// if there are linear related records, Ticket.ASSETSITEID becomes read-only
			tkAssetSet = ticket.getMboSet("LINEARRELATED");
			// Once linear related records exist, assetsiteid stays read-only.
			if (!tkAssetSet.isEmpty())
				ticket.setFieldFlag(
					"assetsiteid",
					READONLY,
					true);

			if (newAssetNum != null && assetAttr.isNull())
			{
				changeAssetNum = "CHANGE";
			}
			// if the asset is set but the asset is on a different location
			// then ask the user to change asset
			else if (!assetAttr.isNull())
			{
				String assetsLoc = "";
				// the new location may belong to another siteid
				// while the asset num keeps its value
				assetsset = ticket.getMboSet("ASSET");
				if (assetsset.isEmpty())
				{
					// The asset may be in a site other than the ticket's assetsiteid. The one in
					// that site is preferred, else the first found.
					assetsset = ticket.getMboSet("$$$$$-ASSET", "ASSET", "assetnum=:assetnum");
					for (int i = 0;
						(asset = assetsset.getMbo(i)) != null;
						i++)
						if (!ticket.isNull("assetsiteid")
							&& asset.getString("siteid").equals(
								ticket.getString("assetsiteid")))
							break;
				}
				if (asset == null)
					asset = assetsset.getMbo(0);
				if (asset != null)
					assetsLoc = asset.getString("LOCATION");

				/* Here the ticket.location could be null */
				if (!ticket.getString("LOCATION").equals(assetsLoc))
				{
					UserInfo userInfo = ticket.getUserInfo();
					if (!userInfo.isInteractive())
					{

						if (!(ticket.isNull("AssetNum")
							|| ticket.getString("LOCATION").equals(""))
							|| newAssetNum.equals(""))
						{} else
						{
							ticket.setValue(
								"AssetNum",
								newAssetNum,
								NOACCESSCHECK);
							ticket.applyAssetLoc();
							String mergedGLAccount = ticket.calcGLAccount();
							ticket.setValue(
								"GLAccount",
								mergedGLAccount,
								NOACCESSCHECK);
						}
					} else
					{

						if (newAssetNum != null && !newAssetNum.equals(""))
						{
							// Stays CANCEL if the answer is none of the handled values.
							changeAssetNum = "CANCEL";
							int userInput =
								MXApplicationYesNoCancelException
									.getUserInput(
									"tikcetlocationasset_change",
									MXServer.getMXServer(),
									userInfo);
							switch (userInput)
							{
								// Unanswered: needuserchoice makes validate call this method again
								// once the answer arrives.
								case MXApplicationYesNoCancelException.NULL :
									needuserchoice = true;
									Object[] params = { newAssetNum };
									throw new MXApplicationYesNoCancelException(
										"tikcetlocationasset_change",
										"ticket",
										"LocationChangeAsset",
										params);
								case MXApplicationYesNoCancelException.YES :
									changeAssetNum = "CHANGE";
									changeGL = "CHANGE";
									needuserchoice = false;
									break;
								// Keeping the asset still marks the GL account for review, so the
								// GL question follows.
								case MXApplicationYesNoCancelException.NO :
									changeAssetNum = "NOCHANGE";
									changeGL = "CHANGE";
									needuserchoice = false;
									break;
							}
						} else
						{
							// With no single suggested asset, a different message without an asset
							// number is shown.
							changeAssetNum = "CANCEL";
							int userInput =
								MXApplicationYesNoCancelException
									.getUserInput(
									"tikcetlocationasset_change",
									MXServer.getMXServer(),
									userInfo);

							switch (userInput)
							{
								case MXApplicationYesNoCancelException.NULL :
									needuserchoice = true;
									throw new MXApplicationYesNoCancelException(
										"tikcetlocationasset_change",
										"ticket",
										"LocationChangeAssetMultiple");

								case MXApplicationYesNoCancelException.YES :

									changeAssetNum = "CHANGE";
									changeGL = "CHANGE";
									needuserchoice = false;
									break;

								case MXApplicationYesNoCancelException.NO :
									changeAssetNum = "NOCHANGE";
									changeGL = "CHANGE";
									needuserchoice = false;
									break;
							}
						}

						ticket.applyAssetLoc();
					}
				}
			}

		} else
		{
			ticket.applyAssetLoc();
			// if the location is removed and asset is also already
			// removed then we return the siteids to their original flags
			// this is done in case they got set in the case that there was an
			// asset temporarily for another location
			if (ticket.getString("assetnum") == null
				|| ticket.getString("assetnum").equals(""))
			{
				ticket.setFieldFlag(
					"assetsiteid",
					READONLY,
					false);
			}
		}
	}
}
