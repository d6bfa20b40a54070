/*
 * Item-number field that, after the inherited action, sets F_ITEMTYPE according to which of the
 * asset's tables uses the item.
 */
package fpcc.app.sparepart;

import java.rmi.RemoteException;

import psdi.app.asset.FldSparePartItemnum;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldItemnum extends FldSparePartItemnum
{
  public FldItemnum(MboValue mbv)
    throws MXException
  {
    super(mbv);
  }

  public void action() throws MXException, RemoteException
  {
    super.action(); 
    // The tables are checked in order ASSET, F_AMSUBUNIT, F_AMMI, and the first match wins: "A",
    // "S" or "M". An item matching none of them leaves F_ITEMTYPE unchanged.
    MboSetRemote rs = getMboValue().getMbo().getMboSet("$ASSET", "ASSET", "ASSETNUM=:ASSETNUM AND F_ITEMNUM=:ITEMNUM");
    if (!rs.isEmpty()) {
      getMboValue("F_ITEMTYPE").setValue("A");
    } else {
      rs = getMboValue().getMbo().getMboSet("$F_AMSUBUNIT", "F_AMSUBUNIT", "ASSETNUM=:ASSETNUM AND ITEMNUM=:ITEMNUM");
      if (!rs.isEmpty()) {
        getMboValue("F_ITEMTYPE").setValue("S");
      } else {
        rs = getMboValue().getMbo().getMboSet("$F_AMMI", "F_AMMI", "ASSETNUM=:ASSETNUM AND ITEMNUM=:ITEMNUM");

        if (!rs.isEmpty())
          getMboValue("F_ITEMTYPE").setValue("M");
      }
    }
  }
}
