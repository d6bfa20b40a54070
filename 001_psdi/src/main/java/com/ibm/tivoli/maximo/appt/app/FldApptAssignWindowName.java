/*
 * Supplies the available appointment windows for an assignment. Listing does real work: it locks
 * matching windows in a separate transaction and commits the locks at once. It then returns the
 * windows locked by the current user. The lookup copies the chosen window's name and work date.
 */
package com.ibm.tivoli.maximo.appt.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXException;

public class FldApptAssignWindowName extends MAXTableDomain
{

  public FldApptAssignWindowName(MboValue mbv) throws RemoteException, MXException
  {
    super(mbv);
    setRelationship("APPTBKWINDOWAVAIL", "apptbookname=:apptbookname and (workzone is null or workzone=:workzone) and orgid=:orgid");
    String[] target =
    { "windowname", "workdate" }, source =
    { "windowname", "workdate" };
    setLookupKeyMapInOrder(target, source);


  }

  public void validate() throws RemoteException, MXException
  {
    super.validate();
  }

  public MboSetRemote getList() throws RemoteException, MXException
  {
    Mbo mbo = getMboValue().getMbo();
    // A window qualifies when it has at least APPTNUMREQUIRED free slots, has a work date from now
    // onward and is unlocked. For example, a requirement of 2 excludes windows with one slot left.
    String whereClause =
      "apptbookname=:1 and (workzone is null or workzone=:2) and orgid=:3 and apptavail>=:4 and workdate >= :5 and locked = 0";
    SqlFormat sqf = new SqlFormat(whereClause);
    sqf.setObject(1, "UPPER", mbo.getString("APPTBOOKNAME"));
    sqf.setObject(2, "UPPER", mbo.getString("WORKZONE"));
    sqf.setObject(3, "UPPER", mbo.getString("ORGID"));
    sqf.setInt(4, mbo.getInt("APPTNUMREQUIRED"));
    sqf.setDate(5, MXServer.getMXServer().getDate());

    // now lock the available records in their own transaction
    MXTransaction transaction = MXServer.getMXServer().createMXTransaction();
    // Detaching the set from the record's transaction and giving it its own means the commit below
    // saves only the locks, not the user's unsaved edits.
    MboSetRemote mboSet = mbo.getMboSet("$APPTBKWINDOWAVAIL", "APPTBKWINDOWAVAIL", sqf.format());

    ((MboSet) mboSet).clearTransactionReference();

    mboSet.setMXTransaction(transaction);
    mboSet.setOrderBy("workdate, starttime");
    // At most five rows are fetched from the database, the earliest first, by the order set just
    // above.
    mboSet.setDBFetchMaxRows(5);

    for (int i = 0; i < mboSet.count(); i++)
    {
      ApptBookWindowAvailabilityRemote apptBookWindowAvail = (ApptBookWindowAvailabilityRemote) mboSet.getMbo(i);
      apptBookWindowAvail.lockRecord();
    }

    mboSet.save();
    mboSet.commit();

    // The second query returns rows locked by this user, so windows that stayed locked from an
    // earlier listing by the same user are returned as well.
    whereClause =
      "apptbookname=:1 and (workzone is null or workzone=:2) and orgid=:3 and locked = 1 and lockedby = :4";
    sqf = new SqlFormat(whereClause);
    sqf.setObject(1, "UPPER", mbo.getString("APPTBOOKNAME"));
    sqf.setObject(2, "UPPER", mbo.getString("WORKZONE"));
    sqf.setObject(3, "UPPER", mbo.getString("ORGID"));
    sqf.setObject(4, "UPPER", mbo.getUserName());

    mboSet = mbo.getMboSet("$APPTBKWINDOWAVAIL", "APPTBKWINDOWAVAIL", sqf.format());

    return mboSet;
  }
}
