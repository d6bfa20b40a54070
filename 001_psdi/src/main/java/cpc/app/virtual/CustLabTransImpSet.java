/*
 * Holds imported labor lines as non-persistent records and writes them to a work order's actual
 * labor. Callers add one row per imported line through newCustLabTransImp, then call
 * addUpdToLabTrans with the work order. That method clears the work order's SHOWACTUALLABOR set
 * and runs doUpdACT once per imported row in set order. doUpdACT checks the labor code and appends
 * one filled labor transaction. The outcome is written back to each import row's impstatus, and
 * the number of failed rows is returned.
 */
package cpc.app.virtual;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;
import java.util.HashMap;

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
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class CustLabTransImpSet extends NonPersistentMboSet implements NonPersistentMboSetRemote {
	MXLogger myLogger;

	public CustLabTransImpSet(MboServerInterface ms) throws RemoteException {
		super(ms);
		myLogger = MXLoggerFactory.getLogger("maximo.application.PlusGWO");
	}

	@Override
	protected Mbo getMboInstance(MboSet mboSet) throws MXException, RemoteException {
		return new CustLabTransImp(mboSet);
	}

	@Override
	public MboRemote setup() {
		return null;
	}

	/**
	 * Appends a row, whose type comes from getMboInstance, and fills it from the map through
	 * CustLabTransImp.setData; addUpdToLabTrans only sees rows added this way before it runs.
	 */
	public MboRemote newCustLabTransImp(HashMap<String, String> data) throws RemoteException, MXException {
		MboRemote newImpLine = this.addAtEnd();
		((CustLabTransImp)newImpLine).setData(data);
		return newImpLine;
	}
	// toSet: ACTUALLABOR
	public int addUpdToLabTrans(MboRemote workorderMbo) throws RemoteException, MXException {
		int errorCnt = 0;
		
		//建立MXServer與資料庫連線的關係
		MXServer mxServer = MXServer.getMXServer();
		ConnectionKey conKey = mxServer.getSystemUserInfo().getConnectionKey();
		// The connection uses the system user's key; it is released in the finally block whether
		// the method returns or throws.
		DBShortcut dbs = new DBShortcut();
	    dbs.connect(conKey);
	    try {
			MboSetRemote actualMboSet = workorderMbo.getMboSet("SHOWACTUALLABOR");
			// 先將ACTUALLABOR Mbo set 刪除
			if (!actualMboSet.isEmpty()) {
				actualMboSet.deleteAll();
			}
			// 依當前匯入之資料筆數執行迴圈，將資料逐筆新增
			for (MboRemote impMbo = this.moveFirst(); impMbo != null; impMbo = this.moveNext()) {
				// Each row's exception is caught here, so one bad row marks its own status and the
				// loop moves on to the rest.
				try {
					doUpdACT(impMbo, actualMboSet, workorderMbo, dbs);
					impMbo.setValue("impstatus", "匯入成功", 11L);
				} catch (MXException e) {
					impMbo.setValue("impstatus", "匯入失敗! " + e.getLocalizedMessage(), 11L);
					errorCnt ++;
				}
			}
			// Saving and closing happen only when the set holds pending changes.
			if (actualMboSet.toBeSaved()) {
				actualMboSet.save();
				actualMboSet.close();
			}
			return errorCnt;
		} catch (MXException e) {
			throw e;
		} finally {
			dbs.close();
		}
	}

	/**
	 * Throws MXApplicationException when no LABOR record matches the row's LABORCODE; the check
	 * runs before addAtEnd, so a row rejected there adds nothing to actualMboSet.
	 */
	private void doUpdACT(MboRemote impMbo, MboSetRemote actualMboSet, MboRemote workorderMbo, DBShortcut dbs) throws RemoteException, MXException {
		myLogger.debug("******** doUpdACT => init");
		try {
			String laborCode = impMbo.getString("LABORCODE");

			// The temporary relationship binds :LABORCODE to the import row's own LABORCODE value.
			MboSetRemote laborMboSet = impMbo.getMboSet("$LABORCODE", "LABOR", "LABORCODE=:LABORCODE");
			if (laborMboSet.isEmpty()) {
				throw new MXApplicationException("匯入", laborCode + " 員工編號不存在");
			}
			MboRemote newMbo = actualMboSet.addAtEnd();
			newMbo.setValue("LABORCODE", 	StringUtil.emptyStr(impMbo.getString("LABORCODE")), 11L);
			newMbo.setValue("REGULARHRS", 	StringUtil.emptyStr(impMbo.getString("REGULARHRS")), 11L);
			newMbo.setValue("STARTDATE", 	StringUtil.emptyStr(impMbo.getString("STARTDATE")), 11L);
			newMbo.setValue("STARTTIME", 	StringUtil.emptyStr(impMbo.getString("STARTTIME")), 11L);
			newMbo.setValue("FINISHTIME", 	StringUtil.emptyStr(impMbo.getString("FINISHTIME")), 11L);
			
			// These fields are cleared, the entering user is fixed, and both dates come from the
			// server clock.
			newMbo.setValue("FINISHDATE", 	"", 11L);
			newMbo.setValue("CRAFT", 		"", 11L);
			newMbo.setValue("ENTERBY", 		"MAXADMIN", 11L);
			newMbo.setValue("ENTERDATE", 	MXServer.getMXServer().getDate(), 11L);
			newMbo.setValue("PAYRATE", 		"", 11L);
			newMbo.setValue("LINECOST", 	"", 11L);
			
			// Work order, org, site, asset and location are taken from the work order passed in,
			// so every new line points to that work order.
			newMbo.setValue("REFWO", 		workorderMbo.getString("WONUM"), 11L);
			newMbo.setValue("ORGID", 		workorderMbo.getString("ORGID"), 11L);
			newMbo.setValue("SITEID", 		workorderMbo.getString("SITEID"), 11L);
			newMbo.setValue("ASSETNUM", 	workorderMbo.getString("ASSETNUM"), 11L);
			newMbo.setValue("LOCATION", 	workorderMbo.getString("LOCATION"), 11L);
			newMbo.setValue("TRANSDATE", 	MXServer.getMXServer().getDate(), 11L);
			newMbo.setValue("TRANSTYPE", 	"WORK", 11L);
			
		} catch (MXException e) {
			e.printStackTrace();
			throw e;
		}
		myLogger.debug("******** doUpdACT => OK!");
	}

}
