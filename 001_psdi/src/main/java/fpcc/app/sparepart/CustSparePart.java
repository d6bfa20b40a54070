/*
 * Spare-part record that ties spare parts to an asset, its F_AMSUBUNIT rows and its F_AMMI rows.
 * When it is added under an F_AMMI owner, it copies that owner's key columns. It can be deleted
 * only under item, asset or CustF_AMMI owners. autoAddSparePart climbs to the nearest owner with
 * an ASSETNUM. It then ensures one saved SPAREPART row for the asset itself, for each of the
 * asset's subunits and for each of its MI rows. duplicateSparePart adds a copy of the set's
 * current row to that same set; CustSparePartSet creates these records.
 */
package fpcc.app.sparepart;

import fpcc.app.f_ammi.CustF_AMMIRemote;

import java.rmi.RemoteException;

import psdi.app.asset.AssetRemote;
import psdi.app.asset.SparePart;
import psdi.app.item.ItemRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustSparePart extends SparePart
{
  private static final long serialVersionUID = 1L;

  public CustSparePart(MboSet ms)
    throws MXException, RemoteException
  {
    super(ms);
  }

  /**
   * Runs the inherited add first, then overwrites the key fields only when the owner is an F_AMMI
   * record; other owners keep the inherited behaviour.
   */
  public void add() throws MXException, RemoteException {
    super.add(); 
    MboRemote owner = getOwner();
    if (owner != null)
    { if (owner.isBasedOn("F_AMMI"))
      {
        String itemnum = owner.getString("ITEMNUM");
        // An F_AMMI owner with a blank ITEMNUM cannot give the spare part its item, so the add is
        // refused with the asset/NoMIItem message.
        if ((itemnum == null) || (itemnum.equals("")))
        {
          throw new MXApplicationException("asset", "NoMIItem");
        }

        // Copies asset, subunit, MI and F_AMMIID so the row has the same key combination that the
        // MI pass of autoAddSparePart looks for.
        setValue("ASSETNUM", owner.getString("ASSETNUM"));
        setValue("F_SUBUNIT", owner.getString("SUBUNIT"));
        setValue("F_MI", owner.getString("MI"));
        setValue("F_AMMIID", owner.getString("F_AMMIID"));
        setValue("F_SPAREPART_ITEMNUM", owner.getString("ITEMNUM"));
      } }
  }

  /**
   * Deletion passes only for an item, asset or CustF_AMMI owner; a null owner or any other owner
   * type throws asset/sparePartNoDelete, and the inherited check is not run.
   */
  public void canDelete() throws MXException, RemoteException { if ((getOwner() != null) && ((getOwner() instanceof ItemRemote) || (getOwner() instanceof AssetRemote) || (getOwner() instanceof CustF_AMMIRemote)))
      return;
    throw new MXApplicationException("asset", "sparePartNoDelete");
  }

  /**
   * Returns 1 whenever it completes, and inserts only rows whose key combination is missing, so it
   * can run again without duplicating rows.
   */
  public int autoAddSparePart()
    throws MXException, RemoteException
  {
    MboRemote owner = getOwner();
    String assetnum = owner.getString("ASSETNUM");
    // Walks up the owner chain until a record with a non-empty ASSETNUM is found; for example, a
    // subunit row with a blank ASSETNUM under an asset resolves to that asset's number.
    while ((assetnum == null) || (assetnum.equals(""))) {
      owner = owner.getOwner();
      assetnum = owner.getString("ASSETNUM");
    }

    // Binding through SqlFormat formats the asset number for the ASSET.ASSETNUM column instead of
    // splicing raw text into the clause.
    SqlFormat assetSqf = new SqlFormat(this, "ASSETNUM=:1");
    assetSqf.setObject(1, "ASSET", "ASSETNUM", assetnum);
    String assetWhere = assetSqf.format();

    // From here on, owner is the ASSET record itself, so every later relationship set and each new
    // spare part hangs off the asset.
    owner = owner.getMboSet("$ASSET", "ASSET", assetWhere).getMbo(0);

    // Asset pass: when the asset's F_ITEMNUM is set, ensures a spare part keyed only by asset and
    // item, with subunit, MI and F_AMMIID null.
    MboSetRemote assetSet = owner.getMboSet("$ASSET", "ASSET", assetWhere);
    if (!assetSet.isEmpty()) { for (int k = 0; k < assetSet.count(); k++) {
        MboRemote assetMbo = assetSet.getMbo(k);
        String itemnum = assetMbo.getString("F_ITEMNUM");
        String manuf = assetMbo.getString("MANUFACTURER");
        if ((itemnum != null) && (!itemnum.equals("")))
        {
          SqlFormat sqf = new SqlFormat(this, "ASSETNUM=:1 and f_subunit is null and f_mi is null and itemnum=:2 and f_ammiid is null");
          sqf.setObject(1, "SPAREPART", "ASSETNUM", assetnum);
          sqf.setObject(2, "SPAREPART", "ITEMNUM", itemnum);
          // Each iteration uses its own relationship name with the index appended, so a set named
          // in an earlier iteration is not reused with another where clause.
          MboSetRemote spartSet = owner.getMboSet("$SPAREPART_ASSET" + k, "SPAREPART", sqf.format());

          if (spartSet.isEmpty())
          {
            // Clearing READONLY lets the relationship set accept add(), and the asset is made the
            // new row's owner.
            spartSet.setFlag(READONLY, false);
            spartSet.setOwner(owner);
            MboRemote spart = spartSet.add();
            spart.setValue("ITEMNUM", itemnum);
            spart.setValue("F_MANUFACTURER", manuf);
            spart.setValue("F_SPAREPART_ITEMNUM", itemnum);
            spart.setValueNull("F_SUBUNIT");
            spart.setValueNull("F_MI");
            spart.setValueNull("F_AMMIID");
            // Each new row is saved at once instead of waiting for the caller's save.
            spartSet.save();
          }
        } } }

    // Subunit pass: for each F_AMSUBUNIT row of the asset that has an ITEMNUM, ensures a spare
    // part keyed by asset, subunit and item, with MI and F_AMMIID null.
    SqlFormat subunitSqf = new SqlFormat(this, "ASSETNUM=:1");
    subunitSqf.setObject(1, "F_AMSUBUNIT", "ASSETNUM", assetnum);
    MboSetRemote subunitSet = owner.getMboSet("$F_AMSUBUNIT", "F_AMSUBUNIT", subunitSqf.format());
    if (!subunitSet.isEmpty()) { for (int j = 0; j < subunitSet.count(); j++) {
        MboRemote subunitMbo = subunitSet.getMbo(j);
        String itemnum = subunitMbo.getString("ITEMNUM");
        String subunit = subunitMbo.getString("SUBUNIT");
        String manuf = subunitMbo.getString("MANUFACTURER");
        if ((itemnum != null) && (!itemnum.equals("")))
        {
          SqlFormat sqf = new SqlFormat(this, "ASSETNUM=:1 and f_subunit=:2 and f_mi is null and itemnum=:3 and f_ammiid is null");
          sqf.setObject(1, "SPAREPART", "ASSETNUM", assetnum);
          sqf.setObject(2, "SPAREPART", "F_SUBUNIT", subunit);
          sqf.setObject(3, "SPAREPART", "ITEMNUM", itemnum);
          MboSetRemote spartSet = owner.getMboSet("$SPAREPART_SUB" + j, "SPAREPART", sqf.format());

          if (spartSet.isEmpty())
          {
            spartSet.setFlag(READONLY, false);
            spartSet.setOwner(owner);
            MboRemote spart = spartSet.add();
            spart.setValue("ITEMNUM", itemnum);
            spart.setValue("F_SUBUNIT", subunit);
            spart.setValue("F_MANUFACTURER", manuf);
            spart.setValue("F_SPAREPART_ITEMNUM", itemnum);
            spart.setValueNull("F_MI");
            spart.setValueNull("F_AMMIID");
            spartSet.save();
          }
        } } }

    // MI pass: for each F_AMMI row of the asset that has an ITEMNUM, ensures a spare part keyed by
    // asset, MI, item, subunit and F_AMMIID.
    SqlFormat miSqf = new SqlFormat(this, "ASSETNUM=:1");
    miSqf.setObject(1, "F_AMMI", "ASSETNUM", assetnum);
    MboSetRemote miSet = owner.getMboSet("$F_AMMI", "F_AMMI", miSqf.format());
    if (!miSet.isEmpty()) { for (int i = 0; i < miSet.count(); i++) {
        MboRemote miMbo = miSet.getMbo(i);
        String itemnum = miMbo.getString("ITEMNUM");
        String mi = miMbo.getString("MI");
        int id = miMbo.getInt("F_AMMIID");
        String subunit = miMbo.getString("SUBUNIT");
        String manuf = miMbo.getString("MANUFACTURER");
        if ((itemnum != null) && (!itemnum.equals("")))
        {
          // A blank SUBUNIT needs "f_subunit is null", because a SQL equality test never matches
          // NULL; with SUBUNIT "S1" the clause is "f_subunit=:4" and parameter 4 is bound.
          boolean noSubunit = (subunit == null) || (subunit.equals(""));
          SqlFormat sqf = new SqlFormat(this, "ASSETNUM=:1 and f_mi=:2 and itemnum=:3 and " + (noSubunit ? "f_subunit is null" : "f_subunit=:4") + " and f_ammiid=" + id);
          sqf.setObject(1, "SPAREPART", "ASSETNUM", assetnum);
          sqf.setObject(2, "SPAREPART", "F_MI", mi);
          sqf.setObject(3, "SPAREPART", "ITEMNUM", itemnum);
          if (!noSubunit)
            sqf.setObject(4, "SPAREPART", "F_SUBUNIT", subunit);
          MboSetRemote spartSet = owner.getMboSet("$SPAREPART_MI" + i, "SPAREPART", sqf.format());

          if (spartSet.isEmpty()) {
            spartSet.setFlag(READONLY, false);
            spartSet.setOwner(owner);
            MboRemote spart = spartSet.add();
            spart.setValue("ITEMNUM", itemnum);
            spart.setValue("F_SUBUNIT", subunit);
            spart.setValue("F_MI", mi);
            spart.setValue("F_AMMIID", id);
            spart.setValue("F_MANUFACTURER", manuf);
            spart.setValue("F_SPAREPART_ITEMNUM", itemnum);
            spartSet.save();
          } } }
      return 1;
    }
    return 1;
  }

  /**
   * Does nothing on an empty set; otherwise it copies from the row at the set's current position,
   * not necessarily this record. It copies keys, item type, quantity, flags and description but
   * not ITEMNUM, and returns 1.
   */
  public int duplicateSparePart()
    throws MXException, RemoteException
  {
    MboSetRemote spartSets = getThisMboSet();

    if (!spartSets.isEmpty()) {
      MboRemote spart = spartSets.getMbo(spartSets.getCurrentPosition());
      MboRemote newMbo = spartSets.add();
      newMbo.setValue("ASSETNUM", spart.getString("ASSETNUM"));
      newMbo.setValue("F_SUBUNIT", spart.getString("F_SUBUNIT"));
      newMbo.setValue("F_MI", spart.getString("F_MI"));
      newMbo.setValue("F_AMMIID", spart.getInt("F_AMMIID"));
      newMbo.setValue("F_ITEMTYPE", spart.getString("F_ITEMTYPE"));
      newMbo.setValue("QUANTITY", spart.getDouble("QUANTITY"));
      newMbo.setValue("F_SPWAR", spart.getBoolean("F_SPWAR"));
      newMbo.setValue("DESCRIPTION", spart.getString("DESCRIPTION"));
      newMbo.setValue("F_INACTIVE_ITEM", spart.getBoolean("F_INACTIVE_ITEM"));
    }
    return 1;
  }
}
