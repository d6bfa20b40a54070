/*
 * Adds custom behaviour to a work-order business object. When a new record is saved, it first
 * fills fields from the record it came from. The sources are tried in order: a service request, an
 * originating work order, the parent, then a PM record. Only after that does it enforce the
 * override-justification rule and the asset-or-location rule. A family of copy methods turns the
 * rows a user picked in a lookup set into rows of this record's related sets, each reached by
 * relationship name through getMboSet. Closing the record first writes replacement-part data back
 * to asset sub-unit and MI records and may afterwards call a stored procedure. writeToMTN and
 * writeToIface move data through separate JDBC connections obtained from DBUtil.
 */
package fpcc.app.workorder;

import fpcc.app.inventory.CustMatUseTransSetRemote;
import fpcc.app.util.FDateUtil;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import psdi.app.ticket.SRRemote;
import psdi.app.ticket.SRSetRemote;
import psdi.app.workorder.FailureReportSet;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.workorder.PlusGWO;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Every override here works on the work order the instance represents, and most methods act on
 * sets fetched by relationship name from this record. Those sets hang off this record, so a caller
 * that then saves the work order saves them with it; only createSR and writeToIface call save
 * themselves.
 */
public class CustPlusGWO extends PlusGWO implements CustPlusGWORemote {
	private static final long serialVersionUID = 1L;

	/**
	 * Nothing is added on construction; the owning set is handed straight to the parent class.
	 */
	public CustPlusGWO(MboSet arg0) throws MXException, RemoteException {
		super(arg0);
	}

	/**
	 * Adds one WPMATERIAL row for each selected, not-deleted row of itemSet and copies eight
	 * attributes by position. srcAttributes[j] feeds destAttributes[j], so the two arrays must
	 * keep the same length and order. For example, the item's BINNUM lands in F_BINNUM on the new
	 * material line.
	 */
	public void copyItemToWpMatSet(MboSetRemote itemSet) throws MXException,
			RemoteException {
		MboSetRemote wpMatSet = getMboSet("WPMATERIAL");
		String[] srcAttributes = { "ItemSetId", "ItemNum", "Location",
				"BINNUM", "F_UN", "F_EGNO", "F_CONDITIONCODE", "F_UN" };
		String[] destAttributes = { "ItemSetId", "ItemNum", "Location",
				"F_BINNUM", "F_UN", "F_EGNO", "F_CONDITIONCODE", "F_UN" };

		for (int i = 0; i < itemSet.getSize(); i++) {
			MboRemote item = itemSet.getMbo(i);
			// A row the user has marked for deletion, or did not tick, produces no material line,
			// so only the current picks are copied.
			if (item.toBeDeleted() || !item.isSelected()) {
				continue;
			}

			// A new row is added per picked item even if an identical line already exists, so
			// calling this twice with the same selection yields two lines per item.
			MboRemote wpMaterial = wpMatSet.add();
			for (int j = 0; j < srcAttributes.length; j++) {
				wpMaterial.setValue(destAttributes[j], item
						.getString(srcAttributes[j]), 11L);
			}
		}
	}

	/**
	 * Delegates the row copy to the set's own copy method with parallel attribute arrays. The
	 * item's Location becomes the transaction's StoreLoc; the other six names match on both sides.
	 */
	public void copyItemToMatUseTransSet(MboSetRemote itemSet)
			throws MXException, RemoteException {
		MboSetRemote matUseTransSet = this.getMboSet("MATUSETRANS");
		String[] srcAttributes = { "ItemSetId", "ItemNum", "Location", "F_UN",
				"F_EGNO", "F_CONDITIONCODE", "BinNum" };
		String[] destAttributes = { "ItemSetId", "ItemNum", "StoreLoc", "F_UN",
				"F_EGNO", "F_CONDITIONCODE", "BinNum" };
		// The two arrays are matched by index, so inserting an attribute in one array without the
		// other shifts every later mapping.
		matUseTransSet.copy(itemSet, srcAttributes, destAttributes);
	}

	/**
	 * Turns each selected, not-deleted planned service row into a row of F_SHOWACTUALSERVICE by
	 * copying nineteen attributes by position. Several names change on the way: itemqty to
	 * quantity, wonum to refwo, VENDOR to F_VEDOR, WPM3 to SSPL4, F_EOSITEM to F_EOSITEM_V. For a
	 * source row with itemqty 3 and unitcost 12.5, the new row gets quantity 3, unitcost 12.5 and,
	 * from the second UNITCOST entry, CURRENCYUNITCOST 12.5.
	 */
	public void copyPlanSvrToServTrans(MboSetRemote sparePartSet)
			throws MXException, RemoteException {
		MboSetRemote actServSet = this.getMboSet("F_SHOWACTUALSERVICE");
		String[] srcAttributes = { "itemsetid", "ItemNum", "itemqty",
				"linetype", "description", "unitcost", "wonum", "taskid",
				"F_CATEGORY", "F_UN", "F_CRAFT", "VENDOR", "F_CONTRACT",
				"F_MULTIPLEFACTOR", "F_MULTIPLEQTY", "F_MULTIPLENOTE", "WPM3",
				"F_EOSITEM", "UNITCOST" };
		String[] destAttributes = { "itemsetid", "ItemNum", "quantity",
				"linetype", "description", "unitcost", "refwo", "taskid",
				"F_CATEGORY", "F_UN", "F_CRAFT", "F_VEDOR", "F_CONTRACT",
				"F_MULTIPLEFACTOR", "F_MULTIPLEQTY", "F_MULTIPLENOTE", "SSPL4",
				"F_EOSITEM_V", "CURRENCYUNITCOST" };

		int xx = 0;
		// Holds every row created by this call, so the catch block can take back exactly these
		// rows and no rows that were already in the set.
		ArrayList addedMbos = new ArrayList();
		try {
			for (xx = 0; xx < sparePartSet.getSize(); xx++) {
				MboRemote sourceMbo = sparePartSet.getMbo(xx);
				if (sourceMbo.toBeDeleted() || !sourceMbo.isSelected()) {
					continue;
				}

				MboRemote mbo = actServSet.add();
				// The row is recorded before any value is set, so a failure on its very first
				// setValue still removes it.
				addedMbos.add(mbo);
				for (int i = 0; i < srcAttributes.length; i++) {
					mbo.setValue(destAttributes[i], sourceMbo
							.getString(srcAttributes[i]),
							NOACCESSCHECK);
				}
			}

		} catch (MXException e) {
			// undo the rows already added before rethrowing
			for (Iterator it = addedMbos.iterator(); it.hasNext();) {
				// deleteAndRemove drops each added row from the set. An MXException from any row
				// therefore leaves the set as it was before the call, and the exception is then
				// rethrown to the caller. A RemoteException is not caught here, so it propagates
				// without this cleanup.
				actServSet.deleteAndRemove((MboRemote) it.next());
			}
			throw e;
		}
	}

	/**
	 * Prefilling happens only for new records and picks exactly one source by priority. An
	 * ORIGRECORDCLASS of SR uses origtkid, WORKORDER uses ORIGRECORDID, otherwise a non-empty
	 * PARENT wins over a non-empty PMNUM. The override and location checks below run on every
	 * save, new or not, and they run after prefilling. Values copied from the source therefore
	 * count toward them. Example: a new record from a service request whose override flag is set
	 * but whose justification is blank inherits both values and is rejected with NoDataOverride.
	 */
	public void save() throws MXException, RemoteException {
		if (this.isNew()) {
			// The service-request branch reads origtkid rather than ORIGRECORDID, so a record
			// marked SR but with a blank origtkid gets no prefill at all.
			if ("SR".equals(this.getString("ORIGRECORDCLASS"))) {
				String ticketid = this.getString("origtkid");
				if ((!"".equals(ticketid)) && (ticketid != null)) {
					this.setWofromTicket(ticketid);
				}
			} else if ("WORKORDER".equals(this.getString("ORIGRECORDCLASS"))) {
				String wonum = this.getString("ORIGRECORDID");
				if ((!"".equals(wonum)) && (wonum != null)) {
					this.setWofromWo(wonum);
				}
			} else if ((!"".equals(this.getString("PARENT")))
					&& (this.getString("PARENT") != null)) {
				String wonum = this.getString("PARENT");

				this.setWofromWo(wonum);
			} else if ((!"".equals(this.getString("PMNUM")))
					&& (this.getString("PMNUM") != null)) {
				String pmnum = this.getString("PMNUM");
				if ((!"".equals(pmnum)) && (pmnum != null)) {
					this.setWofromPM(pmnum);
				}
			}
		}
		
		// With the override flag set, both PLUSGMPOVERRIDECOD and JUSTIFYPRIORITY must be
		// non-empty. If either is blank, the save is refused before anything is written.
		boolean flag = this.getBoolean("PLUSGMPOVERRIDE");
		if (flag){
			String overrideCode = this.getString("PLUSGMPOVERRIDECOD");
			String justifyPriority = this.getString("JUSTIFYPRIORITY");
			if ((overrideCode == null || overrideCode.equals("") || 
					(justifyPriority == null || justifyPriority.equals("")))){
				throw new MXApplicationException("ticket", "NoDataOverride");
			}
		}

		String location = this.getString("LOCATION");
		String assetnum = this.getString("ASSETNUM");
		// The record must carry at least a location or an asset. When both are empty, super.save
		// is never reached, so this call persists nothing.
		if ((((location == null) || (location.equals(""))))
				&& (assetnum == null || assetnum.equals(""))) {
			throw new MXApplicationException("workorder", "NoAssetLoc");
		}else{
			super.save();
		}
	}

