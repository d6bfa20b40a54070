/*
 * Display condition for the linear tab. It returns true only when three things hold: the record's
 * MAPPROVIDER translates to the SPATIAL provider, the first DBSPATIAL row in MAXVARS holds a digit
 * run above 7600, and the record is not flagged ISMOBILE. A RemoteException, an MXException or an
 * IllegalArgumentException resets the spatial checks and gives false. It can only be evaluated per
 * record, never turned into a where clause.
 */
package com.ibm.tivoli.maximo.map.mapman.app.linear;

import com.ibm.tivoli.maximo.map.MapDataUtils;

import java.rmi.RemoteException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ShowLinearTabCondition implements CustomCondition {
    /**
     * The check is strict, so a version of exactly 7600 does not qualify.
     */
    private final static int SPATIAL_MIN_VERSION = 7600;
    private static String versionPattern = "[0-9]\\d*";
    /**
     * The pattern matches runs of digits and has no capture groups, so only group 0, the whole
     * run, is ever parsed.
     */
    private static Pattern patternForVersion = Pattern.compile(versionPattern);

    public ShowLinearTabCondition() {
    }

    public boolean evaluateCondition(MboRemote mbo, Object param) {
        boolean isMobile = false;
        boolean isSpatialProvider = false, hasCorrectSpatialVersion = false;

        try {
            MboSetInfo mboSetInfo = mbo.getThisMboSet().getMboSetInfo();
            // ISMOBILE is read only when this object defines it; otherwise the record counts as
            // not mobile.
            if (mboSetInfo.getAttribute("ISMOBILE") != null) {
                isMobile = mbo.getBoolean("ISMOBILE");

            }
            UserInfo userInfo = mbo.getUserInfo();

            Translate tr = MXServer.getMXServer().getMaximoDD().getTranslator();
            // if spatial provider, isSpatialProvider will be true
            String mapProvider = tr.toInternalString("MAPENGINE", mbo.getString("MAPPROVIDER"));

            // valueOf throws IllegalArgumentException for a name that is not a PROVIDER constant,
            // and the catch below turns that into false.
            if (mapProvider != null && MapDataUtils.PROVIDER.SPATIAL.equals(MapDataUtils.PROVIDER.valueOf(mapProvider))) {
                isSpatialProvider = true;
            }
            SqlFormat sf = new SqlFormat("varname = 'DBSPATIAL'");
            MboSetRemote varMboSet = MXServer.getMXServer().getMboSet("MAXVARS", userInfo);
            try {
                varMboSet.setWhere(sf.format());
                if (varMboSet != null) {
                    // Only the first matching MAXVARS row is examined; with no row, the version
                    // check stays false.
                    MboRemote varMbo = varMboSet.getMbo(0);
                    if (varMbo != null) {
                        String varValue = varMbo.getString("VARVALUE");
                        // hasCorrectSpatialVersion will be true if any number in the version value exceeds SPATIAL_MIN_VERSION
                        Matcher m = patternForVersion.matcher(varValue);
                        while (m.find()) {
                            int gcount = m.groupCount();
                            for (int i = 0; i <= gcount; i++) {
                                // A digit run too long for a long throws NumberFormatException,
                                // which is an IllegalArgumentException, so the condition becomes
                                // false.
                                long versionValue = Long.parseLong(m.group(i));
                                if (versionValue > SPATIAL_MIN_VERSION) {
                                    hasCorrectSpatialVersion = true;
                                }
                            }
                        }
                    }
                }
            } finally {
                // Closing in finally releases the MAXVARS set even when reading it fails.
                varMboSet.close();
            }
        }
        catch (RemoteException | MXException | IllegalArgumentException e) {
            // Any failure hides the tab instead of passing the error to the caller.
            isSpatialProvider = false;
            hasCorrectSpatialVersion = false;
        }
        return isSpatialProvider && hasCorrectSpatialVersion && !isMobile;
    }

    public String toWhereClause(Object param, MboSetRemote mboset)
            throws MXException, RemoteException {
        // Always throws, so this condition cannot be used to qualify a query.
        throw new MXApplicationException("condition", "CannotBeUsedAsQualified");
    }
}
