/*
 * Supplies the job plan lookup and validation for an appointment book. The constructor builds the
 * list criteria once, from the state of the record. The lookup map copies a chosen plan's number,
 * description and duration into the book. The initial value fills description and duration from
 * the related job plan.
 */
package com.ibm.tivoli.maximo.appt.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldAppointmentBookJobPlan extends MAXTableDomain
{
  public FldAppointmentBookJobPlan(MboValue mbv) throws MXException, RemoteException
  {
    super(mbv);
    StringBuilder listCriteria = new StringBuilder();
    Mbo mbo = getMboValue().getMbo();
    // A zombie record gets a looser list: active plans with a positive duration, with no
    // organization or labor filter.
    if (mbo.isZombie())
    {
      listCriteria.append("jpduration > 0 ");
      listCriteria.append("AND status in (");
      listCriteria.append(getTranslator().toExternalList("JOBPLANSTATUS", "ACTIVE"));
      listCriteria.append(")");
    }
    else
    {
      listCriteria.append("((orgid=:orgid) or (orgid is null and siteid is null)) ");
      // Only plans with at least one labor row in the book's organization are listed, whether they
      // belong to that organization or are global (no organization or site).
      listCriteria.append("AND jpnum in (SELECT distinct jpnum FROM joblabor WHERE joblabor.jpnum = jobplan.jpnum AND joblabor.orgid=:orgid) ");
      listCriteria.append("AND jpduration > 0 ");
      listCriteria.append("AND status in (");
      listCriteria.append(getTranslator().toExternalList("JOBPLANSTATUS", "ACTIVE"));
      listCriteria.append(")");
    }
    // Validation looks for a job plan whose jpnum equals the book's jobplan value.
    setRelationship("jobplan", "jpnum=:jobplan");
    setListCriteria(listCriteria.toString());
    String[] target =
    { "jobplan", "jobplandescription", "jobplanduration" }, source =
    { "jpnum", "description", "jpduration" };
    setLookupKeyMapInOrder(target, source);

  }

  /**
   * If the jobplan has been specified, then set the associated job plan
   * description and job plan duration as well.
   *
   * @throws MXException
   *           on a business logic error
   * @throws RemoteException
   *           on a remote error
   */
  public void initValue() throws MXException, RemoteException
  {
    MboSetRemote mboSet = mboValue.getMbo().getMboSet("JOBPLAN");
    // Only the first related plan is used; when none matches, both fields keep their current
    // values.
    MboRemote jobPlan = mboSet.getMbo(0);
    if (jobPlan != null)
    {
      String jobPlanDescription = jobPlan.getString("DESCRIPTION");
      double jobPlanDuration = jobPlan.getDouble("JPDURATION");
      mboValue.getMbo().setValue("JOBPLANDESCRIPTION", jobPlanDescription, 11L);
      mboValue.getMbo().setValue("JOBPLANDURATION", jobPlanDuration, 11L);

    }
  }

}
