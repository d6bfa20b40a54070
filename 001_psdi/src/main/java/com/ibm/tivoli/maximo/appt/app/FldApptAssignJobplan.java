/*
 * Handles the job plan of an appointment assignment. For a work order owner, the initial value
 * looks up the appointment book's job plan row and copies how many appointments it requires. For a
 * zombie record, the list holds active job plans that appear in some appointment book.
 */
package com.ibm.tivoli.maximo.appt.app;

import java.rmi.RemoteException;

import psdi.app.jobplan.FldJpnum;
import psdi.app.workorder.WORemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldApptAssignJobplan extends FldJpnum
{
  public FldApptAssignJobplan(MboValue mbv) throws MXException
  {
    super(mbv);
    String[] target =
    { "jpnum" }, source =
    { "jpnum" };
    setLookupKeyMapInOrder(target, source);

  }

  public void initValue() throws MXException, RemoteException
  {
    super.initValue();

    if ((mboValue.getMbo().getOwner() != null) && (mboValue.getMbo().getOwner() instanceof WORemote))
    {

      MboSetRemote apptBookJobPlanSet = MXServer.getMXServer().getMboSet("APPTBOOKJOBPLAN", mboValue.getMbo().getUserInfo());

      SqlFormat sqf =
        new SqlFormat(mboValue.getMbo().getUserInfo(), "apptbookname = :1 and ((COALESCE(:2, ' ') = ' ' and workzone is null) or workzone=:2) and orgid = :3 and jobplan = :4");
      sqf.setObject(1, "UPPER", mboValue.getMbo().getString("APPTBOOKNAME"));
      sqf.setObject(2, "UPPER", mboValue.getMbo().getString("WORKZONE"));
      sqf.setObject(3, "UPPER", mboValue.getMbo().getString("ORGID"));
      sqf.setObject(4, "UPPER", mboValue.getCurrentValue().asString());
      apptBookJobPlanSet.setWhere(sqf.format());
      apptBookJobPlanSet.reset();

      MboRemote apptBookJobPlan = apptBookJobPlanSet.getMbo(0);

      // When no matching row exists, the default of one appointment is kept.
      int apptNumRequired = 1;
      if (apptBookJobPlan != null)
      {
        apptNumRequired = apptBookJobPlan.getInt("APPTNUMREQUIRED");
      }
      // The count is read before the set is closed, and only then is it written to the record.
      apptBookJobPlanSet.close();
      mboValue.getMbo().setValue("APPTNUMREQUIRED", apptNumRequired, 11L);
    }
  }

  public void validate() throws RemoteException, MXException
  {
    super.validate();

  }

  public MboSetRemote getList() throws RemoteException, MXException
  {
    Mbo mbo = getMboValue().getMbo();

    if (mbo.isZombie())
    {

      String theWhere =
        "status in ("
            + getTranslator().toExternalList("JOBPLANSTATUS", "ACTIVE")
            + " )";

      theWhere += " and jpnum in (select jobplan from apptbookjobplan)";

      // The named set keeps this list apart from the job plan sets that other queries use.
      return mbo.getMboSet("$ActiveJobPlans", "JOBPLAN", theWhere);
    }

    return super.getList();
  }
}