	/**
	 * Looks up the service request by ticketid and copies its fields from the first matching row;
	 * when the lookup is empty, nothing is changed. Some attributes change name on the way:
	 * TARGETFINISH to TARGCOMPDATE, TARGETSTART to TARGSTARTDATE, F_JSADESC to RISK, F_REQUENO to
	 * F_REQUESTNUM, and the F_PLUSG* fields to their PLUSG* counterparts.
	 */
	private void setWofromTicket(String ticketid) throws MXException,
			RemoteException {
		// The ticket id is bound as parameter :1 through SqlFormat using the SR TICKETID
		// attribute, rather than being pasted into the where clause.
		SqlFormat ticketSqf = new SqlFormat(this, "ticketid=:1");
		ticketSqf.setObject(1, "SR", "TICKETID", ticketid);
		MboSetRemote ticketSet = this.getMboSet("$SR", "SR", ticketSqf.format());
		if (!ticketSet.isEmpty()) {
			MboRemote ticketRemote = ticketSet.getMbo(0);

			// F_PLANT and F_DEPT are set here, well before the supervisor lookup at the end of the
			// method, which reads both back from this record.
			this.setValue("F_TAGNO", ticketRemote.getString("F_TAGNO"),
					11L);
			this.setValue("F_PLANT", ticketRemote.getString("F_PLANT"),
					11L);
			this.setValue("F_DEPT", ticketRemote.getString("F_DEPT"),
					11L);
			this.setValue("F_SQUAD", ticketRemote.getString("F_SQUAD"),
					11L);
			this.setValue("F_COSTCENTER", ticketRemote
					.getString("F_COSTCENTER"), 11L);
			this.setValue("F_WORKTYPE", ticketRemote.getString("F_WORKTYPE"),
					NOACCESSCHECK);
			this.setValue("PLUSGCFWNUM", ticketRemote.getString("F_PLUSGCFWNUM"),
					NOACCESSCHECK);
			this.setValue("PLUSGRFWNUM", ticketRemote.getString("F_PLUSGRFWNUM"),
					11L);
			this.setValue("TARGCOMPDATE", ticketRemote.getString("TARGETFINISH"),
					11L);
			this.setValue("TARGSTARTDATE", ticketRemote.getString("TARGETSTART"),
					11L);
			this.setValue("F_NATURE", ticketRemote.getString("F_NATURE"),
					NOACCESSCHECK);
			this.setValue("F_FAILINSP", ticketRemote.getString("F_FAILINSP"),
					NOACCESSCHECK);
			this.setValue("F_JSA", ticketRemote.getString("F_JSA"),
					NOACCESSCHECK);
			this.setValue("ASSETLOCPRIORITY", ticketRemote.getString("F_ASSETLOCPRIORITY"),
					NOACCESSCHECK);
			
			this.setValue("PLUSGMATRIXINDEX", ticketRemote.getString("F_PLUSGMATRIXINDEX"),
					NOACCESSCHECK);
			this.setValue("PLUSGMATRIXPRIOR", ticketRemote.getString("F_PLUSGMATRIXPRIOR"),
					11L);
			// The override flag, its code and the justification are copied from the ticket. This
			// is what lets save's later override check reject a ticket-derived record that lacks a
			// justification.
			this.setValue("PLUSGMPOVERRIDE", ticketRemote.getString("F_PLUSGMPOVERRIDE"),
					NOACCESSCHECK);
			this.setValue("PLUSGMPOVERRIDECOD", ticketRemote.getString("F_PLUSGMPOVERRIDECOD"),
					NOACCESSCHECK);
			this.setValue("JUSTIFYPRIORITY", ticketRemote.getString("F_JUSTIFYPRIORITY"),
					NOACCESSCHECK);
			this.setValue("PLUSGTGTDATEMOD", ticketRemote.getString("F_PLUSGTGTDATEMOD"),
					NOACCESSCHECK);
			
			
			this.setValue("RISK", ticketRemote.getString("F_JSADESC"),
					NOACCESSCHECK);
			this.setValue("PROBLEMCODE", ticketRemote.getString("PROBLEMCODE"),
						NOACCESSCHECK);
			this.setValue("F_PLANNER", ticketRemote.getString("F_PLANNER"),
					11L);
			this.setValue("F_FLUID_TYPE", ticketRemote.getString("F_FLUID_TYPE"),
					11L);
			
			// Adds one F_WORK_REQUEST row per row of the ticket's F_WORK_REQUEST set, carrying
			// only WORK_REQUESTID. count() covers the whole source set, not just rows already
			// fetched.
			MboSetRemote sourceSet = ticketRemote.getMboSet("F_WORK_REQUEST");
			MboSetRemote targetSet = this.getMboSet("F_WORK_REQUEST");
			for (int i = 0; i < sourceSet.count(); i++) {
				MboRemote source = sourceSet.getMbo(i);
				MboRemote target = targetSet.add();
				target.setValue("WORK_REQUESTID", source
						.getString("WORK_REQUESTID"));
			}
			
			this.setValue("F_FEATURE", ticketRemote.getString("F_FEATURE"),
					NOACCESSCHECK);
			//---------- 工程訊息 -----------
			this.setValue("F_DELIVETYPE", ticketRemote.getString("F_DELIVETYPE"),
					NOACCESSCHECK);
			this.setValue("F_DELIVECOMP", ticketRemote.getString("F_DELIVECOMP"),
					NOACCESSCHECK);
			this.setValue("F_ENGTYPE", ticketRemote.getString("F_ENGTYPE"),
					NOACCESSCHECK);
			this.setValue("F_ENVIRONMENT", ticketRemote.getString("F_ENVIRONMENT"),
					NOACCESSCHECK);
			this.setValue("F_EMERGENCY", ticketRemote.getString("F_EMERGENCY"),
					NOACCESSCHECK);
			//----------需求單位(可以依原因隱藏)----------
			//------平面配置------
			this.setValue("F_REQUPLAN", ticketRemote.getString("F_REQUPLAN"),
					NOACCESSCHECK);
			//------機械設計------
			this.setValue("F_REQUDESIGN", ticketRemote.getString("F_REQUDESIGN"),
					NOACCESSCHECK);
			//------製程分析------
			this.setValue("F_REQUANALYZE", ticketRemote.getString("F_REQUANALYZE"),
					NOACCESSCHECK);
			//------施工需求------
			this.setValue("F_REQUCONSTR", ticketRemote.getString("F_REQUCONSTR"),
					NOACCESSCHECK);
			//------其他需求------
			this.setValue("F_REQUOTHER", ticketRemote.getString("F_REQUOTHER"),
					NOACCESSCHECK);
			this.setValue("F_REQUOTHERDES", ticketRemote.getString("F_REQUOTHERDES"),
					NOACCESSCHECK);
			this.setValue("F_AUTHDEPT", ticketRemote.getString("F_AUTHDEPT"),
					NOACCESSCHECK);
			this.setValue("F_REQUESTNUM", ticketRemote.getString("F_REQUENO"),
					NOACCESSCHECK);
			this.setValue("F_AREA", ticketRemote.getString("F_AREA"),
					NOACCESSCHECK);
			this.setValue("F_WAREHOUSE", ticketRemote.getString("F_WAREHOUSE"),
					NOACCESSCHECK);
			this.setValue("F_ACCEDATE", ticketRemote.getString("F_ACCEDATE"),
					NOACCESSCHECK);
			this.setValue("F_OPERITEM", ticketRemote.getString("F_OPERITEM"),
					NOACCESSCHECK);
			this.setValue("F_PLANCOMPLETE", ticketRemote.getString("F_PLANCOMPLETE"),
					NOACCESSCHECK);
			this.setValue("F_PLANSTART", ticketRemote.getString("F_PLANSTART"),
					NOACCESSCHECK);
			this.setValue("F_GTCASE", ticketRemote.getString("F_GTCASE"),
					NOACCESSCHECK);
			this.setValue("F_TACASE", ticketRemote.getString("F_TACASE"),
					NOACCESSCHECK);
			// supervisor is the first P03 person of the same plant and department
			if (! this.getMboValue("F_PLANT").isNull()){
				// The supervisor lookup needs both plant and department; with either null,
				// SUPERVISOR keeps whatever value it had. For plant P1 and department D2, the
				// clause becomes "title ='P03' AND F_PLANT=:1 AND F_DEPT=:2" with P1 and D2 bound.
				String criteria = "title ='P03'";
				criteria += " AND F_PLANT=:1";
				
				if (! this.getMboValue("F_DEPT").isNull()){
					criteria += " AND F_DEPT=:2";
					SqlFormat personSqf = new SqlFormat(this, criteria);
					personSqf.setObject(1, "PERSON", "F_PLANT", this.getMboValue("F_PLANT").getString());
					personSqf.setObject(2, "PERSON", "F_DEPT", this.getMboValue("F_DEPT").getString());
					MboSetRemote pset = this.getMboSet("$person","PERSON",personSqf.format());
					if (pset == null |pset.isEmpty()){
						// Finding no person clears SUPERVISOR, so a stale supervisor from an
						// earlier value does not survive.
						this.setValueNull("SUPERVISOR", 11L);
						return;
					}
					
					// Only the first row of the person set is used; if several people match, the
					// one returned first wins.
					this.setValue("SUPERVISOR", pset.getMbo(0).getString("PERSONID"),
							11L);
				
				}else{
					return;
				}
			}else{
				return;
			}
		}
	}

