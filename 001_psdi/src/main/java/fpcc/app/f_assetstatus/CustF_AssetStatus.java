/*
 * Keeps an asset status history record that belongs to a work order. When the record is created
 * under a CustPlusGWO owner, add fills in the asset, the location, the failure codes, the
 * ISO2–ISO5 times and the problem/cause/remedy codes from the work order. It also fills in the
 * stop times and stop reason from the originating service request. save checks the record in a
 * fixed order before the framework save and pushes changed stop times back to that request.
 * addUpperLocation climbs one level up the location hierarchy to add a record for the parent
 * location's asset, and copyAssetMI copies asset MI rows into this record's F_WOMI set.
 */
package fpcc.app.f_assetstatus;

import cpc.app.util.StringUtil;
import fpcc.app.workorder.CustPlusGWO;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * [說明]:維修資產歷史記錄 </br>
 */
public class CustF_AssetStatus extends CustomMbo implements CustF_AssetStatusRemote {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor 建構子。
	 *
	 * @param ms MboSet
	 * @throws RemoteException the remote exception
	 */
	public CustF_AssetStatus(MboSet ms) throws RemoteException {
		super(ms);
	}
	/**
	 * Add 新增。
	 *
	 * @throws MXException       the mx exception
	 * @throws RemoteException   the remote exception
	 */
	@Override
	public void add() throws MXException, RemoteException {
		// The framework add runs first so the defaults below are written onto an initialized
		// record.
		super.add();
		// Own是WO
		MboRemote woMbo = this.getOwner();
		// All owner-derived defaults apply only when the owner is a CustPlusGWO; otherwise only
		// STARTDATE is set.
		if (woMbo instanceof CustPlusGWO) {
			// 設定資產號碼、工單號碼
			this.setValue("ASSETNUM", woMbo.getString("ASSETNUM"));
			this.setValue("WONUM", woMbo.getString("WONUM"));
			// 設定位置、故障代碼
			MboSetRemote assetSets = woMbo.getMboSet("ASSET");
			// Only the first related asset supplies location and failure code; if the work order
			// has no asset, LOCATION stays empty and save will reject the record unless it is
			// filled in.
			if (assetSets.count() > 0) {
				MboRemote assetMbo = assetSets.getMbo(0);
				this.setValue("LOCATION", assetMbo.getString("LOCATION"));
				this.setValue("FAILURECODE", assetMbo.getString("FAILURECODE"));
			}
			// 設定各國際標準日期時間
			this.setValue("ISO2", woMbo.getString("F_MAINTHANDOVER"));
			this.setValue("ISO3", woMbo.getString("F_MAINTSTART"));
			this.setValue("ISO4", woMbo.getString("F_MAINTEND"));
			this.setValue("ISO5", woMbo.getString("F_OPERHANDOVER"));
			// 根據來源工單，設定問題、原因、對策
			this.copyWOData(woMbo);
			// 根據來源工單，設定保修工單號碼，並將開始時間、結束時間、異常代碼寫上歷程
			String origRecordClass = woMbo.getString("ORIGRECORDCLASS");
			// Only work orders raised from a service request (ORIGRECORDCLASS equal to SR,
			// case-insensitive) link back; ORIGRECORDID then holds the SR ticket id, stored
			// without an access check.
			if (origRecordClass != null && origRecordClass.equalsIgnoreCase("SR")) {
				String srNum = woMbo.getString("ORIGRECORDID");
				this.setValue("SRNUM", srNum, NOACCESSCHECK);
				if (srNum != null && !srNum.equals("")) {
					// Single quotes are doubled so the ticket id fits inside the SQL literal; only
					// the first matching SR is copied.
					MboSetRemote srSets = woMbo.getMboSet("$SR", "SR", "ticketid='" + srNum.replace("'", "''") + "'");
					if (!srSets.isEmpty()) {
						MboRemote srMbo = srSets.getMbo(0);
						this.copySRData(srMbo);
					}
				}
			}
		}
		// Set on every add, whatever the owner.
		this.setValue("STARTDATE", new Date());
	}
	/**
	 * Save 儲存。
	 *
	 * @throws MXException       the mx exception
	 * @throws RemoteException   the remote exception
	 */
	@Override
	protected void save() throws MXException, RemoteException {
		// Own是WO
		MboRemote woMbo = this.getOwner();
		// Checks and SR write-back are skipped for records not under a CustPlusGWO and for records
		// marked for deletion; super.save still runs for them.
		boolean isExecute = true;
		if (!(woMbo instanceof CustPlusGWO)) isExecute = false;
		if (isExecute && this.toBeDeleted()) isExecute = false;
		if (isExecute) {
			String location = this.getString("LOCATION");
			String assetNum = this.getString("ASSETNUM");
			String srNum = this.getString("SRNUM");
			String woNum = this.getString("WONUM");
			// 當位置為空值或為""，拋出例外
			if (location == null || location.equals("")) {
				Object[] params = { "位置" };
				throw new MXApplicationException("system", "null", params);
			}
			// 當資產、工作申請、工單的值都是空值或為""，拋出例外
			if (((assetNum == null || assetNum.equals(""))) && ((srNum == null || srNum.equals(""))) && ((woNum == null || woNum.equals("")))) {
				Object[] params = { "資產/工作申請/工單" };
				throw new MXApplicationException("system", "null", params);
			}
			// 當新增時，若位置與工單已重複，拋出例外
			if (this.isNew()) {
				// The duplicate check runs only for new records: any existing F_ASSETSTATUS row
				// with the same location and work order number fails the save with duplicatekey.
				MboSetRemote fAssetStatusSets = this.getMboSet("$F_ASSETSTATUS", "F_ASSETSTATUS", "location='" + location.replace("'", "''") + "' and wonum='" + String.valueOf(woNum).replace("'", "''") + "'");
				if (!fAssetStatusSets.isEmpty()) {
					Object[] params = { "位置:"+ location +"/工單:" + woNum };
					throw new MXApplicationException("system", "duplicatekey", params);
				}
			}
			// 當位置不是屬於第六層級設備，拋出例外
			MboSetRemote locSets = getMboSet("$LOC", "LOCATIONS", "location='" + location.replace("'", "''") + "'");
			// A location with no LOCATIONS row passes this check; one that exists must have a
			// classification hierarchy path, otherwise NotLevel6Location is raised.
			if (!locSets.isEmpty()) {
				MboRemote locMbo = locSets.getMbo(0);
				if ((locMbo.getString("CLASSSTRUCTURE.HIERARCHYPATH") == null) || (locMbo.getString("CLASSSTRUCTURE.HIERARCHYPATH").equals(""))) {
					Object[] params = { location };
					throw new MXApplicationException("workorder", "NotLevel6Location", params);
				}
			}
			
			//當ISO3不為空值，停機原因(TOFMTRID)為空值，拋出錯誤訊息
			if (this.getDate("ISO3") != null && (this.getString("TOFMTRID") == null || this.getString("TOFMTRID").equals(""))) {
				Object[] params = { "停機原因" };
				throw new MXApplicationException("system", "null", params);
			}
			
			// 檢核國際標準時間順序是否為正確
			checkISOTime();
			if (isExecute && srNum != null && !"".equals(srNum)) {
				//更新關連的保修工單將停機開始時間、停機結束時間、異常代碼，再次更新回去
				updateSR();
			}
		}
		super.save();
	}

