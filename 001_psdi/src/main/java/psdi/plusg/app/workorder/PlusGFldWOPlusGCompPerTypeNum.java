/*
 * Resolves a completion permit type entered by its number. The lookup offers only active,
 * non-personal permit types visible to the record's org and site, and a chosen row fills both this
 * number field and plusgcomppertypeid. The id is cleared along with the number, and initValue()
 * refreshes the shown number from the stored id. Lookups from another site or org are rejected,
 * and a failed lookup undoes this field's change.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldWOPlusGCompPerTypeNum extends MAXTableDomain {
    public PlusGFldWOPlusGCompPerTypeNum(MboValue value) throws MXException {
        super(value);
        String attributeName = getMboValue().getAttributeName();
        // The relationship and the lookup map use whichever attribute this domain is bound to, not
        // a fixed column name.
        setRelationship("PLUSGPERTYPE", "pertypenum = :"+attributeName);
        MboRemote thisMbo = getMboValue().getMbo();
        try {
            String permitIssuedStatus = getTranslator().toExternalList("PLUSGPERTYPESTATUS",
                    "ACTIVE", thisMbo);
            SqlFormat perTypeSQLFormat = new SqlFormat("status in ("+permitIssuedStatus
                    +") and ((orgid is null and siteid is null) or (orgid = :1 and siteid is null) or (orgid = :1 and siteid = :2)) and personalcert = :no");
            perTypeSQLFormat.setObject(1, "PLUSGPERTYPE", "orgid", thisMbo.getString("orgid"));
            perTypeSQLFormat.setObject(2, "PLUSGPERTYPE", "siteid", thisMbo.getString("siteid"));
            setListCriteria(perTypeSQLFormat.format());
        }catch(RemoteException rme) {
            // A remote failure while the list is being built is reported as a generic system
            // error.
            throw new MXApplicationException("system", "remoteexception");
        }
        setLookupKeyMapInOrder(new String[]{attributeName, "plusgcomppertypeid"}, new String[]{"pertypenum", "plusgpertypeid"});
    }

    @Override
    public void action() throws MXException, RemoteException {
        super.action();
        if(getMboValue().isNull()) {
            getMboValue().getMbo().setValueNull("plusgcomppertypeid");
        }
    }

    @Override
    public void initValue() throws MXException, RemoteException {

        super.initValue();
        if (!getMboValue("plusgcomppertypeid").isNull()) {
            MboRemote mbo = this.getMboValue().getMbo();
            MboSetRemote mboset = mbo.getMboSet("PLUSGCOMPPERTYPE");
            // The number is refreshed only when the PLUSGCOMPPERTYPE relationship yields exactly
            // one row, and it is written without validation or access checks.
            if (mboset.count() == 1 ) {
                MboRemote oParent = mboset.getMbo(0);
                String ldesc = oParent.getString("pertypenum");
                mbo.setValue(getMboValue().getAttributeName(),
                        ldesc, NOVALIDATION_AND_NOACCESSCHECK);
            }
        }

    }

    @Override
    public void setValueFromLookup(MboRemote lookupMbo, long autokey) throws MXException, RemoteException {
        Mbo owner = getMboValue().getMbo();
        String attributeName = getMboValue().getAttributeName();
        try {
            // The checkpoint lets a failed lookup restore this field to its prior value before the
            // error is passed on.
            owner.getMboValue(attributeName).takeCheckpoint();
            super.setValueFromLookup(lookupMbo, autokey);
        }catch(MXException mxe) {
            owner.getMboValue(attributeName).rollbackToCheckpoint();
            throw mxe;
        }
    }

    @Override
    public void setValueFromLookup(MboRemote lookupMbo) throws MXException, RemoteException {
        MboRemote thisMbo = mboValue.getMbo();
        // && binds before ||, so a lookup row fails if its siteid is set and differs, or if its
        // orgid is set and differs; a row with both null passes. Example: a lookup siteid of B
        // against this record's site A throws notvalid.
        if (!lookupMbo.isNull("siteid") && !lookupMbo.getString("siteid").equals(thisMbo.getString("siteid")) ||
            !lookupMbo.isNull("orgid") && !lookupMbo.getString("orgid").equals(thisMbo.getString("orgid"))) {

            String[] params = {lookupMbo.getMboValueInfoStatic("pertypenum").getTitle(),
                               lookupMbo.getMboValueData("pertypenum").getData()};
            
            if (BidiUtils.isBidiEnabled()) {
                params[0] = BidiUtils.buildAndPush("", "", params[0], lookupMbo.getUserInfo().getLangCode());
                params[1] = BidiUtils.buildAndPush(lookupMbo.getName(), "pertypenum", params[1], lookupMbo.getUserInfo().getLangCode());
            }
            
            throw new MXApplicationException("system", "notvalid", params);
        }
        super.setValueFromLookup(lookupMbo);
    }

}
