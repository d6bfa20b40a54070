/*
 * Job plan lookup for a risk assessment. It lists active job plans visible from the record's org
 * and site and copies revision, number and jobplanid back from the chosen plan. action clears
 * jobplanid and the revision when the number is emptied. Both setValueFromLookup overloads guard
 * the copy. The two-argument overload restores the revision and number on failure, and the
 * one-argument overload rejects plans from another site or org.
 */
package psdi.plusg.app.plusgrsk;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.app.jobplan.FldJpnum;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldRiskAssessJPNum extends FldJpnum {
    public PlusGFldRiskAssessJPNum(MboValue value) throws MXException {
        super(value);
        Mbo mbo = this.getMboValue().getMbo();
        try {
            // The list holds plans of the same org and site, org-wide plans of the same org, and
            // global plans with neither org nor site.
            this.setListCriteria("status in (" + MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("JOBPLANSTATUS", "ACTIVE",mbo) + ")" + " and ((orgid=:orgid and siteid=:siteid) or (orgid=:orgid and siteid is null) " +
                        "or (orgid is null and siteid is null))");

        } catch (RemoteException e) {
            throw new MXApplicationException("system", "remoteexception");
        }

        String[] sourceKeys = new String[]{"pluscrevnum", "jpnum", "jobplanid"};
        // The plan's pluscrevnum is stored as pluscjprevnum on this record.
        this.setLookupKeyMapInOrder(new String[]{"pluscjprevnum", "jpnum", "jobplanid"}, sourceKeys);
    }

    public void action() throws MXException, RemoteException {
        // The dependent keys are cleared before the inherited action runs.
        if (this.getMboValue().isNull()) {
            this.getMboValue().getMbo().setValueNull("jobplanid");
            this.getMboValue().getMbo().setValueNull("pluscjprevnum");
        }
        super.action();
    }
	
	public void setValueFromLookup(MboRemote remote, long accessModifier) throws MXException, RemoteException {
		// Checkpoints on both fields let a failed copy restore the revision and number before the
		// exception is rethrown.
		this.getMboValue("pluscjprevnum").takeCheckpoint();
		this.getMboValue().takeCheckpoint();

		try {
			super.setValueFromLookup(remote, accessModifier);
		} catch (MXException e) {
			this.getMboValue("pluscjprevnum").rollbackToCheckpoint();
			this.getMboValue().rollbackToCheckpoint();
			throw e;
		}
	}

    public void setValueFromLookup(MboRemote remote) throws MXException, RemoteException {
        String[] remoteSiteOrg = remote.getSiteOrg();
        String remoteSite = remoteSiteOrg[0];
        String remoteOrg = remoteSiteOrg[1];
        String[] siteOrg = this.getMboValue().getMbo().getSiteOrg();
        String org = siteOrg[1];
        // Accepts a plan with no site or with the same site and org pair, and with no org or the
        // same org. For example, a plan at site S1 is rejected when the record is at S2.
        if ((remoteSite == null || remoteSite.equals("") || Arrays.equals(siteOrg, remoteSiteOrg)) && (remoteOrg == null || remoteOrg.equals("") || remoteOrg.equals(org))) {
            super.setValueFromLookup(remote);
        } else {
            // The message parameters are the jpnum title and the chosen value, wrapped for
            // bidirectional text when that is enabled.
            String[] params = new String[]{remote.getMboValueInfoStatic("jpnum").getTitle(), remote.getMboValueData("jpnum").getData()};
            if (BidiUtils.isBidiEnabled()) {
                params[0] = BidiUtils.buildAndPush("", "", params[0], remote.getUserInfo().getLangCode());
                params[1] = BidiUtils.buildAndPush(remote.getName(), "jpnum", params[1], remote.getUserInfo().getLangCode());
            }

            throw new MXApplicationException("system", "notvalid", params);
        }
    }


}
