/*
 * Builds a lookup on WPM6 over F_AMMI rows in the record's organization. Picking a row copies mi
 * into wpm6, subunit into wpm4 and f_ammiid across. Each time the list opens, it is narrowed to
 * the owner's asset, and to the WPM4 subunit when that is filled in.
 */
package cpc.app.wpmaterial;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldWpm6 extends MAXTableDomain {
    
    public FldWpm6(MboValue mbv) {
        super(mbv);
        setRelationship("F_AMMI", "orgid=:orgid");
        String[] sourceFields = {"wpm6","wpm4","f_ammiid"};
        String[] targetFields = {"mi","subunit","f_ammiid"};
        // The two arrays pair up by position: wpm6 with mi, wpm4 with subunit, and f_ammiid with
        // f_ammiid.
        setLookupKeyMapInOrder(sourceFields, targetFields);
    }
    /**
     * The criteria are rebuilt on every call, so the list follows the current WPM4 and the owner's
     * ASSETNUM.
     */
    public MboSetRemote getList() throws MXException, RemoteException {
        String subunit = getMboValue("WPM4").getString();
        String assetnum = getMboValue().getMbo().getOwner().getString("ASSETNUM");
        if(subunit!=null && !subunit.equals("")) {
            setListCriteria("assetnum='"+assetnum.replace("'", "''")+"' and subunit='"+ subunit.replace("'", "''")+"'");
        } else {
            setListCriteria("assetnum='"+assetnum.replace("'", "''")+"'");
        }
        return super.getList();
    }
    
}
