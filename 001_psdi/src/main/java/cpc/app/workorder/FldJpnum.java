/*
 * When a work order's job plan is set, copies each work request id linked to that job plan into
 * the work order's F_WORK_REQUEST set.
 */
package cpc.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.workorder.PlusGFldWOJobPlan;
import psdi.util.MXException;

public class FldJpnum extends PlusGFldWOJobPlan
{
  private static final String RELATION_JOBPLAN = "WO_JOBPLAN";

  public FldJpnum (MboValue paramMboValue)
    throws MXException
  {
    super(paramMboValue);
  }

  public void action()
    throws MXException, RemoteException
  {
    // The base action runs first. If the job plan was cleared, the method stops here and existing
    // work request rows stay as they are.
    super.action();
    MboValue mboValue = getMboValue();
    MboRemote wo = mboValue.getMbo();
    if (mboValue.isNull())
      return;

    MboSetRemote jobPlanSet = wo.getMboSet("WO_JOBPLAN");
    // Only the first WO_JOBPLAN record is read.
    MboRemote jobPlan = jobPlanSet.getMbo(0);
    
    MboSetRemote sourceSet = jobPlan.getMboSet("F_WORK_REQUEST");
    MboSetRemote targetSet = wo.getMboSet("F_WORK_REQUEST");
    // Each call adds one new row for every source row; rows already in the target set are not
    // removed.
    for (int i = 0; i < sourceSet.count(); i++) {
      MboRemote source = sourceSet.getMbo(i);
      MboRemote target = targetSet.add();
      target.setValue("WORK_REQUESTID", source.getString("WORK_REQUESTID"));
    }
  }
}
