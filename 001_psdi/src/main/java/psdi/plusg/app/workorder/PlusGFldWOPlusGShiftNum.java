/*
 * Links a record to a shift log by shift number. The lookup lists active shift logs of the
 * record's own site and fills plusgshiftnum and plusgshiftlogid. Clearing the number clears the
 * id, and initValue() reloads the number from the PLUSGSHIFTLOG relationship. setValueFromLookup()
 * rejects a shift log whose site or org differs from the record's.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldWOPlusGShiftNum extends MAXTableDomain {

    public PlusGFldWOPlusGShiftNum(MboValue value) throws MXException {
        super(value);
        setRelationship("PLUSGSHIFTLOG", "shiftnum = :plusgshiftnum");
        String shiftLogsActiveStatus = getTranslator().toExternalList("PLUSGSHFTLOGSTATUS","ACTIVE",
                getMboValue().getMbo());
        SqlFormat shiftLogSQLFormat = new SqlFormat("status in ("+shiftLogsActiveStatus+")");
        // The status list is expanded from every external value mapped to ACTIVE, then narrowed to
        // the record's own siteid.
        setListCriteria(shiftLogSQLFormat.format() + " and siteid = :siteid");
        setLookupKeyMapInOrder(new String[] { "plusgshiftnum", "plusgshiftlogid" }, new String[] { "shiftnum", "plusgshiftlogid" });
    }

    @Override
    public void action() throws MXException, RemoteException
    {
        super.action();
        if(getMboValue().isNull()) {
            getMboValue().getMbo().setValueNull("plusgshiftlogid");
        }
    }

    @Override
    public void initValue() throws MXException, RemoteException {
        super.initValue();
        if (!getMboValue("plusgshiftlogid").isNull()) {
            MboRemote mbo = getMboValue().getMbo();
            MboSetRemote mboset = mbo.getMboSet("PLUSGSHIFTLOG");
            // Any non-empty result is enough; the first row's shiftnum is written without
            // validation or access checks.
            if (!mboset.isEmpty()) {
                MboRemote oParent = mboset.getMbo(0);
                String ldesc = oParent.getString("shiftnum");
                mbo.setValue(getMboValue().getAttributeName(), ldesc, NOVALIDATION_AND_NOACCESSCHECK);
            }
        }
    }

    @Override
    public void setValueFromLookup(MboRemote lookupMbo) throws MXException, RemoteException {
        // Index 0 of each getSiteOrg() array is read as the site and index 1 as the org.
        String[] LookupOrgSite = lookupMbo.getSiteOrg();
        String LookupSiteId = LookupOrgSite[0];
        String LookupOrgId = LookupOrgSite[1];
        MboRemote thisMbo = getMboValue().getMbo();
        String[] thisOrgSite = thisMbo.getSiteOrg();
        String thisOrgId = thisOrgSite[1];
        // A row is rejected when its site is non-empty and the whole site/org arrays differ, or
        // when its org is non-empty and differs from the record's org. Example: lookup {S1, O1}
        // against record {S2, O1} throws, while lookup {"", O1} against {S2, O1} passes.
        if(LookupSiteId != null && !LookupSiteId.equals("") && !Arrays.equals(thisOrgSite, LookupOrgSite) || LookupOrgId != null && !LookupOrgId.equals("") && !LookupOrgId.equals(thisOrgId)) {
            String[] params = { lookupMbo.getMboValueInfoStatic("shiftnum").getTitle(), lookupMbo.getMboValueData("shiftnum").getData() };
                        
            if (BidiUtils.isBidiEnabled()) {
                params[0] = BidiUtils.buildAndPush("", "", params[0], lookupMbo.getUserInfo().getLangCode());
                params[1] = BidiUtils.buildAndPush(lookupMbo.getName(), "shiftnum", params[1], lookupMbo.getUserInfo().getLangCode());
            }
            
            throw new MXApplicationException("system", "notvalid", params);
        }
        super.setValueFromLookup(lookupMbo);
    }

}
