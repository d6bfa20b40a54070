package cpc.app.f_wnotice;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * Same four-factor line cost, run when F_RATIO changes. Example: 200 × 3 × 2 × 1 = 1200.
 */
public class FldRatio extends MboValueAdapter
{
  /**
   * Sole constructor. Parent class requires an MboValue.
   * @param mbv The MboValue that the Action applies to.
   * @exception MXException
   * @exception RemoteException
   */
  public FldRatio(MboValue mbv) throws RemoteException,MXException
  {
    super(mbv);
  }
  /**
  * Called automatically, recalculates the line cost when the ratio changes.
  */
  public void action() throws MXException, RemoteException
  {
    double linecost = 0.00;
    double f_Ratio = getMboValue().getDouble();
    double f_unitcost = getMboValue("f_unitcost").getDouble();
    double wnqty = getMboValue("F_WNQTY").getDouble();
    double workratio = getMboValue("F_WORK_RATIO").getDouble();
    
    linecost = f_unitcost * wnqty * f_Ratio * workratio;
    
    // Flag 2 (NOACCESSCHECK) lets the line cost be written even when the field is read-only.
    getMboValue("f_linecost").setValue(linecost, NOACCESSCHECK);
    
  }
}
