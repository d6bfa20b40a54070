/*
 * Field logic for the tagout chosen on a permit lockout tagout row. Picking a tagout copies its
 * drawing reference and its asset or location onto the row, and adds one PLUSGPTWLCKTGOP operation
 * for each of its TAGLOCK records. Clearing the tagout nulls those fields and deletes the
 * operations. When the tagout or any new operation is a passing valve, applyPassingValve either
 * refuses or asks the user, depending on PLUSGACCEPTPASVAL. Any MXException while adding removes
 * the operations added so far.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Vector;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationWarningException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

/**
 * Field class on tagout in the permit lockout tagout. Inserts all the tag
 * locks of the selected Tagout as operations into the PermitWorkLockTagOp
 * table.
 */

public class PlusGFldPTWLckTgTagOut extends MAXTableDomain
{
	/**
	 * Used for validation; RELATIONSHIP_SITE also matches the owner's site, and action uses it to
	 * fetch the tagout record.
	 */
	private final String RELATIONSHIP = "tagoutid = :tagout";
	private final String RELATIONSHIP_SITE = "tagoutid = :tagout and siteid = :PLUSGOWNER.siteid";

	public PlusGFldPTWLckTgTagOut(MboValue mbv)
	{
		super(mbv);
		setRelationship("TAGOUT", RELATIONSHIP);
		// The lookup lists only active tagouts of the owner's site.
		String applicationRelationship = "siteid = :PLUSGOWNER.siteid and plusgactive = :yes";
		setListCriteria(applicationRelationship);
		String from[] = { "tagoutid", "tagout" };
		String to[] = { "tagoutuid", "tagoutid" };
		setLookupKeyMapInOrder(from, to);
	}

