package cpc.app.f_wnotice;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * Line cost is F_UNITCOST × F_WNQTY × F_RATIO × F_WORK_RATIO. Example: 200 × 3 × 1 × 0.5 = 300. A
 * zero in any factor gives 0.
 */
public class FldF_UnitCost extends MboValueAdapter
{
  /**
   * Sole constructor. Parent class requires an MboValue.
   * @param mbv The MboValue that the Action applies to.
   * @exception MXException
   * @exception RemoteException
   */
  public FldF_UnitCost(MboValue mbv) throws RemoteException,MXException
  {
    super(mbv);
  }
  /**
  * Called automatically, recalculates the line cost when the unit cost changes.
  */
  @Override
public void action() throws MXException, RemoteException
  {
    double linecost = 0.00;
    double f_unitcost = getMboValue().getDouble();
    double f_wnqty = getMboValue("F_WNQTY").getDouble();
    double f_ratio = getMboValue("F_RATIO").getDouble();
    double workratio = getMboValue("F_WORK_RATIO").getDouble();
    
    linecost = f_unitcost * f_wnqty * f_ratio * workratio;
    
    // Flag 2 (NOACCESSCHECK) lets the line cost be written even when the field is read-only.
    getMboValue("f_linecost").setValue(linecost, NOACCESSCHECK);
    
  }
}
