/*
 * Lookup domain for the mitigated likelihood. It lists PLUSGRISKLIST entries for the row's
 * consequence and copies their likelihood into mitlikelihood.
 */
package psdi.plusg.app.plusgrsk;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldHazRiskMitLikelihood  extends MAXTableDomain {

    public PlusGFldHazRiskMitLikelihood(MboValue value) throws MXException {
        super(value);
        this.setRelationship("PLUSGRISKLIST", "plusgconsqid = :plusgconsqid");
        this.setListCriteria("plusgconsqid = :plusgconsqid");
        String[] sourceKeys = new String[]{"likelihood"};
        String[] targetKeys = new String[]{"mitlikelihood"};
        // Target keys come first, so the list row's likelihood lands in this record's
        // mitlikelihood.
        this.setLookupKeyMapInOrder(targetKeys, sourceKeys);
    }

    public void action() throws MXException, RemoteException {
        Mbo mbo = this.getMboValue().getMbo();
        // The mitigated rank and priority are reset before the inherited action runs, and only on
        // hazard risk rows.
        if (mbo != null && mbo instanceof PlusGHazardRiskRemote) {
            ((PlusGHazardRiskRemote)mbo).initMitigatedRiskRankAndRiskPriority();
        }

        super.action();
    }
}
