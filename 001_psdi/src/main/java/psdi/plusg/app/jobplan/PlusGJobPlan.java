/*
 * Job plan object that extends the base job plan with regulations, permit and certificate types,
 * standard and review actions, test results and a risk assessment, each held in a related set. The
 * copy methods add rows from a user's selection and remove every row added in that call if any
 * step throws. duplicate copies the related sets to the new plan and points their keys at it, and
 * save checks linked records for system, org and site compliance before the base save runs. The
 * flag set during revise makes skipCopyField keep the policy and assessment fields that a plain
 * duplicate drops.
 */
package psdi.plusg.app.jobplan;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import psdi.app.jobplan.JobPlan;
import psdi.app.jobplan.JobPlanRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.plusg.app.common.PlusGCommon;
import psdi.plusg.app.plusgpct.PlusGPerTypeRemote;
import psdi.plusg.app.plusgreg.PlusGRegulationRemote;
import psdi.plusg.app.plusgstag.PlusGStdActGrpRemote;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGJobPlan extends JobPlan implements PlusGJobPlanRemote
{
	/**
	 * These attributes are left out when the plan is duplicated but still copied while revise
	 * runs, and skipCopyField matches them case-insensitively.
	 */
	protected final String[]	NOT_DUPLICATE_FIELDS	= { "plusgpolicyid", "plusgpolicynum", "plusgassactivity", "plusgassactivityimp" };

	/**
	 * True only while revise runs; it is reset in a finally block, so a failed revise does not
	 * make later duplicates copy the listed fields.
	 */
	private boolean				isJobPlanUnderRevision	= false;

	/**
	 * @constructor
	 * @param ms
	 * @throws RemoteException
	 */
	public PlusGJobPlan(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/**
	 * @see psdi.app.jobplan.JobPlan#init()
	 */
	public void init() throws MXException
	{
		super.init();
		try
		{
			String status = getInternalStatus();
			// Test results become read only once the internal status is ACTIVE or INACTIVE; any
			// other status, or a null one, leaves them editable.
			if (status != null && (status.equals("ACTIVE") || status.equals("INACTIVE")))
			{
				getMboSet("PLUSGJPTESTRES").setFlag(READONLY, true);
			}

		} catch (Exception ex)
		{
			// Any failure here, including reading the status or the relationship, becomes the
			// generic system remoteexception, and the original cause is not kept.
			throw new MXApplicationException("system", "remoteexception");
		}
	}

	/**
	 * Copies regulations.
	 * 
	 * @param regIDs a mbo set containing selected regulations
	 */

	public void copyRegulations(MboSetRemote regIDs) throws MXException, RemoteException
	{
		// Only the rows selected in regIDs are linked, so an empty selection adds nothing.
		Vector mboObjs = regIDs.getSelection();
		MboSetRemote ms = getMboSet("PLUSGJOBPLANREG");
		Vector duplicateRows = new Vector();
		try
		{
			// link the selected regulations to this job plan
			for (Iterator it = mboObjs.iterator(); it.hasNext();)
			{
				PlusGRegulationRemote reg = (PlusGRegulationRemote) it.next();

				MboRemote copyMbo = ms.add();
				// Each row is recorded before its values are set, so a row that fails part way
				// through is also removed by the catch block.
				duplicateRows.add(copyMbo);

				copyMbo.setFlag(1048576L, true);
				copyMbo.setValue("regulationid", reg.getString("regulationid"));
				copyMbo.setValue("plusgregulationid", reg.getInt("plusgregulationid"));
			}

		} catch (MXException ex)
		{
			// Every row added in this call is taken out of the set before the exception is
			// rethrown, so a failure on the third row also drops the first two.
			for (Iterator it = duplicateRows.iterator(); it.hasNext();)
			{
				MboRemote copyMbo = (MboRemote) it.next();
				ms.remove(copyMbo);
			}
			throw ex;
		}

	}

	/**
	 * Deletes the job plan together with its regulations and standard actions.
	 * 
	 * @exception RemoteException
	 * @exception MXException
	 */

	public void delete(long accessModifier) throws MXException, RemoteException
	{
		// The base delete runs first, then all regulation rows are deleted with the normal access
		// check, and all standard action rows without it.
		super.delete(accessModifier);
		MboSetRemote regulationMboSet = getMboSet("PLUSGJOBPLANREG");
		regulationMboSet.deleteAll();

		MboSetRemote jpStandardActivityMboSet = getMboSet("PLUSGJPSTDACT");
		// delete the standard activity records without access check
		jpStandardActivityMboSet.deleteAll(NOACCESSCHECK);

	}

	/**
	 * Duplicates the existing object
	 */
	public MboRemote duplicate() throws MXException, RemoteException
	{
		// this creates a new object and copies fields
		MboRemote newJp = super.duplicate();

		// get the regulation info for the original jp
		MboSetRemote regulationSet = this.getMboSet("PLUSGJOBPLANREG");

		// copy regulations for the new record
		MboSetRemote jobplanregSet = newJp.getMboSet("PLUSGJOBPLANREG");
		// copy fills the new plan's set; the loop then stamps the new plan's PLUSCREVNUM on each
		// copied regulation and stops at the first index where getMbo returns null.
		regulationSet.copy(jobplanregSet);

		for (int i = 0; jobplanregSet.getMbo(i) != null; i++)
		{
			MboRemote plusgJobPlanReg = jobplanregSet.getMbo(i);
			plusgJobPlanReg.setValue("PLUSCJPREVNUM", newJp.getInt("PLUSCREVNUM"), NOVALIDATION_AND_NOACCESSCHECK);

		}

		// get the certificate and permit type for the original jp
		MboSetRemote ppType = this.getMboSet("PLUSGJPPERTYPE");

		MboSetRemote pplusJPPType = newJp.getMboSet("PLUSGJPPERTYPE");
		// Copied permit and certificate types are pointed at the new plan through jobplanid; this
		// loop is bounded by count() rather than by a null row.
		ppType.copy(pplusJPPType);

		for (int i = 0; i < pplusJPPType.count(); i++)
		{
			pplusJPPType.getMbo(i).setValue("jobplanid", newJp.getInt("jobplanid"));
		}

		//copy standard Activity for the new record   	
		MboSetRemote jpSATSet = this.getMboSet("PLUSGJPSTDACT");
		// first reset the WHERE clause
		jpSATSet.setWhere("1=1");
		// The set was given a 1=1 where clause, and clearing QBE and resetting it makes it reload,
		// so copy takes every standard action row, not one cut down by an earlier filter.
		jpSATSet.resetQbe();
		jpSATSet.reset();
		MboSetRemote stdActSet = newJp.getMboSet("PLUSGJPSTDACT");
		jpSATSet.copy(stdActSet);

		for (int i = 0; stdActSet.getMbo(i) != null; i++)
		{
			MboRemote plusgJobPlanStd = stdActSet.getMbo(i);
			// Each copied standard action is pointed at the new plan's JOBPLANID without
			// validation or access checks.
			plusgJobPlanStd.setValue("JOBPLANID", newJp.getInt("JOBPLANID"), NOVALIDATION_AND_NOACCESSCHECK);

		}
		//copy test Results for the new record 
		MboSetRemote jpTestResSet = this.getMboSet("PLUSGJPTESTRES");
		// first reset the WHERE clause
		jpTestResSet.setWhere("1=1");
		// Test results are widened and reloaded the same way, so all of them are copied.
		jpTestResSet.resetQbe();
		jpTestResSet.reset();
		MboSetRemote testResSet = newJp.getMboSet("PLUSGJPTESTRES");
		jpTestResSet.copy(testResSet);

		for (int i = 0; testResSet.getMbo(i) != null; i++)
		{
			MboRemote plusgJobPlanTestRes = testResSet.getMbo(i);
			// Each copied test result is pointed at the new plan's JOBPLANID.
			plusgJobPlanTestRes.setValue("JOBPLANID", newJp.getInt("JOBPLANID"), NOVALIDATION_AND_NOACCESSCHECK);

		}

		// pass back the new MboRemote
		return newJp;
	}

	/**
	 * Copies Permit & Certificate Type.
	 * 
	 * @param perTypesIDs a mbo set containing permit certificate IDs
	 */

	public void copyPermitAndCertificateType(MboSetRemote perTypesIDs) throws RemoteException, MXException
	{
		// The same add-then-roll-back pattern as copyRegulations, applied to the selected permit
		// and certificate types.
		Vector mboObjs = perTypesIDs.getSelection();
		MboSetRemote ms = getMboSet("PLUSGJPPERTYPE");
		Vector duplicateRows = new Vector();
		// link the selected permit and certificate types to this job plan
		try
		{
			for (Iterator it = mboObjs.iterator(); it.hasNext();)
			{
				PlusGPerTypeRemote pt = (PlusGPerTypeRemote) it.next();
				MboRemote copyMbo = ms.add();
				duplicateRows.add(copyMbo);
				copyMbo.setFlag(1048576L, true);
				copyMbo.setValue("plusgpertypeid", pt.getInt("plusgpertypeid"));
				copyMbo.setValue("pertypenum", pt.getString("pertypenum"));
			}
		} catch (MXException ex)
		{
			for (Iterator it = duplicateRows.iterator(); it.hasNext();)
			{
				MboRemote copyMbo = (MboRemote) it.next();
				ms.remove(copyMbo);
			}
			// Rows already added in this call have been removed before the exception is rethrown.
			throw ex;
		}

	}

	/**
	 * @see psdi.mbo.Mbo#save()
	 */
	protected void save() throws MXException, RemoteException
	{
		// Only the first row of each linked set (PLUSGCFW, PLUSGRISKASSESS, PLUSGPOLICY) is
		// checked against this plan. The first one that fails throws invalidSystemOrgSite with the
		// field title, its value and the jpnum column title.
		MboSetRemote wocfw = getMboSet("PLUSGCFW");
		if (wocfw != null && wocfw.count() > 0)
		{
			MboRemote cfw = wocfw.getMbo(0);

			if (! PlusGCommon.isSystemOrgSiteCompliant(PlusGJobPlan.this, cfw))
			{
				String[] strParams = { cfw.getMboValueInfoStatic("cfwnum").getTitle(), cfw.getMboValueData("cfwnum").getData(),
						getMboValue("jpnum").getColumnTitle() };

				// With bidirectional text enabled, each message parameter goes through
				// BidiUtils.buildAndPush using the language code of the record it came from.
				if (BidiUtils.isBidiEnabled())
				{
					strParams[0] = BidiUtils.buildAndPush("", "", strParams[0], cfw.getUserInfo().getLangCode());
					strParams[1] = BidiUtils.buildAndPush(cfw.getName(), "cfwnum", strParams[1], cfw.getUserInfo().getLangCode());
					strParams[2] = BidiUtils.buildAndPush("", "", strParams[2], getUserInfo().getLangCode());
				}

				throw new MXApplicationException("plusgsystem", "invalidSystemOrgSite", strParams);
			}
		}

		MboSetRemote riskAssessSet = getMboSet("PLUSGRISKASSESS");
		if (riskAssessSet != null && riskAssessSet.count() > 0)
		{
			MboRemote risk = riskAssessSet.getMbo(0);

			if (! PlusGCommon.isSystemOrgSiteCompliant(PlusGJobPlan.this, risk))
			{
				String[] strParams = { risk.getMboValueInfoStatic("riskassessnum").getTitle(),
						risk.getMboValueData("riskassessnum").getData(), getMboValue("jpnum").getColumnTitle() };

				if (BidiUtils.isBidiEnabled())
				{
					strParams[0] = BidiUtils.buildAndPush("", "", strParams[0], risk.getUserInfo().getLangCode());
					strParams[1] = BidiUtils.buildAndPush(risk.getName(), "riskassessnum", strParams[1], risk.getUserInfo().getLangCode());
					strParams[2] = BidiUtils.buildAndPush("", "", strParams[2], getUserInfo().getLangCode());
				}

				throw new MXApplicationException("plusgsystem", "invalidSystemOrgSite", strParams);
			}
		}

		MboSetRemote policyPlanSet = getMboSet("PLUSGPOLICY");
		if (policyPlanSet != null && policyPlanSet.count() > 0)
		{
			MboRemote policy = policyPlanSet.getMbo(0);

			if (! PlusGCommon.isSystemOrgSiteCompliant(PlusGJobPlan.this, policy))
			{
				String[] strParams = { policy.getMboValueInfoStatic("policynum").getTitle(), policy.getMboValueData("policynum").getData(),
						getMboValue("jpnum").getColumnTitle() };

				if (BidiUtils.isBidiEnabled())
				{
					strParams[0] = BidiUtils.buildAndPush("", "", strParams[0], policy.getUserInfo().getLangCode());
					strParams[1] = BidiUtils.buildAndPush(policy.getName(), "policynum", strParams[1], policy.getUserInfo().getLangCode());
					strParams[2] = BidiUtils.buildAndPush("", "", strParams[2], getUserInfo().getLangCode());
				}
				throw new MXApplicationException("plusgsystem", "invalidSystemOrgSite", strParams);
			}
		}

		// The base save is reached only when all three linked records pass or are absent.
		super.save();

	}

	/**
	 * @see psdi.plusg.app.jobplan.PlusGJobPlanRemote#createRiskAssessment()
	 */
	public MboRemote createRiskAssessment() throws RemoteException, MXException
	{

		// The assessment is built in a fresh set from the server rather than a related set, so
		// saving it is separate from saving this plan.
		MboSetRemote riskAssessSet = MXServer.getMXServer().getMboSet("PLUSGRISKASSESS", getUserInfo());

		MboRemote riskAssessment = riskAssessSet.add();
		riskAssessment.setValue("description", this.getString("description"));
		riskAssessment.setValue("jobplanid", this.getInt("jobplanid"));
		riskAssessment.setValue("orgid", this.getString("orgid"));
		riskAssessment.setValue("siteid", this.getString("siteid"));
		riskAssessment.setValue("jpnum", this.getString("jpnum"));

		// The new assessment's id and number are written to this plan before either record is
		// saved.
		setValue("plusgriskassessid", riskAssessment.getString("plusgriskassessid"), NOVALIDATION_AND_NOACCESSCHECK);
		setValue("plusgriskassessnum", riskAssessment.getString("riskassessnum"), NOVALIDATION_AND_NOACCESSCHECK);

		// The assessment set is saved before this plan's set, so the stored plusgriskassessid
		// refers to a row that has already been saved.
		riskAssessSet.save();
		this.getThisMboSet().save();

		return riskAssessment;
	}

	/**
	 * @see psdi.plusg.app.jobplan.PlusGJobPlanRemote#copyStandardActionGroup(int)
	 */
	public void copyStandardActionGroup(int stdGrpId) throws RemoteException, MXException
	{
		// Standard action groups are copied into the PLUSGJPSTDACT relationship.
		copyStandardActionGroup(stdGrpId, "PLUSGJPSTDACT");
	}

	/**
	 * Copies the active standard actions of the group to the review actions (PLUSGJPREVACT).
	 */
	public void copyReviewActionGroup(int actionGrpId) throws RemoteException, MXException
	{
		// Review actions use the same copy, aimed at PLUSGJPREVACT.
		copyStandardActionGroup(actionGrpId, "PLUSGJPREVACT");
	}

	/**
	 * The standard actions of the group into the set of the relationship.
	 */
	public void copyStandardActionGroup(int stdGrpId, String setName) throws RemoteException, MXException
	{

		// setName names the relationship that receives the copied actions, and every row added in
		// this call is removed again if anything throws.
		MboSetRemote jpStdSet = getMboSet(setName);
		Vector newStdActions = new Vector();

		try
		{
			PlusGStdActGrpRemote stdActGrp = (PlusGStdActGrpRemote) getMboSet("$PLUSGSTDACTGRP", "PLUSGSTDACTGRP", "plusgstdactgrpid = " + stdGrpId)
					.getMbo(0);
			MboSetRemote stdSet = stdActGrp.getMboSet("PLUSGSTDACTINGRP");
			// The compliance check below runs against the owner of the target set, not the group.
			MboRemote thisMbo = jpStdSet.getOwner();

			Set stdActIds = new HashSet();

			// get std action IDs for duplication checks
			for (MboSetEnumeration ms = new MboSetEnumeration(jpStdSet); ms.hasMoreElements();)
			{
				// IDs already in the target set are gathered so the group's actions that are
				// already present are skipped; with 10 and 12 present and a group of 10 and 11,
				// only 11 is considered.
				stdActIds.add(ms.nextMbo().getInt("plusgstdactid"));
			}

			// newStdActions is empty at this point, so startingCount is 0 and the later difference
			// equals the rows added in this call.
			int startingCount = newStdActions.size();

			for (int i = 0; i < stdSet.count(); i++)
			{
				MboRemote stdActInGrp = stdSet.getMbo(i);
				// Only the first PLUSGSTDACT row of each group member is used.
				MboRemote stdAct = stdActInGrp.getMboSet("PLUSGSTDACT").getMbo(0);

				// create the JP standard action if this is a new one and active
				if (!stdActIds.contains(stdAct.getInt("plusgstdactid")))
				{
					String status = stdAct.getString("status");
					// The status is compared through its internal value, so any external synonym
					// that maps to ACTIVE qualifies.
					if (getTranslator().toInternalString("PLUSGSTDACTSTATUS", status, this).equalsIgnoreCase("ACTIVE"))
					{
						// if the standard action is all compliant
						if (PlusGCommon.isSystemOrgSiteCompliant(thisMbo, stdAct))
						{
							// set the standard action
							MboRemote newJpStdAct = jpStdSet.add();
							newStdActions.add(newJpStdAct);

							newJpStdAct.setFlag(1048576L, true);

							newJpStdAct.setValue("plusgstdactid", stdAct.getString("plusgstdactid"));
							newJpStdAct.setValue("plusgstdactgrpid", stdActGrp.getInt("plusgstdactgrpid"), NOACCESSCHECK);
							newJpStdAct.setValue("stdactgrpnum", stdActGrp.getString("stdactgrpnum"), NOACCESSCHECK);
						}
					}
				}
			}

			int standardActionsAdded = newStdActions.size() - startingCount;
			// If nothing was added, whether because the group is empty or its actions are all
			// present, inactive or non-compliant, noStandardActionsAdded is thrown.
			if (standardActionsAdded <= 0)
			{
				String[] strParams = { stdActGrp.getMboValueInfoStatic("stdactgrpnum").getTitle(), stdActGrp.getString("stdactgrpnum") };

				if (BidiUtils.isBidiEnabled())
				{
					strParams[0] = BidiUtils.buildAndPush("", "", strParams[0], stdActGrp.getUserInfo().getLangCode());
					strParams[1] = BidiUtils.buildAndPush(stdActGrp.getName(), "stdactgrpnum", strParams[1], stdActGrp.getUserInfo().getLangCode());

				}

				throw new MXApplicationException("plusgstdactgrp", "noStandardActionsAdded", strParams);
			}

		} catch (MXException e)
		{
			// This removes every row added in this call, which is none when the throw came from
			// the nothing-added check.
			for (Iterator it = newStdActions.iterator(); it.hasNext();)
			{
				jpStdSet.remove((MboRemote) it.next());
			}
			throw e;
		}
	}

	/**
	 * @see psdi.app.jobplan.JobPlan#canDelete()
	 */
	public void canDelete() throws MXException, RemoteException
	{
		// Deletion is refused while any related risk assessment exists; otherwise the base checks
		// decide.
		MboSetRemote riskRelSet = getMboSet("PLUSGRISKASSESS_REL");
		if (!riskRelSet.isEmpty())
		{
			throw new MXApplicationException("plusgsystem", "inUseByRiskAssessment");
		} else
		{
			super.canDelete();
		}
	}

	@Override
	protected boolean skipCopyField(MboValueInfo y) throws RemoteException, MXException
	{
		// The base decision comes first. The listed fields can only add skips, and only outside
		// revise, so plusgpolicynum is dropped on duplicate but kept on revise.
		boolean skipCopyField = super.skipCopyField(y);

		if (!skipCopyField && !isJobPlanUnderRevision)
		{
			String thisFieldName = y.getAttributeName();
			for (int i = 0; !skipCopyField && i < NOT_DUPLICATE_FIELDS.length; i++)
			{
				if (NOT_DUPLICATE_FIELDS[i].equalsIgnoreCase(thisFieldName))
				{
					skipCopyField = true;
				}
			}
		}

		return skipCopyField;
	}

	@Override
	public MboRemote revise(String revisionValue) throws MXException, RemoteException
	{
		isJobPlanUnderRevision = true;
		try
		{
			return super.revise(revisionValue);
		} finally
		{
			isJobPlanUnderRevision = false;
		}
	}

	@Override
	public void propagateRevisionNumber(JobPlanRemote currentJobPlan) throws RemoteException, MXException
	{
		// After the base propagation, every regulation of currentJobPlan takes its pluscrevnum;
		// with revision 3, each regulation's pluscjprevnum becomes 3.
		super.propagateRevisionNumber(currentJobPlan);
		long newRevNum = currentJobPlan.getLong("pluscrevnum");
		MboSetRemote originRegs = currentJobPlan.getMboSet("PLUSGJOBPLANREG");
		for (MboSetEnumeration mse = new MboSetEnumeration(originRegs); mse.hasMoreElements();)
		{
			mse.nextMbo().setValue("pluscjprevnum", newRevNum);
		}
	}

	@Override
	public Mbo createJPLaborFromWOLabor(Mbo fromMbo, Mbo toMbo, MboSet wo) throws MXException, RemoteException
	{
		Mbo createdMbo = super.createJPLaborFromWOLabor(fromMbo, toMbo, wo);
		// The qualification is copied only when toMbo has one, and it is read from toMbo, not
		// fromMbo.
		if (!toMbo.isNull("plusgqualificationuid"))
		{
			createdMbo.setValue("plusgqualificationuid", toMbo.getString("plusgqualificationuid"), NOACCESSCHECK);
		}
		return createdMbo;
	}

	public void setReadOnlyFields() throws MXException, RemoteException
	{
		super.setReadOnlyFields();

		String[] fieldsToBeReadOnly = { "PLUSGCFWNUM", "PLUSGIMPROVEPLAN", "PLUSGPOLICYNUM", "PLUSGASSACTIVITY", "PLUSGNPRFWNUM", "PLUSGRISKASSESSNUM",
				"PLUSGRISKASSCAT", "PLUSGRISKASSESSCOM", "PLUSGAUDITNUM" };

		// These fields become read only, and the regulation and permit type sets become read only
		// as whole sets.
		setFieldFlag(fieldsToBeReadOnly, READONLY, true);

		getMboSet("PLUSGJOBPLANREG").setFlag(READONLY, true);

		getMboSet("PLUSGJPPERTYPE").setFlag(READONLY, true);
	}
}
