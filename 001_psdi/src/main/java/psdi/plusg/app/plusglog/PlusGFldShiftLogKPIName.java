/*
 * Backs a KPI-name field resolved against KPIMAIN. The always-true list criteria lists every KPI,
 * and a pick copies kpiname and kpimainid.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldShiftLogKPIName extends MAXTableDomain
{
  public PlusGFldShiftLogKPIName(MboValue mbv) throws MXException
  {
    super(mbv);
    this.setRelationship("KPIMAIN", "kpiname = :kpiname");
    this.setListCriteria("" + " 1 = 1 "
        + "");

    String as[] =
    { "kpiname", "kpimainid" };

    this.setLookupKeyMapInOrder(as, as);

  }

  public void action() throws MXException, RemoteException
  {
    // kpimainid is nulled before super.action() runs, so a cleared name leaves no id behind.
    if (getMboValue().isNull())
    {
      getMboValue().getMbo().setValueNull( "kpimainid");
    }
    super.action();
  }

}
