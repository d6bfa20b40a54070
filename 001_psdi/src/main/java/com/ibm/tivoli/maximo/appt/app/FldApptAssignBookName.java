/*
 * Supplies the list and validation of appointment book names for an assignment. The filter is
 * picked once in the constructor, by the kind of owning record, and every branch requires an
 * active book status.
 */
package com.ibm.tivoli.maximo.appt.app;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldApptAssignBookName extends MAXTableDomain
{

  public FldApptAssignBookName(MboValue mbv) throws RemoteException, MXException
  {
    super(mbv);
    String apptBookStatus = " and status in ("
                              + getTranslator().toExternalList("APPTBOOKSTATUS", "ACTIVE")
                              + " )";
    // For a work order owner the clause holds literal values from the owner, read at construction
    // time. A location takes priority over an asset; with neither, only books without a work zone
    // qualify. For example, a work order with a location lists books in that location's zone plus
    // zoneless books.
    if ((mbv.getMbo().getOwner() != null) && (mbv.getMbo().getOwner() instanceof WORemote))
    {
      String whereClause = "workzone IS NULL" + apptBookStatus;
      // Quotes are doubled so the values stay inside their SQL string literals
      if (!mbv.getMbo().getOwner().isNull("LOCATION"))
        whereClause = "(workzone = (SELECT workzone FROM locationworkzone WHERE location = '"
            + mbv.getMbo().getOwner().getString("LOCATION").replace("'", "''")
            + "') OR workzone IS NULL)" + apptBookStatus;
      else if (!mbv.getMbo().getOwner().isNull("ASSETNUM"))
        whereClause = "(workzone = (SELECT workzone FROM locationworkzone WHERE location = (SELECT location FROM asset WHERE assetnum = '"
            + mbv.getMbo().getOwner().getString("ASSETNUM").replace("'", "''")
            + "')) OR workzone IS NULL)" + apptBookStatus;
      // The same clause serves both validation and the list, so a typed name must also match the
      // work order's zone.
      setRelationship("apptbook", whereClause);
      setListCriteria(whereClause);
    } else
    {
      // Other owners validate by exact name and organization, with the book's zone either null or
      // equal to the record's zone; no list criteria are set here.
      String whereClause =
        "apptbookname=:apptbookname and (workzone is null or workzone=:workzone) and orgid=:orgid" + apptBookStatus;
      setRelationship("apptbook", whereClause);
      
    }
    String[] target =
    { "apptbookname", "workzone", "orgid" }, source =
    { "apptbookname", "workzone", "orgid" };
    setLookupKeyMapInOrder(target, source);
    setErrorMessage("apptbook", "notvalidapptbookname");

  }

  public void validate() throws RemoteException, MXException
  {
    super.validate();
  }

  public MboSetRemote getList() throws RemoteException, MXException
  {

    return super.getList();
  }
}
