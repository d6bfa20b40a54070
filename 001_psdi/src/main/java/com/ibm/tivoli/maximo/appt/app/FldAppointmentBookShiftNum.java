package com.ibm.tivoli.maximo.appt.app;

import java.rmi.RemoteException;

import psdi.app.sla.SLAUtil;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * This class is used to validate the shift set against the appointment book. It
 * will display a list of shifts from which a valid shift can be selected.
 * 
 */
public class FldAppointmentBookShiftNum extends MAXTableDomain
{

  public FldAppointmentBookShiftNum(MboValue mbv) throws MXException,
      RemoteException
  {
    super(mbv);
    setRelationship("shift", "shiftnum=:shiftnum and orgid=:orgid");
    setListCriteria("orgid=:orgid"); 
    setErrorMessage("calendar", "shiftnotexist");
  }
  
  /**
   * The list stays unfiltered until both orgid and calnum are set. After that it offers only
   * shifts with a work period in that calendar and organization.
   */
  public MboSetRemote getList() throws MXException, RemoteException
  {
    MboRemote apptbook = getMboValue().getMbo();

    if (apptbook != null)
    {
      String calendar = "calnum";

      if (SLAUtil.isNull(apptbook.getString("orgid")) || SLAUtil.isNull(apptbook.getString("calnum")))
        setListCriteria("");
      else{
        setListCriteria("shiftnum in (select distinct shiftnum from workperiod where calnum = "
            + ":" + calendar + ") and orgid = :" + "orgid");
      }
    }

    return super.getList();
  }
}
