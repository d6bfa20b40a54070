/*
 * Links a record to a risk assessment by number. The lookup lists active assessments visible at
 * the org and site of the record itself or, for a PlusGWOSupRiskAssessment, of its PLUSGOWNER. A
 * chosen row fills plusgriskassessid and plusgriskassessnum. action() clears the id with the
 * number and, on a work order flagged plusgcopyrevactrsk, calls clearRiskReveiwActions().
 * initValue() reloads the number from the stored id, and setValueFromLookup() rejects assessments
 * from another site or org.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldWOPlusGRiskAssessNum extends MAXTableDomain {

    public PlusGFldWOPlusGRiskAssessNum(MboValue value) throws MXException {
        super(value);
        setRelationship("PLUSGRISKASSESS", "riskassessnum = :plusgriskassessnum");
        String riskAssessStatus = getTranslator().toExternalList("PLUSGRISKSTATUS", "ACTIVE",
                getMboValue().getMbo());        
        SqlFormat sqlRiskAssess = new SqlFormat("status in ("+riskAssessStatus+")");
        // For these supplementary rows, the org and site come through the PLUSGOWNER relationship
        // instead of the row's own columns.
        if (getMboValue().getMbo() instanceof PlusGWOSupRiskAssessment) {
            setListCriteria(sqlRiskAssess.format() +
                    " and ((orgid is null and siteid is null) or " +
                      "(orgid = :PLUSGOWNER.orgid and siteid is null) or " +
                      "(orgid = :PLUSGOWNER.orgid and siteid = :PLUSGOWNER.siteid))");
        }else{
            setListCriteria(sqlRiskAssess.format() +
                    " and ((orgid is null and siteid is null) or " +
                      "(orgid = :orgid and siteid is null) or " +
                      "(orgid = :orgid and siteid = :siteid))");
        }
        setLookupKeyMapInOrder(new String[] { "plusgriskassessid", "plusgriskassessnum" }, new String[] { "plusgriskassessid", "riskassessnum" });
    }

    @Override
    public void action() throws MXException, RemoteException {
        super.action();
        // The name test limits this call to workorder records, which are then cast to
        // PlusGWORemote.
        if((getMboValue().getMbo()).getName().equalsIgnoreCase("workorder") && getMboValue("plusgcopyrevactrsk").getBoolean())
            ((PlusGWORemote)getMboValue().getMbo()).clearRiskReveiwActions();
        if(getMboValue().isNull()) {
            getMboValue().getMbo().setValueNull("plusgriskassessid");
        }
    }

    @Override
    public void initValue() throws MXException, RemoteException {
        super.initValue();
        // Make sure to use the value from the list as this is the correct value
        // and also try if the value is not null. Updates the RiskAssess Num.
        if (!getMboValue("plusgriskassessid").isNull()) {
            MboRemote mbo = getMboValue().getMbo();
            MboSetRemote listMbo = mbo.getMboSet("PLUSGRISKASSESS");
            // Any non-empty result is accepted, and the first row's riskassessnum is written to
            // this field.
            if (listMbo.count() > 0 ) {
                MboRemote oParent = listMbo.getMbo(0);
                String ldesc = oParent.getString("riskassessnum");
                mbo.setValue(getMboValue().getAttributeName(), ldesc, 11L);
            }
        }
    }

    @Override
    public void setValueFromLookup(MboRemote lookupMbo) throws MXException, RemoteException {
        MboRemote thisMbo = mboValue.getMbo();
        MboRemote owner = thisMbo.getOwner();
        // Site and org are compared against the owner. A work order with no owner is compared
        // against itself, and any other record without an owner skips the check.
        if (owner == null) {
            if (thisMbo instanceof WORemote)
                owner = thisMbo;
        }
        // A differing non-null siteid or a differing non-null orgid rejects the row with notvalid,
        // naming the riskassessnum title and value.
        if (owner != null && (!lookupMbo.isNull("siteid") && !lookupMbo.getString("siteid").equals(owner.getString("siteid"))
                || !lookupMbo.isNull("orgid") && !lookupMbo.getString("orgid").equals(owner.getString("orgid")))) {
            String[] params = { lookupMbo.getMboValueInfoStatic("riskassessnum").getTitle(),
                    lookupMbo.getMboValueData("riskassessnum").getData() };
            if (BidiUtils.isBidiEnabled()) {
                params[0] = BidiUtils.buildAndPush("", "", params[0], lookupMbo.getUserInfo().getLangCode());
                params[1] = BidiUtils.buildAndPush(lookupMbo.getName(), "riskassessnum", params[1], lookupMbo.getUserInfo().getLangCode());
            }
            throw new MXApplicationException("system", "notvalid", params);
        }
        super.setValueFromLookup(lookupMbo);
    }

}
