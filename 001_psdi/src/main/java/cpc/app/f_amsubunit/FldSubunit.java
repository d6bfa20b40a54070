/*
 * Lookup and action logic for the SUBUNIT field of an asset subunit record, drawing on the
 * F_BD_SUBUNIT template table. Both the list and the description lookup key on the classification
 * of the record's asset, read through the ASSET relationship. getList offers template subunits of
 * that classification that are not yet used on the asset. action copies the chosen template's
 * DESCRIPTION. A private helper can also create F_AMMI rows from the template's F_BD_MI rows.
 */
package cpc.app.f_amsubunit;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldSubunit extends MAXTableDomain {
    private static final String RE_F_AMSUBUNIT2ASSET = "ASSET";
    private static final String RE_F_AMSUBUNIT2F_AMMI = "F_AMMI";
    private static final String RE_F_BD_SUBUNIT2F_BD_MI = "F_BD_MI";

    public FldSubunit(MboValue mbv) throws RemoteException, MXException {
        super(mbv);
        // The '1=1' clause leaves the relationship unfiltered; getList narrows it with
        // setListCriteria.
        setRelationship("F_BD_SUBUNIT", "1=1");

        String[] targetKeys = { "SUBUNIT" };
        String[] sourceKeys = { "SUBUNIT" };
        // A picked template's SUBUNIT is written back into this record's SUBUNIT.
        setLookupKeyMapInOrder(targetKeys, sourceKeys);
    }

    @Override
    public MboSetRemote getList() throws MXException, RemoteException{
        MboSetRemote fBDSubunitSet = null;
        MboRemote fAMSubunit = getMboValue().getMbo();
        String assetnum = fAMSubunit.getString("ASSETNUM");
        // Example: for asset A1 of classification C that already has subunit S1 recorded, the list
        // holds every C template except S1, so a subunit cannot be picked twice for one asset.
        String whereStr = "CLASSSTRUCTUREID = '"+ escapeSql(getClassstructureid()) +
                "' and SUBUNIT NOT IN (SELECT SUBUNIT from F_AMSUBUNIT WHERE assetnum='" 
                + escapeSql(assetnum) + "') ";
        setListCriteria(whereStr);
        fBDSubunitSet = super.getList();
        return fBDSubunitSet;
    }
    
    @Override
    public void action() throws MXException, RemoteException {
        super.action();
        //setValue DESCRIPTION
        MboRemote fBDSubunit = getFBDSubunit();
        if (fBDSubunit != null) {
            // NOACCESSCHECK lets DESCRIPTION be filled even where it is read-only to the user;
            // when no template matches, the old DESCRIPTION is kept.
            getMboValue().getMbo().setValue("DESCRIPTION", fBDSubunit.getString("DESCRIPTION"), MboConstants.NOACCESSCHECK);
        }
    }
    
    private String getClassstructureid() throws MXException, RemoteException {
        MboRemote fAMSubunit = getMboValue().getMbo();
        String classstructureid = fAMSubunit.getString("ASSET.CLASSSTRUCTUREID");
        return classstructureid;
    }
    
    /**
     * Matches the field's current value within the asset's classification and returns the first
     * hit, or null when nothing matches.
     */
    private MboRemote getFBDSubunit() throws MXException, RemoteException {
        MboRemote fAMSubunit = getMboValue().getMbo();
        MboRemote fBDSubunit = null;
        String whereStr = "CLASSSTRUCTUREID = '"+ escapeSql(getClassstructureid()) +
                   "' and SUBUNIT ='" + escapeSql(String.valueOf(getMboValue().getCurrentValue())) + "'";
        MboSetRemote fBDSubunitSet = fAMSubunit.getMboSet("$F_BD_SUBUNIT",
                "F_BD_SUBUNIT", whereStr);
        if(!fBDSubunitSet.isEmpty()) {
            fBDSubunit = fBDSubunitSet.getMbo(0);
        }
        return fBDSubunit;
    }
    
    private void addFAMMIFromFBDMI() throws MXException, RemoteException {
        MboRemote fBDSubunit = getFBDSubunit();

        if (fBDSubunit != null) {
            MboSetRemote fBDMISet = fBDSubunit
                    .getMboSet(RE_F_BD_SUBUNIT2F_BD_MI);
            if (!fBDMISet.isEmpty()) {
                int miCount = fBDMISet.count();
                for (int j = 0; j < miCount; j++) {
                    MboRemote fBDMI = fBDMISet.getMbo(j);
                    // One new F_AMMI row is added per template MI, copying MI and DESCRIPTION. If
                    // the relationship yields CustF_AMMI objects, their add() also fills ASSETNUM
                    // and SUBUNIT from this record.
                    MboRemote fAMMI = getMboValue().getMbo()
                            .getMboSet(RE_F_AMSUBUNIT2F_AMMI).add();
                    fAMMI.setValue("MI", fBDMI.getString("MI"),
                            MboConstants.NOACCESSCHECK);
                    fAMMI.setValue("DESCRIPTION",
                            fBDMI.getString("DESCRIPTION"),
                            MboConstants.NOACCESSCHECK);
                }
            }
        }
    }

    // Doubles single quotes so a value cannot break out of an SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

}
