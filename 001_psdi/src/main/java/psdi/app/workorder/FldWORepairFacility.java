/*
 * Field logic for a work order's repair facility. The constructor limits the lookup to sites of
 * the record's organization, and getList further limits it to operating repair-facility locations,
 * plus a restriction clause for non-system users. When the repair-location flag is on and a
 * non-empty facility is changed, validate may ask an interactive user about existing assignments.
 * A YES or OK answer sets deleteFlag, which action then reads and resets, so validate must run
 * before action. action locks the flag, clears the assignments if flagged, and then fills or
 * creates the primary ASSIGNREPLOC row from repfacsiteid and repairfacility.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.app.common.FldCommonRepairFacility;
import psdi.app.repairfacility.RepairFacilityRestriction;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.CombineWhereClauses;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class FldWORepairFacility extends FldCommonRepairFacility
{

	public FldWORepairFacility(MboValue mbv) throws MXException
	{
		// Gives the parent the work order's site attribute for the facility; action later copies
		// repfacsiteid into the assignment row.
		super(mbv, "repfacsiteid");
		// Zombie records skip the organization filter, so they keep the parent's list criteria.
		if (!getMboValue().getMbo().isZombie())
		{		
		//restrict the list to the sites of the record's organization
			CombineWhereClauses combination = new CombineWhereClauses(getListCriteria());
			combination.addWhere("siteid in (select siteid from site where orgid = :orgid)");
			setListCriteria(combination.getWhereClause());
		}
	}

	/**
	 * Shared state between the two methods: validate sets it on a YES or OK answer, and action
	 * deletes the assignments and resets it.
	 */
	boolean deleteFlag = false;
	
	@Override
	public void validate() throws MXException, RemoteException 
	{
		super.validate();
		
		Mbo WO = getMboValue().getMbo();
		// Asks only for a real change while the flag is on; re-entering the same value does
		// nothing.
		if (WO.getBoolean("repairlocflag") && !getMboValue().getString().equals(getMboValue().getPreviousValue())) 
		{
			String prevRepairfacility = getMboValue().getPreviousValue().toString();
			// An empty previous value means the facility is being entered for the first time, so
			// there is nothing to replace and no question is asked.
			if (!prevRepairfacility.isEmpty()) 
			{
				MboSetRemote assignRepLocSet = WO.getMboSet("ASSIGNREPLOC");
				if (!assignRepLocSet.isEmpty()) 
				{
					// ask only when more than one assignment exists
					MboRemote assign = assignRepLocSet.getMbo(1);
					if (assign != null) 
					{
						UserInfo ui = WO.getUserInfo();
						// Non-interactive callers are never asked and deleteFlag stays false. The
						// existing rows are kept, and action overwrites the first one.
						if (ui.isInteractive()) {
							int userInput = MXApplicationYesNoCancelException.getUserInput(
								"moreThanOneAssign", MXServer.getMXServer(), ui);
							// NULL throws the question to the user. Answers OK and YES mark the
							// assignments for deletion in action(); answers CANCEL and NO put the
							// previous facility back.
							switch (userInput) {
								case MXApplicationYesNoCancelException.NULL:
									throw new MXApplicationYesNoCancelException("moreThanOneAssign", "workorder", "moreThanOneAssignment");
								case MXApplicationYesNoCancelException.OK:
								case MXApplicationYesNoCancelException.YES:
								    deleteFlag = true;
								    break;
								case MXApplicationYesNoCancelException.CANCEL:
								case MXApplicationYesNoCancelException.NO:
								    // revert to the previous value
								    getMboValue().setValue(getMboValue().getPreviousValue().toString(), 11L);
									break;
								default:
									break;
							}
						}
					}

				}
			}
		}
	}

	@Override
	public void action() throws MXException, RemoteException 
	{
		boolean deleted = false;
		Mbo WO = getMboValue().getMbo();
		MboRemote owner = WO.getOwner();
		
		// A null facility unlocks the flag; any value locks the flag and forces it to true.
		if (getMboValue().isNull()) 
		{
			WO.setFieldFlag("repairlocflag", READONLY, false);
		}
		else
			{
				WO.setFieldFlag("repairlocflag", READONLY, true);
				WO.setValue("repairlocflag", true, 11L);
			}
		
		if (WO.getBoolean("repairlocflag") && deleteFlag) 
		{
			MboSetRemote assignRepLocSet = WO.getMboSet("ASSIGNREPLOC");
				if (!assignRepLocSet.isEmpty())
				{
					assignRepLocSet.deleteAll(NOACCESSCHECK);
					deleted = true;
				}
			// Reset even when the set was already empty, so a later action cannot delete again
			// without a new answer.
			deleteFlag = false;
		}
		super.action();
			// Assignments are synced only when this set belongs to an application, has no owner,
			// or has an owner that is not a work order.
			if (WO.getBoolean("repairlocflag")
					&& (WO.getThisMboSet().getApp() != null
							|| owner == null || !owner
							.isBasedOn("WORKORDER"))) {
				MboRemote assignRepLoc;
				MboSetRemote assignRepLocSet = WO.getMboSet("ASSIGNREPLOC");
				// Reuses the first row unless rows were just deleted in this call; otherwise it
				// adds a fresh row and marks it primary.
				if (!assignRepLocSet.isEmpty() && !deleted) {
					assignRepLoc = assignRepLocSet.getMbo(0);
				} else {
					assignRepLoc = assignRepLocSet.add();
					assignRepLoc.setValue("primaryflag", true,
							11L);
				}				

				// A null facility leaves a newly added row without a site or location.
				if (assignRepLoc != null && !getMboValue().isNull()) {
					assignRepLoc.setValue("replocsiteid", WO
							.getString("repfacsiteid"),
							11L);
					assignRepLoc.setValue("repairlocation", WO
							.getString("repairfacility"),
							NOACCESSCHECK);
					assignRepLoc.setValue("primaryflag", true,
							11L);
				}
		}
	}

	@Override
	public MboSetRemote getList() throws MXException, RemoteException {
		Mbo WO = getMboValue().getMbo();
		if (!WO.isZombie() && WO.getBoolean("repairlocflag")) {
			Mbo mbo = getMboValue().getMbo();
			String status = getTranslator().toExternalList("LOCASSETSTATUS",
					"OPERATING", mbo);
			CombineWhereClauses combination = new CombineWhereClauses(
					"(status in ("
							+ status
							+ ") and isrepairfacility = :yes)");

				try {
					// System users skip the repair-facility restriction and see every operating
					// facility.
					if(!((SecurityService) MXServer.getMXServer().lookup("SECURITY")).isSystemUserInfo(mbo.getUserInfo())){
						combination.addWhere(RepairFacilityRestriction
						.getRepairFacilityLookupWhere(mbo
								.getUserInfo()));
					}	 
					setListCriteria(combination.getWhereClause());
				} catch (RemoteException e) {
					throw new MXSystemException("system", "remoteexception",
							e);
				}
			}	
		return super.getList();
	}

}
