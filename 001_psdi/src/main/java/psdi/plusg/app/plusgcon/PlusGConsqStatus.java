/*
 * Status history row for a consequence, filled from its owning record when it is added.
 */
package psdi.plusg.app.plusgcon;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGConsqStatus extends Mbo
  implements PlusGConsqStatusRemote
{
  public PlusGConsqStatus(MboSet ms)
    throws RemoteException
  {
    super(ms);
  }

  public void add()
    throws MXException, RemoteException
  {
    super.add();

    // The owner must be a consequence. The row copies the owner's id, current status and status
    // date, and records the current user's person id, all without access checks.
    MboRemote parent = getOwner();
    
    setValue("plusgconsqid", parent.getString("plusgconsqid"), NOACCESSCHECK);
    setValue("status", parent.getString("status"), NOACCESSCHECK);
    setValue("changedate", parent.getDate("statusdate"), NOACCESSCHECK);
    setValue("changeby", getUserInfo().getPersonId(), NOACCESSCHECK);
  }
}