	/**
	 * Reads six fields through the WO_PM relationship using dotted attribute paths such as
	 * WO_PM.F_PLANT. The PM is therefore the one that relationship resolves from this record, not
	 * one looked up directly.
	 */
	private void setWofromPM(String pmnum) throws MXException, RemoteException {

		String relation_pm = "WO_PM";
		this.setValue("F_WORKTYPE", this.getString(relation_pm + "."
				+ "F_WORKTYPE"), NOACCESSCHECK);
		this.setValue("F_PLANT", this.getString(relation_pm + "." + "F_PLANT"),
				11L);
		this.setValue("F_DEPT", this.getString(relation_pm + "." + "F_DEPT"),
				11L);
		this.setValue("F_COSTCENTER", this.getString(relation_pm + "."
				+ "F_COSTCENTER"), 11L);
		this.setValue("F_COST", this.getString(relation_pm + "." + "F_COST"),
				NOACCESSCHECK);
		this.setValue("F_PLANNER", this
				.getString(relation_pm + "." + "F_PLANNER"),
				11L);
	}

	/**
	 * 以指定工單號重新查詢的工單為來源帶入資料，查無時改用父工單
	 */
	private void setWofromWo(String wonum) throws MXException, RemoteException {
		// Starts from the owner of this record's set, which must be a PlusGWO or null for the cast
		// to succeed. That owner is replaced by the work order found by wonum whenever the lookup
		// returns a row. If neither exists, no field is copied.
		PlusGWO woRemote = (PlusGWO) this.getParentMbo();
		SqlFormat woSqf = new SqlFormat(this, "wonum=:1");
		woSqf.setObject(1, "WORKORDER", "WONUM", wonum);
		MboSetRemote woSet = this.getMboSet("$WORKORDER", "WORKORDER",
				woSqf.format());
		// The freshly queried row takes priority over the owner, so values come from the stored
		// work order identified by wonum, even when the record was created beneath a different
		// owner.
		if (!woSet.isEmpty()) {
			woRemote = (PlusGWO) woSet.getMbo(0);
		} // end of if (!woSet.isEmpty())
		// 以上是重抓一次，不用原來的抓到的
		if (woRemote != null) {
			this.setValue("F_WORKTYPE", woRemote.getString("F_WORKTYPE"),
					NOACCESSCHECK);
			this.setValue("F_PLANT", woRemote.getString("F_PLANT"),
					11L);
			this.setValue("F_DEPT", woRemote.getString("F_DEPT"),
					11L);
			this.setValue("F_SQUAD", woRemote.getString("F_SQUAD"),
					11L);
			this.setValue("PROBLEMCODE", woRemote.getString("PROBLEMCODE"),
					NOACCESSCHECK);
			this.setValue("F_FAILINSP", woRemote.getString("F_FAILINSP"),
					NOACCESSCHECK);
			this.setValue("F_JSA", woRemote.getString("F_JSA"),
					NOACCESSCHECK);
			this.setValue("F_AUTHDEPT", woRemote.getString("F_AUTHDEPT"),
					NOACCESSCHECK);
			this.setValue("F_DEALWITH", woRemote.getString("F_DEALWITH"),
					NOACCESSCHECK);
			this.setValue("F_COST", woRemote.getString("F_COST"),
					NOACCESSCHECK);
			//---------- 工程訊息 -----------
			this.setValue("F_DELIVECOMP", woRemote.getString("F_DELIVECOMP"),
					NOACCESSCHECK);
			this.setValue("F_ENVIRONMENT", woRemote.getString("F_ENVIRONMENT"),
					NOACCESSCHECK);
			this.setValue("F_REQUESTNUM", woRemote.getString("F_REQUESTNUM"),
					NOACCESSCHECK);
			this.setValue("F_AREA", woRemote.getString("F_AREA"),
					NOACCESSCHECK);
			this.setValue("F_WAREHOUSE", woRemote.getString("F_WAREHOUSE"),
					NOACCESSCHECK);
			this.setValue("F_SAFETYTYPE", woRemote.getString("F_SAFETYTYPE"),
					NOACCESSCHECK);
			this.setValue("F_ENGTYPE", woRemote.getString("F_ENGTYPE"),
					NOACCESSCHECK);
			this.setValue("F_DELIVETYPE", woRemote.getString("F_DELIVETYPE"),
					NOACCESSCHECK);
			this.setValue("F_WORKCOND", woRemote.getString("F_WORKCOND"),
					NOACCESSCHECK);
			this.setValue("F_EMERGENCY", woRemote.getString("F_EMERGENCY"),
					NOACCESSCHECK);
			this.setValue("F_FEATURE", woRemote.getString("F_FEATURE"),
					NOACCESSCHECK);
			//----------需求單位(可以依原因隱藏)----------
			//------平面配置------
			this.setValue("F_REQUPLAN", woRemote.getString("F_REQUPLAN"),
					NOACCESSCHECK);
			//------機械設計------
			this.setValue("F_REQUDESIGN", woRemote.getString("F_REQUDESIGN"),
					NOACCESSCHECK);
			//------製程分析------
			this.setValue("F_REQUANALYZE", woRemote.getString("F_REQUANALYZE"),
					NOACCESSCHECK);
			//------施工需求------
			this.setValue("F_REQUCONSTR", woRemote.getString("F_REQUCONSTR"),
					NOACCESSCHECK);
			//------其他需求------
			this.setValue("F_REQUOTHER", woRemote.getString("F_REQUOTHER"),
					NOACCESSCHECK);
			this.setValue("F_REQUOTHERDES", woRemote.getString("F_REQUOTHERDES"),
					NOACCESSCHECK);
			// As with tickets, one F_WORK_REQUEST row is added per source row, copying
			// WORK_REQUESTID only.
			MboSetRemote sourceSet = woRemote.getMboSet("F_WORK_REQUEST");
			MboSetRemote targetSet = this.getMboSet("F_WORK_REQUEST");
			for (int i = 0; i < sourceSet.count(); i++) {
				MboRemote source = sourceSet.getMbo(i);
				MboRemote target = targetSet.add();
				target.setValue("WORK_REQUESTID", source
						.getString("WORK_REQUESTID"));
			}
			this.setValue("F_PLANNER", woRemote.getString("F_PLANNER"),
					11L);
			this.setValue("F_APPROVER1", woRemote.getString("F_APPROVER1"),
					11L);
			this.setValue("F_APPROVER2", woRemote.getString("F_APPROVER2"),
					11L);
			// 有路線時不帶入位置與資產
			if ((this.getString("ROUTE") == null)
					|| (this.getString("ROUTE").equals(""))) {
				this.setValue("LOCATION", woRemote.getString("LOCATION"),
						NOACCESSCHECK);
				this.setValue("ASSETNUM", woRemote.getString("ASSETNUM"),
						NOACCESSCHECK);
			}
		}
	}

	/*
	 * 目的：將工單資料轉出至 MTN 資料庫的 AUTH 與 AUTHOSIZE 表
	 * 步驟：1.檢查工程編號與工單狀態
	 * 		2.AUTH 無該 SR 記錄時新增一筆
	 * 		3.AUTHOSIZE 有該 SR 記錄則更新，否則新增
	 */
	
