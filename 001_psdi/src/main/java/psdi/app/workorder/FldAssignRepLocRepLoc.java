/*
 * Domain for an assignment's repair location, drawn from locations on the repair location site.
 * Validation rejects a new assignment that repeats an existing work order, repair location and
 * site. The action keeps the assignment and its owner in step. Clearing the location resets the
 * status and, for the primary row, clears the owner's repair facility. Setting it records the
 * location's system and top location, fills status and dates from the owning work order, and
 * copies the primary row's location onto the work order. The lookup list is narrowed for
 * non-primary rows to siblings of the first assignment's location.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.app.location.LocationRemote;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.util.MXAccessException;
import psdi.util.MXException;

public class FldAssignRepLocRepLoc extends MAXTableDomain {

	public FldAssignRepLocRepLoc(MboValue mbv) throws MXException {
		super(mbv);
		String thisAttr = getMboValue().getAttributeName();
		// The related location is matched on both the repair location site and this field's value,
		// so the same location code on another site does not match.
		setRelationship("LOCATIONS", "siteid=:replocsiteid and location = :"
				+ thisAttr);
		addConditionalListWhere("replocsiteid", "1", "siteid=:replocsiteid");

		// Picking a location from the lookup copies its siteid into replocsiteid and its location
		// into repairlocation; the two arrays pair up by position.
		String[] target = { "replocsiteid", "repairlocation" };
		String[] source = { "siteid", "location" };
		setLookupKeyMapInOrder(target, source);

	}

	@Override
	public void validate() throws MXException, RemoteException {
		if (getMboValue().isNull())
			return;
		MboRemote assignRepLoc = getMboValue().getMbo();
		// The location is read from the domain set before the domain check runs.
		LocationRemote repairlocation = (LocationRemote) getMboSet()
				.getMbo(0);
		super.validate();
		// Built on the location record, so :siteid takes that location's site and is compared with
		// the assignment's replocsiteid.
		SqlFormat assignRepLocTemp = new SqlFormat(
				repairlocation,
				"wonum = :1 and siteid = :2 and repairlocation=:3 and replocsiteid =:siteid");
		assignRepLocTemp.setObject(1, "WORKORDER", "WONUM", assignRepLoc
				.getString("wonum"));
		assignRepLocTemp.setObject(2, "WORKORDER", "SITEID", assignRepLoc
				.getString("siteid"));
		assignRepLocTemp.setObject(3, "ASSIGNREPLOC", "REPAIRLOCATION",
				repairlocation.getString("location"));
		MboSetRemote assignRepLocTempSet = assignRepLoc.getMboSet(
				"$assignreploc2", "ASSIGNREPLOC", assignRepLocTemp.format());

		// Only rows being added are rejected; an existing row whose location is changed is not
		// checked here.
		if (assignRepLoc.toBeAdded() && !assignRepLocTempSet.isEmpty()) {
			String[] params = { assignRepLoc.getString("wonum"),
					repairlocation.getString("location"),
					repairlocation.getString("siteid"),
					assignRepLoc.getString("siteid") };

			throw new MXAccessException("workorder", "dupAssignRepLoc", params);

		}

	}

	@Override
	public void action() throws MXException, RemoteException {
		MboRemote assignRepLoc = getMboValue().getMbo();
		MboRemote owner = assignRepLoc.getOwner();
		if (getMboValue().isNull()) {
			// Clearing the location returns the row to the waiting status. The next step then
			// copies the now empty location and site onto the owner, which clears them there.
			assignRepLoc.setValue("status", getTranslator()
					.toExternalDefaultValue("ASSTAT", "WAITASGN",
							assignRepLoc), 11L);
			if (owner != null && owner.isBasedOn("WORKORDER")) {
				if (assignRepLoc.getBoolean("primaryflag")) {
					owner.setValue("repfacsiteid", assignRepLoc
							.getString("replocsiteid"), 11L);
					// With an application context, access checks are skipped on the work order
					// field. Without one, the value is written and the repairlocflag field is made
					// editable again.
					if (owner.getThisMboSet().getApp() != null)
						owner.setValue("repairfacility", assignRepLoc
								.getString("repairlocation"),
								NOACCESSCHECK);
					else {
						owner.setValue("repairfacility", assignRepLoc
								.getString("repairlocation"),
								11L);
						owner.setFieldFlag("repairlocflag",
								READONLY, false);
					}
				}
			} else if (owner != null && owner.isBasedOn("LOCATIONS")) {
				if (assignRepLoc.getBoolean("primaryflag")) {
					// Under a location owner, the work order is reached through this row's
					// WORKORDER relationship, and only its first row is updated.
					MboSetRemote woSet = assignRepLoc.getMboSet("WORKORDER");
					if (!woSet.isEmpty()) {
						MboRemote wo = woSet.getMbo(0);
						wo.setValue("repfacsiteid", assignRepLoc
								.getString("replocsiteid"), 11L);
						wo.setValue("repairfacility", assignRepLoc
								.getString("repairlocation"),
								NOACCESSCHECK);
					}
				}
			}
			// Returns before super.action, so nothing further is derived for a cleared location.
			return;
		}
		super.action();

		MboSetRemote repairlocationSet = assignRepLoc.getMboSet("REPLOCATION");

		if (!repairlocationSet.isEmpty()) {

			MboRemote repairlocation = repairlocationSet.getMbo(0);

			String systemID = null;
			// The system comes from the first LOCHIERLOCONLY row; with no row, systemid on the
			// assignment is left as it was and no top location is set.
			MboRemote locHier = repairlocation
					.getMboSet("LOCHIERLOCONLY")
					.getMbo(0);
			if (locHier != null) {

				systemID = locHier.getString("systemid");
				assignRepLoc.setValue("systemid", systemID, 11L);
			}

			if ((systemID != null) && !systemID.isEmpty()) {
				MboRemote TopLocation = ((LocationRemote) repairlocation)
						.getTopParentInSystem(systemID);
				assignRepLoc.setValue("toplevellocation", TopLocation
						.getString("location"), 11L);
			}

		}

		if (owner != null && owner.isBasedOn("WORKORDER")) {

			// In the application, a new location marks the row as assigned and takes its dates
			// from the work order.
			if (owner.getThisMboSet().getApp() != null) {
				assignRepLoc.setValue("status", getTranslator()
						.toExternalDefaultValue("ASSTAT", "ASSIGNED",
								assignRepLoc), 11L);
				// Start date order: scheduled start, then target start, then the server's current
				// date.
				if (!owner.isNull("schedstart"))
				{
					assignRepLoc.setValue("startdate", owner
							.getString("schedstart"), 11L);

				}
				else if (!owner.isNull("targstartdate"))
				{
					assignRepLoc.setValue("startdate", owner
							.getString("targstartdate"), 11L);

				}
				else
				{

					assignRepLoc.setValue("startdate", ((AppService) (((WO) owner)
							.getMboServer())).getMXServer().getDate(),
							11L);
				}
				// Estimated duration is preferred and goes into hours. Otherwise a finish date is
				// set from scheduled finish, then target completion, then the server date.
				if (!owner.isNull("estdur"))
				{
					assignRepLoc.setValue("hours", owner.getString("estdur"),
							11L);

				}
				else if (!owner.isNull("schedfinish"))
				{
					assignRepLoc.setValue("finishdate", owner
							.getString("schedfinish"), 11L);
				}
				else if (!owner.isNull("targcompdate"))
				{
					assignRepLoc.setValue("finishdate", owner
							.getString("targcompdate"), 11L);
				}
				else
				{
					assignRepLoc
							.setValue("finishdate", ((AppService) (((WO) owner)
									.getMboServer())).getMXServer().getDate(),
									11L);

				}
				if (assignRepLoc.getBoolean("primaryflag")) {
					owner.setValue("repfacsiteid", assignRepLoc
							.getString("replocsiteid"), 11L);
					owner.setValue("repairfacility", assignRepLoc
							.getString("repairlocation"),
							NOACCESSCHECK);
				}

			} else if (assignRepLoc.getBoolean("primaryflag")) {
				owner.setValue("repfacsiteid", assignRepLoc
						.getString("replocsiteid"), 11L);
				owner.setValue("repairfacility", assignRepLoc
						.getString("repairlocation"), 11L);

				owner.setFieldFlag("repairlocflag", READONLY, true);
				owner.setValue("repairlocflag", true, 11L);

			}
		}
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		// By default the list holds only locations marked as repair facilities.
		String criteriaName = "(isrepairfacility =:yes)";
		setListCriteria(criteriaName);
		MboRemote assignRepLoc = getMboValue().getMbo();
		MboRemote owner = assignRepLoc.getOwner();
		if (owner != null && owner.isBasedOn("WORKORDER")
				&& !assignRepLoc.getBoolean("primaryflag")) {
			// The first row of the owner's ASSIGNREPLOC relationship is the reference row for a
			// non-primary assignment.
			MboSetRemote primarySet = owner.getMboSet("ASSIGNREPLOC");
			if (!primarySet.isEmpty()) {
				MboRemote primary = primarySet.getMbo(0);
				if (!primary.isNull("repairlocation")) {
					MboSetRemote repairlocationSet = primary
							.getMboSet("REPLOCATION");
					if (!repairlocationSet.isEmpty()) {
						MboRemote RepairLocation = repairlocationSet.getMbo(0);
						MboSetRemote locHierSet = RepairLocation
								.getMboSet("LOCHIERLOCONLY");

						if (!locHierSet.isEmpty()) {
							MboRemote locHierMbo = locHierSet.getMbo(0);

							String parent = locHierMbo.getString("parent");
							// Limits choices to repair facilities that share the reference
							// location's hierarchy parent. For example, if the reference location
							// has parent P, only the children of P are listed.
							SqlFormat sqf = new SqlFormat(
									RepairLocation,
									"(isrepairfacility =:yes) and location in (select location from lochierarchy where parent = :1)");
							sqf.setObject(1, "LOCHIERARCHY", "parent", parent);
							setListCriteria(sqf.format());
						}
					}
				}
			}
		}

		return super.getList();
	}

}
