/*
 * Holds one work-order import row in memory and copies values from a name-to-string map onto its
 * own attributes.
 */
package cpc.app.virtual;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class CustWOImp
        extends NonPersistentMbo
        implements NonPersistentMboRemote {

    MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.PlusGWO");

    /**
     * Only these attribute names are copied by setData; any other keys in the map are ignored.
     */
    static final String[] WORKORDER_IMP_TMP = {"WONUM", "PARENT", "DESCRIPTION", "LOCATION", "LOCATION_DESCRIPTION", "ASSETNUM", "ASSET_DESCRIPTION", "UPLDESC", "UPLSTATUS", "IMPSTATUS", "ASSETNUM_NEW", "ASSETNUM_MANUFACTURER_NEW", "ASSETNUM_F_MFGMODEL_NEW"};

    public CustWOImp(MboSet ms)
            throws RemoteException {
        super(ms);
    }

    public void init() throws MXException {
        super.init();
    }

    public void setData(HashMap<String, String> data) throws RemoteException, MXException {
        for (String attributeName : WORKORDER_IMP_TMP) {
            // An absent key leaves the attribute unchanged. A present key is written with flag 11L
            // and logged at debug level.
            if (data.containsKey(attributeName)) {
                setValue(attributeName, StringUtil.emptyStr(data.get(attributeName)), 11L);

                this.myLogger.debug(attributeName + " : " + StringUtil.emptyStr(data.get(attributeName)));
            }
        }
    }
}