	public void writeToMTN() throws Exception{


		// Three checks must pass before any connection is opened: a non-blank f_eosnum, a status
		// other than CLOSE in any letter case, and an originating ticket. Each failure throws
		// before anything is written to MTN.
		String f_egno = this.getString("f_eosnum");//工程編號
		if(f_egno.trim().length()==0){
			throw new psdi.util.MXApplicationException("訊息:", "必須有工程項目編號!");
		}
		//移交工程為已結案狀態則不往下執行
		String status = this.getString("status");//工單的狀態
		if("CLOSE".equalsIgnoreCase(status)){
			throw new psdi.util.MXApplicationException("訊息:", "工單已經結案，不允許轉出!");
		}
		// The :origrecordid token in the where clause takes this record's ORIGRECORDID, so the
		// lookup finds the originating ticket by its id.
		MboSetRemote ticketSet = this.getMboSet("$ticket", "TICKET", "ticketid=:origrecordid");
		if (ticketSet == null){
			throw new psdi.util.MXApplicationException("錯誤:", "無法取得 TicketSet 物件!");
		}
		// getMbo returns null when the set has no row at index 0, and the check below turns that
		// into an error.
		MboRemote ticket = ticketSet.getMbo(0);
		if (ticket == null){
			throw new psdi.util.MXApplicationException("錯誤:", "無法取得 Ticket 物件!");
		}
		String reportedbyid = ticket.getString("REPORTEDBYID");//申請人代號
		java.sql.Connection con = null;
		java.sql.PreparedStatement st = null;
		java.sql.ResultSet rs = null;
		java.sql.PreparedStatement pstmt_auth = null;
		java.sql.PreparedStatement pstmt_authosize = null;
		boolean hasAuth = false;//EDMS中是否有AUTH表也就是Auth的sql語句
		boolean hasAuthosize = false;//EDMS中是否有AUTHOSIZE表也就是Authosize的sql語句
		
		try{
			// Auto-commit is turned off so that the AUTH insert and the AUTHOSIZE insert or update
			// either commit together at the end or are rolled back together in the catch block.
			con = fpcc.app.util.DBUtil.getMTNConnection();//連接轉檔用的MTN機台端資料庫，這在Maximo資料庫裡面透過連接資料庫名即可
			if (con == null) throw new psdi.util.MXApplicationException("system", "dbconnectionnull");
			con.setAutoCommit(false);//設定自動提交屬性為否
			// Only an origin class of SR, ignoring case and surrounding spaces, yields a ticket
			// id. Any other origin leaves it empty, and the next check stops the export.
			String ticketId = "SR".equalsIgnoreCase(this.getString("ORIGRECORDCLASS").trim()) ? this.getString("ORIGRECORDID") : "";
			boolean hasTicketId = !cpc.app.util.StringUtil.isEmpty(ticketId);
			if(!hasTicketId){
				throw new psdi.util.MXApplicationException("訊息:", "查無該 TicketId,無法作業!");
			}
			//1.檢查輸出端(MTN)的SRNUM，如果SRNUUM有值，則取出
			st = con.prepareStatement("select * from auth where srnum = ?");//一個值查詢
			// The ticket id links the MTN rows to this request. AUTH is searched by it here, and
			// AUTHOSIZE is later searched by the same value.
			st.setString(1, ticketId);
			rs = st.executeQuery();//在機台端的EDMS中查找AUTH表中srnum=MIsSR有無記錄，如有則不在新增一筆或更新該筆欄位
			if(rs.next()){
				hasAuth = true;
				System.out.println("auth已存在,不作任何處理!");
			}
			// pk2 links the two tables: it becomes AUTH.PK2 on insert and AUTHOSIZE.FK2 when a new
			// AUTHOSIZE row is added. For example, with no AUTH row and a sequence value of 57,
			// the new AUTH row gets PK2 57 and a new AUTHOSIZE row gets FK2 57. With an existing
			// AUTH row whose PK2 is 12, nothing is inserted and FK2 becomes 12.
			long pk2 = hasAuth ? rs.getLong("PK2") : fpcc.app.util.DBUtil.getSequenceNextVal(con, "AUTH_PK2");//在取得值的時候會往復加1
			if(! hasAuth && hasTicketId){//如果在機台的EDMS中沒有相關記錄，那麼新增AUTH表僅新增一筆
				pstmt_auth = con.prepareStatement("INSERT INTO AUTH(" +
						"PK2," +					//流水號
						"AUTHDAY," +			//申請日期
						"ENGINENAME," +			//申請工程名稱
						"AUTHOSIZENO," +		//申請單號
						"AUTHOSIZEDEP," +		//申請單位(分厂)
						"AUTHOSIZEPERNO," +		//申請人代號
						"COSTCENTERNO," +		//成本中心
						"AREA," +				//廠區
						"ACCOUNTING," +			//會計
						"WISHDAY," +			//期望結案日期
						"ILLUSTRATE," +			//申請內容
						"CONSTRATORDEPNO," +	//統合發包單位(工程)
						"ENVNO," +				//工程類別
						"ENGINENO," +			//工程編號
						"CONTROL," +			//註記
						"SRNUM)" +	//MISTicketID
						" VALUES(" +
						"?," +
						"?," +
						"?," +
						"?," +
						"?," +
						"?," +
						"?," +
						"?," +
						"?," +
						"?," +
						"?," +
						"?," +
						"?," +
						"?," +
						"?," +
						"?)");
				// The cost department's PLANTID is reached through the F_COSTDEPT relationship and
				// goes into the AREA column, the eighth placeholder.
				String fCostDept = this.getString("F_COSTDEPT.PLANTID");//成本部門
				// The parameter indexes follow the column list of the INSERT one for one, so
				// reordering columns means renumbering every setter.
				pstmt_auth.setLong(1, pk2);//號碼序列
				// Dates are sent as eight-digit year, month, day strings in the yyyyMMdd pattern,
				// not as SQL date values.
				pstmt_auth.setString(2, FDateUtil.formatDateToString(this.getDate("REPORTDATE"), "yyyyMMdd"));//申請日期
				pstmt_auth.setString(3, this.getString("DESCRIPTION"));//申請工程名稱=工單欄位
				pstmt_auth.setString(4, this.getString("F_REQUESTNUM"));//工單單號，由申請單導入
				pstmt_auth.setString(5, this.getString("F_PLANT"));//分厂代號，工單辦卡上自帶
				pstmt_auth.setString(6, this.getString("REPORTEDBY"));//申請人代號，由申請單導入
				pstmt_auth.setString(7, this.getString("F_DEPT"));//部門代號，工單辦卡上自帶
				pstmt_auth.setString(8, fCostDept);//成本部門
				pstmt_auth.setString(9, this.getString("F_COST"));//會計代號
				pstmt_auth.setString(10,FDateUtil.formatDateToString(this.getDate("TARGCOMPDATE"), "yyyyMMdd"));//期望日期
				pstmt_auth.setString(11, this.getString("DESCRIPTION_LONGDESCRIPTION"));//申請內容
				pstmt_auth.setString(12, this.getString("F_DEALWITH"));//辦理單位,統合發包單位
				pstmt_auth.setString(13, this.getString("F_ENVIRONMENT"));//工程類別代號
				pstmt_auth.setString(14, f_egno);//工程編號
				// The CONTROL column is always written as the constant 2 for rows created here.
				pstmt_auth.setString(15, "2");//註記，默認都是2
				pstmt_auth.setString(16, ticketId);//MISTicketID
				
				pstmt_auth.execute();//執行插入新記錄
				pstmt_auth.close();
			}
			//根據SRNum和PK2取出數據，並作更改或新增
			
			rs.close();
			st.close();
			st = con.prepareStatement("select * from authosize where srnum = ?");
			st.setString(1, ticketId);
			rs = st.executeQuery();//在機台端的EDMS中查找AUTHOSIZE表中srnum=MIsSR有無記錄，如有則取出更新，沒有則新增
			if(rs.next()){
				hasAuthosize = true;
				System.out.println("Authosize已存在,執行更新作業!");
			}
			// Both the wish date and the pre-arranged date come from TARGCOMPDATE, so the two
			// columns always carry the same day.
			java.util.Date receiveday = this.getDate("REPORTDATE");//接收日期
			java.util.Date wishday = this.getDate("TARGCOMPDATE");//申請希望日期
			java.util.Date prearrageday = this.getDate("TARGCOMPDATE");//預排期日期
			System.out.println("writeToMTN receiveday ==> " + fpcc.app.util.FDateUtil.formatDateToString(receiveday, "yyyyMMdd"));
			System.out.println("writeToMTN wishday ==> " + fpcc.app.util.FDateUtil.formatDateToString(wishday, "yyyyMMdd"));
			System.out.println("writeToMTN prearrageday ==> " + fpcc.app.util.FDateUtil.formatDateToString(prearrageday, "yyyyMMdd"));
			// An existing AUTHOSIZE row for the ticket is updated in place; otherwise a new row is
			// inserted. Both statements take the same fifteen leading parameters.
			if(hasAuthosize){//如果有記錄則更新
				pstmt_authosize = con.prepareStatement("UPDATE AUTHOSIZE " +
						"SET " +
						"AUTHOSIZEDEPNO=?," +			//申請單位
						"AUTHOSIZEPERNAME=?," +		//申請人名字
						"CONSTRATORDEPNO=?," +					//統合發包單位
						"CONSTRATORPERNO=?," +					//統合發包代號
						"COSTCENTERNO=?," +					//成本中心
						"ENGINENO=?," +						//工程案號
						"ENGINENAME=?," +				//工程名稱
						"AUTHOSIZENO=?," +				//申請單號
						"RECEIVEDAY=?," +				//接收日期
						"WISHDAY=?," +					//希望日期
						"PREARRAGEDAY=?," +				//預排期日
						"EXT2=?," +						//用地
						"ENVNO=?," +					//工程類別
						"WONUM=? " +					//工單單號
						"WHERE " +
						"SRNUM=?");
			}else{
				pstmt_authosize = con.prepareStatement("INSERT INTO AUTHOSIZE(" +
						"AUTHOSIZEDEPNO," +		//申請單位(分厂)
						"AUTHOSIZEPERNAME," +	//申請人名字
						"CONSTRATORDEPNO," +	//統合發包單位
						"CONSTRATORPERNO," +	//統合發包代號
						"COSTCENTERNO," +		//成本中心
						"ENGINENO," +			//工程案號
						"ENGINENAME," +			//工程名稱
						"AUTHOSIZENO," +		//申請單號
						"RECEIVEDAY," +			//接收日期
						"WISHDAY," +			//希望日期
						"PREARRAGEDAY," +		//預排期日
						"EXT2," +				//用地
						"ENVNO," +				//工程類別
						"WONUM," +				//工單單號
						"SRNUM," +				//MISTicketID
						"PK," +
						"FK2)" +	//FK2
						" VALUES(" +
						"?," +
						"?," +
						"?," +
						"?," +
						"?," +
						"?," +
						"?," +
						"?," +
						"?," +
						"?," +
						"?," +
						"?," +
						"?," +
						"?," +
						"?," +
						"?," +
						"?)");
				// Only the insert has placeholders 16 and 17: a fresh key from the AUTH_PK
				// sequence, and the pk2 that links the row to AUTH.
				pstmt_authosize.setLong(16, fpcc.app.util.DBUtil.getSequenceNextVal(con, "AUTH_PK"));
				pstmt_authosize.setLong(17, pk2);
			}
			// Positions 1 to 15 mean the same in both statements. In the UPDATE, the fifteenth
			// placeholder is the SRNUM in the WHERE clause; in the INSERT, it is the SRNUM column.
			// This is why one block of setters serves both.
			pstmt_authosize.setString(1, this.getString("F_AUTHDEPT"));		//申請單位
			pstmt_authosize.setString(2, this.getString("REPORTEDBY"));		//申請人名字
			pstmt_authosize.setString(3, this.getString("F_DEALWITH"));		//統合發包單位
			// CONSTRATORPERNO takes the ticket's REPORTEDBYID read before the connection was
			// opened, while AUTHOSIZEPERNAME takes this record's REPORTEDBY.
			pstmt_authosize.setString(4, reportedbyid);							//統合發包代號
			pstmt_authosize.setString(5, this.getString("F_COSTCENTER"));	//成本中心
			pstmt_authosize.setString(6, f_egno);							//工程案號(工程編號方式)
			pstmt_authosize.setString(7, this.getString("DESCRIPTION"));	//工程名稱
			pstmt_authosize.setString(8, this.getString("F_REQUESTNUM"));	//申請單號(SR編號)
			pstmt_authosize.setString(9, fpcc.app.util.FDateUtil.formatDate(receiveday, "yyyyMMdd"));	//接收日期
			pstmt_authosize.setString(10, fpcc.app.util.FDateUtil.formatDate(wishday, "yyyyMMdd"));		//希望日期
			pstmt_authosize.setString(11, fpcc.app.util.FDateUtil.formatDate(prearrageday, "yyyyMMdd"));	//預排期日
			pstmt_authosize.setString(12, this.getString("DESCRIPTION"));	//用地
			pstmt_authosize.setString(13, this.getString("F_ENVIRONMENT"));		//工程類別
			
			pstmt_authosize.setString(14, this.getString("WONUM"));	//工單單號
			
			pstmt_authosize.setString(15, ticketId);	//MIS_TICKETID
			pstmt_authosize.execute();
			
			// Nothing reaches MTN until this commit. A failure anywhere before it falls into the
			// catch block and is rolled back.
			con.commit();
		}
		catch(Exception e){
			if(con != null){
				con.rollback();
			}
			throw e;
		}
		finally{
			// The resources are closed whether the export succeeded or failed. pstmt_auth may
			// already be closed at this point when an AUTH row was inserted.
			if(rs != null) rs.close();
			if(st != null) st.close();
			if(pstmt_auth != null) pstmt_auth.close();
			if(pstmt_authosize != null) pstmt_authosize.close();
			if(con != null)
				con.close();
		}
	}
	