	/**
	 * Copy wo data 複製工單資料。
	 *
	 * @param woMbo MboRemote
	 * @throws RemoteException   the remote exception
	 * @throws MXException       the mx exception
	 */
	private void copyWOData(MboRemote woMbo) throws RemoteException, MXException {
		// Any exception while reading the failure report is printed and not rethrown, so add
		// finishes without these codes.
		try {
			MboSetRemote failureSets = woMbo.getMboSet("FAILUREREPORT");
			if (!failureSets.isEmpty()) {
				// Each row's TYPE picks the target field; if several rows share a type, the last
				// one read wins, and rows of other types are ignored.
				for (int i = 0; i < failureSets.count(); i++) {
					MboRemote failureMbo = failureSets.getMbo(i);
					String failureType = failureMbo.getString("TYPE");
					if (failureType.equalsIgnoreCase("PROBLEM")) {
						this.setValue("PROBLEMCODE", failureMbo.getString("FAILURECODE"));
					} else if (failureType.equalsIgnoreCase("CAUSE")) {
						this.setValue("CAUSECODE", failureMbo.getString("FAILURECODE"));
					} else if (failureType.equalsIgnoreCase("REMEDY")) {
						this.setValue("REMEDYCODE", failureMbo.getString("FAILURECODE"));
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 複製資產保養各交點資料至 WO 預防保養表
	 * 
	 * @param assetMIs MboSetRemote
	 * @throws MXException       the mx exception
	 * @throws RemoteException   the remote exception
	 */
	public void copyAssetMI(MboSetRemote assetMIs) throws MXException, RemoteException {
		// 此筆WO法定交點
		MboSetRemote woMis = this.getMboSet("F_WOMI");
		// 來源欄位
		String[] fromFields = {"mi", "subunit", "itemnum", "f_ammiid"};
		// 目的欄位
		String[] toFields = {"mi", "subunit", "itemnum", "f_ammiid"};
		// Copies the four listed columns from assetMIs into this record's F_WOMI set; the source
		// and target column names are the same.
		woMis.copy(assetMIs, fromFields, toFields);		
	}
	
	/**
	 * Copy sr data 複製保修工單資料。
	 *
	 * @param srMbo MboRemote
	 * @throws RemoteException   the remote exception
	 * @throws MXException       the mx exception
	 */
	private void copySRData(MboRemote srMbo) throws RemoteException, MXException {
		try {
			Date stopStart = srMbo.getDate("F_STOPSTART");
			Date stopEnd = srMbo.getDate("F_STOPEND");
			String tofmtrid = srMbo.getString("F_TOFMTRID");
			// Only non-null SR values are written, so a null stop date or reason keeps the
			// record's current value; errors are printed rather than thrown.
			if (stopStart != null)
				this.setValue("ISO1", stopStart);
			if (stopEnd != null)
				this.setValue("ISO6", stopEnd);
			if (tofmtrid != null)
				this.setValue("TOFMTRID", tofmtrid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Add upper location 新增最近六層設備跟位置與資產。
	 *
	 * @return the int
	 * @throws MXException       the mx exception
	 * @throws RemoteException   the remote exception
	 */
	public int addUpperLocation() throws MXException, RemoteException {
		// Own是WO
		MboRemote woMbo = this.getOwner();
		if (woMbo instanceof CustPlusGWO) {
			// isNoLevel becomes true as soon as any link in the chain WO location → location
			// system → parent hierarchy → parent location is empty, or if the parent has no
			// classification path; each step takes only the first row.
			boolean isNoLevel = false;
			String location = "";
			MboSetRemote woLocSets = woMbo.getMboSet("LOCATION");
			if (woLocSets.isEmpty()) {
				isNoLevel = true;
			} else {
				MboSetRemote locSysSets = woLocSets.getMbo(0).getMboSet("LOCSYSTEMS_FOR_LOCATION");
				if (locSysSets.isEmpty()) {
					isNoLevel = true;
				} else {
					MboSetRemote hierarchySets = locSysSets.getMbo(0).getMboSet("LOCHIERARCHY_PARENTS");
					if (hierarchySets.isEmpty()) {
						isNoLevel = true;
					} else {
						MboSetRemote upLocSets = hierarchySets.getMbo(0).getMboSet("LOCATIONS");
						if (upLocSets.isEmpty()) {
							isNoLevel = true;
						} else {
							MboRemote upLocMbo = upLocSets.getMbo(0);
							location = upLocMbo.getString("LOCATION");
							if ((upLocMbo.getString("CLASSSTRUCTURE.HIERARCHYPATH") == null) || (upLocMbo.getString("CLASSSTRUCTURE.HIERARCHYPATH").equals(""))) {
								isNoLevel = true;
							}

						}
					}
				}
			}
			
			// 若是沒有第六層設備時，拋出例外
			if (isNoLevel) {
				// location is still empty if the chain broke before the parent location was read,
				// so the message then names no location.
				Object[] params = { location };
				throw new MXApplicationException("workorder", "NotLevel6Location", params);
			}
			
			// 若上層位置有資產，新增一筆資產狀態
			MboSetRemote upAssetSets = woMbo.getMboSet("$UPPERASSET", "ASSET", "LOCATION='" + location.replace("'", "''") + "'");
			if (!upAssetSets.isEmpty()) {
				MboRemote assetMbo = upAssetSets.getMbo(0);
				MboSetRemote assetStatusSets = woMbo.getMboSet("F_ASSETSTATUS");
				// The new row goes into the owner work order's F_ASSETSTATUS set and then takes
				// the parent asset's location, failure code and asset number, overwriting any
				// values add set.
				MboRemote assetStatus = assetStatusSets.add();
				assetStatus.setValue("LOCATION", assetMbo.getString("LOCATION"));
				assetStatus.setValue("FAILURECODE", assetMbo.getString("FAILURECODE"));
				assetStatus.setValue("ASSETNUM", assetMbo.getString("ASSETNUM"));
			}

		} else {
			Object[] params = { "工單" };
			throw new MXApplicationException("system", "null", params);
		}
		
		// Every path that does not throw returns 1.
		return 1;
	}
	
	/**
	 * [說明]: 檢查是否需要更新回保修工單</br>
	 *
	 * @throws MXException the mx exception
	 * @throws RemoteException the remote exception
	 */
	private void updateSR() throws MXException, RemoteException {
		Boolean haveChangeISO1 = false;
		Boolean haveChangeISO6 = false;
		Boolean haveChangetofmtrid = false;

		// Each flag compares the pending value with getDatabaseValue: null against non-null,
		// either way round, counts as a change, while for TOFMTRID null and empty count as equal.
		if (this.getDate("ISO1") == null) {
			if (this.getDatabaseValue("ISO1") != null)
				haveChangeISO1 = true;
		} else if (!this.getDate("ISO1").equals(this.getDatabaseValue("ISO1"))) {
			haveChangeISO1 = true;
		}
		if (this.getDate("ISO6") == null) {
			if (this.getDatabaseValue("ISO6") != null)
				haveChangeISO6 = true;
		} else if (!this.getDate("ISO6").equals(this.getDatabaseValue("ISO6"))) {
			haveChangeISO6 = true;
		}
		if (StringUtil.isEmpty(this.getString("TOFMTRID"))) {
			if (this.getDatabaseValue("TOFMTRID") != null && !StringUtil.isEmpty(this.getDatabaseValue("TOFMTRID").toString()))
				haveChangetofmtrid = true;
		} else if (!this.getString("TOFMTRID").equals(this.getDatabaseValue("TOFMTRID"))) {
			haveChangetofmtrid = true;
		}
		
		// The SR is queried only when ISO1 or ISO6 changed, and the TOFMTRID flag is applied
		// inside that loop. Example: if only ISO6 was edited, every SR row with this ticket id
		// gets F_STOPEND, and F_STOPSTART is left alone.
		if (haveChangeISO1 | haveChangeISO6) {
			MboSetRemote srSets = this.getMboSet("$SR", "SR", "ticketid='" + this.getString("SRNUM").replace("'", "''") + "'");
			if (srSets.isEmpty()) {
				return;
			}

			for (int i = 0; i < srSets.count(); i++) {
				MboRemote srMbo = srSets.getMbo(i);
				if (haveChangeISO1)
					srMbo.setValue("F_STOPSTART", this.getDate("ISO1"));
				if (haveChangeISO6)
					srMbo.setValue("F_STOPEND", this.getDate("ISO6"));
				if (haveChangetofmtrid)
					srMbo.setValue("F_TOFMTRID", this.getString("TOFMTRID"));
			}
		}
	}

	/**
	 * [說明]: 檢查ISO Time順序是否正確</br>
	 *
	 * @throws MXException the mx exception
	 * @throws RemoteException the remote exception
	 */
	private void checkISOTime() throws MXException, RemoteException {
		// The times are listed latest to earliest: each non-null time needs the next-earlier one
		// filled in and must not be before it, while equal times pass. Example: ISO4 set with ISO3
		// empty raises ISODateLackValue(ISO4, ISO3), and ISO4 earlier than ISO3 raises
		// ISODateNotInOrder. ISO1 is never checked on its own, so ISO1 alone, or all times empty,
		// passes.
		String[] isoLists = { "ISO6", "ISO5", "ISO4", "ISO3", "ISO2", "ISO1" };
		for (int i = 0; i < isoLists.length-1; i++) {
			if (this.getDate(isoLists[i]) != null) {
				//若是後一個ISODate是空的，拋出例外
				if (this.getDate(isoLists[i + 1]) == null) {
					Object[] params = { isoLists[i], isoLists[i+1] };
					throw new MXApplicationException("workorder", "ISODateLackValue", params);
				} else 
					//若是目前ISODate順序是在後一個ISODate前面，拋出例外
					if (this.getDate(isoLists[i]).before(this.getDate(isoLists[i + 1]))) {
					Object[] params = { isoLists[i], isoLists[i+1] };
					throw new MXApplicationException("workorder", "ISODateNotInOrder", params);
				}
			}

		}
		
	}

}
