/*
 * Fills one depreciation transaction record from a schedule period. It walks from the period to
 * its owning schedule, then to that schedule's first depreciation and that depreciation's first
 * asset, copying identifiers, the amount and the GL accounts. It stamps today's date and, when the
 * financial service returns period info for the asset's organization, a financial period. A
 * current value is summed from up to three flagged terms, each scaled by the schedule's RATIO as a
 * percent. For a financial schedule on a storeroom asset with ASSET cost type inventory, that
 * value also becomes the asset's INVCOST, and the period is then marked as having its GL
 * transaction created.
 */
package psdi.app.asset;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

import psdi.app.financial.FinancialServiceRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.AppService;
import psdi.util.MXException;

public class DepTrans extends Mbo implements DepTransRemote {
  public DepTrans(MboSet ms) throws RemoteException {
    super(ms);
  }

  //this method adds the actual transaction
  public void addDepTransactions(DepSchedPeriodsRemote depSchedPeriod, Boolean[] conditions)
      throws MXException, RemoteException {
    MboRemote depSched = depSchedPeriod.getOwner();

    // Only the first related depreciation record is used, and the asset below is likewise the
    // first one related to it.
    MboRemote depreciation = (DepreciationRemote)depSched.getMboSet("DEPRECIATION").getMbo(0);

    MboRemote asset = depreciation.getMboSet("ASSET").getMbo(0);

    setValue("ASSETNUM", asset.getString("ASSETNUM"), 11L);
    setValue("DEPAMT", depSchedPeriod.getDouble("DEPAMT"), 11L);
    setValue("DEPRECIATIONNUM", depreciation.getString("DEPRECIATIONNUM"), 11L);
    setValue("DEPSCHEDNUM", depSchedPeriod.getString("DEPSCHEDNUM"), 11L);
    FinancialServiceRemote finService = (FinancialServiceRemote)((AppService)getMboServer()).getMXServer().lookup("FINANCIAL");
    Vector fpVector = finService.getActiveFinancialPeriodInfo(getUserInfo(), new Date(), asset.getString("orgid"));
    if((fpVector != null) && (!fpVector.isEmpty())) {
      // The financial period name is read from the second element of the returned vector, so an
      // empty or null result leaves FINANCIALPERIOD unset.
      setValue("FINANCIALPERIOD", ((MboRemote) fpVector.elementAt(1)).getString("financialperiod"), 11L);
    }
    setValue("GLCREDITACCT", depSched.getString("GLCREDITACCT"), 11L);
    setValue("GLDEBITACCT", depSched.getString("GLDEBITACCT"), 11L);
    setValue("ORGID", depSched.getString("ORGID"), 11L);
    setValue("PERIODNUM", depSchedPeriod.getString("PERIODNUM"), 11L);
    setValue("SITEID", asset.getString("SITEID"), 11L);
    setValue("TRANSDATE", new Date(), 11L);


    // The conditions array must hold at least three non-null entries, because unboxing a null
    // Boolean throws NullPointerException. For example, CURRENTVALUE 5000, STARTINGCOST 8000,
    // RATIO 40 and flags {true, true, false} give 2000 + 3200 = 5200.
    double currentValue = 0;

    //each condition adds its share of the value, weighted by the schedule ratio
    if(conditions[0]) {
      currentValue += (depSchedPeriod.getDouble("CURRENTVALUE")*depSched.getDouble("RATIO"))/100;
    }

    if(conditions[1]) {
      currentValue += (depreciation.getDouble("STARTINGCOST")*depSched.getDouble("RATIO"))/100;
    }

    if(conditions[2]) {
      currentValue += (depSchedPeriod.getDouble("CURRENTVALUE")*depSched.getDouble("RATIO"))/100;
    }
    setValue("CURRENTVALUE", currentValue, 11L);

    MboSetRemote locationSet = asset.getMboSet("LOCATION");
    boolean isLocTypeStoreRoom = false;
    // Only the first location and the first inventory record are checked, and an empty set leaves
    // its flag false.
    if((!locationSet.isEmpty()) && ("STOREROOM".equalsIgnoreCase(locationSet.getMbo(0).getString("TYPE"))))
      isLocTypeStoreRoom = true;

    MboSetRemote inventorySet = asset.getMboSet("INVENTORY");
    boolean isInvCostTypeAsset = false;
    if((!inventorySet.isEmpty()) && ("ASSET".equalsIgnoreCase(inventorySet.getMbo(0).getString("COSTTYPE"))))
      isInvCostTypeAsset = true;

    // CURRENTVALUE is read back from this record, so the asset receives the sum set just above.
    if((depSched.getBoolean("FINANCIAL"))&&(isInvCostTypeAsset)&&(isLocTypeStoreRoom)) {
      //the asset's inventory cost takes the new value
      asset.setValue("INVCOST", getDouble("CURRENTVALUE"), 11L);
    }
    // Marks the source period as having its transaction created.
    depSchedPeriod.setValue("GLTRANSCREATED", 1);

  }
}
