package cpc.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.workorder.PlusGFldWOAssetnum;
import psdi.plusg.app.workorder.PlusGWO;
import psdi.util.MXException;

public class FldAssetnum extends PlusGFldWOAssetnum
{
  private static final String RELATION_ASSET = "WO_ASSET";

  public FldAssetnum(MboValue paramMboValue)
    throws MXException
  {
    super(paramMboValue);
  }

  public void action() throws MXException, RemoteException
  {
    MboValue mboValue = getMboValue();
    PlusGWO wo = (PlusGWO)mboValue.getMbo();
    // Clearing the asset nulls FAILURECODE and LOCATION and skips the base action.
    if (mboValue.isNull()) {
      resetWo(wo);
      return;
    }

    // The failure code and location come from WO_ASSET before super.action(), so the base action
    // runs with them already in place. The failure code follows the location's action, which sets its own.
    wo.setValueNull("LOCATION", NOACCESSCHECK);
    wo.setValue("LOCATION", wo.getString("WO_ASSET.LOCATION"), NOACCESSCHECK);
    wo.setValue("FAILURECODE", wo.getString("WO_ASSET.FAILURECODE"), NOACCESSCHECK);
    super.action();
  }

  public void resetWo(MboRemote woRemote)
    throws MXException, RemoteException
  {
    woRemote.setValueNull("FAILURECODE", NOACCESSCHECK);
    woRemote.setValueNull("LOCATION", NOACCESSCHECK);
  }
}