	/*
	 * 目的：把選取的備料複製到實際耗損(MATUSETRANS)
	 *      複製欄位：ItemSetId、ItemNum、f_subunit、f_mi、f_ammiid
	 * */
	public void copySparePartsToMatUseSet(MboSetRemote sparePartSet) throws MXException, RemoteException {
		//取得模組目標表
		MboSetRemote actMatSet = this.getMboSet("MATUSETRANS");
		String[] srcAttributes = {	"ItemSetId", 
									"ItemNum", 
									"f_subunit",
									"f_mi",
									"f_ammiid" };
		String[] destAttributes = { "ItemSetId", 
									"ItemNum", 
									"f_subunit",
									"f_mi",
									"f_ammiid" };
		// The attribute names are identical on both sides, so the arrays only pick which five
		// attributes travel from each spare part to the material transaction.
		actMatSet.copy(sparePartSet, srcAttributes, destAttributes);
	}
	
	
	/*
	 * 目的：把選取的備料複製到計畫備料(WPMATERIAL)
	 * 欄位對應：
				ItemSetId       itemsetid
				ItemNum         itemnum
				f_subunit       wpm4
	    		f_mi            wpm6
	    		f_ammiid        f_ammiid
	 * */
	
	public void copySparePartsToWpMatSet(MboSetRemote sparePartSet) throws MXException, RemoteException {
		//取得模組目標表
		MboSetRemote wpMatSet = this.getMboSet("WPMATERIAL");
		String[] srcAttributes = {	"ItemSetId", 
									"ItemNum", 
									"f_subunit",
									"f_mi",
									"f_ammiid" };
		String[] destAttributes = {	"ItemSetId", 
									"ItemNum", 
									"wpm4",
									"wpm6",
									"f_ammiid" };
		
		// The arrays are matched by index, so any change to one list has to be mirrored at the
		// same position in the other.
		wpMatSet.copy(sparePartSet, srcAttributes, destAttributes);
	}
	
	/** 清單 -> 實際預留 */
	public void copyInvresvItemsToMatUseSet(MboSetRemote InvresvItemSet) throws MXException, RemoteException{
		// The actual copying is done by the set's own copyInvReserveSet.
		MboSetRemote actMatSet = this.getMboSet("MATUSETRANS");
		
		// The cast requires the MATUSETRANS relationship to yield a set implementing
		// CustMatUseTransSetRemote; any other set class raises ClassCastException here.
		CustMatUseTransSetRemote actMatSetRemote = (CustMatUseTransSetRemote) actMatSet;
		
		actMatSetRemote.copyInvReserveSet(InvresvItemSet);
	}
	
	
	/*
	 * 目的：把選取的多資產位置複製到巡檢報告(F_INSPREPORT)
	 */
	
	public void copyMultiAssetLoc(MboSetRemote multiAssetLocSet) throws MXException, RemoteException {
		MboSetRemote targetSet = this.getMboSet("F_INSPREPORT");
		//源字段
		String[] srcAttributes = {	
				"assetnum", 
				"location",
				"recordkey"
				};
		//目的字段
		String[] destAttributes = {	
				"assetnum", 
				"location",
				"wonum"	
				};
		// The source's recordkey becomes the report's wonum, tying each copied asset or location
		// to the work order held in that key.
		targetSet.copy(multiAssetLocSet, srcAttributes, destAttributes);
	}
	
	/*
	 * 目的：此函數的主要目的就是實現巡檢報告如何新增到SR中
	 * 邏觀：1.為每筆選取的巡檢報告新增一張SR。
	 *       2.然後把新SR號碼回填到對應的巡檢報告。
	 */
	
	public void createSR(MboSetRemote inspReportSet) throws MXException, RemoteException {
		// Creates one service request for each selected inspection report and then writes the new
		// ticket id back onto the matching reports. The SR set is queried by ORIGRECORDID equal to
		// this WONUM and is used as the container for the new requests.
		String wonum = this.getString("WONUM");		//取得工單號
		SqlFormat srSqf = new SqlFormat(this, "origrecordid=:1");
		srSqf.setObject(1, "SR", "ORIGRECORDID", wonum);
		SRSetRemote srSet = (SRSetRemote) this.getMboSet("$SR", "SR", srSqf.format());
		Vector vec = new Vector();		//記錄
		// vec keeps the ids of the reports that got a request, and hash maps each of those ids to
		// its new TICKETID. For example, selecting reports R1 and R3 could give R1 to 501 and R3
		// to 502, while an unselected R2 gets no entry.
		Hashtable hash = new Hashtable();
		for (int i = 0; i < inspReportSet.count(); i++) {
			MboRemote mbo = inspReportSet.getMbo(i);
			if (mbo.isSelected()){		//如果被選中
				SRRemote sr = (SRRemote) srSet.add();
				sr.setValue("SITEID", mbo.getString("SITEID"));
				sr.setValue("ORIGRECORDID", mbo.getString("WONUM"));	//把填報單號付給origrecordid，以帶出填報單資料
				sr.setValue("ASSETNUM", mbo.getString("ASSETNUM"));
				sr.setValue("LOCATION", mbo.getString("LOCATION"));
				sr.setValue("DESCRIPTION", mbo.getString("REMARK"));
				sr.setValue("F_SRLEAD", mbo.getString("F_SRLEAD"));
				// The set is saved inside the loop, once per new request. If a later row fails,
				// the requests already saved stay saved and no SRNUM is written back.
				srSet.save();	//儲存
				String inspReportId = mbo.getString("F_INSPREPORTID");		//收集此巡檢報告編號
				vec.add(inspReportId);
				hash.put(inspReportId, sr.getString("TICKETID"));	//巡檢報告編號對應新SR號碼
			}
		}
		// The write-back runs over this record's own F_INSPREPORT set, not over the argument. Only
		// reports reachable through that relationship whose id was collected get SRNUM, and they
		// are saved together at the end.
		MboSetRemote targetSet = this.getMboSet("F_INSPREPORT");
		for (int i = 0; i < targetSet.count(); i++) {
			MboRemote mbo = targetSet.getMbo(i);
			String inspReportId = mbo.getString("F_INSPREPORTID");
			if (cpc.app.util.StringUtil.checkExist(vec, inspReportId)){
				String srNum = (String)hash.get(inspReportId);
				mbo.setValue("SRNUM", srNum, NOACCESSCHECK);
			}
		}
		targetSet.save();
	}

	public void add() throws psdi.util.MXException, java.rmi.RemoteException {
		// No custom defaults are set on a new work order; the parent's add does all the work.
		super.add();
	}
	
	/**
	 * Works in two modes. If this work order has no FailureCode, the first selected, not-deleted
	 * row sets it and the method returns, ignoring any further selections. Otherwise the rows are
	 * copied into FAILUREREPORT. For example, with FailureCode empty and PUMP selected, the work
	 * order gets PUMP and FAILUREREPORT is left untouched.
	 */
	public void copyFailListToReportSet(MboSetRemote failListSet) throws MXException, RemoteException {
		
		if(this.isNull("FailureCode")){
			for (int i = 0; i < failListSet.count(); i++) {
				MboRemote sourceMbo = failListSet.getMbo(i);
				if (sourceMbo.toBeDeleted() || !sourceMbo.isSelected()) {
					continue;
				}
				this.setValue("FailureCode", sourceMbo.getString("FailureCode"));
				return;
			}		
		} else {
			MboSetRemote failReportSet = this.getMboSet("FAILUREREPORT");
			String[] srcAttributes = {"FailureCode"};
			String[] destAttributes = {"FailureCode"};
			// The set's copy method decides which rows of failListSet are taken; unlike the first
			// branch, no selection filter is applied here.
			failReportSet.copy(failListSet, srcAttributes, destAttributes);
			// With more than one report row after the copy, the last index is registered on the
			// FailureReportSet, and its codes are refreshed. The casts require FAILUREREPORT to be
			// that set class.
			if (failReportSet.count() > 1){
				((FailureReportSet)failReportSet).register(failReportSet.count() - 1);
				((FailureReportSet)failReportSet).refreshFRCodes();
			}
		}
	}

