package cpc.app.f_wnotice;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * When F_WORK_RATIO changes, this clears WORK_TYPE and SPEC, then recomputes line cost with the
 * same four-factor product.
 */
public class FldF_Work_Ratio extends MboValueAdapter
{
  /**
   * Sole constructor. Parent class requires an MboValue.
   * @param mbv The MboValue that the Action applies to.
   * @exception MXException
   * @exception RemoteException
   */
  public FldF_Work_Ratio(MboValue mbv) throws RemoteException,MXException
  {
    super(mbv);
  }
  /**
  * Called automatically, clears the work type and spec and recalculates
  * the line cost when the work ratio changes.
  */
  public void action() throws MXException, RemoteException
  {
	// WORK_TYPE and SPEC are cleared on every change, even when the line cost comes out the same.
	getMboValue("WORK_TYPE").setValueNull(NOACCESSCHECK); 
	getMboValue("SPEC").setValueNull(NOACCESSCHECK); 

	double linecost = 0.00;
    double f_work_ratio = getMboValue().getDouble();
    double f_wnqty = getMboValue("F_WNQTY").getDouble();
    double f_ratio = getMboValue("F_RATIO").getDouble();
    double f_unitcost = getMboValue("F_UNITCOST").getDouble();
    
    linecost = f_unitcost * f_wnqty * f_ratio * f_work_ratio;
    
    getMboValue("f_linecost").setValue(linecost, NOACCESSCHECK);
    
  }
}
