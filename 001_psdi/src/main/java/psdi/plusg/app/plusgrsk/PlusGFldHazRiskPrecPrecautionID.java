/*
 * Lookup domain for the precaution id on a hazard risk precaution row, resolved through PRECAUTION
 * with precautionuid and precautionid copied back. The owner is the hazard risk row, and its owner
 * is the risk assessment. The list filter is built from the hazard's org and the assessment's org
 * and site. action clears precautionuid when the id is emptied.
 */
package psdi.plusg.app.plusgrsk;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldHazRiskPrecPrecautionID  extends MAXTableDomain {

    public PlusGFldHazRiskPrecPrecautionID(MboValue value) throws MXException {
        super(value);
        this.setRelationship("PRECAUTION", "precautionuid = :precautionuid");
        MboRemote owner = this.getMboValue().getMbo().getOwner();

        try {
            MboRemote riskAssess = owner.getOwner();
            SqlFormat format = null;
            // When the assessment has both an org and a site, the list holds org-level precautions
            // of the hazard's org plus site-level ones at the assessment's org and site. Otherwise
            // it holds any precaution of the hazard's org.
            if (!riskAssess.isNull("orgid") && !riskAssess.isNull("siteid")) {
                format = new SqlFormat("(orgid = :1 and siteid is null) or (orgid = :2 and siteid = :3)");
                format.setObject(1, "ORGANIZATION", "ORGID", owner.getString("PLUSGHAZ.orgid"));
                format.setObject(2, "ORGANIZATION", "ORGID", riskAssess.getString("orgid"));
                format.setObject(3, "SITE", "SITEID", riskAssess.getString("siteid"));
            } else {
                format = new SqlFormat("orgid = :1");
                format.setObject(1, "ORGANIZATION", "ORGID", owner.getString("PLUSGHAZ.orgid"));
            }

            this.setListCriteria(format.format());
        } catch (RemoteException e) {
            throw new MXApplicationException("system", "remoteexception");
        }

        String[] keys = new String[]{"precautionuid", "precautionid"};
        this.setLookupKeyMapInOrder(keys, keys);
    }

    public void action() throws MXException, RemoteException {
        super.action();
        if (this.getMboValue().isNull()) {
            this.getMboValue().getMbo().setValueNull("precautionuid");
        }

    }
}
