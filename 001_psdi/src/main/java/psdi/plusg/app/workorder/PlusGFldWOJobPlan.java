/*
 * Extends the inherited job plan action for records that are PlusGWO instances. It copies the
 * policy and assigned-activity values from the first related JOBPLAN record. When
 * PLUSGOVRWRTJPDATA is on, it also overwrites the cfw, rfw, function and matrix values. It then
 * calls the work order's copy routines for regulations, permits and certificates, preparation
 * activities, test results and review actions. Risk assessments are copied only when
 * PLUSGPOPRSKASSESS is off.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWOJobPlan;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldWOJobPlan extends FldWOJobPlan
{
	public PlusGFldWOJobPlan(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	public void action() throws MXException, RemoteException
	{
		super.action();

		Mbo wo = getMboValue().getMbo();

		if (wo instanceof PlusGWORemote)
		{
			PlusGWORemote plusgWO = (PlusGWORemote) wo;

			MboRemote jobPlan = plusgWO.getMboSet("JOBPLAN").getMbo(0);

			//Assigned Activity
			if (jobPlan != null)
			{
				plusgWO.setValue("plusgpolicynum", jobPlan.getString("plusgpolicynum"), NOACCESSCHECK);
				plusgWO.setValue("plusgpolicyid", jobPlan.getString("plusgpolicyid"), NOACCESSCHECK);
				plusgWO.setValue("plusgassactivity", jobPlan.getBoolean("plusgassactivity"), NOACCESSCHECK);

				// plusgassactivityimp records that these values were imported from a job plan, so
				// the branch below clears them only in that case.
				plusgWO.setValue("plusgassactivityimp", true, NOACCESSCHECK);
			}
			else
			{
				// With no job plan, the imported policy and activity values are reset, while
				// values that were entered by hand stay as they are.
				if (plusgWO.getBoolean("plusgassactivityimp"))
				{
					plusgWO.setValue("plusgassactivity", false);
					plusgWO.setValueNull("plusgpolicynum");
					plusgWO.setValueNull("plusgpolicyid");
					plusgWO.setValue("plusgassactivityimp", false);
				}
			}

			if ((jobPlan != null) && wo.getMboServer().getMaxVar().getBoolean("PLUSGOVRWRTJPDATA", plusgWO.getOrgSiteForMaxvar("PLUSGOVRWRTJPDATA")))
			{
				plusgWO.setValue("plusgcfwnum", jobPlan.getString("plusgcfwnum"), NOACCESSCHECK);

				MboRemote plusgRFW = jobPlan.getMboSet("PLUSGRFW").getMbo(0);

				if (plusgRFW != null)
				{
					// The rfw and function values are taken only when the job plan's first
					// PLUSGRFW record has the same orgid as the work order. Otherwise, both fields
					// are cleared.
					if (plusgRFW.getString("orgid").equals(plusgWO.getString("orgid")))
					{
						plusgWO.setValue("plusgrfwnum", jobPlan.getString("plusgnprfwnum"), NOACCESSCHECK);
						plusgWO.setValue("plusgfunction", jobPlan.getString("plusgnpfunction"), NOACCESSCHECK);
						// The matrix index and priority are recomputed on the work order and set
						// to null when no value comes back.
						Integer woMatrix = plusgWO.getMatrixIndex();
						if (woMatrix != null)
						{
							plusgWO.setValue("plusgmatrixindex", woMatrix.intValue(), NOACCESSCHECK);
						}
						else
						{
							plusgWO.setValueNull("plusgmatrixindex", NOACCESSCHECK);
						}
						Integer priority = plusgWO.getMatrixPriority();
						if (priority != null)
						{
							plusgWO.setValue("plusgmatrixprior", priority.intValue(), NOVALIDATION_AND_NOACCESSCHECK);
						}
						else
						{
							plusgWO.setValueNull("plusgmatrixprior", NOACCESSCHECK);
						}
					}
					else
					{
						plusgWO.setValueNull("plusgrfwnum");
						plusgWO.setValueNull("plusgfunction");
					}
				}
				else
				{
					plusgWO.setValueNull("plusgrfwnum");
					plusgWO.setValueNull("plusgfunction");
				}
			}

			plusgWO.copyFieldRegulations("JOBPLAN");
			plusgWO.copyJobPlanPermitsAndCertificates();
			if (!wo.getMboServer().getMaxVar().getBoolean("PLUSGPOPRSKASSESS", plusgWO.getOrgSiteForMaxvar("PLUSGPOPRSKASSESS")))
			{
				plusgWO.copyFieldRiskAssessment();
				plusgWO.copyJobPlanSupplementaryRiskAssessments();
			}
			plusgWO.copyJobPlanPreparationActivities();
			plusgWO.copyJobPlanTestResult();
			plusgWO.copyJobPlanReviewActions();
		}
	}
}
