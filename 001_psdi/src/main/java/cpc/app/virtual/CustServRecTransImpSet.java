/*
 * Imports service-transaction lines onto a work order from a non-persistent set of import rows.
 * Callers add rows with newCustServRecTransImp and then call addUpdToServRecTrans with the target
 * work order. That call first marks the work order's F_SHOWACTUALSERVICE records for deletion.
 * Then, for each row, doUpdACT checks that the contract line exists and appends a filled record to
 * that set. Each row's impstatus receives either the success text or the failure text plus the
 * error message, and the number of rows that failed with MXException is returned.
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

public class CustServRecTransImpSet
        extends NonPersistentMboSet
        implements NonPersistentMboSetRemote {
    MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.PlusGWO");

    public CustServRecTransImpSet(MboServerInterface ms)
            throws RemoteException {
        super(ms);
    }

    public MboRemote setup() {
        return null;
    }

    protected Mbo getMboInstance(MboSet mboSet) throws MXException, RemoteException {
        return new CustServRecTransImp(mboSet);
    }

    public MboRemote newCustServRecTransImp(HashMap<String, String> data)
            throws RemoteException, MXException {
        // Appends an empty row and fills it from the map; the cast holds because getMboInstance
        // builds every row of this set as a CustServRecTransImp.
        MboRemote newImpLine = addAtEnd();
        ((CustServRecTransImp) newImpLine).setData(data);
        return newImpLine;
    }

    public int addUpdToServRecTrans(MboRemote workorderMbo)
            throws RemoteException, MXException {
        int errorCnt = 0;
        MXServer mxServer = MXServer.getMXServer();
        ConnectionKey conKey = mxServer.getSystemUserInfo().getConnectionKey();
        DBShortcut dbs = new DBShortcut();
        dbs.connect(conKey);
        try {
            // Existing records under the work order are deleted before any row is added, so the
            // import replaces the previous lines rather than merging with them.
            MboSetRemote actualMboSet = workorderMbo.getMboSet("F_SHOWACTUALSERVICE");
            if (!actualMboSet.isEmpty()) {
                actualMboSet.deleteAll();
            }
            // A row whose doUpdACT throws MXException gets the failure text and raises errorCnt,
            // and the loop moves on to the next row. For example, with three rows where the second
            // one's contract is missing, rows one and three are added and the method returns 1.
            for (MboRemote impMbo = moveFirst(); impMbo != null; impMbo = moveNext()) {
                try {
                    doUpdACT(impMbo, actualMboSet, workorderMbo, dbs);
                    impMbo.setValue("impstatus", "匯入成功", 11L);
                } catch (MXException e) {
                    impMbo.setValue("impstatus", "匯入失敗! " + e.getLocalizedMessage(), 11L);
                    errorCnt++;
                }
            }
            // The deletions and the added records are written together by this one save.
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

    private void doUpdACT(MboRemote impMbo, MboSetRemote actualMboSet, MboRemote workorderMbo, DBShortcut dbs) throws RemoteException, MXException {
        myLogger.debug("******** doUpdACT => init");
        MboRemote newMbo = null;
        try {
            String contractNum = impMbo.getString("F_CONTRACT");
            String contractSEQ1 = impMbo.getString("F_CONTRACTSEQ1");
            String contractSEQ2 = impMbo.getString("F_CONTRACTSEQ2");

            // The contract number and both sequence values are bound from the import row's own
            // attributes. If nothing matches, the error message names the three values run
            // together.
            MboSetRemote contractLineMboSet = impMbo.getMboSet("$CONTRACTLINE", "CONTRACTLINE", "CONTRACTNUM=:F_CONTRACT AND F_CONTRACTSEQ1=:F_CONTRACTSEQ1 AND F_CONTRACTSEQ2=:F_CONTRACTSEQ2");
            if (contractLineMboSet.isEmpty()) {
                throw new MXApplicationException("匯入", contractNum + contractSEQ1 + contractSEQ2 + " 合約不存在");
            }
            // The record is added only after the contract check passes, so a missing contract
            // leaves newMbo null and there is nothing to undo.
            newMbo = actualMboSet.addAtEnd();
            newMbo.setValue("F_CONTRACT", StringUtil.emptyStr(impMbo.getString("F_CONTRACT")), 11L);
            newMbo.setValue("F_CONTRACTSEQ1", StringUtil.emptyStr(impMbo.getString("F_CONTRACTSEQ1")), 11L);
            newMbo.setValue("F_CONTRACTSEQ2", StringUtil.emptyStr(impMbo.getString("F_CONTRACTSEQ2")), 11L);
            newMbo.setValue("QUANTITY", StringUtil.emptyStr(impMbo.getString("QUANTITY")), 11L);
            newMbo.setValue("F_UN", StringUtil.emptyStr(impMbo.getString("F_UN")), 11L);
            // Ratio, entry user, issue type, line type, language and currency are fixed values.
            // The work order reference, org, site, asset and location are copied from the work
            // order.
            newMbo.setValue("F_RATIO", "1.0", 11L);
            newMbo.setValue("ENTERBY", "MAXADMIN", 11L);
            newMbo.setValue("ENTERDATE", MXServer.getMXServer().getDate(), 11L);
            newMbo.setValue("ISSUETYPE", "ISSUE", 11L);
            newMbo.setValue("LANGCODE", "ZHT", 11L);
            newMbo.setValue("LINETYPE", "SERVICE", 11L);
            newMbo.setValue("CURRENCYCODE", "TWD", 11L);
            newMbo.setValue("REFWO", workorderMbo.getString("WONUM"), 11L);
            newMbo.setValue("ORGID", workorderMbo.getString("ORGID"), 11L);
            newMbo.setValue("SITEID", workorderMbo.getString("SITEID"), 11L);
            newMbo.setValue("ASSETNUM", workorderMbo.getString("ASSETNUM"), 11L);
            newMbo.setValue("LOCATION", workorderMbo.getString("LOCATION"), 11L);
            newMbo.setValue("TRANSDATE", MXServer.getMXServer().getDate(), 11L);
        } catch (MXException e) {
            e.printStackTrace();
            // Removes the partly filled record from the set so the later save does not write it,
            // then rethrows so the caller marks the row as failed.
            if (newMbo != null) {
                actualMboSet.remove(newMbo);
            }
            throw e;
        }
        myLogger.debug("******** doUpdACT => OK!");
    }
}
