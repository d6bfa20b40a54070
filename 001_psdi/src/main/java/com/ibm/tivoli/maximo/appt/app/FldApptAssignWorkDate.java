/*
 * Handles the work date of an appointment assignment. Validation is overridden to do nothing. For
 * a work order owner, a change passes the chosen date to the assignment's releaseLockedRecords.
 */
package com.ibm.tivoli.maximo.appt.app;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldApptAssignWorkDate extends MAXTableDomain
{

  public FldApptAssignWorkDate(MboValue mbv) throws RemoteException, MXException
  {
    super(mbv);

  }

  public void validate() throws MXException, RemoteException
  {

  }

  public void action() throws MXException, RemoteException
  {
    super.action();
    Mbo mbo = getMboValue().getMbo();
    if ((mbo.getOwner() != null) && (mbo.getOwner() instanceof WORemote))
    {
      // The cast assumes that under a work order this record is an appointment book assignment.
      ApptBookAssignmentsRemote apptBookAssignment = (ApptBookAssignmentsRemote) mbo;
      apptBookAssignment.releaseLockedRecords(getMboValue().getCurrentValue().asDate());
    }
  }
}
