/*
 * Holds imported material lines and writes them as material usage transactions on a work order.
 * Rows are added with newCustMatUseTransImp, then addUpdToMatUseTrans clears the work order's
 * actual material set and calls doUpdACT per row in set order. doUpdACT checks that the item and
 * storeroom exist, then appends a transaction filled from the row, the work order, fixed values,
 * and the first matching inventory balance. Each row's impstatus records the outcome, and the
 * failure count is returned.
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

public class CustMatUseTransImpSet extends NonPersistentMboSet implements NonPersistentMboSetRemote {
	MXLogger myLogger;

	public CustMatUseTransImpSet(MboServerInterface ms) throws RemoteException {
		super(ms);
		myLogger = MXLoggerFactory.getLogger("maximo.application.PlusGWO");		
	}

	@Override
	protected Mbo getMboInstance(MboSet mboSet) throws MXException, RemoteException {
		return new CustMatUseTransImp(mboSet);
	}

	@Override
	public MboRemote setup() {
		return null;
	}

	/**
	 * Appends a row built by getMboInstance and fills it through CustMatUseTransImp.setData; call
	 * once per imported line before addUpdToMatUseTrans.
	 */
	public MboRemote newCustMatUseTransImp(HashMap<String, String> data) throws RemoteException, MXException {
		MboRemote newImpLine = this.addAtEnd();
		((CustMatUseTransImp)newImpLine).setData(data);
		return newImpLine;
	}
	
	/**
	 * Same flow as the labor import: delete, add per row, save if changed, and return how many
	 * rows failed.
	 */
	public int addUpdToMatUseTrans(MboRemote workorderMbo) throws RemoteException, MXException {
		int errorCnt = 0;
		
		//建立MXServer與資料庫連線的關係
		MXServer mxServer = MXServer.getMXServer();
		ConnectionKey conKey = mxServer.getSystemUserInfo().getConnectionKey();
		DBShortcut dbs = new DBShortcut();
	    dbs.connect(conKey);
	    try {
			// The where clause takes MATUSETRANS whose refwo is this work order or one of its task
			// children at the same site, so task material is cleared along with the parent's.
			MboSetRemote actualMboSet = workorderMbo.getMboSet("SHOWACTUALMATERIAL", "MATUSETRANS", "refwo in (select wonum from workorder where (wonum=:wonum or (parent=:wonum and istask = :yes)) and siteid=:siteid )");
			// 先將ACTUALMATERIAL Mbo set 刪除
			if (!actualMboSet.isEmpty()) {				
				actualMboSet.deleteAll();
			}
			// 依當前匯入之資料筆數執行迴圈，將資料逐筆新增
			for (MboRemote impMbo = this.moveFirst(); impMbo != null; impMbo = this.moveNext()) {
				// Per-row catch: a failing row records the exception text in impstatus and counts
				// toward the returned total without stopping later rows.
				try {				
					doUpdACT(impMbo, actualMboSet, workorderMbo, dbs);
					impMbo.setValue("impstatus", "匯入成功", 11L);
				} catch (MXException e) {
					impMbo.setValue("impstatus", "匯入失敗! " + e.getLocalizedMessage(), 11L);
					errorCnt ++;
				}
			}
			
			// Save and close run only when there are pending changes; the connection is closed in
			// finally either way.
			if (actualMboSet.toBeSaved()) {
				myLogger.debug("save the MATUSETRANS MBO!!");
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
	 * Both checks throw before addAtEnd, so a row with an unknown item or storeroom adds nothing.
	 */
	private void doUpdACT(MboRemote impMbo, MboSetRemote actualMboSet, MboRemote workorderMbo, DBShortcut dbs) 
			throws RemoteException, MXException {
		
		myLogger.debug("******** CustMatUseTransImpSet, doUpdACT => init");
		
		try {
			String itemNum = impMbo.getString("ITEMNUM");
			String storeLoc = impMbo.getString("STORELOC");
			
			// 檢查是否有其一發生不存在的狀況
			MboSetRemote itemMboSet = impMbo.getMboSet("$ITEMNUM", "ITEM", "ITEMNUM=:ITEMNUM");
			if (itemMboSet.isEmpty()) {
				throw new MXApplicationException("匯入", itemNum + " 材料不存在");
			}    
			
			// The storeroom must be a LOCATIONS record of type STOREROOM; a plain location with
			// the same code fails the check.
			MboSetRemote storeLocMboSet = impMbo.getMboSet("$STORELOC", "LOCATIONS",
					"LOCATION=:STORELOC AND TYPE='STOREROOM'");
			if (storeLocMboSet.isEmpty()) {
				throw new MXApplicationException("匯入", storeLoc + " 倉庫不存在");
			}
			
			MboRemote newMbo = actualMboSet.addAtEnd();
			// 以下是actualMbo
			newMbo.setValue("ITEMNUM",		StringUtil.emptyStr(impMbo.getString("ITEMNUM")), 11L);
			newMbo.setValue("DESCRIPTION",	StringUtil.emptyStr(impMbo.getString("DESCRIPTION")), 11L);
			newMbo.setValue("STORELOC",		StringUtil.emptyStr(impMbo.getString("STORELOC")), 11L);
			newMbo.setValue("QUANTITY",		StringUtil.emptyStr(impMbo.getString("QUANTITY")), 11L);
			
			// Item set, conversion, currency, issue and line types, language, and entering user
			// are fixed literals, not import data.
			newMbo.setValue("ITEMSETID",	"CPCSET2", 11L);
			
			newMbo.setValue("REFWO",		workorderMbo.getString("WONUM"), 11L);
			newMbo.setValue("ORGID",		workorderMbo.getString("ORGID"), 11L);
			newMbo.setValue("SITEID",		workorderMbo.getString("SITEID"), 11L);
			// The receiving site is set to the work order's site, the same as SITEID.
			newMbo.setValue("TOSITEID",		workorderMbo.getString("SITEID"), 11L);
			newMbo.setValue("ASSETNUM",		workorderMbo.getString("ASSETNUM"), 11L);
			newMbo.setValue("LOCATION",		workorderMbo.getString("LOCATION"), 11L);
			newMbo.setValue("CONVERSION",	"1.0", 11L);
			
			// BINNUM, CURBAL and PHYSCNT are filled only when a balance exists for this item and
			// storeroom; otherwise they stay unset.
			MboSetRemote invBalancesMboSet = impMbo.getMboSet("$INVBALANCES", "INVBALANCES",
					"ITEMNUM=:ITEMNUM AND LOCATION=:STORELOC");
			if (!invBalancesMboSet.isEmpty()) {
				// When several bins match, only the first row of the set is used.
				MboRemote invBalancesMbo = invBalancesMboSet.getMbo(0);
				newMbo.setValue("BINNUM",		invBalancesMbo.getString("BINNUM"), 11L);
				newMbo.setValue("CURBAL",		invBalancesMbo.getString("CURBAL"), 11L);
				newMbo.setValue("PHYSCNT",		invBalancesMbo.getString("PHYSCNT"), 11L);
			}
			
			newMbo.setValue("CURRENCYCODE",	"TWD", 11L);
			newMbo.setValue("ENTERBY",		"MAXADMIN", 11L);
			newMbo.setValue("ISSUETYPE",	"ISSUE", 11L);
			newMbo.setValue("LINETYPE",		"ITEM", 11L);
			newMbo.setValue("LANGCODE",		"ZHT", 11L);
			// Actual and transaction dates both take the server's current date.
			newMbo.setValue("ACTUALDATE",	MXServer.getMXServer().getDate(), 11L);
			newMbo.setValue("TRANSDATE",	MXServer.getMXServer().getDate(), 11L);
			// 以上是actualMbo
		} catch (MXException e) {
			e.printStackTrace();
			throw e;
		}
		myLogger.debug("******** CustMatUseTransImpSet, doUpdACT => OK!");
	}
}
