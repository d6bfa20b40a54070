/*
 * Work order field of a repair location assignment. Validation checks that no other assignment
 * repeats this one. It also checks that the work order's repair facility shares the assignment's
 * system and top location. The action makes the assignment primary when the work order has no
 * repair facility yet, copies dates from the work order, and sets the status for assignments owned
 * by a location. The lookup is narrowed to work orders flagged for repair location.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.app.location.LocationRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.util.MXAccessException;
import psdi.util.MXException;

public class FldAssignRepLocWonum extends FldWonum {

	public FldAssignRepLocWonum(MboValue mbv) throws MXException {
		// The "OPEN" argument is passed unchanged to the parent field class.
		super(mbv, "OPEN");
	}

	@Override
	public void validate() throws MXException, RemoteException {
		if (getMboValue().isNull())
			return;
		MboRemote assignRepLoc = getMboValue().getMbo();
		MboRemote owner = assignRepLoc.getOwner();
		// While the owning work order is still new, every check is skipped.
		if (owner != null && owner.isBasedOn("WORKORDER")
				&& owner.toBeAdded())
			return;

		super.validate();
		// Any other saved assignment with the same work order, repair location and repair site
		// raises dupAssignRepLoc, even when this row is not new.
		WORemote wo = (WORemote) getMboSet().getMbo(0);
		SqlFormat assignRepLocTemp = new SqlFormat(wo,
				"wonum = :1 and siteid = :siteid and repairlocation=:2 and replocsiteid =:3 and "
						+ assignRepLoc.getUniqueIDName() + " <> :4");
		assignRepLocTemp.setObject(1, "WORKORDER", "WONUM", getMboValue()
				.getString());
		assignRepLocTemp.setObject(2, "ASSIGNREPLOC", "REPAIRLOCATION",
				assignRepLoc.getString("repairlocation"));
		assignRepLocTemp.setObject(3, "ASSIGNREPLOC", "REPLOCSITEID",
				assignRepLoc.getString("replocsiteid"));
		assignRepLocTemp.setLong(4, assignRepLoc.getUniqueIDValue());
		MboSetRemote assignRepLocTempSet = assignRepLoc.getMboSet(
				"$assignreploc", "ASSIGNREPLOC", assignRepLocTemp.format());

		if (!assignRepLocTempSet.isEmpty()) {
			String[] params = { wo.getString("wonum"),
					assignRepLoc.getString("repairlocation"),
					assignRepLoc.getString("replocsiteid"),
					wo.getString("siteid") };

			throw new MXAccessException("workorder", "dupAssignRepLoc", params);

		}
		// The hierarchy check runs only when the work order already has a repair facility in a
		// system. Its system must equal the assignment's systemid, ignoring case.
		MboSetRemote repairfacilitySet = wo.getMboSet("REPAIRFACILITY");
		if (!repairfacilitySet.isEmpty()) {
			MboRemote repairfacility = repairfacilitySet.getMbo(0);
			String systemId = null;
			MboRemote locHier = repairfacility
					.getMboSet("LOCHIERLOCONLY")
					.getMbo(0);
			if (locHier != null) {
				systemId = locHier.getString("systemid");
			}

			if ((systemId != null) && !systemId.isEmpty()) {
				if (!systemId.equalsIgnoreCase(assignRepLoc
						.getString("systemid"))) {
					Object param[] = { repairfacility.getString("location") };

					throw new MXAccessException("workorder",
							"NotSameHierarchy", param);

				}
				// Even within the same system, the facility's top parent must be the assignment's
				// toplevellocation.
				MboRemote TopLocation = ((LocationRemote) repairfacility)
						.getTopParentInSystem(assignRepLoc
								.getString("systemid"));
				if (!TopLocation.getString("location").equalsIgnoreCase(
						assignRepLoc.getString("toplevellocation"))) {
					Object param[] = { repairfacility.getString("location") };

					throw new MXAccessException("workorder",
							"NotSameHierarchy", param);
				}

			}

		}

	}

	@Override
	public void action() throws MXException, RemoteException {
		if (getMboValue().isNull())
			return;

		super.action();
		WORemote wo = (WORemote) getMboSet().getMbo(0);
		// Nothing else is done when the work order cannot be found.
		if (wo == null)
			return;
		MboRemote assignRepLoc = getMboValue().getMbo();
		MboSetRemote repairfacilitySet = wo.getMboSet("REPAIRFACILITY");
		// With no repair facility on the work order, this assignment becomes its facility and is
		// flagged primary.
		if (repairfacilitySet.isEmpty()) {
			MboRemote owner = assignRepLoc.getOwner();
			if (owner != null && owner.isBasedOn("LOCATIONS")) {
				// For a location owner, assignment rows on this work order that have neither a
				// repair location nor a site are deleted first, without access checks.
				SqlFormat sqf2 = new SqlFormat(wo,
						"repairlocation is null and replocsiteid is null and wonum =:wonum and siteid=:siteid");
				MboSetRemote NullAssignRepLoc = wo.getMboSet(
						"$ASSIGNREPLOC" + null + null, "ASSIGNREPLOC", sqf2
								.format());

				if (!NullAssignRepLoc.isEmpty())
					NullAssignRepLoc.deleteAll(NOACCESSCHECK);
			}
			wo.setValue("repfacsiteid", assignRepLoc.getString("replocsiteid"),
					11L);
			wo.setValue("repairfacility", assignRepLoc
					.getString("repairlocation"), 11L);
			assignRepLoc.setValue("primaryflag", true, 11L);
		}

		// Start date order: scheduled start, then target start, then the server's current date.
		if (!wo.isNull("schedstart"))
			assignRepLoc.setValue("startdate", wo.getString("schedstart"),
					11L);

		else if (!wo.isNull("targstartdate"))
			assignRepLoc.setValue("startdate", wo.getString("targstartdate"),
					11L);

		else

			assignRepLoc.setValue("startdate", ((AppService) (((WO) wo)
					.getMboServer())).getMXServer().getDate(),
					11L);

		// Estimated duration fills hours. Otherwise finish date is taken from scheduled finish,
		// then target completion, then the server date. These writes skip access checks.
		if (!wo.isNull("estdur"))
			assignRepLoc.setValue("hours", wo.getString("estdur"),
					NOACCESSCHECK);

		else if (!wo.isNull("schedfinish"))
			assignRepLoc.setValue("finishdate", wo.getString("schedfinish"),
					NOACCESSCHECK);

		else if (!wo.isNull("targcompdate"))
			assignRepLoc.setValue("finishdate", wo.getString("targcompdate"),
					NOACCESSCHECK);

		else
			assignRepLoc
					.setValue("finishdate", ((AppService) (((WO) wo)
							.getMboServer())).getMXServer().getDate(),
							NOACCESSCHECK);

		MboRemote owner = assignRepLoc.getOwner();
		// Only assignments owned by a location are marked assigned here.
		if (owner != null && owner.isBasedOn("LOCATIONS")) {
			assignRepLoc.setValue("status", getTranslator()
					.toExternalDefaultValue("ASSTAT",
							"ASSIGNED", assignRepLoc),
					11L);
		}

	}

	public MboSetRemote getList() throws MXException, RemoteException {

		String criteria = getListCriteria();
		String criteriaName = " and (repairlocflag =:yes)";

		// Adds the repair location flag condition to the criteria already in place rather than
		// replacing them.
		setListCriteria(criteria + criteriaName);

		return super.getList();
	}

}
