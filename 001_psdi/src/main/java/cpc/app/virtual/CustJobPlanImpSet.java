/*
 * Stages spreadsheet rows for one job plan in a non-persistent set, then applies them to that
 * plan's task, labor, material, service or work request child rows. A NewImport*ByExcel method
 * runs first. It turns the parsed sheet (row number to column map) into staging rows tagged with
 * an action letter and the target JPNUM. addUpdToJobPlan then reads the first staging row to
 * choose the job plan and the child relationship. It writes each row's outcome into IMPSTATUS and
 * returns the failure count. doAddACT and doUpdACT copy the staged columns onto the target rows,
 * and a DBShortcut opened by addUpdToJobPlan is passed down to them.
 */
package cpc.app.virtual;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import psdi.mbo.DBShortcut;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Each row of this set is a CustJobPlanImp staging record that exists only in memory. Its columns
 * are prefixed with the name of the child table they feed, such as JOBLABOR_CRAFT.
 */
public class CustJobPlanImpSet extends NonPersistentMboSet implements NonPersistentMboSetRemote {
	/**
	 * All debug tracing in this set goes to this logger category.
	 */
	MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.PLUSGJP");

	public CustJobPlanImpSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// Every row created by add or addAtEnd in this set is built here as a CustJobPlanImp.
		return new CustJobPlanImp(ms);
	}

	@Override
	public MboRemote setup() {
		// Returns null, so setup creates no row of its own; rows come only from the
		// NewImport*ByExcel methods.
		return null;
	}

	public int addUpdToJobPlan() throws RemoteException, MXException {
		int errorCnt = 0;

		// The system user's connection key opens a direct DB connection. doAddACT uses it for the
		// material location lookup, and the finally block closes it on every exit path.
		MXServer mxServer = MXServer.getMXServer();
		ConnectionKey conKey = mxServer.getSystemUserInfo().getConnectionKey();

		DBShortcut dbs = new DBShortcut();
		dbs.connect(conKey);

		try {

			// Only the first staging row's JPNUM and ACTIONTYP are read. The NewImport*ByExcel
			// methods give every row the same action letter, and all rows are applied to this one
			// job plan.
			MboRemote firstMBO = this.moveFirst();

			if (firstMBO != null) {

				String jpnum = firstMBO.getString("JPNUM");
				String actionType = firstMBO.getString("ACTIONTYP");
				// Single quotes in JPNUM are doubled before it is placed in the where clause, so a
				// JPNUM of A'1 becomes JPNUM='A''1'.
				MboSetRemote jobPlanMboSet = firstMBO.getMboSet("$JOBPLAN", "JOBPLAN",
						"JPNUM='" + jpnum.replace("'", "''") + "'");

				if (!jobPlanMboSet.isEmpty()) {

					// Only the first matching job plan is updated.
					MboRemote jobPlanMBO = jobPlanMboSet.getMbo(0);

					// Task import merges by JPTASK instead of replacing. Example: existing tasks
					// 10, 20 and 30 with staged tasks 10 and 40 give 10 updated, 20 and 30
					// deleted, and 40 added.
					if (actionType.equals("M")) { // Task
						MboSetRemote dataMboSet = jobPlanMBO.getMboSet("JOBTASK");

						// Holds the staging rows already used for an update, so the add loop below
						// skips them.
						ArrayList<MboRemote> importedMboList = new ArrayList<MboRemote>();

						for (MboRemote iMBO = dataMboSet.moveFirst(); iMBO != null; iMBO = dataMboSet.moveNext()) {

							boolean bExistInImportMBO = false;

							// This inner loop moves the set's own cursor. The add loop later
							// restarts it with moveFirst, so the position left here does not
							// matter.
							for (MboRemote impMBO = this.moveFirst(); impMBO != null; impMBO = this.moveNext()) {

								String jpTask = iMBO.getString("JPTASK");
								String impJpTask = impMBO.getString("JOBTASK_JPTASK");

								// If two existing tasks share a JPTASK, both match and are updated
								// from the same staging row, which is then listed twice. The
								// contains check still treats it as imported.
								if (jpTask.equals(impJpTask)) {
									bExistInImportMBO = true;
									importedMboList.add(impMBO);
									myLogger.debug("update jobTask jptask = " + jpTask);

									myLogger.debug("DESCRIPTION: " + iMBO.getString("DESCRIPTION") + " => "
											+ impMBO.getString("JOBTASK_DESCRIPTION"));

									myLogger.debug("DESCRIPTION: " + iMBO.getString("F_STANDARD") + " => "
											+ impMBO.getString("JOBTASK_F_STANDARD"));

									try {
										doUpdACT(actionType, impMBO, iMBO, dbs);

										myLogger.debug("import success!! ");

										impMBO.setValue("IMPSTATUS", "匯入成功", 11L);
									} catch (MXException e) {
										impMBO.setValue("IMPSTATUS", "匯入失敗! " + e.getLocalizedMessage(),
												11L);
										errorCnt += 1;
									} catch (Exception e) {
										impMBO.setValue("IMPSTATUS", "匯入失敗! " + e.getLocalizedMessage(),
												11L);
										errorCnt += 1;
									}

									// Stops at the first staging row with this JPTASK. A later
									// staging row with the same JPTASK stays unmatched and is
									// added as a new task in the next loop.
									break;
								}

							}

							// 若不存在匯入檔中則刪除
							if (!bExistInImportMBO) {
								// An existing task with no staging row is deleted. An empty JPTASK
								// column in the sheet therefore matches nothing and removes the
								// task.
								iMBO.delete(11L);
							}
						}

						// 新增至資料庫(目標)
						for (MboRemote impMBO = this.moveFirst(); impMBO != null; impMBO = this.moveNext()) {
							String jptask = impMBO.getString("JOBTASK_JPTASK");

							// Any staging row not used for an update becomes a new JOBTASK row.
							if (importedMboList.contains(impMBO)) {
								// 已處理過的資料
								myLogger.debug("JobTask has been imported, taskid = " + jptask);
							} else {
								myLogger.debug("JobTask imported, taskid = " + jptask);

								// The child row is added before its fields are copied. When
								// doAddACT throws, the row is deleted again, so it is not
								// saved with the rest.
								MboRemote newImpLine = dataMboSet.add();

								try {
									doAddACT(actionType, impMBO, newImpLine, dbs);

									impMBO.setValue("impstatus", "匯入成功", 11L);

								} catch (MXException e) {
									impMBO.setValue("impstatus", "匯入失敗! " + e.getLocalizedMessage(),
											11L);
									newImpLine.delete(11L);
									errorCnt += 1;
								} catch (Exception e) {
									impMBO.setValue("impstatus", "匯入失敗! " + e.getLocalizedMessage(),
											11L);
									newImpLine.delete(11L);
									errorCnt += 1;
								}
							}
						}

						// One save writes the updates, deletes and adds together. When nothing
						// changed, save is skipped.
						if (dataMboSet.toBeSaved()) {
							myLogger.debug("JobTask save changed!!!");
							dataMboSet.save();
							dataMboSet.close();
						}

						myLogger.debug("end of the JobTask");

						// Counts every row that failed, whether it failed while updating or while
						// adding.
						return errorCnt;

					} else if (actionType.equals("L")) { // Labor

						// JOBLABOR rows are rebuilt from the staging rows. The deletes above are
						// saved even if every add fails, so a file in which every row fails leaves
						// no labor rows.
						MboSetRemote dataMboSet = jobPlanMBO.getMboSet("JOBLABOR");

						// Labor, material, service and work request imports replace every existing
						// child row. Nothing is matched, so a file with 3 rows that all import
						// leaves exactly 3 rows behind. Every import row is added, and UPLSTATUS is not checked
						// here.
						for (MboRemote iMBO = dataMboSet.moveFirst(); iMBO != null; iMBO = dataMboSet.moveNext()) {
							iMBO.delete(11L);
						}

						// 新增至資料庫(目標)
						for (MboRemote impMBO = this.moveFirst(); impMBO != null; impMBO = this.moveNext()) {

							// A failed add removes its own row again, but the deletes of the old
							// rows stay in place.
							MboRemote newImpLine = dataMboSet.add();

							try {
								doAddACT(actionType, impMBO, newImpLine, dbs);

								impMBO.setValue("impstatus", "匯入成功", 11L);

							} catch (MXException e) {
								impMBO.setValue("impstatus", "匯入失敗! " + e.getLocalizedMessage(),
										11L);
								newImpLine.delete(11L);
								errorCnt += 1;
							} catch (Exception e) {
								impMBO.setValue("impstatus", "匯入失敗! " + e.getLocalizedMessage(),
										11L);
								newImpLine.delete(11L);
								errorCnt += 1;
							}
						}

						if (dataMboSet.toBeSaved()) {
							myLogger.debug("JOBLABOR save changed!!!");
							dataMboSet.save();
							dataMboSet.close();
						}

						myLogger.debug("end of the JOBLABOR");

						return errorCnt;

					} else if (actionType.equals("S")) { // Material

						// Materials follow the same delete-then-add path as labor. doAddACT also
						// fills STORELOCSITE from the staged location.
						MboSetRemote dataMboSet = jobPlanMBO.getMboSet("JOBMATERIAL");

						for (MboRemote iMBO = dataMboSet.moveFirst(); iMBO != null; iMBO = dataMboSet.moveNext()) {
							iMBO.delete(11L);
						}

						// 新增至資料庫(目標)
						for (MboRemote impMBO = this.moveFirst(); impMBO != null; impMBO = this.moveNext()) {

							MboRemote newImpLine = dataMboSet.add();

							try {
								doAddACT(actionType, impMBO, newImpLine, dbs);

								impMBO.setValue("IMPSTATUS", "匯入成功", 11L);

							} catch (MXException e) {
								impMBO.setValue("IMPSTATUS", "匯入失敗! " + e.getLocalizedMessage(),
										11L);
								newImpLine.delete(11L);
								errorCnt += 1;
							} catch (Exception e) {
								impMBO.setValue("IMPSTATUS", "匯入失敗! " + e.getLocalizedMessage(),
										11L);
								newImpLine.delete(11L);
								errorCnt += 1;
							}
						}

						if (dataMboSet.toBeSaved()) {
							myLogger.debug("JOBMATERIAL save changed!!!");
							dataMboSet.save();
							dataMboSet.close();
						}

						myLogger.debug("end of the JOBMATERIAL");

						return errorCnt;

					} else if (actionType.equals("I")) { // Service

						// Services follow the same delete-then-add path as labor.
						MboSetRemote dataMboSet = jobPlanMBO.getMboSet("JOBSERVICE");

						for (MboRemote iMBO = dataMboSet.moveFirst(); iMBO != null; iMBO = dataMboSet.moveNext()) {
							iMBO.delete(11L);
						}

						// 新增至資料庫(目標)
						for (MboRemote impMBO = this.moveFirst(); impMBO != null; impMBO = this.moveNext()) {

							MboRemote newImpLine = dataMboSet.add();

							try {
								doAddACT(actionType, impMBO, newImpLine, dbs);

								impMBO.setValue("impstatus", "匯入成功", 11L);

							} catch (MXException e) {
								impMBO.setValue("impstatus", "匯入失敗! " + e.getLocalizedMessage(),
										11L);
								newImpLine.delete(11L);
								errorCnt += 1;
							} catch (Exception e) {
								impMBO.setValue("impstatus", "匯入失敗! " + e.getLocalizedMessage(),
										11L);
								newImpLine.delete(11L);
								errorCnt += 1;
							}
						}

						if (dataMboSet.toBeSaved()) {
							myLogger.debug("JOBSERVICE save changed!!!");
							dataMboSet.save();
							dataMboSet.close();
						}

						myLogger.debug("end of the JOBSERVICE");

						return errorCnt;

					} else if (actionType.equals("J")) { // Work request

						// Work request links follow the same delete-then-add path. Only
						// WORK_REQUESTID is copied to each new row.
						MboSetRemote dataMboSet = jobPlanMBO.getMboSet("F_WORK_REQUEST");

						for (MboRemote iMBO = dataMboSet.moveFirst(); iMBO != null; iMBO = dataMboSet.moveNext()) {
							iMBO.delete(11L);
						}

						// 新增至資料庫(目標)
						for (MboRemote impMBO = this.moveFirst(); impMBO != null; impMBO = this.moveNext()) {

							MboRemote newImpLine = dataMboSet.add();

							try {
								doAddACT(actionType, impMBO, newImpLine, dbs);

								impMBO.setValue("impstatus", "匯入成功", 11L);

							} catch (MXException e) {
								impMBO.setValue("impstatus", "匯入失敗! " + e.getLocalizedMessage(),
										11L);
								newImpLine.delete(11L);
								errorCnt += 1;
							} catch (Exception e) {
								impMBO.setValue("impstatus", "匯入失敗! " + e.getLocalizedMessage(),
										11L);
								newImpLine.delete(11L);
								errorCnt += 1;
							}
						}

						if (dataMboSet.toBeSaved()) {
							myLogger.debug("F_WORK_REQUEST save changed!!!");
							dataMboSet.save();
							dataMboSet.close();
						}

						myLogger.debug("end of the F_WORK_REQUEST");

						return errorCnt;

					}

				}

			}

		} catch (MXException e) {
			// MXException is rethrown unchanged. The finally block still closes the DB connection
			// first.
			throw e;
		} finally {
			dbs.close();
		}

		// Reached only in the cases where no branch returned: no rows, no job plan, or an unknown
		// action letter. errorCnt is still 0 here.
		return errorCnt;
	}

	/**
	 * Appends one task staging row per sheet row and sets ACTIONTYP to M. It reads the JPNUM,
	 * JPTASK, DESCRIPTION, F_STANDARD and ERROR keys from each row map. Rows already in the set
	 * are kept.
	 */
	public void NewImportJobTaskByExcel(HashMap<Integer, HashMap<String, String>> readedData)
			throws RemoteException, MXException {

		myLogger.debug("********  NewImportJobTaskByExcel => init");

		// HashMap iteration order is not row order. Sorting the keys makes rows 2, 10 and 3 append
		// as 2, 3, 10, in the order of the sheet.
		List<Integer> keyList = new ArrayList<Integer>(readedData.keySet());
		// 對主鍵key從小到大進行排序
		Collections.sort(keyList);

		for (Integer rowNum : keyList) {
			myLogger.debug("********  NewImportJobTaskByExcel readedData.keySet() => " + rowNum);

			HashMap<String, String> row = readedData.get(rowNum);

			// addAtEnd keeps the staging rows in sorted order. That order is also the order in
			// which addUpdToJobPlan adds them.
			MboRemote newImpLine = this.addAtEnd();

			newImpLine.setValue("ACTIONTYP", StringUtil.emptyStr("M"), 11L);

			newImpLine.setValue("JPNUM", StringUtil.emptyStr(row.get("JPNUM")), 11L);
			newImpLine.setValue("JOBTASK_JPTASK", StringUtil.emptyStr(row.get("JPTASK")), 11L);
			newImpLine.setValue("JOBTASK_DESCRIPTION", StringUtil.emptyStr(row.get("DESCRIPTION")),
					11L);
			newImpLine.setValue("JOBTASK_F_STANDARD", StringUtil.emptyStr(row.get("F_STANDARD")),
					11L);
			// An empty ERROR column gives UPLDESC "OK!" and UPLSTATUS Y. Otherwise the error text
			// is stored with status N. addUpdToJobPlan does not read either field.
			newImpLine.setValue("UPLDESC", StringUtil.isEmpty(row.get("ERROR")) ? "OK!" : row.get("ERROR"),
					11L);
			newImpLine.setValue("UPLSTATUS", StringUtil.isEmpty(row.get("ERROR")) ? "Y" : "N",
					11L);

		}

		myLogger.debug("********  NewImportJobTaskByExcel => OK !");

	}

	/**
	 * Same flow as the task import, with ACTIONTYP L and the CRAFT, LABORHRS and QUANTITY columns
	 * going to JOBLABOR_* fields.
	 */
	public void NewImportJobLaborByExcel(HashMap<Integer, HashMap<String, String>> readedData)
			throws RemoteException, MXException {

		myLogger.debug("********  NewImportJobLaborByExcel => init");

		List<Integer> keyList = new ArrayList<Integer>(readedData.keySet());
		// 對主鍵key從小到大進行排序
		Collections.sort(keyList);

		for (Integer rowNum : keyList) {

			myLogger.debug("********  NewImportJobLaborByExcel readedData.keySet() => " + rowNum);

			HashMap<String, String> row = readedData.get(rowNum);

			MboRemote newImpLine = this.addAtEnd();

			newImpLine.setValue("ACTIONTYP", StringUtil.emptyStr("L"), 11L);

			newImpLine.setValue("JPNUM", StringUtil.emptyStr(row.get("JPNUM")), 11L);

			newImpLine.setValue("JOBLABOR_CRAFT", StringUtil.emptyStr(row.get("CRAFT")), 11L);
			newImpLine.setValue("JOBLABOR_LABORHRS", StringUtil.emptyStr(row.get("LABORHRS")),
					11L);
			newImpLine.setValue("JOBLABOR_QUANTITY", StringUtil.emptyStr(row.get("QUANTITY")),
					11L);

			newImpLine.setValue("UPLDESC", StringUtil.isEmpty(row.get("ERROR")) ? "OK!" : row.get("ERROR"),
					11L);
			newImpLine.setValue("UPLSTATUS", StringUtil.isEmpty(row.get("ERROR")) ? "Y" : "N",
					11L);

			myLogger.debug("********  NewImportJobLaborByExcel JOBLABOR_CRAFT => " + StringUtil.emptyStr(row.get("CRAFT")));
			myLogger.debug("********  NewImportJobLaborByExcel JOBLABOR_LABORHRS => " + StringUtil.emptyStr(row.get("LABORHRS")));
			myLogger.debug("********  NewImportJobLaborByExcel JOBLABOR_QUANTITY => " + StringUtil.emptyStr(row.get("QUANTITY")));

		}

		myLogger.debug("********  NewImportJobLaborByExcel => OK !");

	}

	/**
	 * Same flow, with ACTIONTYP S. ITEMNUM, LOCATION and ITEMQTY go to JOBMATERIAL_* fields, and
	 * the location later decides the store site.
	 */
	public void NewImportJobMaterialByExcel(HashMap<Integer, HashMap<String, String>> readedData)
			throws RemoteException, MXException {

		myLogger.debug("********  NewImportJobMaterialByExcel => init");

		List<Integer> keyList = new ArrayList<Integer>(readedData.keySet());
		// 對主鍵key從小到大進行排序
		Collections.sort(keyList);

		for (Integer rowNum : keyList) {

			myLogger.debug("********  NewImportJobMaterialByExcel readedData.keySet() => " + rowNum);

			HashMap<String, String> row = readedData.get(rowNum);

			MboRemote newImpLine = this.addAtEnd();

			newImpLine.setValue("ACTIONTYP", StringUtil.emptyStr("S"), 11L);

			newImpLine.setValue("JPNUM", StringUtil.emptyStr(row.get("JPNUM")), 11L);

			newImpLine.setValue("JOBMATERIAL_ITEMNUM", StringUtil.emptyStr(row.get("ITEMNUM")),
					11L);
			newImpLine.setValue("JOBMATERIAL_LOCATION", StringUtil.emptyStr(row.get("LOCATION")),
					11L);
			newImpLine.setValue("JOBMATERIAL_ITEMQTY", StringUtil.emptyStr(row.get("ITEMQTY")),
					11L);

			newImpLine.setValue("UPLDESC", StringUtil.isEmpty(row.get("ERROR")) ? "OK!" : row.get("ERROR"),
					11L);
			newImpLine.setValue("UPLSTATUS", StringUtil.isEmpty(row.get("ERROR")) ? "Y" : "N",
					11L);

			myLogger.debug("********  NewImportJobMaterialByExcel JOBMATERIAL_ITEMNUM => " + StringUtil.emptyStr(row.get("ITEMNUM")));
			myLogger.debug("********  NewImportJobMaterialByExcel JOBMATERIAL_LOCATION => " + StringUtil.emptyStr(row.get("LOCATION")));
			myLogger.debug("********  NewImportJobMaterialByExcel JOBMATERIAL_ITEMQTY => " + StringUtil.emptyStr(row.get("ITEMQTY")));

		}

		myLogger.debug("********  NewImportJobMaterialByExcel => OK !");

	}

	/**
	 * Same flow, with ACTIONTYP I. ITEMNUM, VENDOR and ITEMQTY go to JOBSERVICE_* fields.
	 */
	public void NewImportJobServiceByExcel(HashMap<Integer, HashMap<String, String>> readedData)
			throws RemoteException, MXException {

		myLogger.debug("********  NewImportJobServiceByExcel => init");

		List<Integer> keyList = new ArrayList<Integer>(readedData.keySet());
		// 對主鍵key從小到大進行排序
		Collections.sort(keyList);

		for (Integer rowNum : keyList) {

			myLogger.debug("********  NewImportJobServiceByExcel readedData.keySet() => " + rowNum);

			HashMap<String, String> row = readedData.get(rowNum);

			MboRemote newImpLine = this.addAtEnd();

			newImpLine.setValue("ACTIONTYP", StringUtil.emptyStr("I"), 11L);

			newImpLine.setValue("JPNUM", StringUtil.emptyStr(row.get("JPNUM")), 11L);

			newImpLine.setValue("JOBSERVICE_ITEMNUM", StringUtil.emptyStr(row.get("ITEMNUM")),
					11L);
			newImpLine.setValue("JOBSERVICE_VENDOR", StringUtil.emptyStr(row.get("VENDOR")),
					11L);
			newImpLine.setValue("JOBSERVICE_ITEMQTY", StringUtil.emptyStr(row.get("ITEMQTY")),
					11L);

			newImpLine.setValue("UPLDESC", StringUtil.isEmpty(row.get("ERROR")) ? "OK!" : row.get("ERROR"),
					11L);
			newImpLine.setValue("UPLSTATUS", StringUtil.isEmpty(row.get("ERROR")) ? "Y" : "N",
					11L);

			myLogger.debug("********  NewImportJobServiceByExcel JOBSERVICE_ITEMNUM => " + StringUtil.emptyStr(row.get("ITEMNUM")));
			myLogger.debug("********  NewImportJobServiceByExcel JOBSERVICE_VENDOR => " + StringUtil.emptyStr(row.get("VENDOR")));
			myLogger.debug("********  NewImportJobServiceByExcel JOBSERVICE_ITEMQTY => " + StringUtil.emptyStr(row.get("ITEMQTY")));

		}

		myLogger.debug("********  NewImportJobServiceByExcel => OK !");

	}

	/**
	 * Same flow, with ACTIONTYP J. The only data column is WORK_REQUESTID.
	 */
	public void NewImportWorkRequestByExcel(HashMap<Integer, HashMap<String, String>> readedData)
			throws RemoteException, MXException {

		myLogger.debug("********  NewImportWorkRequestByExcel => init");

		List<Integer> keyList = new ArrayList<Integer>(readedData.keySet());
		// 對主鍵key從小到大進行排序
		Collections.sort(keyList);

		for (Integer rowNum : keyList) {

			myLogger.debug("********  NewImportWorkRequestByExcel readedData.keySet() => " + rowNum);

			HashMap<String, String> row = readedData.get(rowNum);

			MboRemote newImpLine = this.addAtEnd();

			newImpLine.setValue("ACTIONTYP", StringUtil.emptyStr("J"), 11L);

			newImpLine.setValue("JPNUM", StringUtil.emptyStr(row.get("JPNUM")), 11L);

			newImpLine.setValue("F_WORK_REQUEST_WORK_REQUESTID", StringUtil.emptyStr(row.get("WORK_REQUESTID")),
					11L);

			newImpLine.setValue("UPLDESC", StringUtil.isEmpty(row.get("ERROR")) ? "OK!" : row.get("ERROR"),
					11L);
			newImpLine.setValue("UPLSTATUS", StringUtil.isEmpty(row.get("ERROR")) ? "Y" : "N",
					11L);

			myLogger.debug("********  NewImportWorkRequestByExcel F_WORK_REQUEST_WORK_REQUESTID => "
					+ StringUtil.emptyStr(row.get("WORK_REQUESTID")));

		}

		myLogger.debug("********  NewImportWorkRequestByExcel => OK !");

	}

	// 執行新增資料
	void doAddACT(String actionType, MboRemote impMBO, MboRemote newMBO, DBShortcut dbs)
			throws RemoteException, MXException, Exception {

		// Fills a freshly added child row from one staging row, choosing the columns by the action
		// letter. An unknown letter leaves the row unchanged. Any exception is passed to
		// addUpdToJobPlan, which deletes the row and records the message.
		try {

			// 依行動類別執行新增
			if (actionType.equals("M")) { // Task

				// New tasks take JPTASK from the sheet. It is the key that addUpdToJobPlan matches
				// on.
				newMBO.setValue("JPTASK", impMBO.getString("JOBTASK_JPTASK"), 11L);
				newMBO.setValue("DESCRIPTION", impMBO.getString("JOBTASK_DESCRIPTION"), 11L);
				newMBO.setValue("F_STANDARD", impMBO.getString("JOBTASK_F_STANDARD"), 11L);

			} else if (actionType.equals("L")) { // Labor

				// ORGID is taken from the job plan that owns the new row.
				newMBO.setValue("ORGID", newMBO.getOwner().getString("ORGID"), 11L);
				newMBO.setValue("CRAFT", impMBO.getString("JOBLABOR_CRAFT"), 11L);
				newMBO.setValue("LABORHRS", impMBO.getString("JOBLABOR_LABORHRS"), 11L);
				newMBO.setValue("QUANTITY", impMBO.getString("JOBLABOR_QUANTITY"), 11L);

			} else if (actionType.equals("S")) { // Material

				// newMBO belongs to the JOBMATERIAL set of the job plan, so getOwner returns that
				// job plan.
				newMBO.setValue("ORGID", newMBO.getOwner().getString("ORGID"), 11L);

				String location = impMBO.getString("JOBMATERIAL_LOCATION");

				// When the staged location is empty, neither LOCATION nor STORELOCSITE is set on
				// the new row.
				if (!location.isEmpty()) {
					String szSQL = "Select siteid From LOCATIONS where LOCATION ='" + location.replace("'", "''") + "'";
					ResultSet rs = dbs.executeQuery(szSQL);

					// A location not found in LOCATIONS, or one with an empty siteid, sets
					// STORELOCSITE to an empty string while LOCATION is still set.
					String siteid = "";

					if (rs.next()) {
						if (!StringUtil.isEmpty(rs.getString(1))) {
							siteid = StringUtil.emptyStr(rs.getString(1));
						}
					}

					newMBO.setValue("LOCATION", location, 11L);
					newMBO.setValue("STORELOCSITE", siteid, 11L);
				}

				// ITEMNUM is set after the location fields, whether or not a location was given.
				newMBO.setValue("ITEMNUM", impMBO.getString("JOBMATERIAL_ITEMNUM"), 11L);
				newMBO.setValue("ITEMQTY", impMBO.getString("JOBMATERIAL_ITEMQTY"), 11L);

			} else if (actionType.equals("I")) { // Service

				newMBO.setValue("ITEMNUM", impMBO.getString("JOBSERVICE_ITEMNUM"), 11L);
				newMBO.setValue("VENDOR", impMBO.getString("JOBSERVICE_VENDOR"), 11L);
				newMBO.setValue("ITEMQTY", impMBO.getString("JOBSERVICE_ITEMQTY"), 11L);

			} else if (actionType.equals("J")) { // Work request

				newMBO.setValue("WORK_REQUESTID", impMBO.getString("F_WORK_REQUEST_WORK_REQUESTID"),
						11L);

			}

		} catch (Exception e) {
			// The stack trace is printed before rethrowing. The message then reaches IMPSTATUS
			// through the caller's catch.
			e.printStackTrace();
			throw e;
		}

	}

	// 執行更新資料
	void doUpdACT(String actionType, MboRemote impMBO, MboRemote newMBO, DBShortcut dbs)
			throws RemoteException, MXException, Exception {

		// Overwrites fields of an existing child row from a staging row. It never sets the key
		// that was used to find the row, and like doAddACT it rethrows any failure to the caller.
		try {

			// 依行動類別執行更新
			if (actionType.equals("M")) { // Task

				// JPTASK is not copied, because the row was found by matching it to
				// JOBTASK_JPTASK.
				newMBO.setValue("DESCRIPTION", impMBO.getString("JOBTASK_DESCRIPTION"), 11L);
				newMBO.setValue("F_STANDARD", impMBO.getString("JOBTASK_F_STANDARD"), 11L);

			} else if (actionType.equals("L")) { // Labor

				newMBO.setValue("CRAFT", impMBO.getString("JOBLABOR_CRAFT"), 11L);
				newMBO.setValue("LABORHRS", impMBO.getString("JOBLABOR_LABORHRS"), 11L);
				newMBO.setValue("QUANTITY", impMBO.getString("JOBLABOR_QUANTITY"), 11L);

			} else if (actionType.equals("S")) { // Material

				newMBO.setValue("ITEMNUM", impMBO.getString("JOBMATERIAL_ITEMNUM"), 11L);
				// Unlike doAddACT, this branch sets LOCATION without looking up STORELOCSITE.
				newMBO.setValue("LOCATION", impMBO.getString("JOBMATERIAL_LOCATION"), 11L);
				newMBO.setValue("ITEMQTY", impMBO.getString("JOBMATERIAL_ITEMQTY"), 11L);

			} else if (actionType.equals("I")) { // Service

				newMBO.setValue("ITEMNUM", impMBO.getString("JOBSERVICE_ITEMNUM"), 11L);
				newMBO.setValue("VENDOR", impMBO.getString("JOBSERVICE_VENDOR"), 11L);
				newMBO.setValue("ITEMQTY", impMBO.getString("JOBSERVICE_ITEMQTY"), 11L);

			} else if (actionType.equals("J")) { // Work request

				newMBO.setValue("WORK_REQUESTID", impMBO.getString("F_WORK_REQUEST_WORK_REQUESTID"),
						11L);

			}

		} catch (Exception e) {
			// Same rethrow as in doAddACT. addUpdToJobPlan records the failure in IMPSTATUS and
			// counts it.
			e.printStackTrace();
			throw e;
		}

	}

}
