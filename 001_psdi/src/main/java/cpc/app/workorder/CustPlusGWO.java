/*
 * Customizes the work order business object of the PLUSGWO application by overriding base hooks
 * and adding actions the application calls. Creation assigns a W-prefixed number from the work
 * order autokey. The first save fills fields from the source service request, work order or PM
 * before the base save runs. Copy methods move selected rows from lookup sets into planned or
 * actual material, service, failure and work request child sets. Status changes run site and
 * work-type rules around the base status change, and other methods create linked tickets, print a
 * report, or write to external databases over JDBC.
 */
package cpc.app.workorder;

import com.ibm.tivoli.maximo.report.birt.admin.ReportAdminService;
import com.ibm.tivoli.maximo.report.birt.queue.ScheduledReportUsageLogNotifier;
import com.ibm.tivoli.maximo.report.birt.runtime.ReportParameterData;
import com.ibm.tivoli.maximo.report.birt.runtime.ReportRuntimeTempLocation;

import cpc.app.inventory.CustMatUseTransSetRemote;
import cpc.app.util.DBUtil;
import fpcc.app.util.FDateUtil;
import cpc.app.util.StringUtil;

import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;

import psdi.app.ticket.SRRemote;
import psdi.app.ticket.SRSetRemote;
import psdi.app.workorder.FailureReportSet;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.workorder.PlusGWO;
import psdi.security.ConnectionKey;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Extends the base Plus-G work order. The overrides of applyRoute, save, add, changeStatus and
 * duplicate each call their super method; the copy and failure-list overrides replace the base
 * behaviour and do not call super.
 */
public class CustPlusGWO extends PlusGWO implements CustPlusGWORemote {

	private static final long serialVersionUID = 1L;