	public void init() throws MXException, RemoteException
	{
		super.init();
		// Once tagoutid is set, the tagout field turns read-only, so a row that already has a
		// tagout cannot be switched to another one.
		if (!getMboValue("tagoutid").isNull())
		{
			mboValue.setFlag(READONLY, true);
		}
	}

	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		// Shows the tagout key from the related record when the row already holds a tagoutid.
		if (!getMboValue("tagoutid").isNull())
		{
			MboValue mv = getMboValue();
			mv.setValue(mv.getMbo().getMboSet("PLUSGTAGOUT").getMbo(0).getString("tagoutid"), 11L);
		}
	}

	public void action() throws MXException, RemoteException
	{
		super.action();
		MboRemote parent = mboValue.getMbo();
		MboRemote mbo = null;

		if (!mboValue.isNull())
		{
			MboSetRemote tagGrp = parent.getMboSet("PLUSGTAGOUT", "TAGOUT", RELATIONSHIP_SITE);
			// Nothing is copied or added unless exactly one tagout matches; with zero or several
			// matches the row stays as super.action left it.
			if (tagGrp.count() == 1)
			{
				MboRemote tagGroupMbo = tagGrp.getMbo(0);
				// Logic is written to get passing Location and Passing Asset
				// from TagOut
				String passingLocation = null;
				String passingAsset = null;
				parent.setValue("lotorefdraw", tagGroupMbo.getString("plusglotorefdraw"));
				if (!tagGroupMbo.getMboValueData("ASSET.assetid").isNull())
				{
					parent.setValue("assetid", tagGroupMbo.getInt("ASSET.assetid"), 10L);
					parent.setValue("assetnum", tagGroupMbo.getString("assetnum"), 10L);
					parent.setValueNull("locationsid", 10L);
					parent.setValueNull("location", 10L);
					// Passing asset check
					if (tagGroupMbo.getMboValueData("ASSET.PLUSGISPASSVALVE").getDataAsBoolean())
					{
						passingAsset = tagGroupMbo.getString("assetnum");
					}
				}
				// This runs after the asset branch, so a tagout with both an asset and a location
				// leaves the row with the location and a null asset. passingAsset still stays set
				// from the asset branch and still triggers the passing valve check.
				if (!tagGroupMbo.getMboValueData("LOCATIONS.locationsid").isNull())
				{
					parent.setValue("locationsid", tagGroupMbo.getInt("LOCATIONS.locationsid"), 10L);
					parent.setValue("location", tagGroupMbo.getString("location"), 10L);
					parent.setValueNull("assetid", 10L);
					parent.setValueNull("assetnum", 10L);
					// Passing location check
					if (tagGroupMbo.getMboValueData("LOCATIONS.PLUSGISPASSVALVE").getDataAsBoolean())
					{
						passingLocation = tagGroupMbo.getString("location");
					}
				}
				// add TagLocks
				MboSetRemote lkgroup = tagGroupMbo.getMboSet("TAGLOCK");
				MboSetRemote taglock = parent.getMboSet("PLUSGPTWLCKTGOP");
				int cnt = lkgroup.count();
				Vector<MboRemote> operationsAdded = new Vector<MboRemote>();
				Vector<MboRemote> passingValveOperations = new Vector<MboRemote>();
				try
				{
					// Each new row goes into operationsAdded right after add and before its values
					// are set, so if a later setValue fails, the catch also removes that
					// half-filled row.
					for (int i = 0; i < cnt; i++)
					{
						MboRemote lockTag = lkgroup.getMbo(i);
						mbo = taglock.add();
						operationsAdded.add(mbo);
						mbo.setFlag(1048576L, true);
						mbo.setValue("lockoutid", lockTag.getString("lockoutid"));
						// Operations on a passing valve location or asset are
						// collected so the user is asked only once for the
						// whole tagout
						if (!lockTag.getMboValueData("assetnum").isNull())
						{
							// The asset is resolved by assetnum in the lock tag's site. An asset
							// on the lock tag wins over a location, which is read only when
							// assetnum is null.
							MboRemote pesAsset = lockTag.getMboSet("PLUSGASSET", "ASSET", "assetnum = :assetnum and siteid = :siteid").getMbo(0);
							mbo.setValue("assetid", pesAsset.getInt("assetid"), 10L);
							mbo.setValue("assetnum", lockTag.getString("assetnum"), 10L);
							if (pesAsset.getBoolean("PLUSGISPASSVALVE"))
							{
								passingValveOperations.add(mbo);
							}

						}
						else if (!lockTag.getMboValueData("location").isNull())
						{
							MboRemote pesLocation = lockTag.getMboSet("PLUSGLOCATION", "LOCATIONS", "location = :location and siteid = :siteid").getMbo(0);
							mbo.setValue("locationsid", pesLocation.getInt("locationsid"), 10L);
							mbo.setValue("location", lockTag.getString("location"), 10L);
							if (pesLocation.getBoolean("PLUSGISPASSVALVE"))
							{
								passingValveOperations.add(mbo);
							}
						}
						// The device description and its long description come from the lock tag's
						// LOCKOUT record and are written without access checks; the isolation
						// method and the apply and remove sequences come from the lock tag itself.
						mbo.setValue("devicedescription", lockTag.getString("LOCKOUT.devicedescription"), NOACCESSCHECK);
						mbo.setValue("isolationmethod", lockTag.getString("plusgisolationmethod"));
						mbo.setValue("requiredstate", lockTag.getString("LOCKOUT.requiredstate"));
						mbo.setValue("applyseq", lockTag.getString("applyseq"));
						mbo.setValue("removeseq", lockTag.getString("removeseq"));
						mbo.setValue("devicedescription_longdescription", lockTag.getString("LOCKOUT.devicedescription_longdescription"), NOACCESSCHECK);
					}
					// Check the passing valve if the tagout's location or
					// asset or any of the operations is a passing valve
					if (!passingValveOperations.isEmpty() || passingLocation != null || passingAsset != null)
						applyPassingValve(operationsAdded, taglock, passingLocation, passingAsset);
				}
				catch (MXException mxe)
				{
					// Covers the warning and the yes/no/cancel question thrown by
					// applyPassingValve as well, so a refused or still unanswered tagout leaves no
					// new operations behind before the exception is rethrown.
					removeOperations(operationsAdded, taglock);
					throw mxe;
				}
			}
		}
		else
		{
			// Clearing the tagout deletes every operation in PLUSGPTWLCKTGOP, not only the ones
			// added by the last pick.
			parent.setValueNull("tagoutid");
			parent.setValueNull("assetid", NOACCESSCHECK);
			parent.setValueNull("assetnum", NOACCESSCHECK);
			parent.setValueNull("locationsid", NOACCESSCHECK);
			parent.setValueNull("location", NOACCESSCHECK);
			parent.getMboSet("PLUSGPTWLCKTGOP").deleteAll(NOACCESSCHECK);
		}
	}

	public void setValueFromLookup(MboRemote mbo) throws MXException, java.rmi.RemoteException
	{
		String strLkupSiteOrg[] = mbo.getSiteOrg();
		String strSiteId = strLkupSiteOrg[0];
		String strOrgId = strLkupSiteOrg[1];
		String strMboSiteOrg[] = getMboValue().getMbo().getOwner().getSiteOrg();
		String strMboOrgId = strMboSiteOrg[1];
		// By operator precedence this reads: (site set and site/org pair differs) or (org set and
		// org differs). Example: a tagout with site A, org O against an owner with site B, org O
		// is refused by the first part; a tagout with null site and org O against an owner in org
		// O passes.
		if (strSiteId != null && !strSiteId.equals("") && !(Arrays.equals(strMboSiteOrg, strLkupSiteOrg)) || ((strOrgId != null) && !strOrgId.equals("") && !strOrgId.equals(strMboOrgId)))
		{
			Object oParams[] = new Object[2];
			oParams[0] = mbo.getMboValueInfoStatic("tagout").getTitle();
			oParams[1] = mbo.getMboValueData("tagout").getData();
			if (BidiUtils.isBidiEnabled())
			{
				String nLang = mbo.getUserInfo().getLangCode();
				oParams[0] = BidiUtils.buildAndPush("", "", (String) oParams[0], nLang);
				oParams[1] = BidiUtils.buildAndPush(mbo.getName(), "tagout", (String) oParams[1], nLang);
			}
			throw new MXApplicationException("system", "notvalid", oParams);
		}
		super.setValueFromLookup(mbo);
	}

	// Passing valves are accepted only if the PLUSGACCEPTPASVAL maxvar is set;
	// then the user is asked whether to keep the added operations
	private void applyPassingValve(Vector<MboRemote> operationsAdded, MboSetRemote taglock, String passingLocation, String passingAsset) throws RemoteException, MXException
	{
		// The maxvar is read for the org or site that getOrgSiteForMaxvar picks for this row.
		boolean mxVarPass = getMboValue().getMbo().getMboServer().getMaxVar().getBoolean("PLUSGACCEPTPASVAL", getMboValue().getMbo().getOrgSiteForMaxvar("PLUSGACCEPTPASVAL"));
		if (!mxVarPass)
		{
			// Refusing clears the row's tagout key, asset and location before the warning; the
			// added operations are then removed by the catch in action.
			getMboValue().getMbo().setValueNull("tagoutid");
			getMboValue().getMbo().setValueNull("assetid", 10L);
			getMboValue().getMbo().setValueNull("assetnum", 10L);
			getMboValue().getMbo().setValueNull("locationsid", 10L);
			getMboValue().getMbo().setValueNull("location", 10L);
			throw new MXApplicationWarningException("plusgptw", "passingValveNotAllowed");
		}
		else
		{
			UserInfo ui = mboValue.getMbo().getUserInfo();
			// Reads the answer stored under the ptw_isolation id; NULL comes back while the
			// question has not been answered.
			int mxReturn = MXApplicationYesNoCancelException.getUserInput("ptw_isolation", MXServer.getMXServer(), ui);
			// NULL means no answer has been given yet. CANCEL and NO both undo the tagout and restore the
			// previous value. Any other answer keeps the added operations.
			switch (mxReturn)
			{
			case MXApplicationYesNoCancelException.NULL:
				// no answer yet: ask the user
				throw new MXApplicationYesNoCancelException("ptw_isolation", "plusgptw", "existPassingValve");
			case MXApplicationYesNoCancelException.CANCEL:
				removeOperations(operationsAdded, taglock);
				getMboValue().getMbo().setValueNull("tagoutid");
				getMboValue().getMbo().setValueNull("assetid", 10L);
				getMboValue().getMbo().setValueNull("assetnum", 10L);
				getMboValue().getMbo().setValueNull("locationsid", 10L);
				getMboValue().getMbo().setValueNull("location", 10L);
				getMboValue().setValue(getMboValue().getPreviousValue().toString(), 11L);
				break;
			case MXApplicationYesNoCancelException.NO:
				removeOperations(operationsAdded, taglock);
				getMboValue().getMbo().setValueNull("tagoutid");
				getMboValue().getMbo().setValueNull("assetid", 10L);
				getMboValue().getMbo().setValueNull("assetnum", 10L);
				getMboValue().getMbo().setValueNull("locationsid", 10L);
				getMboValue().getMbo().setValueNull("location", 10L);
				getMboValue().setValue(getMboValue().getPreviousValue().toString(), 11L);
				break;
			default:
				break;

			}
		}
	}

	/**
	 * Removes from the operation set only the rows passed in, so operations that existed before
	 * this pick stay.
	 */
	private void removeOperations(Vector<MboRemote> operationsToRemove, MboSetRemote parentSet) throws RemoteException, MXException
	{
		for (MboRemote oper : operationsToRemove)
		{
			parentSet.remove(oper);
		}
	}

}
