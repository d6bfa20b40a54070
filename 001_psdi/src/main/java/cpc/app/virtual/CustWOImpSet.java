/*
 * Applies a non-persistent set of work-order import rows to existing work orders. Rows are added
 * with newCustWOImp, and addUpdToWorkorder then walks them through doUpdACT. doUpdACT checks that
 * each work order exists and is in APPR status. When a new asset number is given, it swaps the
 * work order's asset: an OPERATING original asset is set INACTIVE, and the new asset is moved to
 * the work order's location, with optional manufacturer and model overrides. Each row's impstatus
 * records success or the error text, and the failure count is returned.
 */
package cpc.app.virtual;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.app.asset.AssetRemote;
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

public class CustWOImpSet
        extends NonPersistentMboSet
        implements NonPersistentMboSetRemote {

    MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.PlusGWO");

    public CustWOImpSet(MboServerInterface ms)
            throws RemoteException {
        super(ms);
    }

    public MboRemote setup() {
        return null;
    }

    protected Mbo getMboInstance(MboSet mboSet) throws MXException, RemoteException {
        return new CustWOImp(mboSet);
    }

    public MboRemote newCustWOImp(HashMap<String, String> data)
            throws RemoteException, MXException {
        // The cast holds because getMboInstance makes every row of this set a CustWOImp.
        MboRemote newImpLine = addAtEnd();
        ((CustWOImp) newImpLine).setData(data);
        return newImpLine;
    }

    public int addUpdToWorkorder()
            throws RemoteException, MXException {
        int errorCnt = 0;
        MXServer mxServer = MXServer.getMXServer();
        ConnectionKey conKey = mxServer.getSystemUserInfo().getConnectionKey();
        DBShortcut dbs = new DBShortcut();
        dbs.connect(conKey);
        try {
            // Each row is handled on its own: an MXException marks that row as failed and
            // increments errorCnt, and the loop continues with the next row.
            for (MboRemote impMbo = moveFirst(); impMbo != null; impMbo = moveNext()) {
                try {
                    doUpdACT(impMbo, dbs);
                    impMbo.setValue("impstatus", "匯入成功", 11L);
                } catch (MXException e) {
                    impMbo.setValue("impstatus", "匯入失敗! " + e.getLocalizedMessage(), 11L);
                    errorCnt++;
                }
            }
            return errorCnt;
        } catch (MXException e) {
            throw e;
        } finally {
            dbs.close();
        }
    }

    private void doUpdACT(MboRemote impMbo, DBShortcut dbs) throws RemoteException, MXException {
        try {
            String wonum = impMbo.getString("WONUM");
            // bind the work order number from the import line instead of concatenating it
            MboSetRemote woMboSet = impMbo.getMboSet("$WONUM", "WORKORDER", "WONUM=:WONUM");
            if (woMboSet.isEmpty()) {
                throw new MXApplicationException("匯入", wonum + " 工單不存在");
            }
            MboRemote woMbo = woMboSet.getMbo(0);
            String status = woMbo.getString("STATUS");
            // Any status other than APPR fails the row, and the message includes the actual
            // status, for example WAPPR.
            if (!status.equals("APPR")) {
                throw new MXApplicationException("匯入", wonum + " 工單狀態為" + status + ", 不是APPR, 無法匯入");
            }

            // The asset step runs only when ASSETNUM_NEW is filled and matches exactly one asset.
            // With zero or several matches it is skipped, and the row still counts as a success.
            if (!impMbo.isNull("ASSETNUM_NEW")) {
                MboSetRemote newAssetSet = impMbo.getMboSet("$NEWASSET", "ASSET", "ASSETNUM=:ASSETNUM_NEW");
                if (newAssetSet.count() == 1) {
                    AssetRemote newAsset = (AssetRemote) newAssetSet.getMbo(0);
                    String newAssetNum = newAsset.getString("ASSETNUM");
                    String origAssetNum = woMbo.getString("ASSETNUM");
                    this.myLogger.debug("origAssetNum: " + origAssetNum);

                    this.myLogger.debug("newAssetNum: " + newAssetNum);
                    // When the new asset already is the work order's asset, no status change or
                    // move happens, but the manufacturer and model overrides below still apply.
                    if (!newAssetNum.equals(origAssetNum)) {
                        MboSetRemote origAssetSet = woMbo.getMboSet("ASSET");
                        if (origAssetSet.count() == 1) {
                            AssetRemote origAsset = (AssetRemote) origAssetSet.getMbo(0);
                            // Only an original asset in OPERATING status is changed to INACTIVE.
                            // It is saved at once, before the move, so it stays changed even if a
                            // later step for this row throws.
                            if (origAsset.getString("STATUS").equals("OPERATING")) {
                                origAsset.changeStatus("INACTIVE", false, true, true, true);
                                origAssetSet.save();
                                origAssetSet.close();
                            }
                        }
                        // Moves the new asset to the work order's location and references this
                        // work order number.
                        newAsset.moveAssetWithinNonInventory(woMbo.getString("LOCATION"), "Workorder import function moves this asset to workorder.location", MXServer.getMXServer().getDate(), wonum, "", true, true, false);
                    }

                    if (!impMbo.isNull("ASSETNUM_MANUFACTURER_NEW")) {
                        newAsset.setValue("MANUFACTURER", impMbo.getString("ASSETNUM_MANUFACTURER_NEW"), 11L);
                    }
                    if (!impMbo.isNull("ASSETNUM_F_MFGMODEL_NEW")) {
                        newAsset.setValue("F_MFGMODEL", impMbo.getString("ASSETNUM_F_MFGMODEL_NEW"), 11L);
                    }

                    // Changes on the new asset, such as the manufacturer and model overrides, are
                    // written by this save only when the set has pending changes.
                    if (newAssetSet.toBeSaved()) {
                        newAssetSet.save();
                        newAssetSet.close();
                    }
                }
            }
        } catch (MXException e) {
            e.printStackTrace();
            throw e;
        }
    }
}
