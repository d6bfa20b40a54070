/*
 * Boolean sign-off field for revocation approval, acceptance and issue records that lets only the
 * record's own person change it and keeps the sign-off date in step with it. validate refuses the
 * change before action runs. When action sees the box checked, it picks the permit status that
 * this kind of record may trigger and hands it to setFlagStatus. setFlagStatus reads a
 * per-org/site variable to decide whether to offer the status change. Unchecking clears the
 * sign-off date.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.plusg.util.PlusGUtil;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

/**
 * Base field class for Revocation approver, Revocation acceptance, and Revocation Issue
 * 
 */
public class PlusGFldPermitWorkRevApprAuth extends MboValueAdapter {

	public PlusGFldPermitWorkRevApprAuth(MboValue mbv)
	{
		super(mbv);
	}

	/**
	 * A null personid skips the check, so anyone may change the flag on a record that names no
	 * person.
	 */
	public void validate() throws MXException, RemoteException
	{
		super.validate();

		MboRemote mbo = mboValue.getMbo();

		if (!mbo.isNull("personid"))
		{
			if (!mbo.getString("personid").equals(PlusGUtil.getLoggedUser(mbo).getString("personid")))
			{
				throw new MXApplicationException("plusgsystem", "authorityRequiredSignoff");
			}
		}
	}
	
	/**
	 * maxVar names the variable that turns on the automatic status change, and validStatus is the
	 * internal permit status value; the owner must be a PlusGPermitWork, or the cast on the owner
	 * fails.
	 */
	private void setFlagStatus(String maxVar, String validStatus) throws RemoteException, MXException {
		MboValue mbv = getMboValue();
		Mbo mbo = mbv.getMbo();
		boolean isAutoStatus = getMboValue().getMbo().getMboServer().getMaxVar().getBoolean(maxVar, getMboValue().getMbo().getOrgSiteForMaxvar(maxVar));

		if (isAutoStatus) {
			// Ask the user whether the permit status should be changed as well
			UserInfo ui = mbv.getMbo().getUserInfo();
			
			PlusGPermitWork pw = (PlusGPermitWork) mbo.getOwner();
			
			// NLS
			boolean bidiEnabled = psdi.util.BidiUtils.isBidiEnabled();
			// The internal status is translated to its external value. The message shows this
			// value, and changeStatus later uses the same translation.
			String conditionName = getTranslator().toExternalDefaultValue("PLUSGPERWORKSTATUS", validStatus, pw);
			String workID = pw.getMboValueInfoStatic("PERMITWORKNUM").getTitle();
			if (bidiEnabled) {
				conditionName = BidiUtils.buildAndPush("", "", conditionName, getMboValue().getMbo().getUserInfo().getLangCode());
				workID = BidiUtils.buildAndPush("", "", workID, getMboValue().getMbo().getUserInfo().getLangCode());
			}
			String[] params = {
					conditionName,
					workID
			};

			// On the first pass there is no answer yet, so NULL comes back and throwing the
			// exception asks the question. The action then runs again with YES or NO. Any other
			// answer sets nothing, not even the sign-off date.
			int optionSelected = MXApplicationYesNoCancelException.getUserInput("ptw_flags", MXServer.getMXServer(), ui);

			if (optionSelected == MXApplicationYesNoCancelException.NULL) {
				throw new MXApplicationYesNoCancelException("ptw_flags", "plusgptw", "autochangeptwstatus", params);
			} else if (optionSelected == MXApplicationYesNoCancelException.YES) {
    			mbo.setValue("signoffdate", new java.util.Date(), 11L);
    			// The permit status is changed without an access check, after the sign-off date is
    			// set.
    			pw.changeStatus(getTranslator().toExternalDefaultValue("PLUSGPERWORKSTATUS", validStatus, pw), MXServer.getMXServer().getDate(), "", Mbo.NOACCESSCHECK);
    			
    			// Make the issued flag editable again on issues that are not accepted
    			PlusGPermitWorkIssueSet issues = (PlusGPermitWorkIssueSet) pw.getMboSet("PLUSGPERWORKISS");
    			int count = issues.count();
    			
    			// Only issues not yet accepted get their issued flag unlocked; accepted issues
    			// keep their current flag.
    			for (int i = 0; i < count; i++) {
    				PlusGPermitWorkIssue pwi = (PlusGPermitWorkIssue) issues.getMbo(i);
    				if (!pwi.getBoolean("isaccepted")) {
    					pwi.setFieldFlag("issued", READONLY, false);
    				}
    			}
    		} else if (optionSelected == MXApplicationYesNoCancelException.NO){
    			// Just sign off
    			mbo.setValue("signoffdate", new java.util.Date(), 11L);
    		}
		} else {
			// No automatic status change, just sign off
			mbo.setValue("signoffdate", new java.util.Date(), 11L);
		}
	}

	public void action() throws MXException, RemoteException
	{
		super.action();

		MboValue mbv = getMboValue();

		Mbo mbo = mbv.getMbo();

		// A null value or a value with no record does nothing.
		if (!mbv.isNull() && mbo != null)
		{
			if (mbv.getBoolean())
			{
				if (mbo instanceof PlusGPermitWorkApprover)
				{
					// Check if all are approved; if so, apply the approved status
					boolean allApproved = true;
					// The set holds this approver too, whose flag is already true. So with three
					// approvers, the status step runs only when the other two are also approved.
					PlusGPermitWorkApproverSet apprs = (PlusGPermitWorkApproverSet) mbo.getThisMboSet();
					int count = apprs.count();
					for (int i = 0; i < count; i++) {
						PlusGPermitWorkApprover appr = (PlusGPermitWorkApprover) apprs.getMbo(i);
						if (!appr.getBoolean("approved")) {
							allApproved = false;
							break;
						}
					}
					
					if (allApproved) {
						setFlagStatus("PLUSGPTWAUTOAPPR", "APPR");
					} else {
						// Sign off, others still need to approve
						mbo.setValue("signoffdate", new java.util.Date(), 11L);
					}
				}
				else if (mbo instanceof PlusGPermitWorkAcceptance) {
					setFlagStatus("PLUSGPTWAUTOACT", "ACTIVE");
				} else if (mbo instanceof PlusGPermitWorkIssue) {
					setFlagStatus("PLUSGPTWAUTOISSUE", "ISSUED");
				} else {
					mbo.setValue("signoffdate", new java.util.Date(), 11L);
				}
			}
			else
			{
				// Unchecking clears the date with the same flags used to set it.
				mbo.setValueNull("signoffdate", 11L);
			}
		}
	}
}
