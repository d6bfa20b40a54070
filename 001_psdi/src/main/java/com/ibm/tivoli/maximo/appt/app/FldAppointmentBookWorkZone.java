/*
 * Validates an appointment book's work zone against the work zones of its organization. A chosen
 * zone's type is copied into workzonetype through the lookup map.
 */
package com.ibm.tivoli.maximo.appt.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldAppointmentBookWorkZone extends MAXTableDomain
{
  public FldAppointmentBookWorkZone(MboValue mbv)
  {
    super(mbv);

    setRelationship("workzone","workzone=:workzone and orgid=:orgid");
    String[] target = { "workzone", "workzonetype"};
    
    String[] source = { "workzone", "type" };
    setLookupKeyMapInOrder(target, source);
    setErrorMessage("workzone", "notvalidworkzone");
  }

  public void validate() throws RemoteException, MXException
  {
    super.validate();
  }

  public void action() throws MXException, RemoteException
  {
    super.action();
    // Clearing the zone also clears its type, which would otherwise keep the old zone's type.
    if (getMboValue().isNull())
    {
      getMboValue("WORKZONETYPE").setValueNull();
    }
  }
}