	/**
	 * Chooses the list the user picks from next by walking down the failure hierarchy. No
	 * FailureCode gives the top-level FAILURELIST rows of the record's organisation. A FailureCode
	 * without a ProblemCode gives WOFAILLIST. With both set, the children of the last live failure
	 * report are returned.
	 */
	public psdi.mbo.MboSetRemote getFailListForReport() throws psdi.util.MXException, RemoteException {
		MboSetRemote failListSet = null;
		if (this.isNull("FailureCode")) {
			failListSet = this.getMboSet("$TopFailureList", "FAILURELIST", "Parent is null and orgid=:orgid");
		} else if (this.isNull("ProblemCode")) {
			failListSet = this.getMboSet("WOFAILLIST");
		} else {
			MboSetRemote failReportSet = this.getMboSet("FAILUREREPORT");
			// walk back to the last failure report that is not marked for deletion
			int rplevel = failReportSet.count() - 1;
			// The walk starts at the last report and steps back past rows marked for deletion. For
			// example, with three reports and the third deleted, index 1 is used.
			MboRemote failReport = failReportSet.getMbo(rplevel);
			while (failReport != null && rplevel >= 0 && failReport.toBeDeleted()) {
				failReport = failReportSet.getMbo(--rplevel);
			}
			// When no live report is reached, failReport is null and the method falls back to
			// WOFAILLIST.
			failListSet = failReport == null ? this.getMboSet("WOFAILLIST") : failReport.getMboSet("FAILURELIST");
		}
		return failListSet;
	}
	
	
	/**
	 * The write-back below runs only when the status becomes CLOSE in the PLUSGWO application on a
	 * WORKORDER object, and it runs before the status change itself. A NoMatchMI error therefore
	 * stops the close entirely. The RBI check after super.changeStatus applies to any CLOSE on a
	 * WORKORDER object, whatever the application.
	 */
	public void changeStatus ( String status, Date statusDate, String memo,
			long changeId) throws psdi.util.MXException, java.rmi.RemoteException {
		//判斷如果是AM模組的則不用執行此段
		if ((this.getThisMboSet().getApp() != null)
				&& (this.getThisMboSet().getApp().equals("PLUSGWO"))
				&& status.equals("CLOSE")
				&& (this.isBasedOn("WORKORDER"))) {
			
			// The work order's asset is the key for every sub-unit and MI lookup below; a row's
			// replacement item is searched only within this asset's structure.
			String assetnum = this.getString("ASSETNUM");
			
			MboSetRemote matusets = this.getMboSet("SHOWACTUALMATERIAL");
			for (int i = 0; i < matusets.count(); i++) {
				MboRemote matu = matusets.getMbo(i);
				String replaceItemnum = matu.getString("F_REPLITEMNUM");
				String f_subunit = matu.getString("F_SUBUNIT");
				String f_mi = matu.getString("F_MI");
				String itemnum = matu.getString("ITEMNUM");
				String vendor = matu.getString("F_VENDOR");
				String f_mfgmodel = matu.getString("F_MFGMODEL");
				String ser = matu.getString("F_SER");
				String f_ammiid = matu.getString("F_AMMIID");
				// Grouping commas are removed before binding, so a value read as 1,234 is matched
				// as 1234.
				f_ammiid = f_ammiid.replaceAll(",", "");
				// A material row takes part only when it names both a replaced item and a
				// sub-unit. A non-blank F_MI then selects the MI path; otherwise the sub-unit path
				// is taken.
				if ((replaceItemnum != null && !replaceItemnum.equals("") && f_subunit != null  && !f_subunit.equals(""))){
					//如果備料清單中的物品是MI
					if ((f_mi != null && !f_mi.equals(""))){
						SqlFormat miSqf = new SqlFormat(this, "ASSETNUM=:1 and ITEMNUM=:2 and SUBUNIT=:3 and MI=:4 and F_AMMIID=:5");
						miSqf.setObject(1, "F_AMMI", "ASSETNUM", assetnum);
						miSqf.setObject(2, "F_AMMI", "ITEMNUM", replaceItemnum);
						miSqf.setObject(3, "F_AMMI", "SUBUNIT", f_subunit);
						miSqf.setObject(4, "F_AMMI", "MI", f_mi);
						miSqf.setObject(5, "F_AMMI", "F_AMMIID", f_ammiid);
						MboSetRemote miSets = this.getMboSet("$F_AMMI","F_AMMI",miSqf.format());
						// Exactly one MI must match the asset, replaced item, sub-unit, MI and id.
						// Zero or several matches throw NoMatchMI, and the status is not changed.
						if (miSets.count() != 1){
							throw new MXApplicationException("workorder", "NoMatchMI");
						}
						MboRemote mi = miSets.getMbo(0);
						mi.setValue("SUBUNIT", f_subunit, NOACCESSCHECK);
						mi.setValue("MI", f_mi, NOACCESSCHECK);
						// The matched record now points at the installed ITEMNUM instead of the
						// replaced one, and takes the installed part's vendor, model and serial.
						mi.setValue("ITEMNUM", itemnum, NOACCESSCHECK);
						mi.setValue("MANUFACTURER", vendor, NOACCESSCHECK);
						mi.setValue("F_MFGMODEL", f_mfgmodel, NOACCESSCHECK);
						mi.setValue("SER", ser, NOACCESSCHECK);
					}else{ //如果備料清單中的物品是SUBUNIT
						SqlFormat subunitSqf = new SqlFormat(this, "ASSETNUM=:1 and ITEMNUM=:2 and SUBUNIT=:3");
						subunitSqf.setObject(1, "F_AMSUBUNIT", "ASSETNUM", assetnum);
						subunitSqf.setObject(2, "F_AMSUBUNIT", "ITEMNUM", replaceItemnum);
						subunitSqf.setObject(3, "F_AMSUBUNIT", "SUBUNIT", f_subunit);
						MboSetRemote subunitSets = this.getMboSet("$F_AMSUBUNIT","F_AMSUBUNIT",subunitSqf.format());
						// The sub-unit path is lenient: zero or several matches leave the
						// structure unchanged without any error.
						if (subunitSets.count() == 1){
							MboRemote subunit = subunitSets.getMbo(0);
							subunit.setValue("SUBUNIT", f_subunit, NOACCESSCHECK);
							subunit.setValue("ITEMNUM", itemnum, NOACCESSCHECK);
							subunit.setValue("MANUFACTURER", vendor, NOACCESSCHECK);
							subunit.setValue("F_MFGMODEL", f_mfgmodel, NOACCESSCHECK);
							subunit.setValue("SER", ser, NOACCESSCHECK);
						}
					}
				}
			} 	
		}
		// The parent status change runs only after the write-back, so the RBI check below sees
		// STATUS already set to CLOSE.
		super.changeStatus(status, statusDate, memo, changeId);
		if(status.equals("CLOSE") && this.isBasedOn("WORKORDER")){
			MboSetRemote multiAssLocciSet = this.getMboSet("MULTIASSETLOCCI");
			// A single MULTIASSETLOCCI row flagged F_RBI_ULTRAPIPE is enough to trigger the
			// procedure; the loop stops at the first one it finds.
			if(multiAssLocciSet.count()>0){
				boolean isRBI = false;		//記錄是否工單中有RBI資料
				for(int i=0;i<multiAssLocciSet.count();i++){
					MboRemote asslocci = multiAssLocciSet.getMbo(i);
					if(asslocci.getBoolean("F_RBI_ULTRAPIPE")){		//如果超音速管厚巡檢
						isRBI = true;
						break;
					}
				}
				if(isRBI){
					rbiInspRet();
				}
			}
		}
	}
	