	public CustPlusGWO(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Wraps the base route application so the route's description and the order's problem code
	 * survive it. The current PROBLEMCODE is saved, the route's DESCRIPTION is copied onto this
	 * order and PROBLEMCODE is cleared, then the base logic runs. Afterwards the saved code is
	 * written back, and depending on ROUTESTOPSBECOME the route stops reset either child order
	 * descriptions or multi-asset comments. The route must exist: with no ROUTES row, Route is
	 * null and the first getString on it throws before anything is changed.
	 */
	@Override
	public void applyRoute(String routeID, String storeLoc, String storeLocSite, long accessModifier) throws RemoteException, MXException {

		// 暫存保留problemcode
		String problemcode = getString("PROBLEMCODE");
		// Looks up the route by its id in a named set; only the first row is used.
		MboSetRemote RouteSet = getMboSet("$Routes", "Routes", "route='" + routeID + "'");
		MboRemote Route = RouteSet.getMbo(0);
		setValue("DESCRIPTION", Route.getString("DESCRIPTION"), 11L);
		// Cleared before super.applyRoute runs. The value kept in problemcode is restored
		// afterwards, not on this object but on a separately fetched copy of the record.
		setValueNull("PROBLEMCODE", 11L);

		super.applyRoute(routeID, storeLoc, storeLocSite, accessModifier);

		// Fetches this order again by WONUM into its own set, writes the saved problem code there
		// and saves that set immediately, rather than waiting for the caller's save of this
		// object.
		MboSetRemote WoSet = getMboSet("$WORKORDER1", "WORKORDER", "Wonum='" + this.getString("wonum") + "'");
		MboRemote Wo = WoSet.getMbo(0);
		Wo.setValue("PROBLEMCODE", problemcode, 11L);
		WoSet.save();

		// ==============以下代碼都是依Route情況不同而需修改===================================
		if ("CHILD".equals(Route.getString("ROUTESTOPSBECOME"))) {
			// 依據Route Stop修改子工單相關描述
			MboSetRemote ROUTE_STOPSet = getMboSet("$ROUTE_STOP", "ROUTE_STOP", "route='" + routeID + "'");
			// CHILD routes: one pass per route stop. For each stop, the child orders created from
			// it are found by route, stop location, this order as parent, and WOSEQUENCE equal to
			// the stop sequence.
			for (int i = 0; i < ROUTE_STOPSet.count(); i++) {
				MboRemote ROUTE_STOP = ROUTE_STOPSet.getMbo(i);
				// The set name embeds route, stop sequence and location, so each stop gets its own
				// set instead of reusing one cached under a shared name. For example, route R1,
				// stop 20 at location L5 uses $WORKORDER_R1_20_L5.
				MboSetRemote WorkSet = getMboSet("$WORKORDER_" + routeID + "_" + ROUTE_STOP.getString("STOPSEQUENCE") + "_" + ROUTE_STOP.getString("LOCATION"), "WORKORDER", "route='" + routeID + "' and location='" + ROUTE_STOP.getString("LOCATION") + "' and parent='"
						+ this.getString("wonum") + "' and wosequence='" + ROUTE_STOP.getString("STOPSEQUENCE") + "'");
				for (int j = 0; j < WorkSet.count(); j++) {
					MboRemote Work = WorkSet.getMbo(j);
					// Every matching child order takes the stop's DESCRIPTION; the set is then
					// saved once per stop.
					Work.setValue("DESCRIPTION", ROUTE_STOP.getString("DESCRIPTION"), 11L);
				}
				WorkSet.save();
			}
		}

		// MULTI routes keep stops as multi-asset rows on this order rather than as children. Each
		// row whose RECORDKEY is this WONUM and whose LOCATION and SEQUENCE match a stop gets that
		// stop's description in COMMENTS. The CHILD and MULTI checks are independent, so a route
		// with any other ROUTESTOPSBECOME value changes nothing here.
		if ("MULTI".equals(Route.getString("ROUTESTOPSBECOME"))) {
			// 依據Route Stop修改工單多位置相關描述
			MboSetRemote ROUTE_STOPSet = getMboSet("$ROUTE_STOP", "ROUTE_STOP", "route='" + routeID + "'");
			for (int i = 0; i < ROUTE_STOPSet.count(); i++) {
				MboRemote ROUTE_STOP = ROUTE_STOPSet.getMbo(i);
				// Named per stop sequence and location in the same way as the child order sets,
				// and saved after each stop.
				MboSetRemote MULTIASSETLOCCISet = getMboSet("$MULTIASSETLOCCI_" + ROUTE_STOP.getString("STOPSEQUENCE") + "_" + ROUTE_STOP.getString("LOCATION"), "MULTIASSETLOCCI", "recordkey='" + this.getString("wonum") + "' and location='"
						+ ROUTE_STOP.getString("LOCATION") + "' and SEQUENCE='" + ROUTE_STOP.getString("STOPSEQUENCE") + "'");
				for (int j = 0; j < MULTIASSETLOCCISet.count(); j++) {
					MboRemote MULTIASSETLOCCI = MULTIASSETLOCCISet.getMbo(j);
					MULTIASSETLOCCI.setValue("COMMENTS", ROUTE_STOP.getString("DESCRIPTION"), 11L);
				}
				MULTIASSETLOCCISet.save();
			}
		}

	}

	/**
	 * Adds one planned material row per selected, not-deleted inventory balance row. Item set,
	 * number, description and F_UN come from the ITEM record, and LOCATION comes from the balance.
	 * No duplicate check is made, so selecting the same item at two locations yields two planned
	 * rows. The ITEM lookup expects a matching row; item is null when none exists, and the first
	 * getString on it throws.
	 */
	@Override
	public void copyItemToWpMatSet(MboSetRemote invbalanceSet) throws MXException, RemoteException {
		MboSetRemote wpMatSet = getMboSet("WPMATERIAL");
		
		for (int i = 0; i < invbalanceSet.getSize(); i++) {
			MboRemote invbalance = invbalanceSet.getMbo(i);	
			// Rows marked for deletion or not selected in the lookup are skipped, so only the
			// user's current selection is copied.
			if (invbalance.toBeDeleted() || !invbalance.isSelected())
				continue;
			
			MboRemote wpMaterial = wpMatSet.add();
			// One set per item number, named $ITEM_ followed by the number, so a second balance
			// row for the same item reuses that lookup.
			MboSetRemote itemSet = getMboSet("$ITEM_" + invbalance.getString("ItemNum"), "ITEM", "ItemNum='"+invbalance.getString("ItemNum")+"'");
			MboRemote item = itemSet.getMbo(0);

			wpMaterial.setValue("ItemSetId", item.getString("ItemSetId"),
					11L);
			wpMaterial.setValue("ItemNum", item.getString("ItemNum"),
					11L);
			wpMaterial.setValue("LOCATION", invbalance.getString("LOCATION"),
					11L);
			wpMaterial.setValue("DESCRIPTION",
					item.getString("DESCRIPTION"), 11L);
			wpMaterial.setValue("F_UN",
					item.getString("F_UN"), 11L);


		}

	}

	/**
	 * Same copy as copyItemToWpMatSet with one addition: the balance's BINNUM goes into WPM1 on
	 * the planned material row. The shared fields are set identically in both methods, so a change
	 * to one belongs in the other.
	 */
	public void copyInvblabcesItemToWpMatSet(MboSetRemote invbalanceSet) throws MXException, RemoteException {
		MboSetRemote wpMatSet = getMboSet("WPMATERIAL");
		for (int i = 0; i < invbalanceSet.getSize(); i++) {
			MboRemote invbalance = invbalanceSet.getMbo(i);
			if (invbalance.toBeDeleted() || !invbalance.isSelected())
				continue;
			MboRemote wpMaterial = wpMatSet.add();	
			MboSetRemote itemSet = getMboSet("$ITEM_" + invbalance.getString("ItemNum"), "ITEM", "ItemNum='"+invbalance.getString("ItemNum")+"'");
			MboRemote item = itemSet.getMbo(0);
			wpMaterial.setValue("ItemSetId", item.getString("ItemSetId"),11L);
			wpMaterial.setValue("ItemNum", item.getString("ItemNum"),11L);
			wpMaterial.setValue("LOCATION", invbalance.getString("LOCATION"),11L);
			wpMaterial.setValue("WPM1", invbalance.getString("BINNUM"),11L);
			wpMaterial.setValue("DESCRIPTION", item.getString("DESCRIPTION"), 11L);
			wpMaterial.setValue("F_UN", item.getString("F_UN"), 11L);

		}

	}
	
	
	/**
	 * Copies the given item rows into actual material transactions with the set copy, pairing
	 * source and destination attributes by array position. ItemSetId, ItemNum, F_UN and BinNum
	 * keep their names, while the source Location becomes StoreLoc. The two arrays must stay the
	 * same length and order.
	 */
	@Override
	public void copyItemToMatUseTransSet(MboSetRemote itemSet)
			throws MXException, RemoteException {
		
		MboSetRemote matUseTransSet = this.getMboSet("MATUSETRANS");
				
		String[] srcAttributes = { "ItemSetId", "ItemNum", "Location", "F_UN", "BinNum" };
		String[] destAttributes = { "ItemSetId", "ItemNum", "StoreLoc", "F_UN", "BinNum" };
		matUseTransSet.copy(itemSet, srcAttributes, destAttributes);
		
	}



	/***********************************************************************
	 * 引用動態清單
	 * 
	 * @return void 
	 **********************************************************************/
	public void copyPlanSvrToServTrans(MboSetRemote sparePartSet)
			throws MXException, RemoteException 
	{
		// Copies selected dynamic-list rows into actual services, one new row per source, field by
		// field through two parallel arrays. Index i pairs source with destination: for example,
		// itemqty to quantity, wonum to refwo, ORDERUNIT to F_UN, VENDOR to F_VEDOR and WPM3 to
		// SSPL4. The cost is read twice on the source side, so the same value lands in both
		// unitcost and CURRENCYUNITCOST.
		MboSetRemote actServSet = this.getMboSet("F_SHOWACTUALSERVICE");
		String[] srcAttributes = { "itemsetid","ItemNum", "itemqty", "linetype", "description", "unitcost" , "wonum", "F_CATEGORY", "ORDERUNIT", "F_CRAFT", "VENDOR", "F_CONTRACT", "F_CONTRACTSEQ1", "F_CONTRACTSEQ2", "WPM3", "UNITCOST", "F_CTLINENUM"};
		String[] destAttributes = { "itemsetid","ItemNum", "quantity", "linetype", "description", "unitcost", "refwo", "F_CATEGORY", "F_UN", "F_CRAFT", "F_VEDOR", "F_CONTRACT", "F_CONTRACTSEQ1", "F_CONTRACTSEQ2", "SSPL4", "CURRENCYUNITCOST", "F_CTLINENUM"};
		int xx = 0;
		// Holds every row added in this call so that a failure can remove them; rows already in
		// the set before the call are not touched by the cleanup.
		ArrayList addedMbos = new ArrayList();
		try{
			for (xx = 0; xx < sparePartSet.getSize(); xx++)
			{
				MboRemote sourceMbo = sparePartSet.getMbo(xx);
				if (sourceMbo.toBeDeleted() || !sourceMbo.isSelected())
					continue;
				MboRemote mbo = actServSet.add();
				addedMbos.add(mbo);
				for (int i = 0; i < srcAttributes.length; i++) {
					// Each value is read as a string and set with NOACCESSCHECK, so field access
					// restrictions on the destination do not block the copy.
					mbo.setValue(destAttributes[i], sourceMbo.getString(srcAttributes[i]), NOACCESSCHECK);
				}
			}

		} catch (MXException e) {
			// 發生錯誤時移除已新增的資料
			Iterator it = addedMbos.iterator();
			// On an MXException from any add or setValue, each row added so far is deleted and
			// removed from the set, and then the exception is rethrown. A RemoteException is not
			// caught here and skips this cleanup.
			while (it.hasNext()) {
				
				actServSet.deleteAndRemove((MboRemote)it.next());
			} 
			throw e;						
		}
	}

	
	/***********************************************************************
	 * 第一次存檔時, 取得 Parent WONUM 相關資訊 (從 Ticket or WorkOrder)
	 * 
	 * @return void 
	 **********************************************************************/
	@Override
	public void save() throws MXException, RemoteException {
		// On the first save only, defaults come from one source, chosen in this order: the service
		// request in ORIGTKID when ORIGRECORDCLASS is SR; the work order in ORIGRECORDID when the
		// class is WORKORDER; otherwise the PARENT order; otherwise the PM in PMNUM. For example,
		// a new order with class WORKORDER and a PARENT copies from ORIGRECORDID and ignores
		// PARENT. One with class SR but an empty ORIGTKID copies nothing. Later saves skip this
		// block.
		if (isNew()) {
			if ("SR".equals(getString("ORIGRECORDCLASS"))) {
				String ticketid = getString("origtkid");
				if (!"".equals(ticketid) && ticketid != null) {
					setWofromTicket(ticketid);
				}
			} else if ("WORKORDER".equals(getString("ORIGRECORDCLASS"))) {
				String wonum = getString("ORIGRECORDID");
				if (!"".equals(wonum) && wonum != null) {
					setWofromWo(wonum);

				}
			} else if (!"".equals(getString("PARENT")) && getString("PARENT") != null) {
				String wonum = getString("PARENT");
				setWofromWo(wonum);
			} else if (!"".equals(getString("PMNUM")) && getString("PMNUM") != null) {
				String pmnum = getString("PMNUM");
				if (!"".equals(pmnum) && pmnum != null) {
					setWofromPM(pmnum);
				}
			}
		}

		// Checked on every save, new or not. An order with neither LOCATION nor ASSETNUM is
		// rejected with workorder/NoAssetLoc before super.save, so nothing is written. Because
		// this runs after the defaulting above, a location or asset copied from the source order
		// counts.
		String location = getString("LOCATION");
		String assetnum = getString("ASSETNUM");
		if ((location == null || location.equals("")) && (assetnum == null || assetnum.equals("")))
			throw new MXApplicationException("workorder", "NoAssetLoc");

		super.save();
	}

	/***********************************************************************
	 * 若由 SR 轉入
	 * 
	 * @param
	 * @return void 
	 **********************************************************************/
	private void setWofromTicket(String ticketid) throws MXException, RemoteException {
		// Copies planning, cost, priority and case fields from the service request to this order;
		// if no SR has this TICKETID, nothing is changed. Several fields are renamed on the way,
		// such as F_PLUSGCFWNUM to PLUSGCFWNUM, TARGETFINISH to TARGCOMPDATE, TARGETSTART to
		// TARGSTARTDATE and REPORTDATE to F_MAINTHANDOVER. Values, dates included, are passed as
		// strings, and each field is set with either 11L or NOACCESSCHECK, as written per line.
		MboSetRemote ticketSet = getMboSet("$SR", "SR", "ticketid='" + ticketid + "'");
		if (!ticketSet.isEmpty()) {
			MboRemote ticketRemote = ticketSet.getMbo(0);

			setValue("PROBLEMCODE", ticketRemote.getString("PROBLEMCODE"), 11L);

			setValue("F_PLANT", ticketRemote.getString("F_PLANT"), 11L);

			setValue("F_DEPT", ticketRemote.getString("F_DEPT"), 11L);

			setValue("F_COSTCENTER", ticketRemote.getString("F_COSTCENTER"), 11L);

			setValue("F_WORKTYPE", ticketRemote.getString("F_WORKTYPE"), NOACCESSCHECK);

			setValue("F_FAILINSP", ticketRemote.getString("F_FAILINSP"), NOACCESSCHECK);

			setValue("F_PLANNER", ticketRemote.getString("F_PLANNER"), 11L);

			setValue("SUPERVISOR", ticketRemote.getString("SUPERVISOR"), 11L);

			setValue("F_ENGTYPE", ticketRemote.getString("F_ENGTYPE"), NOACCESSCHECK);

			setValue("F_TACASE", ticketRemote.getString("F_TACASE"), NOACCESSCHECK);

			setValue("F_CAPCASE", ticketRemote.getString("F_CAPCASE"), NOACCESSCHECK);

			setValue("F_EOSNUM", ticketRemote.getString("F_EOSNUM"), NOACCESSCHECK);

			setValue("F_MOCNUM", ticketRemote.getString("F_MOCNUM"), NOACCESSCHECK);

			setValue("PLUSGCFWNUM", ticketRemote.getString("F_PLUSGCFWNUM"), NOACCESSCHECK);

			setValue("PLUSGRFWNUM", ticketRemote.getString("F_PLUSGRFWNUM"), 11L);

			setValue("TARGCOMPDATE", ticketRemote.getString("TARGETFINISH"), 11L);

			setValue("TARGSTARTDATE", ticketRemote.getString("TARGETSTART"), 11L);

			setValue("ASSETLOCPRIORITY", ticketRemote.getString("F_ASSETLOCPRIORITY"), NOACCESSCHECK);

			setValue("PLUSGMATRIXINDEX", ticketRemote.getString("F_PLUSGMATRIXINDEX"), NOACCESSCHECK);

			setValue("PLUSGMATRIXPRIOR", ticketRemote.getString("F_PLUSGMATRIXPRIOR"), 11L);

			setValue("PLUSGMPOVERRIDE", ticketRemote.getString("F_PLUSGMPOVERRIDE"), NOACCESSCHECK);

			setValue("PLUSGMPOVERRIDECOD", ticketRemote.getString("F_PLUSGMPOVERRIDECOD"), NOACCESSCHECK);

			setValue("JUSTIFYPRIORITY", ticketRemote.getString("F_JUSTIFYPRIORITY"), NOACCESSCHECK);

			setValue("PLUSGTGTDATEMOD", ticketRemote.getString("F_PLUSGTGTDATEMOD"), NOACCESSCHECK);

			setValue("F_MAINTHANDOVER", ticketRemote.getString("REPORTDATE"), 11L);

			setValue("F_COSTNUM", ticketRemote.getString("F_COSTNUM"), NOACCESSCHECK);

			setValue("F_CHECKCODE", ticketRemote.getString("F_CHECKCODE"), 11L);

			setValue("F_DANGERLEVEL", ticketRemote.getString("F_DANGERLEVEL"), 11L);

			// REPORTEDBYID becomes the logged-in user's person, not the ticket's reporter. PHONE
			// is taken from that person's PRIMARYPHONE when the PERSON row exists; otherwise PHONE
			// keeps its current value.
			String personId = this.getUserInfo().getPersonId();
			setValue("REPORTEDBYID", personId, NOACCESSCHECK);
			MboSetRemote mboSet = getMboSet("$PERSON", "PERSON", "PERSONID='" + personId + "'");
			if (!mboSet.isEmpty()) {
				MboRemote mbo = mboSet.getMbo(0);
				setValue("PHONE", mbo.getString("PRIMARYPHONE"), 11L);
			}

			// 領班(B03)
			MboSetRemote pset1 = getMboSet("$person", "PERSON",	"F_PLANT='" + ticketRemote.getString("F_PLANT") + "' AND F_DEPT='" + ticketRemote.getString("F_DEPT") + "' AND F_B03=2");
			// Four role lookups follow one pattern: a PERSON in the ticket's plant and department
			// whose role flag (F_B03, F_B02, F_B05 or F_B06) equals 2. The first row returned
			// fills the role, and no match clears it. Each lookup uses its own set name, so the
			// result of one query is not reused by the next. Here F_B03 fills LEAD.
			if (pset1 != null && !pset1.isEmpty()) {
				MboRemote pse1 = pset1.getMbo(0);
				setValue("LEAD", pse1.getString("PERSONID"), 11L);
			} else
				setValueNull("LEAD", 11L);

			// 處理長-->工程師(B02)
			MboSetRemote pset2 = getMboSet("$personB02", "PERSON",	"F_PLANT='" + ticketRemote.getString("F_PLANT") + "' AND F_DEPT='" + ticketRemote.getString("F_DEPT") + "' AND F_B02=2");
			// F_B02 fills WOL1, or clears it when no person matches.
			if (pset2 != null && !pset2.isEmpty()) {
				MboRemote pse2 = pset2.getMbo(0);
				setValue("WOL1", pse2.getString("PERSONID"), 11L);
			} else
				setValueNull("WOL1", 11L);

			// 核准長-->單位主管(B05)
			MboSetRemote pset3 = getMboSet("$personB05", "PERSON","F_PLANT='" + ticketRemote.getString("F_PLANT") + "' AND F_DEPT='" + ticketRemote.getString("F_DEPT") + "' AND F_B05=2");
			// F_B05 fills F_APPROVER2, or clears it when no person matches.
			if (pset3 != null && !pset3.isEmpty()) {
				MboRemote pse3 = pset3.getMbo(0);
				setValue("F_APPROVER2", pse3.getString("PERSONID"), 11L);
			} else
				setValueNull("F_APPROVER2", 11L);

			// 審查課-->PM(B06)
			MboSetRemote pset4 = getMboSet("$personB06", "PERSON",	"F_PLANT='" + ticketRemote.getString("F_PLANT") + "' AND F_DEPT='" + ticketRemote.getString("F_DEPT") + "' AND F_B06=2");
			// F_B06 fills F_REVIEWER, or clears it when no person matches.
			if (pset4 != null && !pset4.isEmpty()) {
				MboRemote pse4 = pset4.getMbo(0);
				setValue("F_REVIEWER", pse4.getString("PERSONID"), 11L);
			} else
				setValueNull("F_REVIEWER", 11L);

			// Each work request linked to the ticket is linked to this order too, by adding a row
			// with the same WORK_REQUESTID. No check is made against rows already on the order.
			MboSetRemote sourceSet = ticketRemote.getMboSet("F_WORK_REQUEST");
			MboSetRemote targetSet = getMboSet("F_WORK_REQUEST");
			for (int i = 0; i < sourceSet.count(); i++) {
				MboRemote source = sourceSet.getMbo(i);
				MboRemote target = targetSet.add();
				target.setValue("WORK_REQUESTID", source.getString("WORK_REQUESTID"));
			}
			
		}
	}

	/***********************************************************************
	 * 若由 PM 轉入
	 * 
	 * @param
	 * @return void 
	 **********************************************************************/
	private void setWofromPM(String pmnum) throws MXException, RemoteException {
		// Copies classification, plant, department, cost center, planner, TA case and supervisor
		// from the PM reached through the WO_PM relationship, using dotted attribute paths on this
		// order. The two Plus-G workflow numbers are set to the fixed values WOCON11 and PVM
		// rather than copied.
		System.out.println("PM轉工單");
		String relation_pm = "WO_PM";

		setValue("F_WORKTYPE", getString(relation_pm + "." + "F_WORKTYPE"), NOACCESSCHECK);

		setValue("F_PLANT", getString(relation_pm + "." + "F_PLANT"), 11L);

		setValue("F_DEPT", getString(relation_pm + "." + "F_DEPT"), 11L);

		setValue("F_COSTCENTER", getString(relation_pm + "." + "F_COSTCENTER"), 11L);

		setValue("F_PLANNER", getString(relation_pm + "." + "F_PLANNER"), 11L);

		setValue("PLUSGCFWNUM", "WOCON11", 11L);

		setValue("PLUSGRFWNUM", "PVM", 11L);

		setValue("F_TACASE", getString(relation_pm + "." + "F_TACASE"), 11L);

		setValue("SUPERVISOR", getString(relation_pm + "." + "SUPERVISOR"), 11L);

		// The PM's cost number is used when present. Otherwise getCostnum builds one from this
		// order's site and cost center, which was copied from the PM just above. getCostnum also
		// sets F_COSTNUM itself and returns an empty string for sites other than M50 and M70, so
		// such orders end with an empty cost number.
		String costnum = getString(relation_pm + "." + "F_COSTNUM");
		if (costnum == null || costnum.equals(""))
			setValue("F_COSTNUM", getCostnum(), 11L);
		else
			setValue("F_COSTNUM", getString(relation_pm + "." + "F_COSTNUM"), 11L);

	}

	/***********************************************************************
	 * 若由 WO 轉入
	 * 
	 * @param
	 * @return void 
	 **********************************************************************/
	private void setWofromWo(String wonum) throws MXException, RemoteException {
		// Starts from the owning object as the source order and replaces it with the work order
		// whose WONUM equals the given number when one is found. The cast requires the owner, if
		// any, to be a PlusGWO. With neither a match nor an owner, nothing is copied.
		PlusGWO woRemote = (PlusGWO) this.getParentMbo();
		MboSetRemote woSet = getMboSet("$WORKORDER", "WORKORDER", "wonum='" + wonum + "'");
		if (!woSet.isEmpty()) {
			woRemote = (PlusGWO) woSet.getMbo(0);
		}
		if (woRemote != null) {

			// The description records where the order came from. For a source W123 described as
			// Pump leak, it becomes 原始單號:W123, followed by three spaces and Pump leak.
			String DESCRIPTION = "原始單號:" + woRemote.getString("WONUM") + "   " + woRemote.getString("DESCRIPTION");
			setValue("DESCRIPTION", DESCRIPTION, NOACCESSCHECK);

			// F_PLANT is set to an empty string rather than copied from the source.
			setValue("F_PLANT", "", 11L);

			setValue("PROBLEMCODE", woRemote.getString("PROBLEMCODE"), NOACCESSCHECK);

			setValue("F_TACASE", woRemote.getString("F_TACASE"), NOACCESSCHECK);

			setValue("F_CAPCASE", woRemote.getString("F_CAPCASE"), NOACCESSCHECK);

			setValue("F_AUTHDEPT", woRemote.getString("F_AUTHDEPT"), NOACCESSCHECK);

			setValue("F_WORKTYPE", woRemote.getString("F_WORKTYPE"), NOACCESSCHECK);

			setValue("F_FAILINSP", woRemote.getString("F_FAILINSP"), NOACCESSCHECK);

			setValue("F_COSTCENTER", woRemote.getString("F_COSTCENTER"), 11L);

			setValue("F_ENGTYPE", woRemote.getString("F_ENGTYPE"), NOACCESSCHECK);

			// As with tickets, the reporter is the logged-in user, and the phone comes from that
			// person's PERSON row when it exists.
			String personId = this.getUserInfo().getPersonId();
			setValue("REPORTEDBYID", personId, NOACCESSCHECK);
			MboSetRemote mboSet = getMboSet("$PERSON", "PERSON", "PERSONID='" + personId + "'");
			if (!mboSet.isEmpty()) {
				MboRemote mbo = mboSet.getMbo(0);
				setValue("PHONE", mbo.getString("PRIMARYPHONE"), 11L);
			}
			setValue("F_DANGERLEVEL", woRemote.getString("F_DANGERLEVEL"), 11L);

			setValue("F_COSTNUM", woRemote.getString("F_COSTNUM"), NOACCESSCHECK);

			MboSetRemote sourceSet = woRemote.getMboSet("F_WORK_REQUEST");
			MboSetRemote targetSet = getMboSet("F_WORK_REQUEST");
			// Each linked work request is added to this order with the same WORK_REQUESTID.
			// LOCATION and ASSETNUM are copied from the source only inside this loop, so they are
			// taken only when the source has at least one work request and this order has no
			// ROUTE. With several requests, the same two values are set again each time.
			for (int i = 0; i < sourceSet.count(); i++) {
				MboRemote source = sourceSet.getMbo(i);
				MboRemote target = targetSet.add();
				target.setValue("WORK_REQUESTID", source.getString("WORK_REQUESTID"));
				if(getString("ROUTE") == null || getString("ROUTE").equals("") ){
					setValue("LOCATION", woRemote.getString("LOCATION"), NOACCESSCHECK);
					setValue("ASSETNUM", woRemote.getString("ASSETNUM"), NOACCESSCHECK);
				}
			}
			
			// Planner, supervisor, lead, the three approval roles and the department are cleared
			// for the new order. This must come before the PM check below; otherwise the clearing
			// would wipe the values that check restores.
			setValueNull("F_PLANNER", 11L);

			setValueNull("SUPERVISOR", 11L);

			setValueNull("LEAD", 11L);

			setValueNull("F_APPROVER2", 11L);

			setValueNull("WOL1", 11L);

			setValueNull("F_REVIEWER", 11L);
			
			setValueNull("F_DEPT", 11L);
			
			// When the source order came from a PM, its planner and department are copied back
			// after the clearing above; for other sources both stay empty.
			String pmnum = woRemote.getString("pmnum");
			if(pmnum != null && !pmnum.equals("")){
				setValue("F_PLANNER", woRemote.getString("F_PLANNER"), NOACCESSCHECK);
				setValue("F_DEPT", woRemote.getString("F_DEPT"), NOACCESSCHECK);
			}

			
		}
	}

	/***********************************************************************
	 * Plus-G 傳送資料至 AUTH FOR MTN程式逾常彙報系統，資料庫
	 * 
	 * @param
	 * @return void
	 **********************************************************************/
	public void writeToMTN() throws Exception {

		// Pushes this order's request data to the external MTN database as one AUTH row per
		// service request, inserted only if none exists, and one AUTHOSIZE row, updated when
		// present and inserted otherwise. Closed orders, compared case-insensitively, are refused
		// before any connection is opened. The order must have come from a service request whose
		// TICKET row exists.
		String status = this.getString("status");
		if ("CLOSE".equalsIgnoreCase(status)) {
			throw new MXApplicationException("訊息:", "工單已經結案，不允許轉出!");
		}

		// ticketid=:origrecordid binds this order's ORIGRECORDID. The ticket supplies only
		// REPORTEDBYID, which is later written to AUTHOSIZE as CONSTRATORPERNO.
		MboSetRemote ticketSet = this.getMboSet("$ticket", "TICKET", "ticketid=:origrecordid");
		if (ticketSet == null)
			throw new MXApplicationException("錯誤:", "無法取得 TicketSet 物件!");

		MboRemote ticket = ticketSet.getMbo(0);
		if (ticket == null)
			throw new MXApplicationException("錯誤:", "無法取得 Ticket 物件!");

		String reportedbyid = ticket.getString("REPORTEDBYID");

		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		PreparedStatement pstmt_auth = null, pstmt_authosize = null;
		boolean hasAuth = false, hasAuthosize = false;
		try {
			// Auto-commit is turned off so that the AUTH insert and the AUTHOSIZE insert or update
			// are committed together at the end, or rolled back together if any step throws.
			con = DBUtil.getMTNConnection();
			if (con == null)
				throw new MXApplicationException("system", "dbconnectionnull");

			con.setAutoCommit(false);

			// The SRNUM key is ORIGRECORDID only when ORIGRECORDCLASS, trimmed and in any case, is
			// SR. Any other class yields an empty id and the method stops here. Because this is
			// inside the try, the rollback and close below still run.
			String ticketId = ("SR".equalsIgnoreCase(this.getString("ORIGRECORDCLASS").trim())) ? this.getString("ORIGRECORDID") : "";
			boolean hasTicketId = StringUtil.isEmpty(ticketId) ? false : true;
			if (!hasTicketId)
				throw new MXApplicationException("訊息:", "查無該 TicketId,無法作業!");

			// ========================檢查AUTH存在性==========================
			st = con.prepareStatement("select * from auth where srnum = ?");
			st.setString(1, ticketId);
			rs = st.executeQuery();
			// A matching AUTH row means the request was already sent; the insert below is skipped
			// and only the AUTHOSIZE step runs.
			if (rs.next()) {
				hasAuth = true;
				System.out.println("auth已存在,不作任何處理!");
			}

			// 取Auth PK2
			long pk2 = DBUtil.getSequenceNextVal(con, "AUTH_PK2");
			// The AUTH_PK2 sequence value is drawn before the existence result is used. On insert
			// it becomes AUTH.PK2, and on a new AUTHOSIZE row it is written as FK2.
			if (!hasAuth && hasTicketId) {
				pstmt_auth = con.prepareStatement("INSERT INTO AUTH(PK2,AUTHDAY,ENGINENAME,AUTHOSIZENO,AUTHOSIZEDEP,AUTHOSIZEPERNO,COSTCENTERNO,AREA,ACCOUNTING,WISHDAY,ILLUSTRATE,CONSTRATORDEPNO,ENVNO,ENGINENO,CONTROL,SRNUM) "
						+ "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
				String fCostDept = this.getString("F_COSTDEPT.PLANTID");
				pstmt_auth.setLong(1, pk2);
				// REPORTDATE and TARGCOMPDATE are sent as yyyyMMdd strings for AUTHDAY and
				// WISHDAY. The F_COSTDEPT relationship's PLANTID goes to AREA, and ENGINENO is
				// always sent as NULL.
				pstmt_auth.setString(2, FDateUtil.formatDateToString(this.getDate("REPORTDATE"), "yyyyMMdd"));
				pstmt_auth.setString(3, this.getString("DESCRIPTION"));
				pstmt_auth.setString(4, this.getString("F_REQUESTNUM"));
				pstmt_auth.setString(5, this.getString("F_PLANT"));
				pstmt_auth.setString(6, this.getString("REPORTEDBY"));
				pstmt_auth.setString(7, this.getString("F_DEPT"));
				pstmt_auth.setString(8, fCostDept);
				pstmt_auth.setString(9, this.getString("F_COST"));
				pstmt_auth.setString(10, FDateUtil.formatDateToString(this.getDate("TARGCOMPDATE"), "yyyyMMdd"));
				pstmt_auth.setString(11, this.getString("DESCRIPTION_LONGDESCRIPTION"));
				pstmt_auth.setString(12, this.getString("F_DEALWITH"));
				pstmt_auth.setString(13, this.getString("F_ENVIRONMENT"));
				pstmt_auth.setNull(14, Types.VARCHAR);
				pstmt_auth.setString(15, "2"); // 來源   1:維護計畫 2:MAXIMO工單
				pstmt_auth.setString(16, ticketId);
				pstmt_auth.execute();
				pstmt_auth.close();
			}

			// ========================檢查Authosize存在性==========================
			st = con.prepareStatement("select * from authosize where srnum = ?");
			// A second lookup by the same SRNUM decides whether AUTHOSIZE is updated or inserted.
			st.setString(1, ticketId);
			rs = st.executeQuery();
			if (rs.next()) {
				hasAuthosize = true;
				System.out.println("Authosize已存在,執行更新作業!");
			}

			// RECEIVEDAY comes from REPORTDATE, while WISHDAY and PREARRAGEDAY both come from
			// TARGCOMPDATE; all three are logged before use.
			Date receiveday = this.getDate("REPORTDATE");
			Date wishday = this.getDate("TARGCOMPDATE");
			Date prearrageday = this.getDate("TARGCOMPDATE");
			
			System.out.println("writeToMTN receiveday ==> " + FDateUtil.formatDateToString(receiveday, "yyyyMMdd"));
			System.out.println("writeToMTN wishday ==> " + FDateUtil.formatDateToString(wishday, "yyyyMMdd"));
			System.out.println("writeToMTN prearrageday ==> " + FDateUtil.formatDateToString(prearrageday, "yyyyMMdd"));			

			// Both statements list their first fifteen parameters in the same order, with SRNUM
			// fifteenth, so the shared setters below fill either one. The update matches on SRNUM;
			// the insert adds PK from the AUTH_PK sequence as parameter 16 and FK2 = pk2 as
			// parameter 17. A column change in one statement needs the same change at the same
			// position in the other.
			if (hasAuthosize) {
				pstmt_authosize = con.prepareStatement("UPDATE AUTHOSIZE "
						+ "SET AUTHOSIZEDEPNO=?,AUTHOSIZEPERNAME=?,CONSTRATORDEPNO=?,CONSTRATORPERNO=?,COSTCENTERNO=?,ENGINENO=?,ENGINENAME=?,AUTHOSIZENO=?,RECEIVEDAY=?,WISHDAY=?,PREARRAGEDAY=?,EXT2=?,ENVNO=?,WONUM=? "
						+ "WHERE SRNUM=?");
			} else {
				pstmt_authosize = con.prepareStatement("INSERT INTO "
						+ "AUTHOSIZE(AUTHOSIZEDEPNO,AUTHOSIZEPERNAME,CONSTRATORDEPNO,CONSTRATORPERNO,COSTCENTERNO,ENGINENO,ENGINENAME,AUTHOSIZENO,RECEIVEDAY,WISHDAY,PREARRAGEDAY,EXT2,ENVNO,WONUM,SRNUM,PK,FK2) "
						+ "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
				pstmt_authosize.setLong(16, DBUtil.getSequenceNextVal(con, "AUTH_PK"));
				pstmt_authosize.setLong(17, pk2);
			}

			// AUTHOSIZEPERNAME takes the order's REPORTEDBY and CONSTRATORPERNO takes the ticket's
			// REPORTEDBYID. ENGINENO is NULL, and EXT2 repeats the description.
			pstmt_authosize.setString(1, this.getString("F_AUTHDEPT"));
			pstmt_authosize.setString(2, this.getString("REPORTEDBY"));
			pstmt_authosize.setString(3, this.getString("F_DEALWITH"));
			pstmt_authosize.setString(4, reportedbyid);
			pstmt_authosize.setString(5, this.getString("F_COSTCENTER"));
			pstmt_authosize.setNull(6, Types.VARCHAR);
			pstmt_authosize.setString(7, this.getString("DESCRIPTION"));
			pstmt_authosize.setString(8, this.getString("F_REQUESTNUM"));

			pstmt_authosize.setString(9, FDateUtil.formatDate(receiveday, "yyyyMMdd"));
			pstmt_authosize.setString(10, FDateUtil.formatDate(wishday, "yyyyMMdd"));
			pstmt_authosize.setString(11, FDateUtil.formatDate(prearrageday, "yyyyMMdd"));

			pstmt_authosize.setString(12, this.getString("DESCRIPTION"));
			pstmt_authosize.setString(13, this.getString("F_ENVIRONMENT"));
			pstmt_authosize.setString(14, this.getString("WONUM"));
			pstmt_authosize.setString(15, ticketId);
			pstmt_authosize.execute();


			con.commit();

		} catch (Exception e) {
			// Any failure rolls back the changes to both tables and rethrows; the connection is
			// closed in every case.
			if (con != null)
				con.rollback();
			throw e;
		} finally {
			if (con != null)
				con.close();
		}
	}

	/***********************************************************************
	 * 引用備品
	 * 
	 * @return void 
	 **********************************************************************/
	@Override
	public void copySparePartsToMatUseSet(MboSetRemote sparePartSet)
			throws MXException, RemoteException 
	{
		// Copies the selected spare parts into actual material transactions, keeping every
		// attribute name, including f_subunit, f_mi and f_ammiid.
		MboSetRemote actMatSet = this.getMboSet("MATUSETRANS");
		String[] srcAttributes = { "ItemSetId", "ItemNum","f_subunit","f_mi","f_ammiid" };
		String[] destAttributes = { "ItemSetId", "ItemNum","f_subunit","f_mi","f_ammiid" };
		actMatSet.copy(sparePartSet, srcAttributes, destAttributes);
	}

	/***********************************************************************
	 * WorkPlan 引用備品
	 * 
	 * @return void 
	 **********************************************************************/
	@Override
	public void copySparePartsToWpMatSet(MboSetRemote sparePartSet) throws MXException, RemoteException {
		// Uses the same five source attributes as the actual-material copy, but the planned
		// material table stores sub-unit in WPM4 and MI in WPM6.
		MboSetRemote wpMatSet = getMboSet("WPMATERIAL");
		String[] srcAttributes = { "ItemSetId", "ItemNum","f_subunit","f_mi","f_ammiid" };
		String[] destAttributes = { "ItemSetId", "ItemNum","wpm4","wpm6","f_ammiid" };
		wpMatSet.copy(sparePartSet, srcAttributes, destAttributes);
	}

	/***********************************************************************
	 * Plus-G 檢查標準項目引用至檢修報表
	 * @param
	 * @return void
	 **********************************************************************/
	public void copyMultiAssetLoc(MboSetRemote multiAssetLocSet) throws MXException, RemoteException {
		// Creates inspection report rows from multi-asset rows, keeping asset and location and
		// mapping RECORDKEY to WONUM.
		MboSetRemote targetSet = getMboSet("F_INSPREPORT");
		String[] srcAttributes = { "assetnum", "location", "recordkey" };
		String[] destAttributes = { "assetnum", "location", "wonum" };
		targetSet.copy(multiAssetLocSet, srcAttributes, destAttributes);
	}

	/***********************************************************************
	 * Plus-G 檢修報表產生異常彙報
	 * @param
	 * @return void
	 **********************************************************************/
	public void createSR(MboSetRemote inspReportSet) throws MXException, RemoteException {
		// Raises one service request per selected inspection report row, then writes each new
		// ticket's id back to the matching report row's SRNUM. Each new request carries the row's
		// site, asset, location and problem code, uses REMARK as its description, and sets
		// ORIGRECORDID to the row's WONUM.
		String wonum = this.getString("WONUM");
		SRSetRemote srSet = (SRSetRemote) this.getMboSet("$SR", "SR", "origrecordid='" + wonum + "'");
		Vector vec = new Vector();
		Hashtable hash = new Hashtable();
		for (int i = 0; i < inspReportSet.count(); i++) {
			MboRemote mbo = inspReportSet.getMbo(i);
			if (mbo.isSelected()) {
				SRRemote sr = (SRRemote) srSet.add();
				sr.setValue("SITEID", mbo.getString("SITEID"));
				sr.setValue("ORIGRECORDID", mbo.getString("WONUM"));
				sr.setValue("ASSETNUM", mbo.getString("ASSETNUM"));
				sr.setValue("LOCATION", mbo.getString("LOCATION"));
				sr.setValue("DESCRIPTION", mbo.getString("REMARK"));
				sr.setValue("PROBLEMCODE", mbo.getString("PROBLEMCODE"));

				// The SR set is saved after each request is filled. Only then is TICKETID read and
				// stored against the row's F_INSPREPORTID.
				srSet.save();
				
				String s0 = mbo.getString("F_INSPREPORTID");				
				vec.add(s0);
				hash.put(s0, sr.getString("TICKETID"));
			}
		}

		// Second pass, over this order's own F_INSPREPORT set. Rows are matched by F_INSPREPORTID
		// rather than by object, so the selection may come from another set instance holding the
		// same records. Unmatched rows are left alone, and the set is saved once.
		MboSetRemote targetSet = this.getMboSet("F_INSPREPORT");
		for (int i = 0; i < targetSet.count(); i++) {
			MboRemote mbo = targetSet.getMbo(i);			
			String s0 = mbo.getString("F_INSPREPORTID");			
			if (StringUtil.checkExist(vec, s0)) 
			{
				String s1 = (String)hash.get(s0);
				mbo.setValue("SRNUM", s1, NOACCESSCHECK);
			}
		}
		targetSet.save();
	}

	/**
	 * 由工單建立 INSPTK 單據並建立關聯
	 * 
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void CREATESPTK() throws RemoteException, MXException {
		// Creates an INSPTK-class service request from this order and copies its non-primary
		// multi-asset rows. It then links the two records both ways, saves, and shows the new
		// ticket number as a warning. The number comes from getTicketID with prefix I; if no
		// AUTOKEY row exists, it is null.
		String wonum = getString("WONUM");
		SRSetRemote srSet = (SRSetRemote) getMboSet("$SR", "SR", "origrecordid='" + wonum + "'");
		SRRemote sr = (SRRemote) srSet.add();
		String ticketid = getTicketID("INSPTK");
		sr.setValue("TICKETID", ticketid, 11L);
		sr.setValue("F_APPNAME", "INSPTK");
		sr.setValue("ASSETNUM", this.getString("ASSETNUM"));
		sr.setValue("LOCATION", this.getString("LOCATION"));
		// The origin class and number point back to this order. ASSETNUM and LOCATION above are
		// set without a modifier, so normal validation applies to them.
		sr.setValue("origrecordclass", this.getString("WOCLASS"), 11L);
		sr.setValue("origrecordid", wonum, 11L);
		sr.setValue("class", "INSPTK");
		// PROBLEMCODE and F_DEPT are made optional on this request only, and PROBLEMCODE is
		// emptied, so the request can be saved without them.
		sr.setFieldFlag("PROBLEMCODE", REQUIRED, false);
		sr.setFieldFlag("F_DEPT", REQUIRED, false);
		sr.setValueNull("PROBLEMCODE",11L);
		// The applying department is the logged-in user's PERSON.F_DEPT; the user must have a
		// PERSON row for this step.
		MboSetRemote personset =this.getMboSet("person","PERSON","personid='"+getUserInfo().getPersonId()+"'");
		MboRemote person =personset.getMbo(0);
		sr.setValue("F_APPLYDEPT",person.getString("F_DEPT"),NOACCESSCHECK);
		
		// Only rows whose ISPRIMARY is '0' are copied, with asset, location, sequence and
		// comments. The count check only guards the loop, and the target set is saved even when
		// nothing was added.
		MboSetRemote WOMULTIASS = this.getMboSet("$MULTIASSETLOCCI","MULTIASSETLOCCI","recordkey='"+wonum+"' and isprimary='0'");
		MboSetRemote SRMULTIASS = sr.getMboSet("MULTIASSETLOCCI");
		if (WOMULTIASS.count() > 0){
			for (int i = 0; i < WOMULTIASS.count(); i++) {
				MboRemote source = WOMULTIASS.getMbo(i);
				MboRemote target = SRMULTIASS.add();
				target.setValue("ASSETNUM", source.getString("ASSETNUM"));
				target.setValue("LOCATION", source.getString("LOCATION"));
				target.setValue("SEQUENCE", source.getString("SEQUENCE"));
				target.setValue("COMMENTS", source.getString("COMMENTS"));
			}
		}
		
		SRMULTIASS.save();
		
		// A RELATEDTICKET row on the request points at this order, with this order's class, site
		// and org.
		MboSetRemote relatedWoSet = sr.getMboSet("RELATEDTICKET");	
		MboRemote relatedRec = relatedWoSet.add();
		relatedRec.setValue("recordkey", sr.getString("TICKETID"));
		relatedRec.setValue("class", sr.getString("CLASS"), 11L);
		relatedRec.setValue("relatedrecclass", this.getString("WOCLASS"), 11L);
		relatedRec.setValue("relatedreckey", wonum , 11L);
		relatedRec.setValue("relatedrecsiteid", this.getString("SITEID"), 11L);
		relatedRec.setValue("relatedrecorgid", this.getString("ORGID"), 11L);
		relatedRec.setValue("siteid", this.getString("SITEID"), 11L);
		relatedRec.setValue("orgid", this.getString("ORGID"), 11L);
						
		relatedWoSet.save();
		
		// The RELATEDRECORD row with recordkey = this WONUM and relatedreckey = the new ticket is
		// then fetched. Its relatedrecclass is made writable and set to INSPTK. The code expects
		// that row to exist once the save above has run.
		MboSetRemote WORELATEDRECORD = sr.getMboSet("$RELATEDRECORD", "RELATEDRECORD", "relatedreckey='" + sr.getString("TICKETID") + "' and recordkey='" + this.getString("WONUM")+ "'");
		MboRemote WOTarget=WORELATEDRECORD.getMbo(0);
		WOTarget.setFieldFlag("relatedrecclass",READONLY,false);
    	WOTarget.setValue("relatedrecclass","INSPTK",11L);
		WORELATEDRECORD.save();

		// The request's own set is saved last, after its multi-asset and related-record children.
		sr.getThisMboSet().save();
	
		// The new ticket id reaches the user through a plusgcommon INSPTKCreated warning on this
		// order's set, not through an exception.
		Object[] p = new Object[1];
		p[0] = sr.getString("TICKETID");
	
		MXApplicationException exp = new MXApplicationException("plusgcommon", "INSPTKCreated", p);
		((MboSet) this.getThisMboSet()).addWarning(exp);
	}
	
	/**
	 * Same sequence as CREATESPTK, for an INSPRP-class request. The id comes from the F_INSPRPID
	 * autokey with prefix R, non-primary multi-asset rows are copied, the reverse relation class
	 * becomes INSPRP, and the warning key is INSPRPCreated.
	 */
	public void CREATESPRP() throws RemoteException, MXException {
		String wonum = getString("WONUM");
		SRSetRemote srSet = (SRSetRemote) getMboSet("$SR", "SR", "origrecordid='" + wonum + "'");
		SRRemote sr = (SRRemote) srSet.add();
		String ticketid = getTicketID("INSPRP");
		sr.setValue("TICKETID", ticketid, 11L);
		sr.setValue("F_APPNAME", "INSPRP");
		sr.setValue("ASSETNUM", this.getString("ASSETNUM"));
		sr.setValue("LOCATION", this.getString("LOCATION"));
		sr.setValue("origrecordclass", this.getString("WOCLASS"), 11L);
		sr.setValue("origrecordid", wonum, 11L);
		sr.setValue("class", "INSPRP");
		sr.setFieldFlag("PROBLEMCODE", REQUIRED, false);
		sr.setFieldFlag("F_DEPT", REQUIRED, false);
		sr.setValueNull("PROBLEMCODE",11L);
		MboSetRemote personset =this.getMboSet("person","PERSON","personid='"+getUserInfo().getPersonId()+"'");
		MboRemote person =personset.getMbo(0);
		sr.setValue("F_APPLYDEPT",person.getString("F_DEPT"),NOACCESSCHECK);

		
		MboSetRemote WOMULTIASS = this.getMboSet("$MULTIASSETLOCCI","MULTIASSETLOCCI","recordkey='"+wonum+"' and isprimary='0'");
		MboSetRemote SRMULTIASS = sr.getMboSet("MULTIASSETLOCCI");
		if (WOMULTIASS.count() > 0){
			for (int i = 0; i < WOMULTIASS.count(); i++) {
				MboRemote source = WOMULTIASS.getMbo(i);
				MboRemote target = SRMULTIASS.add();
				target.setValue("ASSETNUM", source.getString("ASSETNUM"));
				target.setValue("LOCATION", source.getString("LOCATION"));
				target.setValue("SEQUENCE", source.getString("SEQUENCE"));
				target.setValue("COMMENTS", source.getString("COMMENTS"));
			}
		}
		
		SRMULTIASS.save();
		
		MboSetRemote relatedWoSet = sr.getMboSet("RELATEDTICKET");	
		MboRemote relatedRec = relatedWoSet.add();
		relatedRec.setValue("recordkey", sr.getString("TICKETID"));
		relatedRec.setValue("class", sr.getString("CLASS"), 11L);
		relatedRec.setValue("relatedrecclass", this.getString("WOCLASS"), 11L);
		relatedRec.setValue("relatedreckey", wonum , 11L);
		relatedRec.setValue("relatedrecsiteid", this.getString("SITEID"), 11L);
		relatedRec.setValue("relatedrecorgid", this.getString("ORGID"), 11L);
		relatedRec.setValue("siteid", this.getString("SITEID"), 11L);
		relatedRec.setValue("orgid", this.getString("ORGID"), 11L);
		
		relatedWoSet.save();
		
		MboSetRemote WORELATEDRECORD = sr.getMboSet("$RELATEDRECORD", "RELATEDRECORD", "relatedreckey='" + sr.getString("TICKETID") + "' and recordkey='" + this.getString("WONUM")+ "'");
		MboRemote WOTarget=WORELATEDRECORD.getMbo(0);
		WOTarget.setFieldFlag("relatedrecclass",READONLY,false);
    	WOTarget.setValue("relatedrecclass","INSPRP",11L);
		WORELATEDRECORD.save();

		sr.getThisMboSet().save();
		
		Object[] p = new Object[1];
		p[0] = sr.getString("TICKETID");

		MXApplicationException exp = new MXApplicationException("plusgcommon", "INSPRPCreated", p);
		((MboSet) this.getThisMboSet()).addWarning(exp);
	}
	
	
	/**
	 * Same sequence as CREATESPTK, for an MOCRQ-class request, except that no multi-asset rows are
	 * copied. The id comes from the F_MOCID autokey with prefix M, and the warning key is
	 * MOCRequestCreated.
	 */
	public void CREATEMOC() throws RemoteException, MXException {
		String wonum = getString("WONUM");
		SRSetRemote srSet = (SRSetRemote) getMboSet("$SR", "SR", "origrecordid='" + wonum + "'");
		SRRemote sr = (SRRemote) srSet.add();
		String ticketid = getTicketID("MOCRQ");
		sr.setValue("TICKETID", ticketid, 11L);
		sr.setValue("F_APPNAME", "MOCRQ");
		sr.setValue("ASSETNUM", this.getString("ASSETNUM"));
		sr.setValue("LOCATION", this.getString("LOCATION"));
		sr.setValue("origrecordclass", this.getString("WOCLASS"), 11L);
		sr.setValue("origrecordid", wonum, 11L);
		sr.setValue("class", "MOCRQ");
		sr.setFieldFlag("PROBLEMCODE", REQUIRED, false);
		sr.setFieldFlag("F_DEPT", REQUIRED, false);
		sr.setValueNull("PROBLEMCODE",11L);
		MboSetRemote personset =this.getMboSet("person","PERSON","personid='"+getUserInfo().getPersonId()+"'");
		MboRemote person =personset.getMbo(0);
		sr.setValue("F_APPLYDEPT",person.getString("F_DEPT"),NOACCESSCHECK);
				
		MboSetRemote relatedWoSet = sr.getMboSet("RELATEDTICKET");	
		MboRemote relatedRec = relatedWoSet.add();
		relatedRec.setValue("recordkey", sr.getString("TICKETID"));
		relatedRec.setValue("class", sr.getString("CLASS"), 11L);
		relatedRec.setValue("relatedrecclass", this.getString("WOCLASS"), 11L);
		relatedRec.setValue("relatedreckey", wonum , 11L);
		relatedRec.setValue("relatedrecsiteid", this.getString("SITEID"), 11L);
		relatedRec.setValue("relatedrecorgid", this.getString("ORGID"), 11L);
		relatedRec.setValue("siteid", this.getString("SITEID"), 11L);
		relatedRec.setValue("orgid", this.getString("ORGID"), 11L);
				
		relatedWoSet.save();
		
		// As in CREATESPTK, the reverse RELATEDRECORD row is expected to exist after the save
		// above, and its class is set to MOCRQ.
		MboSetRemote WORELATEDRECORD = sr.getMboSet("$RELATEDRECORD", "RELATEDRECORD", "relatedreckey='" + sr.getString("TICKETID") + "' and recordkey='" + this.getString("WONUM")+ "'");
		MboRemote WOTarget=WORELATEDRECORD.getMbo(0);
		WOTarget.setFieldFlag("relatedrecclass",READONLY,false);
    	WOTarget.setValue("relatedrecclass","MOCRQ",11L);
		WORELATEDRECORD.save();

		sr.getThisMboSet().save();		
		
		Object[] p = new Object[1];
		p[0] = sr.getString("TICKETID");

		MXApplicationException exp = new MXApplicationException("plusgcommon", "MOCRequestCreated", p);
		((MboSet) this.getThisMboSet()).addWarning(exp);
	}
	
	
	/**
	 * Same sequence as CREATEMOC, for an ENRQ-class request: no multi-asset copy, an id from the
	 * F_ENRQID autokey with prefix E, reverse relation class ENRQ, and warning key ENRQCreated.
	 */
	public void CREATEENRQ() throws RemoteException, MXException {
		String wonum = getString("WONUM");
		SRSetRemote srSet = (SRSetRemote) getMboSet("$SR", "SR", "origrecordid='" + wonum + "'");
		SRRemote sr = (SRRemote) srSet.add();
		String ticketid = getTicketID("ENRQ");
		sr.setValue("TICKETID", ticketid, 11L);
		sr.setValue("F_APPNAME", "ENRQ");
		sr.setValue("ASSETNUM", this.getString("ASSETNUM"));
		sr.setValue("LOCATION", this.getString("LOCATION"));
		sr.setValue("origrecordclass", this.getString("WOCLASS"), 11L);
		sr.setValue("origrecordid", wonum, 11L);
		sr.setValue("class", "ENRQ");
		sr.setFieldFlag("PROBLEMCODE", REQUIRED, false);
		sr.setFieldFlag("F_DEPT", REQUIRED, false);
		sr.setValueNull("PROBLEMCODE",11L);
		MboSetRemote personset =this.getMboSet("person","PERSON","personid='"+getUserInfo().getPersonId()+"'");
		MboRemote person =personset.getMbo(0);
		sr.setValue("F_APPLYDEPT",person.getString("F_DEPT"),NOACCESSCHECK);
				
		MboSetRemote relatedWoSet = sr.getMboSet("RELATEDTICKET");	
		MboRemote relatedRec = relatedWoSet.add();
		relatedRec.setValue("recordkey", sr.getString("TICKETID"));
		relatedRec.setValue("class", sr.getString("CLASS"), 11L);
		relatedRec.setValue("relatedrecclass", this.getString("WOCLASS"), 11L);
		relatedRec.setValue("relatedreckey", wonum , 11L);
		relatedRec.setValue("relatedrecsiteid", this.getString("SITEID"), 11L);
		relatedRec.setValue("relatedrecorgid", this.getString("ORGID"), 11L);
		relatedRec.setValue("siteid", this.getString("SITEID"), 11L);
		relatedRec.setValue("orgid", this.getString("ORGID"), 11L);
						
		relatedWoSet.save();
		
		MboSetRemote WORELATEDRECORD = sr.getMboSet("$RELATEDRECORD", "RELATEDRECORD", "relatedreckey='" + sr.getString("TICKETID") + "' and recordkey='" + this.getString("WONUM")+ "'");
		MboRemote WOTarget=WORELATEDRECORD.getMbo(0);
		WOTarget.setFieldFlag("relatedrecclass",READONLY,false);
    	WOTarget.setValue("relatedrecclass","ENRQ",11L);
		WORELATEDRECORD.save();

		sr.getThisMboSet().save();			
		
		Object[] p = new Object[1];
		p[0] = sr.getString("TICKETID");

		MXApplicationException exp = new MXApplicationException("plusgcommon", "ENRQCreated", p);
		((MboSet) this.getThisMboSet()).addWarning(exp);
	}
	

	/**
	 * @param 
	 * @return String
	 * @throws RemoteException
	 * @throws MXException
	 * 
	 * 說明 由 Autokey 取得 ticketid
	 */
	private String getTicketID(String appName) throws RemoteException, MXException {
		// Builds a ticket number from the autokey for one of four request types: MOCRQ uses
		// F_MOCID and M, INSPTK uses F_INSPTKID and I, INSPRP uses F_INSPRPID and R, and ENRQ uses
		// F_ENRQID and E. Any other name leaves key and prefix null.
		String ticketid = null;
		String key = null;
		String prefix = null;
		MboSetRemote mboSet = null;

		if ("MOCRQ".equals(appName)) {
			key = "F_MOCID";
			prefix = "M";
		} else if ("INSPTK".equals(appName)) {
			key = "F_INSPTKID";
			prefix = "I";			
		} else if ("INSPRP".equals(appName)) {
			key = "F_INSPRPID";
			prefix = "R";
		} else if ("ENRQ".equals(appName)) {
			key = "F_ENRQID";
			prefix = "E";
		}

		// A row is added to a set on the table named by the key before the AUTOKEY seed is read,
		// so the seed read below reflects whatever the add changed. This method does not save that
		// row.
		mboSet = getMboSet("$" + key, key, key + "=~NOTHING~");
		mboSet.add();
		
		MboSetRemote autokeySet = getMboSet("$AUTOKEY", "AUTOKEY", "AUTOKEYNAME='" + key + "'");
		if (!autokeySet.isEmpty()) {
			MboRemote autokeyRemote = autokeySet.getMbo(0);
			String seed = autokeyRemote.getString("SEED");
			seed = seed.replaceAll(",", "");
			ticketid = prefix + StringUtil.formatDigit(seed, 8);
		}

		return ticketid;
	}
	
	/**
	 * 新增時由 Autokey 產生 WONUM
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	public void add() throws MXException, RemoteException
	{
		// Sets WONUM before the base add runs, using the WORKORDERNUM autokey for this object's
		// current ORGID and SITEID. The seed has its commas removed and is formatted to width 8
		// behind a W. The seed is only read here, and if no autokey row matches, WONUM is left to
		// the base add.
		String orgid = this.getString("ORGID");
		String siteid = this.getString("SITEID");

		MboSetRemote autokeySet = this.getMboSet("$AUTOKEY", "AUTOKEY", "ORGID='" + orgid + "' AND SITEID='" + siteid
				+ "' AND AUTOKEYNAME='WORKORDERNUM'");
		if (!autokeySet.isEmpty()) {
			MboRemote autokeyRemote = autokeySet.getMbo(0);
			String seed = autokeyRemote.getString("SEED");
			seed = seed.replaceAll(",", "");

			this.setValue("WONUM", "W" + StringUtil.formatDigit(seed, 8), 11L);
		}
		
		super.add();
	}
	
	
	/***********************************************************************
	 * 多階段工單失敗代碼(拷貝)
	 * 
	 * @param failListSet
	 * @return void
	 * @throws MXException
	 * @throws RemoteException
	 * 
	 ***********************************************************************/
	@Override
	public void copyFailListToReportSet(MboSetRemote failListSet) throws MXException, RemoteException {

		// With no FailureCode on the order, the first selected, not-deleted list row becomes the
		// order's FailureCode and the loop stops, so further selections are ignored. Otherwise the
		// selection is copied into FAILUREREPORT.
		if (isNull("FailureCode")) {
			for (int i = 0; i < failListSet.count(); i++) {
				MboRemote sourceMbo = failListSet.getMbo(i);
				if (!sourceMbo.toBeDeleted() && sourceMbo.isSelected()) {
					this.setValue("FailureCode", sourceMbo.getString("FailureCode"));
					break;
				}
			}
		}

		else {
			MboSetRemote failReportSet = this.getMboSet("FAILUREREPORT");
			String[] srcAttributes = { "FailureCode" };
			String[] destAttributes = { "FailureCode" };
			failReportSet.copy(failListSet, srcAttributes, destAttributes);
			// When the report holds more than one row, the last row, at index count minus 1, is
			// registered and the codes are refreshed. With three rows, index 2 is registered.
			if (failReportSet.count() > 1) {
				((FailureReportSet) failReportSet).register(failReportSet.count() - 1);
				((FailureReportSet) failReportSet).refreshFRCodes();
			}

		}

	}

	/***********************************************************************
	 * 多階段工單失敗代碼下列動態清單
	 * 
	 * @return MboSetRemote
	 * @throws MXException
	 * @throws RemoteException
	 * 
	 ***********************************************************************/
	@Override
	public MboSetRemote getFailListForReport() throws MXException, RemoteException {
		// Chooses which failure list the user picks from next. With no FailureCode, it offers this
		// org's top-level codes. With a FailureCode but no ProblemCode, it offers the WOFAILLIST
		// relationship. Otherwise it offers the children of the last failure report row that is
		// not marked for deletion.
		MboSetRemote failListSet = null;

		if (isNull("FailureCode")) {
			// 為Top階失敗代碼的下列動態清單
			failListSet = getMboSet("$TopFailureList", "FAILURELIST", "Parent is null and orgid=:orgid");
		} else if (this.isNull("ProblemCode")) 
		{
			// 為原WO表的子失敗代碼的下列動態清單
			failListSet = getMboSet("WOFAILLIST");
		}		
		else
		{
			// WO_FaliReport表的子失敗代碼的下列動態清單
			MboSetRemote failReportSet = getMboSet("FAILUREREPORT");
			// Walks back from the last report row past rows marked for deletion. For three rows
			// with the last one deleted, index 2 is skipped and row 1's FAILURELIST is used. The
			// loop also stops on a null row, and a null result falls back to WOFAILLIST.
			int rplevel = failReportSet.count()-1;
			MboRemote failReport = failReportSet.getMbo(rplevel);
			while (failReport != null && rplevel >= 0 && failReport.toBeDeleted())
			{
				rplevel--;
				failReport = failReportSet.getMbo(rplevel);
			}
			failListSet = (failReport != null) ? failReport.getMboSet("FAILURELIST") : getMboSet("WOFAILLIST");
		}
		
		return failListSet;

	}
	
	/**
	 * Renders a BIRT report as PDF for this order, passing WONUM and SITEID as the wonum and
	 * siteid parameters. It saves the output under the given file name in the root of drive C and
	 * hands it to printFile. The report runs as the maxadmin user with locale zh_TW and language
	 * zh, not as the current user. Every exception is caught and printed, so a failed render or
	 * print never reaches the caller.
	 */
	public void exportReport2PDF(String reportName, String reportOutputFileName, String printerName) {

		try {

			MXServer mxServer = MXServer.getMXServer();
			SecurityService securityServiceRemote = (SecurityService) mxServer.lookup("SECURITY");
			UserInfo reportScheduledUserInfo = securityServiceRemote.authenticateUser("maxadmin", true);
			reportScheduledUserInfo.setLocale(new Locale("zh", "TW", ""));
			reportScheduledUserInfo.setTimeZone("Asia/Taipei");
			reportScheduledUserInfo.setLangCode("zh");

			ReportParameterData parameterData = new ReportParameterData();

			parameterData.addParameter("wonum", this.getString("WONUM"));
			parameterData.addParameter("siteid", this.getString("SITEID"));
			
			
			// The usage-log notifier is passed under the USAGELOGNOTIFIER key and carries the same
			// report user.
			HashMap additionalInfoMap = new HashMap();
			ScheduledReportUsageLogNotifier sReportUsageLogNotifier = new ScheduledReportUsageLogNotifier();
			sReportUsageLogNotifier.setUserInfo(reportScheduledUserInfo);
			additionalInfoMap.put("USAGELOGNOTIFIER", sReportUsageLogNotifier);

			ReportAdminService reportAdminService = (ReportAdminService) mxServer.lookup("BIRTREPORT");

			String tempRunFolder = ReportRuntimeTempLocation.getReportsLocation();
			// A unique temporary folder is created under the report runtime location before the
			// run.
			ReportAdminService.createUniqueTempFolder(tempRunFolder);
			byte[] reportOutput = reportAdminService.runReport(reportScheduledUserInfo, reportName, this.getThisMboSet().getApp(), parameterData,	reportOutputFileName, "pdf", additionalInfoMap);

			FileOutputStream fos = null;
			// The output path is the root of drive C plus the given name, for example
			// c:\7Workorder4821.pdf for a name built in changeStatus. An existing file of that
			// name is overwritten.
			String saveFileName = "c:" + "\\" + reportOutputFileName;
			fos = new FileOutputStream(saveFileName);
			fos.write(reportOutput);

			fos.close();
			System.out.println("Auto Print PDF File Start");
			printFile(saveFileName,printerName);
			System.out.println("Auto Print PDF File End:");

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts a PDF reader executable at a fixed path on drive C, passing -t, the file and the
	 * printer name as arguments. exec returns once the process starts, without waiting for it to
	 * finish, and any exception is only printed.
	 */
	public void printFile(String filename, String printerName) throws PrinterException, IOException{
		try{
			
			System.out.println("filename:"+filename);
			System.out.println("printerName:"+printerName);
		    System.out.println("Step1:");
			Runtime.getRuntime().exec(new String[] { "c:\\Foxit Software\\Foxit Reader\\Foxit Reader.exe", "-t", filename, printerName });
			System.out.println("Step2:");
			// Only logs an equivalent command line; it is not executed, because the process above
			// was started from the argument array, not through cmd.exe.
			System.out.println("cmd.exe /C " + "\"" + "c:\\Foxit Software\\Foxit Reader\\Foxit Reader.exe" + "\"" + " -t " + filename  + " " + printerName);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 1.CM之工單，須有異常彙報才可結案
	 * 工單狀態=計劃中(M50)，自動產出報表並發送給部門指定印表機
	 * 2.工單關閉 :建物檔寫入實際備品
	 * =================================================================
	 */
	@Override
	public void changeStatus(String status, Date statusDate, String memo, long accessModifier) throws MXException, RemoteException {
		
		
		// Runs custom rules around the base status change. The three rules before
		// super.changeStatus apply only when this order's set belongs to the PLUSGWO application.
		// Any exception they throw stops the change before the base logic runs.
		if (this.getThisMboSet().getApp() != null && this.getThisMboSet().getApp().equals("PLUSGWO")) {
			//CM 工單
		if (status.equals("CLOSE") && "CM".equals(getString("F_WORKTYPE"))) {	
				//.get a record set from F_ASSETSTATUS				
				MboSetRemote change = this.getMboSet("$f_assetstatus", "f_assetstatus", "WONUM='" + getString("WONUM") + "'");								
				// Closing a CM order needs at least one F_ASSETSTATUS row with this WONUM unless
				// F_ISNOMORE is set. With zero rows and the flag false, the close is refused.
				int change1 = change.count();
				if (change1 == 0 &&!this.getBoolean("F_ISNOMORE") ) {
					throw new MXApplicationException("工單", "未作異常彙報");
				}								
			}	
		
		// Moving an order copied from another work order to PLANING at site M50 prints the work
		// order report on the department's printer, after deleting old PDFs from drive C.
		if (status.equals("PLANING") && "WORKORDER".equals(getString("ORIGRECORDCLASS")) && "M50".equals(this.getString("siteid")))
		{ 
			//刪除c槽非當日產生的pdf檔
			File folder = new File("c:\\");
			// Only the day of the month is used. On day 7, files named like 7Workorder123.pdf or
			// 7SR5.pdf are kept, while 8Workorder5.pdf and any other PDF in the root of drive C
			// are deleted.
			Calendar date = Calendar.getInstance();
			String day = String.valueOf(date.get(Calendar.DATE));
			
			File[] list = folder.listFiles();         
			for(int i=0; i<list.length; i++){           
				if(list[i].getName().endsWith(".pdf") && !list[i].getName().startsWith(day+"Workorder") && !list[i].getName().startsWith(day+"SR")){              
					list[i].delete(); 
				}
			}			
			
			// The printer comes from the order's F_DEPT record. With no department row no report
			// is made, but the old PDFs have already been deleted.
			MboSetRemote fdept = this.getMboSet("$F_DEPT", "F_DEPT", "DEPTID='" + getString("F_DEPT")+"'");				
			MboRemote fdept1 = fdept.getMbo(0);
			
			//ip印表機
			String printerName = (fdept1 != null) ? fdept1.getString("PRINTERNAME") : null;
			Random randnum = new Random(); 
			// A random number from 0 to 9999 is appended to the day prefix, giving names such as
			// 7Workorder4821.pdf.
			int num = randnum.nextInt(10000);
			
			String PDFname = day+"Workorder"+num+".pdf";
			
			if (fdept1 != null)
				exportReport2PDF("WORKORDER_D.rptdesign", PDFname, printerName);
			
		} 

		// Closing an order based on WORKORDER writes replacement parts back to the asset records.
		// Each actual material row with both F_REPLITEMNUM and F_SUBUNIT updates the asset's MI
		// row when F_MI is set, and its sub-unit row otherwise. The old item is replaced with the
		// new ITEMNUM, the vendor as MANUFACTURER, the model and the serial.
		if(status.equals("CLOSE") && this.isBasedOn("WORKORDER") )//工單關閉
		{
				String assetnum = this.getString("ASSETNUM");
				MboSetRemote matusets = this.getMboSet("SHOWACTUALMATERIAL");
				for(int i = 0;i<matusets.count();i++)
				{
					MboRemote matu = matusets.getMbo(i);
					String replaceItemnum = matu.getString("F_REPLITEMNUM");
					String f_subunit = matu.getString("F_SUBUNIT");
					String f_mi = matu.getString("F_MI");
					String itemnum = matu.getString("ITEMNUM");
					String vendor = matu.getString("F_VENDOR");
					String f_mfgmodel = matu.getString("F_MFGMODEL");
					String ser = matu.getString("F_SER");
					String f_ammiid = matu.getString("F_AMMIID");
					// Commas are stripped because the id is placed unquoted in the F_AMMI where
					// clause; 1,234 becomes 1234.
					f_ammiid =f_ammiid.replaceAll(",", "");
					if(replaceItemnum != null && !replaceItemnum .equals("") && f_subunit != null && !f_subunit.equals(""))
					{
						if( f_mi != null && !f_mi.equals(""))
						{
							//先找出相對應的F_AMMI record,進行update
							MboSetRemote miSets = this.getMboSet("$F_AMMI", "F_AMMI", "ASSETNUM='" + assetnum + "' and ITEMNUM='"+replaceItemnum+"' and SUBUNIT='"+f_subunit+"' and MI='"+f_mi+"' and F_AMMIID="+f_ammiid+"");								
							// With F_MI set, exactly one F_AMMI row must match asset, replaced
							// item, sub-unit, MI and id. Zero or several matches refuse the close
							// with workorder/NoMatchMI, before the base status change.
							if(miSets.count() != 1){
								throw new MXApplicationException("workorder", "NoMatchMI");
							}
							//更新最新資料
							MboRemote mi = miSets.getMbo(0);
							mi.setValue("SUBUNIT",f_subunit, NOACCESSCHECK);
							mi.setValue("MI",f_mi, NOACCESSCHECK);
							mi.setValue("ITEMNUM",itemnum, NOACCESSCHECK);
							mi.setValue("MANUFACTURER",vendor, NOACCESSCHECK);
							mi.setValue("F_MFGMODEL",f_mfgmodel, NOACCESSCHECK);
							mi.setValue("SER",ser, NOACCESSCHECK);
							
						}
						else
						{
							//更新建物檔,找不到唯一對應資料時就忽略
							MboSetRemote subunitSets = this.getMboSet("$F_AMSUBUNIT", "F_AMSUBUNIT", "ASSETNUM='" + assetnum + "' and ITEMNUM='"+replaceItemnum+"' and SUBUNIT='"+f_subunit+"'");
							// Without F_MI, the F_AMSUBUNIT row is updated only when exactly one
							// row matches asset, replaced item and sub-unit. Zero or several
							// matches are skipped without an error, unlike the MI case.
							if(subunitSets.count() == 1){
								
								MboRemote subunit = subunitSets.getMbo(0);
								subunit.setValue("SUBUNIT",f_subunit, NOACCESSCHECK);
								subunit.setValue("ITEMNUM",itemnum, NOACCESSCHECK);
								subunit.setValue("MANUFACTURER",vendor, NOACCESSCHECK);
								subunit.setValue("F_MFGMODEL",f_mfgmodel, NOACCESSCHECK);
								subunit.setValue("SER",ser, NOACCESSCHECK);
								
							
							}
							
						}
					}
				}
		}
	}//end plusgwo
		// The base status change runs for every application, after the PLUSGWO rules above and
		// before the RBI hook below.
		super.changeStatus(status, statusDate, memo, accessModifier);
		
		
		
		// After closing an order based on WORKORDER, in any application, the RBI procedure runs
		// once if at least one multi-asset row has F_RBI_ULTRAPIPE set. The loop stops at the
		// first such row.
		if( status.equals("CLOSE") && this.isBasedOn("WORKORDER") ){
			//將斷管管線異常彙報結果產出至資料庫
			MboSetRemote multiAssetLocciSet = getMboSet("MULTIASSETLOCCI");
			if (multiAssetLocciSet.count() > 0){
				boolean isRBI = false;
				for (int i = 0; i < multiAssetLocciSet.count(); i++) {
					MboRemote asslocci = multiAssetLocciSet.getMbo(i);
					if (asslocci.getBoolean("F_RBI_ULTRAPIPE")){
						isRBI = true;
						break;
					}
				}
				if (isRBI){
					rbiInspRet();
				}
			}
		}	
		
		// HistoryFlag is set to false after every status change, closes included, with access
		// modifier 11L.
		this.setValue("HistoryFlag", false, 11L);
		
	}
	
	@Override
	public void copyInvresvItemsToMatUseSet(MboSetRemote InvresvItemSet)
			throws MXException, RemoteException {
		// Delegates to the custom material set, which adds the transactions itself. The cast
		// requires MATUSETRANS to return a CustMatUseTransSetRemote.
		MboSetRemote actMatSet = this.getMboSet("MATUSETRANS");
		
		CustMatUseTransSetRemote actMatSetRemote = (CustMatUseTransSetRemote)actMatSet;
		actMatSetRemote.copyInvReserveSet(InvresvItemSet);//這裡會執行新增MATUSETRANS的動作
	}
	
	public void rbiInspRet() throws MXException, RemoteException
	{
		
		Connection con = null;
		CallableStatement cs = null;
		
		// Calls the stored procedure sp_ultrapipe_rbi_002 with this WONUM on the MIS connection,
		// but only for orders from a service request whose STATUS is CLOSE. changeStatus calls
		// this method after the base status change.
		if("SR".equals(this.getString("ORIGRECORDCLASS"))&& "CLOSE".equals(this.getString("STATUS")))
		{
			String wonum = this.getString("WONUM");
			if(!"".equals(wonum)&&wonum!=null)
			{
				try
				{
					System.out.println("取得連線開始");
					con =DBUtil.getMISConnection();
					System.out.println("取得連線成功");
					// A null connection raises system/dbconnectionnull. That is not an
					// SQLException, so it reaches the caller, while SQL errors from the call are
					// only printed. On both paths, the statement and connection are closed in
					// finally.
					if (con == null)
						throw new MXApplicationException("system", "dbconnectionnull");
					
					cs = con.prepareCall("{call sp_ultrapipe_rbi_002(?)}");
					cs.setString(1, wonum);
					cs.execute();
					System.out.println("Call SP_Ultrapipe_rbi_002("+wonum+")");
				}
				catch(SQLException e)
				{
					e.printStackTrace();
				}
				finally {
					try {
						if (cs != null)
							cs.close();
						if (con != null)
							con.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
					
				}				
			}			
		}
		
	}
	
	
	public void transServAddModify() throws Exception {
		
		// Only prints diagnostics for each linked work request and changes no data. Each
		// WORK_REQUESTID must contain a hyphen, since the text before the first one is printed:
		// ABC-01 gives ABC, and an id without a hyphen throws.
		MboSetRemote workRequestSet = this.getMboSet("F_WORK_REQUEST");
		for (int i = 0; i < workRequestSet.count(); i++) {
			MboRemote workRequest = workRequestSet.getMbo(i);
					
			String itemno = workRequest.getString("WORK_REQUESTID");
			itemno = itemno.substring(0, itemno.indexOf("-"));			
			System.out.println("ITEMNO ==> " + itemno);
					
			String itemdesc = workRequest.getString("F_WORK_REQUEST.DESCRIPTION");
			
			// For descriptions starting with A or D, the text between the first and last hyphen is
			// printed after that letter: A-Pipe-01 prints A-Pipe. Such a description needs two
			// hyphens; with only one, the substring start passes its end and the call throws.
			if(itemdesc.startsWith("A"))
			{
				System.out.println("ITEMDESC ==> A-"+itemdesc.substring(itemdesc.indexOf("-")+1, itemdesc.lastIndexOf("-")));
				System.out.println("ITEMDETAIL ==> "+itemdesc);
			}
			else if(itemdesc.startsWith("D"))
			{
				System.out.println("ITEMDESC ==> D-"+itemdesc.substring(itemdesc.indexOf("-")+1, itemdesc.lastIndexOf("-")));
				System.out.println("ITEMDETAIL ==> "+itemdesc);
			}else{
				System.out.println("ITEMDESC ==> "+itemdesc);
			}
				
		}
	}
	
	/**
	 * 關聯容器 Duplicate 值領入
	 */
	@Override
	public MboRemote duplicate() throws MXException, RemoteException {
		// After the base duplicate, each work request link on this order is added to the copy by
		// WORK_REQUESTID, so the copy starts with the same links.
		MboRemote newMboRemote = super.duplicate();
		MboSetRemote sourceSet = this.getMboSet("F_WORK_REQUEST");
		MboSetRemote targetSet = newMboRemote.getMboSet("F_WORK_REQUEST");
		for (int i = 0; i < sourceSet.count(); i++) {
			MboRemote source = sourceSet.getMbo(i);
			MboRemote target = targetSet.add();
			target.setValue("WORK_REQUESTID", source.getString("WORK_REQUESTID"));
		}
		return newMboRemote;
	}
	
	/**
	 * 轉出資料到INTERFACE
	 * @throws Exception
	 */
	public void writeToIface() throws Exception {
		
		// Creates missing items from interface data. For every row of a_asset_boundary, each item
		// number in columns A14, A18 and A23 that is not yet in ITEM but exists in F_ITEM_INIT
		// gets an ITEM record. When interface balance rows exist for it, it also gets an inventory
		// record with its cost and one balance. Any exception is printed and ends the run, leaving
		// records saved so far in place.
		Connection conn = null;		
		ConnectionKey conKey = null;
		try{
			
			MXServer server = MXServer.getMXServer();
			conKey = server.getSystemUserInfo().getConnectionKey();	
			// The Maximo connection is borrowed with the system user's key and given back in
			// finally through the same key.
			conn = DBUtil.getMaximoConnection(conKey);
			conn.setAutoCommit(false);
			Statement statement = conn.createStatement();
									
			String sql = "select * from a_asset_boundary";
			Vector vec = DBUtil.executeQuery2(conn, statement, sql);
			for(int i=0; i<vec.size(); i++){
				Hashtable hash = (Hashtable)vec.get(i);
				// A missing value in any of the three columns makes toString throw, which ends the
				// whole run through the outer catch.
				String a14 = hash.get("A14").toString();
				String a18 = hash.get("A18").toString();
				String a23 = hash.get("A23").toString();
				
				//檢查是否存在
				MboSetRemote itemSet = this.getMboSet("$ITEM_" + a14, "ITEM", "itemnum='"+a14+"'");
				// Items already in ITEM are skipped, as are numbers with no F_ITEM_INIT row, so a
				// rerun does not create the item again.
				if(itemSet.isEmpty()){			
					
					MboSetRemote itemInitSet = this.getMboSet("$F_ITEM_INIT_" + a14, "F_ITEM_INIT", "itemnum='"+a14+"'");
					if(!itemInitSet.isEmpty()){
					
						MboRemote itemInit = itemInitSet.getMbo(0);
						
						//檢查庫存資訊
						String sql2 = "select * from mxinvbal_iface where itemnum='"+a14+"' order by transid desc";
						// Interface balance rows are ordered by TRANSID descending, and only the
						// first, the one with the highest TRANSID, is used.
						Vector vec2 = DBUtil.executeQuery2(conn, statement, sql2);
						Hashtable hash2 = null;
						if(vec2.size() > 0)
							hash2 = (Hashtable)vec2.get(0);
						
						// 建立料號資料
						MboRemote item = itemSet.add();
						item.setValue("ITEMNUM", a14, NOACCESSCHECK);
						item.setValue("DESCRIPTION", itemInit.getString("DESCRIPTION"), NOACCESSCHECK);
						item.setValue("F_ENGNAME", itemInit.getString("F_ENGNAME"), NOACCESSCHECK);
						item.setValue("F_MTKD", itemInit.getString("F_MTKD"), NOACCESSCHECK);
						item.setValue("F_SPECIFICATION", itemInit.getString("F_SPECIFICATION"), NOACCESSCHECK);
						item.setValue("ITEMSETID", "ITEMSET1", NOACCESSCHECK);
						item.setValue("LOTTYPE", "NOLOT", NOACCESSCHECK);
						item.setValue("ITEMTYPE", "ITEM", NOACCESSCHECK);
						item.setValue("ITEMTYPE", "ITEM", NOACCESSCHECK);
						item.setValue("ISKIT", false, NOACCESSCHECK);
						item.setValue("status", "ACTIVE", NOACCESSCHECK);
						item.setValue("statusdate", MXServer.getMXServer().getDate(), NOACCESSCHECK);
						itemSet.save();
						
						// Without an interface balance row, the item is created with no inventory.
						if(hash2 != null){
						
							MboSetRemote inventorySet = item.getMboSet("INVENTORY");			
							// Inventory takes location, site, org and unit from the interface row,
							// with F_UN serving as both order and issue unit, and OWNERSYSID is
							// set to MIS.
							MboRemote inventory = inventorySet.add();
							inventory.setValue("ITEMNUM", a14);
							inventory.setValue("LOCATION", hash2.get("LOCATION").toString());
							inventory.setValue("ITEMSETID", "ITEMSET1");
							inventory.setValue("SITEID", hash2.get("SITEID").toString());
							inventory.setValue("ORGID", hash2.get("ORGID").toString());
							inventory.setValue("ORDERUNIT", hash2.get("F_UN").toString());
							inventory.setValue("ISSUEUNIT", hash2.get("F_UN").toString());
							inventory.setValue("status", "ACTIVE", NOACCESSCHECK);
							inventory.setValue("OWNERSYSID", "MIS");
							inventorySet.save();
																
							
							//invcost
							MboSetRemote invCostSet = inventory.getMboSet("INVCOST");
							// Average cost goes onto the existing INVCOST row if the inventory
							// already has one, or onto a new row otherwise.
							if(!invCostSet.isEmpty()){
								MboRemote invCost = invCostSet.getMbo(0);
								invCost.setValue("avgcost", hash2.get("F_AVGCOST").toString(), NOACCESSCHECK);
							}
							else{
								MboRemote invCost = invCostSet.add();
								invCost.setValue("avgcost", hash2.get("F_AVGCOST").toString(), NOACCESSCHECK);								
							}
							invCostSet.save();
							
							//invblance
							MboSetRemote invBalSet = inventory.getMboSet("INVBALANCES");		
							// One balance row carries the bin, current balance, average cost and
							// the interface's stock and order figures, all passed as strings.
							MboRemote invBal = invBalSet.add();
							invBal.setValue("ITEMNUM", a14);
							invBal.setValue("LOCATION", hash2.get("LOCATION").toString());
							invBal.setValue("ITEMSETID", "ITEMSET1");
							invBal.setValue("SITEID", hash2.get("SITEID").toString());
							invBal.setValue("ORGID", hash2.get("ORGID").toString());
							invBal.setValue("BINNUM", hash2.get("BINNUM").toString());
							invBal.setValue("CURBAL", hash2.get("CURBAL").toString());
							invBal.setValue("F_AVGCOST", hash2.get("F_AVGCOST").toString());
							invBal.setValue("F_DIV", hash2.get("F_DIV").toString());
							invBal.setValue("F_MINLEVEL", hash2.get("F_MINLEVEL").toString());
							invBal.setValue("F_NRPURNO", hash2.get("F_NRPURNO").toString());
							invBal.setValue("F_NRRCVDAT", hash2.get("F_NRRCVDAT").toString());
							invBal.setValue("F_NRUSDAT", hash2.get("F_NRUSDAT").toString());
							invBal.setValue("F_ONWQTY", hash2.get("F_ONWQTY").toString());
							invBal.setValue("F_ORDERQTY", hash2.get("F_ORDERQTY").toString());
							invBal.setValue("F_PZLD", hash2.get("F_PZLD").toString());
							invBal.setValue("F_UN", hash2.get("F_UN").toString());					
							invBal.setValue("F_USRESQTY", hash2.get("F_USRESQTY").toString());
							invBal.setValue("OWNERSYSID", "MIS");
							
							invBalSet.save();						
						}
					}
				}
				
				// Same creation steps, repeated for the item number in column A18; a change to one
				// block belongs in all three.
				itemSet = this.getMboSet("$ITEM_" + a18, "ITEM", "itemnum='"+a18+"'");
				if(itemSet.isEmpty()){			
					
					MboSetRemote itemInitSet = this.getMboSet("$F_ITEM_INIT_" + a18, "F_ITEM_INIT", "itemnum='"+a18+"'");
					if(!itemInitSet.isEmpty()){
					
						MboRemote itemInit = itemInitSet.getMbo(0);
						
						//檢查庫存資訊
						String sql2 = "select * from mxinvbal_iface where itemnum='"+a18+"' order by transid desc";
						Vector vec2 = DBUtil.executeQuery2(conn, statement, sql2);
						Hashtable hash2 = null;
						if(vec2.size() > 0)
							hash2 = (Hashtable)vec2.get(0);
						
						// 建立料號資料
						MboRemote item = itemSet.add();
						item.setValue("ITEMNUM", a18, NOACCESSCHECK);
						item.setValue("DESCRIPTION", itemInit.getString("DESCRIPTION"), NOACCESSCHECK);
						item.setValue("F_ENGNAME", itemInit.getString("F_ENGNAME"), NOACCESSCHECK);
						item.setValue("F_MTKD", itemInit.getString("F_MTKD"), NOACCESSCHECK);
						item.setValue("F_SPECIFICATION", itemInit.getString("F_SPECIFICATION"), NOACCESSCHECK);
						item.setValue("ITEMSETID", "ITEMSET1", NOACCESSCHECK);
						item.setValue("LOTTYPE", "NOLOT", NOACCESSCHECK);
						item.setValue("ITEMTYPE", "ITEM", NOACCESSCHECK);
						item.setValue("ITEMTYPE", "ITEM", NOACCESSCHECK);
						item.setValue("ISKIT", false, NOACCESSCHECK);
						item.setValue("status", "ACTIVE", NOACCESSCHECK);
						item.setValue("statusdate", MXServer.getMXServer().getDate(), NOACCESSCHECK);
						itemSet.save();
						
						if(hash2 != null){
						
							MboSetRemote inventorySet = item.getMboSet("INVENTORY");			
							MboRemote inventory = inventorySet.add();
							inventory.setValue("ITEMNUM", a18);
							inventory.setValue("LOCATION", hash2.get("LOCATION").toString());
							inventory.setValue("ITEMSETID", "ITEMSET1");
							inventory.setValue("SITEID", hash2.get("SITEID").toString());
							inventory.setValue("ORGID", hash2.get("ORGID").toString());
							inventory.setValue("ORDERUNIT", hash2.get("F_UN").toString());
							inventory.setValue("ISSUEUNIT", hash2.get("F_UN").toString());
							inventory.setValue("status", "ACTIVE", NOACCESSCHECK);
							inventory.setValue("OWNERSYSID", "MIS");
							inventorySet.save();
							
							//invcost
							MboSetRemote invCostSet = inventory.getMboSet("INVCOST");
							if(!invCostSet.isEmpty()){
								MboRemote invCost = invCostSet.getMbo(0);
								invCost.setValue("avgcost", hash2.get("F_AVGCOST").toString(), NOACCESSCHECK);
							}
							else{
								MboRemote invCost = invCostSet.add();
								invCost.setValue("avgcost", hash2.get("F_AVGCOST").toString(), NOACCESSCHECK);								
							}
							invCostSet.save();
							
							//invblance
							MboSetRemote invBalSet = inventory.getMboSet("INVBALANCES");		
							MboRemote invBal = invBalSet.add();
							invBal.setValue("ITEMNUM", a18);
							invBal.setValue("LOCATION", hash2.get("LOCATION").toString());
							invBal.setValue("ITEMSETID", "ITEMSET1");
							invBal.setValue("SITEID", hash2.get("SITEID").toString());
							invBal.setValue("ORGID", hash2.get("ORGID").toString());
							invBal.setValue("BINNUM", hash2.get("BINNUM").toString());
							invBal.setValue("CURBAL", hash2.get("CURBAL").toString());
							invBal.setValue("F_AVGCOST", hash2.get("F_AVGCOST").toString());
							invBal.setValue("F_DIV", hash2.get("F_DIV").toString());
							invBal.setValue("F_MINLEVEL", hash2.get("F_MINLEVEL").toString());
							invBal.setValue("F_NRPURNO", hash2.get("F_NRPURNO").toString());
							invBal.setValue("F_NRRCVDAT", hash2.get("F_NRRCVDAT").toString());
							invBal.setValue("F_NRUSDAT", hash2.get("F_NRUSDAT").toString());
							invBal.setValue("F_ONWQTY", hash2.get("F_ONWQTY").toString());
							invBal.setValue("F_ORDERQTY", hash2.get("F_ORDERQTY").toString());
							invBal.setValue("F_PZLD", hash2.get("F_PZLD").toString());
							invBal.setValue("F_UN", hash2.get("F_UN").toString());					
							invBal.setValue("F_USRESQTY", hash2.get("F_USRESQTY").toString());
							invBal.setValue("OWNERSYSID", "MIS");							
							invBalSet.save();						
						}
					}
				}				
					
				// Same creation steps, repeated for the item number in column A23.
				itemSet = this.getMboSet("$ITEM_" + a23, "ITEM", "itemnum='"+a23+"'");
				if(itemSet.isEmpty()){			
					
					MboSetRemote itemInitSet = this.getMboSet("$F_ITEM_INIT_" + a23, "F_ITEM_INIT", "itemnum='"+a23+"'");
					if(!itemInitSet.isEmpty()){
					
						MboRemote itemInit = itemInitSet.getMbo(0);
						
						//檢查庫存資訊
						String sql2 = "select * from mxinvbal_iface where itemnum='"+a23+"' order by transid desc";
						Vector vec2 = DBUtil.executeQuery2(conn, statement, sql2);
						Hashtable hash2 = null;
						if(vec2.size() > 0)
							hash2 = (Hashtable)vec2.get(0);
						
						// 建立料號資料
						MboRemote item = itemSet.add();
						item.setValue("ITEMNUM", a23, NOACCESSCHECK);
						item.setValue("DESCRIPTION", itemInit.getString("DESCRIPTION"), NOACCESSCHECK);
						item.setValue("F_ENGNAME", itemInit.getString("F_ENGNAME"), NOACCESSCHECK);
						item.setValue("F_MTKD", itemInit.getString("F_MTKD"), NOACCESSCHECK);
						item.setValue("F_SPECIFICATION", itemInit.getString("F_SPECIFICATION"), NOACCESSCHECK);
						item.setValue("ITEMSETID", "ITEMSET1", NOACCESSCHECK);
						item.setValue("LOTTYPE", "NOLOT", NOACCESSCHECK);
						item.setValue("ITEMTYPE", "ITEM", NOACCESSCHECK);
						item.setValue("ITEMTYPE", "ITEM", NOACCESSCHECK);
						item.setValue("ISKIT", false, NOACCESSCHECK);
						item.setValue("status", "ACTIVE", NOACCESSCHECK);
						item.setValue("statusdate", MXServer.getMXServer().getDate(), NOACCESSCHECK);
						itemSet.save();
						
						if(hash2 != null){
						
							MboSetRemote inventorySet = item.getMboSet("INVENTORY");			
							MboRemote inventory = inventorySet.add();
							inventory.setValue("ITEMNUM", a23);
							inventory.setValue("LOCATION", hash2.get("LOCATION").toString());
							inventory.setValue("ITEMSETID", "ITEMSET1");
							inventory.setValue("SITEID", hash2.get("SITEID").toString());
							inventory.setValue("ORGID", hash2.get("ORGID").toString());
							inventory.setValue("ORDERUNIT", hash2.get("F_UN").toString());
							inventory.setValue("ISSUEUNIT", hash2.get("F_UN").toString());
							inventory.setValue("status", "ACTIVE", NOACCESSCHECK);
							inventory.setValue("OWNERSYSID", "MIS");
							inventorySet.save();
														
							//invcost
							MboSetRemote invCostSet = inventory.getMboSet("INVCOST");
							if(!invCostSet.isEmpty()){
								MboRemote invCost = invCostSet.getMbo(0);
								invCost.setValue("avgcost", hash2.get("F_AVGCOST").toString(), NOACCESSCHECK);
							}
							else{
								MboRemote invCost = invCostSet.add();
								invCost.setValue("avgcost", hash2.get("F_AVGCOST").toString(), NOACCESSCHECK);								
							}
							invCostSet.save();
							
							//invblance
							MboSetRemote invBalSet = inventory.getMboSet("INVBALANCES");		
							MboRemote invBal = invBalSet.add();
							invBal.setValue("ITEMNUM", a23);
							invBal.setValue("LOCATION", hash2.get("LOCATION").toString());
							invBal.setValue("ITEMSETID", "ITEMSET1");
							invBal.setValue("SITEID", hash2.get("SITEID").toString());
							invBal.setValue("ORGID", hash2.get("ORGID").toString());
							invBal.setValue("BINNUM", hash2.get("BINNUM").toString());
							invBal.setValue("CURBAL", hash2.get("CURBAL").toString());
							invBal.setValue("F_AVGCOST", hash2.get("F_AVGCOST").toString());
							invBal.setValue("F_DIV", hash2.get("F_DIV").toString());
							invBal.setValue("F_MINLEVEL", hash2.get("F_MINLEVEL").toString());
							invBal.setValue("F_NRPURNO", hash2.get("F_NRPURNO").toString());
							invBal.setValue("F_NRRCVDAT", hash2.get("F_NRRCVDAT").toString());
							invBal.setValue("F_NRUSDAT", hash2.get("F_NRUSDAT").toString());
							invBal.setValue("F_ONWQTY", hash2.get("F_ONWQTY").toString());
							invBal.setValue("F_ORDERQTY", hash2.get("F_ORDERQTY").toString());
							invBal.setValue("F_PZLD", hash2.get("F_PZLD").toString());
							invBal.setValue("F_UN", hash2.get("F_UN").toString());					
							invBal.setValue("F_USRESQTY", hash2.get("F_USRESQTY").toString());
							invBal.setValue("OWNERSYSID", "MIS");							
							invBalSet.save();						
						}
					}
				}				
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if( conn!=null && conKey != null)
				DBUtil.freeMaximoConnection(conKey);		
		}
	}
	

	public void copyStdServiceItemsToWpSerSet(MboSetRemote serviceItemSet)
	throws MXException, RemoteException 
	{
		// Appends one planned service row per selected standard service item, with line type
		// SERVICEITEM. The item number goes into F_EOSITEM with NOVALIDATION, so that field's
		// validation is not applied to it.
		MboSetRemote wpSerSet = this.getMboSet("WPSERVICE");

		Vector vec = serviceItemSet.getSelection();
			for (int xx = 0; xx < vec.size(); xx++ ) 
			{
				MboRemote sourceMbo = (MboRemote)vec.get(xx);
				MboRemote wpService = wpSerSet.addAtEnd();
				wpService.setValue("LINETYPE","SERVICEITEM");
				wpService.setValue("F_EOSITEM",sourceMbo.getString("ITEMNUM"), NOVALIDATION);
				wpService.setValue("F_CATEGORY",sourceMbo.getString("F_CATEGORY"));
				wpService.setValue("F_UN",sourceMbo.getString("F_UN"));
				wpService.setValue("DESCRIPTION",sourceMbo.getString("DESCRIPTION"));
			}
	}
	
	public void copySelfServiceItemsToWpSerSet(MboSetRemote serviceItemSet)
	throws MXException, RemoteException 
	{
		// Same copy as copyStdServiceItemsToWpSerSet, except that the line type is SERVICE.
		MboSetRemote wpSerSet = this.getMboSet("WPSERVICE");

		Vector vec = serviceItemSet.getSelection();
			for (int xx = 0; xx < vec.size(); xx++ ) 
			{
				MboRemote sourceMbo = (MboRemote)vec.get(xx);
				MboRemote wpService = wpSerSet.addAtEnd();
				wpService.setValue("LINETYPE","SERVICE");
				wpService.setValue("F_EOSITEM",sourceMbo.getString("ITEMNUM"), NOVALIDATION);
				wpService.setValue("F_CATEGORY",sourceMbo.getString("F_CATEGORY"));
				wpService.setValue("F_UN",sourceMbo.getString("F_UN"));
				wpService.setValue("DESCRIPTION",sourceMbo.getString("DESCRIPTION"));
			}
	}
	
	
	public void copyContractServiceItemsToWpSerSet(MboSetRemote serviceItemSet)
	throws MXException, RemoteException 
	{
		// Appends one planned service row per selected contract line, carrying the contract
		// number, both contract sequences, item, line number, description, order unit and unit
		// cost.
		MboSetRemote wpSerSet = this.getMboSet("WPSERVICE");
		
		Vector vec = serviceItemSet.getSelection();
			for (int xx = 0; xx < vec.size(); xx++ ) 
			{
				MboRemote sourceMbo = (MboRemote)vec.get(xx);
				MboRemote wpService = wpSerSet.addAtEnd();
				wpService.setValue("LINETYPE","SERVICE");
				wpService.setValue("f_contract",sourceMbo.getString("contractnum"));	
				wpService.setValue("F_CONTRACTSEQ1",sourceMbo.getString("F_CONTRACTSEQ1"));	
				wpService.setValue("F_CONTRACTSEQ2",sourceMbo.getString("F_CONTRACTSEQ2"));	
				wpService.setValue("ITEMNUM",sourceMbo.getString("ITEMNUM"));
				wpService.setValue("F_CTLINENUM",sourceMbo.getString("CONTRACTLINENUM"));
				wpService.setValue("DESCRIPTION",sourceMbo.getString("DESCRIPTION"));
				wpService.setValue("ORDERUNIT",sourceMbo.getString("ORDERUNIT"));
				wpService.setValue("UNITCOST",sourceMbo.getString("UNITCOST"), NOACCESSCHECK);
				
				
				// One contract lookup per contract number, named $CONTRACT_ plus the number, so
				// lines of the same contract reuse it.
				MboSetRemote contractSet = getMboSet("$CONTRACT_" + sourceMbo.getString("contractnum"), "CONTRACT", "CONTRACTNUM='"+ sourceMbo.getString("contractnum") + "'");
				int count = contractSet.count();
				// Quantity depends on the contract's f_contracttype. Types 1 and 3 take the line's
				// ORDERQTY, type 2 is fixed at 1, and any other type or a missing contract leaves
				// ITEMQTY unset here. For example, ORDERQTY 5 under a type 3 contract gives 5.
				if (contractSet != null && count > 0) {
					MboRemote contract = contractSet.getMbo(0);
					if("1".equals(contract.getString("f_contracttype"))|| "3".equals(contract.getString("f_contracttype"))){
						wpService.setValue("ITEMQTY", sourceMbo.getMboValueData("ORDERQTY").getDataAsDouble(), NOACCESSCHECK);
					}
					else if("2".equals(contract.getString("f_contracttype"))){
						wpService.setValue("ITEMQTY", 1, NOACCESSCHECK);
					}
				}
			}
	}
	
	public void copyContractServiceItemsToServTrans(MboSetRemote serviceItemSet)
	throws MXException, RemoteException 
	{
		// Same contract-line copy as copyContractServiceItemsToWpSerSet, but into actual services.
		// The order unit goes into both POLINE.ORDERUNIT and F_UN, the unit cost into both
		// UNITCOST and CURRENCYUNITCOST, and the contract type sets QUANTITY by the same rule.
		MboSetRemote servTransSet = this.getMboSet("F_SHOWACTUALSERVICE");
		
		Vector vec = serviceItemSet.getSelection();
			for (int xx = 0; xx < vec.size(); xx++ ) 
			{
				MboRemote sourceMbo = (MboRemote)vec.get(xx);
				MboRemote servRecTrans = servTransSet.addAtEnd();
				servRecTrans.setValue("LINETYPE","SERVICE");
				servRecTrans.setValue("f_contract",sourceMbo.getString("contractnum"));	
				servRecTrans.setValue("F_CONTRACTSEQ1",sourceMbo.getString("F_CONTRACTSEQ1"));	
				servRecTrans.setValue("F_CONTRACTSEQ2",sourceMbo.getString("F_CONTRACTSEQ2"));	
				servRecTrans.setValue("ITEMNUM",sourceMbo.getString("ITEMNUM"));
				servRecTrans.setValue("F_CTLINENUM",sourceMbo.getString("CONTRACTLINENUM"));
				servRecTrans.setValue("DESCRIPTION",sourceMbo.getString("DESCRIPTION"));
				servRecTrans.setValue("POLINE.ORDERUNIT",sourceMbo.getString("ORDERUNIT"), NOACCESSCHECK);
				servRecTrans.setValue("F_UN",sourceMbo.getString("ORDERUNIT"));
				servRecTrans.setValue("UNITCOST",sourceMbo.getString("UNITCOST"), NOACCESSCHECK);
				servRecTrans.setValue("CURRENCYUNITCOST",sourceMbo.getString("UNITCOST"), NOACCESSCHECK);
				
				MboSetRemote contractSet = getMboSet("$CONTRACT_" + sourceMbo.getString("contractnum"), "CONTRACT", "CONTRACTNUM='"+ sourceMbo.getString("contractnum") + "'");
				int count = contractSet.count();
				if (contractSet != null && count > 0) {
					MboRemote contract = contractSet.getMbo(0);
					if("1".equals(contract.getString("f_contracttype"))|| "3".equals(contract.getString("f_contracttype"))){
						servRecTrans.setValue("QUANTITY", sourceMbo.getMboValueData("ORDERQTY").getDataAsDouble(), NOACCESSCHECK);
					}
					else if("2".equals(contract.getString("f_contracttype"))){
						servRecTrans.setValue("QUANTITY", 1, NOACCESSCHECK);
					}
				}
			}
	}
	
	
	public void copyWorkRequest(MboSetRemote sourceSets) throws MXException, RemoteException
	{
		//取得目標屬性內容
		System.out.println("mbo ==> " + this);
		// Links each selected row's VALUE as a work request of this order, recording WORKORDER as
		// the owner table and this WONUM as the owner id; the println calls only trace the inputs.
		String s0 = "WORKORDER";
		String s1 = this.getString("wonum");
		System.out.println("s0 ==> " + s0);
		System.out.println("s1 ==> " + s1);
		
		Vector vec = sourceSets.getSelection();
		System.out.println("vec ==> " + vec.size());
		MboSetRemote targetSets = this.getMboSet("F_WORK_REQUEST");
		System.out.println("targetSets ==> " + targetSets.count());
		for (int i=0; i<vec.size(); i++)
		{
			MboRemote source = (MboRemote)vec.get(i);			
			MboRemote target = targetSets.add();
			System.out.println("value ==> " + source.getString("VALUE"));
			target.setValue("WORK_REQUESTID", source.getString("VALUE"));
			target.setValue("OWNER_ID", s1);
			target.setValue("OWNER_TABLE", s0);
		}		
	}
	
	/***********************************************************************
	 * 建立 Cost Number
	 * 
	 * @param  
	 * @retun String
	 * @throws RemoteException 
	 **********************************************************************/
	private String getCostnum() throws NumberFormatException, RemoteException, MXException 
	{
		// Builds the next cost number for this order's cost center: it finds the highest sequence
		// already used in SR and WORKORDER cost numbers, adds one, and sets F_COSTNUM. Sites other
		// than M50 and M70 get an empty string and no change. SQL SUBSTRING positions are 1-based
		// while Java substring is 0-based, so position 8 in the queries matches index 7 in the
		// code.
		String costNum = "";
		
		if ("M50".equals(this.getString("siteid")))
		{
			int costNo = 0;
			
			// For M50, a cost number is 4, then the four-character cost center at positions 2 to
			// 5, then 14, then a four-digit sequence at positions 8 to 11. Each query returns the
			// rows holding the maximum sequence for this cost center.
			MboSetRemote srSet = this.getMboSet("$SR", "SR", "F_COSTNUM IS NOT NULL AND SUBSTRING(F_COSTNUM,2,4)='"+ this.getString("F_COSTCENTER")+"' AND SUBSTRING(F_COSTNUM,8,4)=(SELECT MAX(CAST(SUBSTRING(F_COSTNUM,8,4) AS INT)) FROM SR WHERE F_COSTNUM IS NOT NULL AND SUBSTRING(F_COSTNUM,2,4)='"+this.getString("F_COSTCENTER")+"')");
			MboSetRemote woSet = this.getMboSet("$WO", "WORKORDER", "F_COSTNUM IS NOT NULL AND SUBSTRING(F_COSTNUM,2,4)='"+ this.getString("F_COSTCENTER")+"' AND SUBSTRING(F_COSTNUM,8,4)=(SELECT MAX(CAST(SUBSTRING(F_COSTNUM,8,4) AS INT)) FROM WORKORDER WHERE F_COSTNUM IS NOT NULL AND SUBSTRING(F_COSTNUM,2,4)='"+this.getString("F_COSTCENTER")+"')");
			
			if (srSet.isEmpty()) {
				woSet.isEmpty();
			}
			
		
			if (!srSet.isEmpty()) 
			{
				// Ordering by the sequence and resetting requeries the set, so row 0 has the top
				// value; everything from index 7 onward is parsed as the number.
				srSet.setOrderBy("SUBSTRING(F_COSTNUM,8,4) DESC");
				srSet.reset();
				MboRemote mbo = srSet.getMbo(0);
				costNo = Integer.parseInt(mbo.getString("F_COSTNUM").substring(7));
			}
			
			if (!woSet.isEmpty()) 
			{
				woSet.setOrderBy("SUBSTRING(F_COSTNUM,8,4) DESC");
				woSet.reset();
				MboRemote mbo = woSet.getMbo(0);
				
				// The larger of the SR and work order maximums wins. With 0057 in SR and 0060 in
				// WORKORDER, costNo becomes 61 after the increment; when neither set returns rows,
				// it becomes 1.
				if(Integer.parseInt(mbo.getString("F_COSTNUM").substring(7)) >costNo)
					costNo = Integer.parseInt(mbo.getString("F_COSTNUM").substring(7));
			}
			
			costNo++;		
			
			// For cost center 1234 and costNo 61, this yields 4123414 followed by
			// StringUtil.formatDigit of 61 with width 4; the value is also written to F_COSTNUM
			// here.
			costNum = "4"+ this.getString("F_COSTCENTER")+ "14"+ StringUtil.formatDigit(String.valueOf(costNo), 4);
			this.setValue("F_COSTNUM", costNum, 11L);
		}
		else if("M70".equals(this.getString("siteid"))){
			
			int costNo = 0;
			// M70 inserts one more character at position 8: the character at index 2 of REPORTDATE
			// formatted with pattern yyyMMdd. Sequences are therefore counted separately for each
			// value of that character and move to positions 9 to 12.
			String year = FDateUtil.formatDate(getDate("REPORTDATE"), "yyyMMdd").substring(2,3);
			
			MboSetRemote srSet = this.getMboSet("$SR", "SR", "F_COSTNUM IS NOT NULL AND SUBSTRING(F_COSTNUM,2,4)='"+ this.getString("F_COSTCENTER")+"' "+
					"AND SUBSTRING(F_COSTNUM,8,1)='"+year+"' "+
					"AND SUBSTRING(F_COSTNUM,9,4)=(SELECT MAX(CAST(SUBSTRING(F_COSTNUM,9,4) AS INT)) FROM SR WHERE F_COSTNUM IS NOT NULL AND SUBSTRING(F_COSTNUM,2,4)='"+this.getString("F_COSTCENTER")+"' AND SUBSTRING(F_COSTNUM,8,1)='"+year+"')");
			// Both queries restrict to the same cost center and the same year character before
			// taking the maximum.
			MboSetRemote woSet = this.getMboSet("$WO", "WORKORDER", "F_COSTNUM IS NOT NULL AND SUBSTRING(F_COSTNUM,2,4)='"+ this.getString("F_COSTCENTER")+"' "+
					"AND SUBSTRING(F_COSTNUM,8,1)='"+year+"' "+
					" AND SUBSTRING(F_COSTNUM,9,4)=(SELECT MAX(CAST(SUBSTRING(F_COSTNUM,9,4) AS INT)) FROM WORKORDER WHERE F_COSTNUM IS NOT NULL AND SUBSTRING(F_COSTNUM,2,4)='"+this.getString("F_COSTCENTER")+"' AND SUBSTRING(F_COSTNUM,8,1)='"+year+"')");
			
			if (srSet.isEmpty()) {
				woSet.isEmpty();
			}
			
		
			if (!srSet.isEmpty()) 
			{
				srSet.setOrderBy("SUBSTRING(F_COSTNUM,9,4) DESC");
				srSet.reset();
				MboRemote mbo = srSet.getMbo(0);
				// The sequence is parsed from index 8 onward here, one further than for M50.
				costNo = Integer.parseInt(mbo.getString("F_COSTNUM").substring(8));
			}
			
			if (!woSet.isEmpty()) 
			{
				woSet.setOrderBy("SUBSTRING(F_COSTNUM,9,4) DESC");
				woSet.reset();
				MboRemote mbo = woSet.getMbo(0);
				
				if(Integer.parseInt(mbo.getString("F_COSTNUM").substring(8)) >costNo)
					costNo = Integer.parseInt(mbo.getString("F_COSTNUM").substring(8));
			}
			
			costNo++;		
			
			// For cost center 1234, year character 5 and costNo 13, the result is 41234145
			// followed by StringUtil.formatDigit of 13 with width 4.
			costNum = "4"+ this.getString("F_COSTCENTER")+ "14"+ year + StringUtil.formatDigit(String.valueOf(costNo), 4);
			this.setValue("F_COSTNUM", costNum, 11L);
		}
		
		
		// Returns the number built, or an empty string for any other site; setWofromPM writes the
		// returned value to F_COSTNUM again.
		return costNum;
	}
}
