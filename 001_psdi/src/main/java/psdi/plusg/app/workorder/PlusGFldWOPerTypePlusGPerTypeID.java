/*
 * Keeps a work-order permit-type row's permit-type link consistent. validate() blocks a second row
 * that joins the same work order to the same permit type when the PLUSGMULTIPERTYPE setting is
 * off. action() copies the permit type's number into PERTYPENUM or clears it. Both methods reach
 * the permit type through the PLUSGPERTYPE relationship that the constructor keys on the row's own
 * plusgpertypeid.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldWOPerTypePlusGPerTypeID extends MAXTableDomain {
    public PlusGFldWOPerTypePlusGPerTypeID(MboValue mboValue) {
        super(mboValue);
        setRelationship("PLUSGPERTYPE", "plusgpertypeid = :plusgpertypeid");
    }

    @Override
    public void validate() throws MXException, RemoteException {
        MboRemote owner = getMboValue().getMbo();
        MboSetRemote woForPerTypes = null;
        // if multiple permit types are not allowed then validate for the uniqueness of a workorder-pertype combination
        if (!getMboValue().getMbo().getMboServer().getMaxVar().getBoolean(
                "PLUSGMULTIPERTYPE", owner.getOrgSiteForMaxvar("PLUSGMULTIPERTYPE")) && owner.toBeAdded()) {
            // Only rows already loaded in this row's own set are compared, and only while the row
            // is being added. The row itself is skipped by comparing plusgwopertypeid. Example:
            // new rows with ids 1 and 2, both on workorderid 10 and plusgpertypeid 5, make the
            // check on either row throw.
            woForPerTypes = owner.getThisMboSet();
            for (int i = 0; i < woForPerTypes.count(); i++) {
                MboRemote mbo = woForPerTypes.getMbo(i);
                if (mbo.getInt("plusgwopertypeid") != owner.getInt("plusgwopertypeid") && mbo.getInt("workorderid") == owner.getInt("workorderid") && mbo.getInt("plusgpertypeid") == owner.getInt("plusgpertypeid")) {
                    // The message names the permit type number and the owning work order's wonum
                    // title and value, so the owner is cast to PlusGWO here.
                    PlusGWO plusGWO = (PlusGWO)owner.getOwner();
                    MboValue woMBOValue = plusGWO.getMboValue("wonum");
                    MboSetRemote perTypeMboSet = owner.getMboSet("PLUSGPERTYPE");
                    String[] params = {
                        perTypeMboSet.getMbo(0).getString("pertypenum"),
                        woMBOValue.getColumnTitle(),
                        woMBOValue.getString()
                    };
                    if (!BidiUtils.isBidiEnabled())
                        throw new MXApplicationException("plusgpertype", "alreadyAssociated", params);
                    else {
                        // With bidirectional text enabled, each parameter is wrapped for the
                        // user's language before the same alreadyAssociated error is raised.
                        params[0] = BidiUtils.buildAndPush(perTypeMboSet.getMboSetInfo(), "pertypenum", params[0], perTypeMboSet.getUserInfo().getLangCode());
                        params[1] = BidiUtils.buildAndPush("", "", params[1], plusGWO.getUserInfo().getLangCode());
                        params[2] = BidiUtils.buildAndPush("", "", params[2], plusGWO.getUserInfo().getLangCode());
                        throw new MXApplicationException("plusgpertype", "alreadyAssociated", params);
                    }
                }
            }
        }
        // The framework's domain validation runs only after the uniqueness check passes.
        super.validate();
    }

    @Override
    public void action() throws MXException, RemoteException {
        super.action();
        if (getMboValue().isNull())
            getMboValue().getMbo().setValueNull("PERTYPENUM");
        else {
            MboRemote owner = getMboValue().getMbo();
            MboSetRemote perTypeMboSet = owner.getMboSet("PLUSGPERTYPE");
            // PERTYPENUM is copied only when the relationship finds exactly one permit type;
            // otherwise it keeps its previous value. The copy skips validation and access checks.
            if (perTypeMboSet.count() == 1) {
                MboRemote perTypeMbo = perTypeMboSet.getMbo(0);
                String perTypeNum = perTypeMbo.getString("pertypenum");
                owner.setValue("PERTYPENUM", perTypeNum, NOVALIDATION_AND_NOACCESSCHECK);
            }
        }
    }

}
