/*
 * Turns a typed tag into a LOCATION value. The tag is first tried as a location code. Failing
 * that, it is tried as an F_AMMI MITAG, whose ASSETNUM leads to an ASSET row, and that asset's
 * LOCATION is copied. A blank tag clears LOCATION. When neither lookup yields a location, the
 * change is rejected with the system message NotFindTagNo, which carries the tag.
 */
package fpcc.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * 设备标识：为了方便用户输入设备编号
 */
public class FldF_TagNo extends MboValueAdapter {
    public FldF_TagNo(MboValue mbv) {
        super(mbv);
    }

    /* (non-Javadoc)
     * @see psdi.mbo.MboValueAdapter#action()
     */
    @Override
    public void action() throws MXException, RemoteException {
        super.action();
        String tagNo = getMboValue().getString();
        MboRemote mbo = getMboValue().getMbo();
        // The flag stays true only when a non-blank tag matched nothing; it then triggers the
        // error at the end.
        boolean flag = true;
        if (tagNo != null && !tagNo.equals("")) {
            // 转义单引号，防止拼接到查询条件中出错
            String tagNoSql = tagNo.replace("'", "''");
            MboSetRemote locations = mbo.getMboSet("$LOCATIONS", "LOCATIONS", "location='" + tagNoSql + "'");
            // A location match takes priority, so a tag that is both a location code and an MITAG
            // resolves to the location.
            if (locations.count() > 0) {//location
                getMboValue("LOCATION").setValue(tagNo);
                flag = false;
            } else {
                MboSetRemote miSet = mbo.getMboSet("$F_AMMI", "F_AMMI", "MITAG='" + tagNoSql + "'");
                // Only the first F_AMMI row is used when several share the tag.
                if (miSet.count() > 0) {
                    MboRemote mi = miSet.getMbo(0);
                    String assetnum = mi.getString("ASSETNUM");
                    MboSetRemote assetSet = mbo.getMboSet("$ASSET", "ASSET", "ASSETNUM='" + assetnum.replace("'", "''") + "'");
                    // If the linked asset is missing, the flag stays true and the error below is
                    // thrown.
                    if (assetSet.count() > 0) {
                        MboRemote asset = assetSet.getMbo(0);
                        getMboValue("LOCATION").setValue(asset.getString("LOCATION"));
                        flag = false;
                    }
                }
            }
        } else { //设备标识为空
            getMboValue("LOCATION").setValueNull();
            flag = false;
        }

        if (flag) {
            Object[] params = { tagNo };
            throw new MXApplicationException("system", "NotFindTagNo", params);
        }
    }

}
