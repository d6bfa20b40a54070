/*
 * Inbound integration exit that drops any record whose ITEMNUM has no matching ITEM row, and
 * otherwise returns the incoming structure unchanged.
 */
package fpcc.iface.app.inventory;

import java.rmi.RemoteException;

import psdi.iface.mic.StructureData;
import psdi.iface.migexits.UserExit;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class MxInventoryUserExit extends UserExit {
  @SuppressWarnings("unused")
  public MxInventoryUserExit() {
  }

  public StructureData setUserValueIn(StructureData stData1) throws MXException, RemoteException {
    String whereClause;
    StructureData result = stData1;
    String Str_itemnum;
    stData1.breakData();
    Str_itemnum = stData1.getCurrentData("ITEMNUM");
    MboSetRemote itemSet = getMboSet("ITEM");
    // Quotes are doubled so the value stays inside the SQL literal, and String.valueOf turns a
    // missing ITEMNUM into the text "null", which finds no item and so skips the record.
    whereClause = "itemnum='" + String.valueOf(Str_itemnum).replace("'", "''") + "'";
    itemSet.setWhere(whereClause);
    itemSet.reset();
    if (itemSet.isEmpty()) {
      throw new psdi.util.MXApplicationException("iface", "skip_transaction");
    }  
    return result;
  }
}
