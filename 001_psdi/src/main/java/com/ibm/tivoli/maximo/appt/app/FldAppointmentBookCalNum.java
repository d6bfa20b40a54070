/*
 * Reacts to a change of the appointment book's calendar. A set calendar locks the organization and
 * makes the shift editable and required. A cleared calendar makes the shift optional and read-only
 * and clears both shift and organization.
 */
package com.ibm.tivoli.maximo.appt.app;

import java.rmi.RemoteException;

import psdi.app.calendar.FldCalNum;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldAppointmentBookCalNum extends FldCalNum
{
  public FldAppointmentBookCalNum(MboValue mbv)
    throws MXException
  {
    super(mbv);
  }

  public void action() throws MXException, RemoteException
  {
    MboValue thisValue = getMboValue();
    MboRemote mbo = thisValue.getMbo();
    // The cast assumes the owning record is an appointment book; any other record type fails here
    // with a ClassCastException.
    ApptBookRemote apptBook = (ApptBookRemote)getMboValue().getMbo();
    if (!getMboValue().isNull()){
      apptBook.setFieldFlag("orgid",READONLY,true);
      apptBook.setFieldFlag("shiftnum",READONLY,false);
      apptBook.setFieldFlag("shiftnum",REQUIRED,true);

    }else if((!mbo.toBeAdded()) && getMboValue().isNull()){
      apptBook.setFieldFlag("shiftnum",REQUIRED,false);
      apptBook.setFieldFlag("shiftnum",READONLY,true);
      apptBook.setValueNull("shiftnum",11L);
      apptBook.setFieldFlag("orgid",READONLY,false);
      apptBook.setValueNull("orgid",11L);
    }
    if(mbo.toBeAdded() &&  getMboValue().isNull()){
      apptBook.setFieldFlag("shiftnum",REQUIRED,false);
      apptBook.setFieldFlag("shiftnum",READONLY,true);
      apptBook.setValueNull("shiftnum",11L);
      apptBook.setFieldFlag("orgid",READONLY,false);
      apptBook.setValueNull("orgid",11L);
    }
  }
}