	/**
	 * 呼叫 RBI 預存程序 sp_ultrapipe_rbi_002
	 */
	public void rbiInspRet() throws MXException, RemoteException {
		// Runs only for a work order that came from an SR and whose STATUS is CLOSE. changeStatus
		// calls it right after setting that status, so a direct call on an open order does
		// nothing.
		Connection con = null;
		java.sql.CallableStatement cs = null;
		
		if("SR".equals(this.getString("ORIGRECORDCLASS")) && "CLOSE".equals(this.getString("STATUS"))){		//如果是SR轉立的則再執行RBISP
			String wonum = this.getString("WONUM");
			if(!"".equals(wonum) && wonum != null){
				try {
					System.out.println("取得連線開始");
	    			con = fpcc.app.util.DBUtil.getMISConnection();//連接讀取機台端的超音速資料庫
	    			System.out.println("取得連線成功");
	    			// A missing connection throws MXApplicationException, which is not caught
	    			// below, so it reaches the caller.
	    			if (con == null) throw new psdi.util.MXApplicationException("system", "dbconnectionnull");
	    			// The procedure receives only the work order number through JDBC escape call
	    			// syntax.
	    			cs=con.prepareCall("{call sp_ultrapipe_rbi_002(?)}"); 
	    			cs.setString(1,wonum); 
	    			cs.execute();
	    			System.out.println("Call SP_Ultrapipe_rbi_002(" + wonum + ")");
				} catch (SQLException e) {
					e.printStackTrace();
				} finally{
					try {
						if (cs != null) cs.close();
						if (con != null) con.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}
	
	/**
	 * 預規範作業
	 * */
	public void transServAddModify() throws Exception{
		 // Each WORK_REQUESTID must contain a hyphen. itemno keeps the text before the first one,
		 // so W12-3 becomes W12. Without a hyphen, indexOf gives -1 and substring throws. The
		 // method only prints; nothing is stored.
		 MboSetRemote workRequestSet = this.getMboSet("F_WORK_REQUEST");
		 for(int i=0;i<workRequestSet.count();i++){
			 MboRemote workRequest = workRequestSet.getMbo(i);
			 String itemno = workRequest.getString("WORK_REQUESTID");
			 itemno = itemno.substring(0,itemno.indexOf("-"));
			 System.out.println("ITEMNO ==> " + itemno);
			 // The description is read through the F_WORK_REQUEST relationship of the work request
			 // row itself.
			 String itemdesc = workRequest.getString("F_WORK_REQUEST.DESCRIPTION");
			 //如果描述以A開頭
			 if(itemdesc.startsWith("A")){
				 // Keeps the text between the first and last hyphen, so A-PUMP-01 prints as
				 // A-PUMP. A description with a single hyphen has equal indexes and yields an
				 // empty middle.
				 System.out.println("ITEMDESC ==> " + "A-"+ itemdesc.substring(itemdesc.indexOf("-") + 1, itemdesc.lastIndexOf("-")));
				 System.out.println("ITEMDETAIL ==> " + itemdesc);
			}else if(itemdesc.startsWith("D")){//如果描述以D開頭
				System.out.println("ITEMDESC ==> " + "D-"+ itemdesc.substring(itemdesc.indexOf("-") + 1, itemdesc.lastIndexOf("-")));
				System.out.println("ITEMDETAIL ==> " + itemdesc);
			}else{//其餘部分
				System.out.println("ITEMDESC ==> " + itemdesc);
			}
		 }
	}
	
	/**
	 * After the standard copy, the new record gets one F_WORK_REQUEST row per row of this record,
	 * with the same WORK_REQUESTID.
	 */
	public MboRemote duplicate() throws MXException, RemoteException {
        // Call the default duplicate method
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
	
	/** 寫出連線 */
	public void writeToIface() throws Exception{
		// For every a_asset_boundary row, the item numbers in columns A14, A18 and A23 are checked
		// in turn. Any item missing from ITEM but present in F_ITEM_INIT is created, and it gets
		// inventory, cost and balance records when mxinvbal_iface has data for it. The JDBC
		// connection is used only for these reads; all writes go through the business objects' own
		// save calls.
		Connection conn = null;
		try{
			conn = fpcc.app.util.DBUtil.getMaximoConnection();
			conn.setAutoCommit(false);
			java.sql.Statement statement = conn.createStatement();
			String sql = "select * from a_asset_boundary";
			Vector vec = fpcc.app.util.DBUtil.executeQuery2(conn, statement, sql);
			for(int i=0;i<vec.size();i++){
				Hashtable hash = (Hashtable)vec.get(i);
				// toString is called on each looked-up value, so every row must contain A14, A18
				// and A23.
				String a14 = hash.get("A14").toString();
				String a18 = hash.get("A18").toString();
				String a23 = hash.get("A23").toString();
				// Nothing happens for an item number that already exists in ITEM or that has no
				// F_ITEM_INIT row.
				MboSetRemote itemSet = this.getMboSet("$ITEM","ITEM",itemnumWhere("ITEM", a14));
				if(itemSet.isEmpty()){
					MboSetRemote itemInitSet = this.getMboSet("$F_ITEM_INIT","F_ITEM_INIT",itemnumWhere("F_ITEM_INIT", a14));
					if(!itemInitSet.isEmpty()){
						MboRemote itemInit = itemInitSet.getMbo(0);
						// Rows are ordered by descending transid, so the first row taken below is
						// the most recent interface record for the item.
						String sql2 = "select * from mxinvbal_iface where itemnum='" + a14 +"' order by transid desc";
						Vector vec2 = fpcc.app.util.DBUtil.executeQuery2(conn, statement, sql2);
						Hashtable hash2 = null;
						if(vec2.size()>0) 	//第一份记录，最新
							hash2 = (Hashtable)vec2.get(0);
						MboRemote item = itemSet.add();
						//key欄位
						item.setValue("ITEMNUM", a14,NOACCESSCHECK);
						//一般欄位
						item.setValue("DESCRIPTION", itemInit.getString("DESCRIPTION"),NOACCESSCHECK);
						item.setValue("F_ENGNAME", itemInit.getString("F_ENGNAME"),NOACCESSCHECK);
						item.setValue("F_MTKD", itemInit.getString("F_MTKD"),NOACCESSCHECK);
						item.setValue("F_SPECIFICATION", itemInit.getString("F_SPECIFICATION"),NOACCESSCHECK);
						// Created items always go into item set ITEMSET1 as active, non-lot,
						// non-kit items dated with the server's current date.
						item.setValue("ITEMSETID","ITEMSET1",NOACCESSCHECK);
						item.setValue("LOTTYPE","NOLOT",NOACCESSCHECK);
						item.setValue("ITEMTYPE","ITEM",NOACCESSCHECK);
						item.setValue("ITEMTYPE","ITEM",NOACCESSCHECK);
						item.setValue("ISKIT",false,NOACCESSCHECK);
						item.setValue("status","ACTIVE",NOACCESSCHECK);
						item.setValue("statusdate",psdi.server.MXServer.getMXServer().getDate(),NOACCESSCHECK);
						// The item is saved before its inventory is added, so each item is
						// persisted even if the inventory steps that follow fail.
						itemSet.save();
						//假如 iface有
						if(hash2 != null){
							// With no interface row, the item is created without inventory, cost
							// or balance records.
							MboSetRemote inventorySet = item.getMboSet("INVENTORY");
							MboRemote inventory = inventorySet.add();
							inventory.setValue("ITEMNUM", a14);		//key
							inventory.setValue("LOCATION", hash2.get("LOCATION").toString());
							inventory.setValue("ITEMSETID", "ITEMSET1");
							inventory.setValue("SITEID", hash2.get("SITEID").toString());
							inventory.setValue("ORGID", hash2.get("ORGID").toString());
							inventory.setValue("ORDERUNIT", hash2.get("F_UN").toString());
							inventory.setValue("ISSUEUNIT", hash2.get("F_UN").toString());
							inventory.setValue("status","ACTIVE",NOACCESSCHECK);
							inventory.setValue("OWNERSYSID", "MIS");
							inventorySet.save();
							MboSetRemote invCostSet = inventory.getMboSet("INVCOST");
							// An existing first cost row is overwritten with the interface's
							// average cost; otherwise a new cost row is added with it.
							if(!invCostSet.isEmpty()){
								MboRemote invCost = invCostSet.getMbo(0);
								invCost.setValue("avgcost", hash2.get("F_AVGCOST").toString(), NOACCESSCHECK);
							}else{
								MboRemote invCost = invCostSet.add();
								invCost.setValue("avgcost", hash2.get("F_AVGCOST").toString(), NOACCESSCHECK);
							}
							invCostSet.save();
							MboSetRemote invBalSet = inventory.getMboSet("INVBALANCES");
							// A new balance row is always added and filled from the interface row,
							// with F_UN also serving as the inventory's order and issue unit
							// above.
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
							invBal.setValue("F_EGNO", hash2.get("F_EGNO").toString());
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
				// Same creation steps as for A14, now for the item number in A18. A change to one
				// block has to be repeated in all three.
				itemSet = this.getMboSet("$ITEM","ITEM",itemnumWhere("ITEM", a18));
				if(itemSet.isEmpty()){
					MboSetRemote itemInitSet = this.getMboSet("$F_ITEM_INIT","F_ITEM_INIT",itemnumWhere("F_ITEM_INIT", a18));
					if(!itemInitSet.isEmpty()){
						MboRemote itemInit = itemInitSet.getMbo(0);
						String sql2 = "select * from mxinvbal_iface where itemnum='" + a18 +"' order by transid desc";
						Vector vec2 = fpcc.app.util.DBUtil.executeQuery2(conn, statement, sql2);
						Hashtable hash2 = null;
						if(vec2.size()>0) 	//第一份记录，最新
							hash2 = (Hashtable)vec2.get(0);
						MboRemote item = itemSet.add();
						//key欄位
						item.setValue("ITEMNUM", a18,NOACCESSCHECK);
						//一般欄位
						item.setValue("DESCRIPTION", itemInit.getString("DESCRIPTION"),NOACCESSCHECK);
						item.setValue("F_ENGNAME", itemInit.getString("F_ENGNAME"),NOACCESSCHECK);
						item.setValue("F_MTKD", itemInit.getString("F_MTKD"),NOACCESSCHECK);
						item.setValue("F_SPECIFICATION", itemInit.getString("F_SPECIFICATION"),NOACCESSCHECK);
						item.setValue("ITEMSETID","ITEMSET1",NOACCESSCHECK);
						item.setValue("LOTTYPE","NOLOT",NOACCESSCHECK);
						item.setValue("ITEMTYPE","ITEM",NOACCESSCHECK);
						item.setValue("ITEMTYPE","ITEM",NOACCESSCHECK);
						item.setValue("ISKIT",false,NOACCESSCHECK);
						item.setValue("status","ACTIVE",NOACCESSCHECK);
						item.setValue("statusdate",psdi.server.MXServer.getMXServer().getDate(),NOACCESSCHECK);
						itemSet.save();
						//假如 iface有
						if(hash2 != null){
							MboSetRemote inventorySet = item.getMboSet("INVENTORY");
							MboRemote inventory = inventorySet.add();
							inventory.setValue("ITEMNUM", a18);		//key
							inventory.setValue("LOCATION", hash2.get("LOCATION").toString());
							inventory.setValue("ITEMSETID", "ITEMSET1");
							inventory.setValue("SITEID", hash2.get("SITEID").toString());
							inventory.setValue("ORGID", hash2.get("ORGID").toString());
							inventory.setValue("ORDERUNIT", hash2.get("F_UN").toString());
							inventory.setValue("ISSUEUNIT", hash2.get("F_UN").toString());
							inventory.setValue("status","ACTIVE",NOACCESSCHECK);
							inventory.setValue("OWNERSYSID", "MIS");
							inventorySet.save();
							MboSetRemote invCostSet = inventory.getMboSet("INVCOST");
							if(!invCostSet.isEmpty()){
								MboRemote invCost = invCostSet.getMbo(0);
								invCost.setValue("avgcost", hash2.get("F_AVGCOST").toString(), NOACCESSCHECK);
							}else{
								MboRemote invCost = invCostSet.add();
								invCost.setValue("avgcost", hash2.get("F_AVGCOST").toString(), NOACCESSCHECK);
							}
							invCostSet.save();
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
							invBal.setValue("F_EGNO", hash2.get("F_EGNO").toString());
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
				// Same creation steps again, for the item number in A23.
				itemSet = this.getMboSet("$ITEM","ITEM",itemnumWhere("ITEM", a23));
				if(itemSet.isEmpty()){
					MboSetRemote itemInitSet = this.getMboSet("$F_ITEM_INIT","F_ITEM_INIT",itemnumWhere("F_ITEM_INIT", a23));
					if(!itemInitSet.isEmpty()){
						MboRemote itemInit = itemInitSet.getMbo(0);
						String sql2 = "select * from mxinvbal_iface where itemnum='" + a23 +"' order by transid desc";
						Vector vec2 = fpcc.app.util.DBUtil.executeQuery2(conn, statement, sql2);
						Hashtable hash2 = null;
						if(vec2.size()>0) 	//第一份记录，最新
							hash2 = (Hashtable)vec2.get(0);
						MboRemote item = itemSet.add();
						//key欄位
						item.setValue("ITEMNUM", a23,NOACCESSCHECK);
						//一般欄位
						item.setValue("DESCRIPTION", itemInit.getString("DESCRIPTION"),NOACCESSCHECK);
						item.setValue("F_ENGNAME", itemInit.getString("F_ENGNAME"),NOACCESSCHECK);
						item.setValue("F_MTKD", itemInit.getString("F_MTKD"),NOACCESSCHECK);
						item.setValue("F_SPECIFICATION", itemInit.getString("F_SPECIFICATION"),NOACCESSCHECK);
						item.setValue("ITEMSETID","ITEMSET1",NOACCESSCHECK);
						item.setValue("LOTTYPE","NOLOT",NOACCESSCHECK);
						item.setValue("ITEMTYPE","ITEM",NOACCESSCHECK);
						item.setValue("ITEMTYPE","ITEM",NOACCESSCHECK);
						item.setValue("ISKIT",false,NOACCESSCHECK);
						item.setValue("status","ACTIVE",NOACCESSCHECK);
						item.setValue("statusdate",psdi.server.MXServer.getMXServer().getDate(),NOACCESSCHECK);
						itemSet.save();
						//假如 iface有
						if(hash2 != null){
							MboSetRemote inventorySet = item.getMboSet("INVENTORY");
							MboRemote inventory = inventorySet.add();
							inventory.setValue("ITEMNUM", a23);		//key
							inventory.setValue("LOCATION", hash2.get("LOCATION").toString());
							inventory.setValue("ITEMSETID", "ITEMSET1");
							inventory.setValue("SITEID", hash2.get("SITEID").toString());
							inventory.setValue("ORGID", hash2.get("ORGID").toString());
							inventory.setValue("ORDERUNIT", hash2.get("F_UN").toString());
							inventory.setValue("ISSUEUNIT", hash2.get("F_UN").toString());
							inventory.setValue("status","ACTIVE",NOACCESSCHECK);
							inventory.setValue("OWNERSYSID", "MIS");
							inventorySet.save();
							MboSetRemote invCostSet = inventory.getMboSet("INVCOST");
							if(!invCostSet.isEmpty()){
								MboRemote invCost = invCostSet.getMbo(0);
								invCost.setValue("avgcost", hash2.get("F_AVGCOST").toString(), NOACCESSCHECK);
							}else{
								MboRemote invCost = invCostSet.add();
								invCost.setValue("avgcost", hash2.get("F_AVGCOST").toString(), NOACCESSCHECK);
							}
							invCostSet.save();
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
							invBal.setValue("F_EGNO", hash2.get("F_EGNO").toString());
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
			throw e;
		}
		finally{
			if(conn != null)
				conn.close();
		}
	}

	/**
	 * Builds an itemnum=:1 clause for the named object, with the item number bound through
	 * SqlFormat using that object's ITEMNUM attribute. For example, itemnumWhere("ITEM", "A100")
	 * gives the clause for ITEM with A100 in place of :1.
	 */
	private String itemnumWhere(String objectName, String itemnum) throws MXException, RemoteException {
		SqlFormat sqf = new SqlFormat(this, "itemnum=:1");
		sqf.setObject(1, objectName, "ITEMNUM", itemnum);
		return sqf.format();
	}

	/** 標準服務項目 === 清單 -> 實際服務項目 */

	public void copyStdServiceItemsToWpSerSet(MboSetRemote serviceItemSet) throws MXException, RemoteException {
		//取得模組目標表
		MboSetRemote wpSerSet = this.getMboSet("WPSERVICE");
		//取得所有的selection
		Vector vec = serviceItemSet.getSelection();
		// Only the rows in the source set's selection are copied. Each becomes a new WPSERVICE row
		// appended at the end, with LINETYPE SERVICEITEM.
		for (int xx = 0; xx < vec.size(); xx++) {
			MboRemote sourceMbo = (MboRemote)vec.get(xx);
			MboRemote wpService = wpSerSet.addAtEnd();
			//設定要得欄位值
			wpService.setValue("LINETYPE", "SERVICEITEM");
			// The item number goes into F_EOSITEM with NOVALIDATION, while the remaining fields
			// are set with default checking.
			wpService.setValue("F_EOSITEM", sourceMbo.getString("ITEMNUM"), NOVALIDATION);
			wpService.setValue("F_CATEGORY", sourceMbo.getString("F_CATEGORY"));
			wpService.setValue("F_UN", sourceMbo.getString("F_UN"));
			wpService.setValue("DESCRIPTION", sourceMbo.getString("DESCRIPTION"));
		}
	}
	
	/** 自辦服務項目 === 清單 -> 實際服務項目 */
	public void copySelfServiceItemsToWpSerSet(MboSetRemote serviceItemSet) throws MXException, RemoteException {
		//取得模組目標表
		MboSetRemote wpSerSet = this.getMboSet("WPSERVICE");
		//取得所有的selection
		Vector vec = serviceItemSet.getSelection();
		// Same copy as the standard-service variant, except that the new rows get LINETYPE
		// SERVICE.
		for (int xx = 0; xx < vec.size(); xx++) {
			MboRemote sourceMbo = (MboRemote)vec.get(xx);
			MboRemote wpService = wpSerSet.addAtEnd();
			//設定要得欄位值
			wpService.setValue("LINETYPE", "SERVICE");
			wpService.setValue("F_EOSITEM", sourceMbo.getString("ITEMNUM"), NOVALIDATION);
			wpService.setValue("F_CATEGORY", sourceMbo.getString("F_CATEGORY"));
			wpService.setValue("F_UN", sourceMbo.getString("F_UN"));
			wpService.setValue("DESCRIPTION", sourceMbo.getString("DESCRIPTION"));
		}
	}
	
	/** 請修單 -> 請修項目（多列） */
	public void copyWorkRequest(MboSetRemote sourceSets) throws MXException, RemoteException {
		System.out.println("mbo ==> " + this);
		// Every new F_WORK_REQUEST row records this work order as its owner: OWNER_TABLE is
		// WORKORDER and OWNER_ID is this record's wonum.
		String s0 = "WORKORDER";
		String s1 = this.getString("wonum");
		System.out.println("s0 ==> " + s0);
		System.out.println("s1 ==> " + s1);
		Vector vec = sourceSets.getSelection();
		System.out.println("vec ==> " + vec.size());
		//目標
		MboSetRemote targetSets = this.getMboSet("F_WORK_REQUEST");
		System.out.println("targetSets ==> " + targetSets.count());
		// One row is added per selected source row, with the source's VALUE becoming
		// WORK_REQUESTID. Selecting a value that is already attached adds it again.
		for (int i = 0; i < vec.size(); i++) {
			MboRemote source = (MboRemote)vec.get(i);
			MboRemote target = targetSets.add();
			System.out.println("value ==> " + source.getString("VALUE"));
			target.setValue("WORK_REQUESTID", source.getString("VALUE"));
			target.setValue("OWNER_ID", s1);
			target.setValue("OWNER_TABLE", s0);
		}
	}
}
