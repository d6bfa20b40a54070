/*
 * Holds a non-persistent dialog row that reports a crew's labor on a work order. setup() checks
 * that labor may be added and creates the row. execute() validates it and finds the current user's
 * labor code and that labor's crew. It then builds a LABTRANSENTERBY record with a single
 * assignment taken from the dialog and has saveScreen create the transactions. New transactions
 * for crew members can get a transaction type, and the labor, crew labor and work order sets are
 * saved.
 */
package com.ibm.tivoli.maximo.fwm.app.virtual;

import com.ibm.tivoli.maximo.amcrew.app.labor.AMCrewWoLabSetRemote;
import com.ibm.tivoli.maximo.amcrew.app.labor.AMCrewWoTlSetRemote;
import com.ibm.tivoli.maximo.amcrew.app.labor.WMAssignTmpSetRemote;
import com.ibm.tivoli.maximo.util.mbo.MboSetIterator;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.app.labor.LabTransSet;
import psdi.app.labor.LabTransSetRemote;
import psdi.app.labor.virtual.LabTransEnterByRemote;
import psdi.app.labor.virtual.LabTransEnterBySetRemote;
import psdi.app.signature.SignatureServiceRemote;
import psdi.app.tool.ToolTransSetRemote;
import psdi.app.workorder.WORemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class LaborByCrewSet extends NonPersistentMboSet implements
		LaborByCrewSetRemote {

	public LaborByCrewSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new LaborByCrew(ms);
	}

	public MboRemote setup() throws MXException, RemoteException {
		MboRemote owner = getOwner();

		// Under a work order, canAdd() on LABTRANS runs first, so if it throws, no dialog row is
		// added. Otherwise the first existing row is returned, which may be null.
		if (owner == null || !owner.isBasedOn("WORKORDER")) {
			return getMbo(0);
		} else {
			MboSetRemote labTransSet = owner.getMboSet("LABTRANS");
			((LabTransSet) labTransSet).canAdd();
			return add();
		}
	}

	public void execute() throws MXException, RemoteException {
		MboRemote byCrew = getMbo(0);

		if (byCrew == null)
			return;

		// Validation runs before the owner check, so field errors surface even without a work
		// order.
		byCrew.validate();
		MboRemote owner = getOwner();

		if (owner == null || !owner.isBasedOn("WORKORDER"))
			return;

		String laborCode = null;
		String laborOrg = owner.getString("ORGID");
		UserInfo userinfo = getUserInfo();

		SignatureServiceRemote sigService = (SignatureServiceRemote) MXServer
				.getMXServer().lookup("SIGNATURE");

		// The SIGNATURE service maps the user name and the work order's org to a labor record. A
		// null record or an empty code raises NoLaborCode with the user name.
		MboRemote laborMbo = sigService.getLaborForUserAndOrg(
				userinfo.getUserName(), laborOrg, userinfo);

		if(laborMbo != null) {
		laborCode = laborMbo.getString("LABORCODE");
		}

		if (laborCode == null || laborCode.length() == 0) {
			Object[] params = { userinfo.getUserName() };
			throw new MXApplicationException("labor", "NoLaborCode", params);
		}

		// Selects crews that list this labor code in the same org, with both values bound through
		// SqlFormat. If several match, only the first is used.
		SqlFormat sqlf = new SqlFormat(
				"amcrew in (select amcrew from amcrewlabor where laborcode=:1 and orgid=:2)");
		sqlf.setObject(1, "AMCREWLABOR", "LABORCODE", laborCode);
		sqlf.setObject(2, "AMCREWLABOR", "ORGID", laborOrg);

		MboSetRemote crewSet = MXServer.getMXServer().getMboSet("AMCREW",
				userinfo);
		try {
		crewSet.setWhere(sqlf.format());
		crewSet.reset();
		MboRemote crew = crewSet.getMbo(0);

		// Having no crew reports the same NoLaborCode message as having no labor code.
		if (crew == null) {
			Object[] params = { getUserInfo().getUserName() };
			throw new MXApplicationException("labor", "NoLaborCode", params);
		}

		/**
		 * Create the enter-by record for the crew
		 */
		LabTransEnterBySetRemote labTransEBSet = (LabTransEnterBySetRemote) owner
				.getMboSet("LABTRANSENTERBY");
		LabTransEnterByRemote labTransEB = (LabTransEnterByRemote) labTransEBSet
				.add();

		labTransEB.setValue("WORKDATE", byCrew.getDate("STARTDATE"), 11L);
		labTransEB.setValue("AMCREW", crew.getString("AMCREW"), 11L);
		labTransEB.setValue("ORGID", laborOrg, 11L);
		// fillTemporaryMbos builds the temporary sets from the work order. WMASSIGNTMP is then
		// emptied and given one row from the dialog, so saveScreen sees only this assignment.
		labTransEB.fillTemporaryMbos((WORemote) owner);
		MboSetRemote wmAssignTmpSet = labTransEB.getMboSet("WMASSIGNTMP");

		wmAssignTmpSet.deleteAndRemoveAll(MboConstants.NOACCESSCHECK);

		MboRemote wmAssignTmp = wmAssignTmpSet.add();
		wmAssignTmp.setValue("WONUM", owner.getString("WONUM"), 11L);
		wmAssignTmp.setValue("TASKID", byCrew.getString("ACTUALSTASKID"), 11L);
		wmAssignTmp.setValue("STARTTIME", byCrew.getDate("STARTTIME"), 11L);
		wmAssignTmp.setValue("ENDTIME", byCrew.getDate("FINISHTIME"), 11L);
		// ACTDUR takes the dialog's REGULARHRS, while start and end times come from STARTTIME and
		// FINISHTIME.
		wmAssignTmp.setValue("ACTDUR", byCrew.getDouble("REGULARHRS"), 11L);

		MboSetRemote labTransSet = owner.getMboSet("LABTRANS");
		// saveScreen gets the work order's own LABTRANS set. The loop below reads that same
		// instance to find the new transactions.
		labTransEBSet.saveScreen(
				(AMCrewWoLabSetRemote) labTransEB.getMboSet("AMCREWWOLAB"),
				(AMCrewWoTlSetRemote) labTransEB.getMboSet("AMCREWWOTL"),
				(WMAssignTmpSetRemote) wmAssignTmpSet, labTransEB,
				(WORemote) owner, (LabTransSetRemote) labTransSet,
				(ToolTransSetRemote) owner.getMboSet("TOOLTRANS"));

		String transType = byCrew.getString("TRANSTYPE");

		// A blank TRANSTYPE leaves the created transactions unchanged.
		if (transType != null && transType.length() > 0) {
			MboSetIterator it = null;
			ArrayList<String> labors = new ArrayList<String>();
			MboSetRemote crewLaborSet = crew.getMboSet("AMCREWLABOR");
			it = new MboSetIterator(crewLaborSet);

			// Collects the crew members' labor codes, then closes the crew labor set.
			while (it.hasNext()) {
				labors.add(it.next().getString("LABORCODE"));
			}

			crewLaborSet.close();
			crewLaborSet.cleanup();

			it = new MboSetIterator(labTransSet);

			MboRemote labTrans;

			// Only rows still to be added whose labor is in the crew get the type. For crew L1 and
			// L2 with new rows for L1 and L3, only the L1 row changes.
			while (it.hasNext()) {
				labTrans = it.next();

				if (labors.contains(labTrans.getString("LABORCODE"))
						&& labTrans.toBeAdded()) {
					if (labors.contains(labTrans.getString("LABORCODE"))) {
						labTrans.setValue("TRANSTYPE", transType,
								MboConstants.NOVALIDATION_AND_NOACCESSCHECK);
					}
				}
			}

		}

		// The labor transactions are saved first, then the crew's labor set, then the work order's
		// set.
		labTransSet.save();
		crew.getMboSet("AMCREWLABOR").save();
		owner.getThisMboSet().save();
		} finally {
			// The crew set is closed even when an error is thrown above.
			crewSet.close();
		}
	}
}
