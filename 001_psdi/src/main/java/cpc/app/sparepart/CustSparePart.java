/*
 * Spare-part record with customised defaults, delete rules and two bulk operations. When a new row
 * is added under an F_AMMI owner, it takes that owner's asset, subunit, MI, id and item.
 * autoAddSparePart walks up the owner chain to an asset number. It then creates missing SPAREPART
 * rows for the items recorded on that asset, on its subunits and on its MI rows, saving each one
 * as it goes. duplicateSparePart copies the current row of the set into a new row.
 */
package cpc.app.sparepart;

import cpc.app.f_ammi.CustF_AMMIRemote;

import java.rmi.RemoteException;

import psdi.app.asset.AssetRemote;
import psdi.app.asset.SparePart;
import psdi.app.item.ItemRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustSparePart extends SparePart {

	private static final long serialVersionUID = 1L;

	public CustSparePart(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Runs the standard defaults first, so the owner values copied below overwrite them; with no
	 * owner, only the defaults apply.
	 */
	public void add() throws MXException, RemoteException {

		super.add();

		MboRemote le_mbor_owner = null;

		le_mbor_owner = this.getOwner();

		if (le_mbor_owner == null)
			return;

		// The owner's SUBUNIT, MI and ITEMNUM columns map to the F_ prefixed columns here, while
		// ASSETNUM and F_AMMIID keep their names.
		if (le_mbor_owner.isBasedOn("F_AMMI")) {
			this.setValue("ASSETNUM", le_mbor_owner.getString("ASSETNUM"));
			this.setValue("F_SUBUNIT", le_mbor_owner.getString("SUBUNIT"));
			this.setValue("F_MI", le_mbor_owner.getString("MI"));
			this.setValue("F_AMMIID", le_mbor_owner.getString("F_AMMIID"));
			this.setValue("F_SPAREPART_ITEMNUM", le_mbor_owner.getString("ITEMNUM"));
		}

	}
	
	/**
	 * Does not call the inherited check, so this owner test alone decides; a spare part with no
	 * owner, or one reached from any other record type, cannot be deleted.
	 */
	public void canDelete() throws MXException, RemoteException {
	    
		MboRemote mr = getOwner();
		if(mr == null || !(mr instanceof ItemRemote || mr instanceof AssetRemote || mr instanceof CustF_AMMIRemote))
			throw new MXApplicationException("asset", "sparePartNoDelete");
	    
	}

	//用于复制资产、子单元上的相同备件
	public int autoAddSparePart() throws MXException, RemoteException {
		
		// The method returns 1 whether or not any row was added.
		MboRemote mbor_owner = this.getOwner();
		
		String ls_assetnum = mbor_owner.getString("ASSETNUM");
		// Climbs owner by owner until one carries a non-empty ASSETNUM, so the call can start from
		// a record nested below the asset.
		while((ls_assetnum == null || ls_assetnum.equals(""))){
			mbor_owner = mbor_owner.getOwner();
	    	ls_assetnum = mbor_owner.getString("ASSETNUM");
		}
		
		// From here on the owner is the first ASSET row with that number; the later sets are
		// fetched through it, and new rows are owned by it.
		mbor_owner = mbor_owner.getMboSet("$ASSET","ASSET","ASSETNUM='" + ls_assetnum.replace("'", "''") + "'").getMbo(0);
		
		MboSetRemote mbosetr_obj = null;
		MboRemote mbor_obj = null;
		MboSetRemote mbosetr_temp = null;
		MboRemote mbor_temp = null;
		String existingItemnum = null;
		String existingMI = null;
		String existingSubUnit = null;
		String existingManufacturer = null;
		int existingF_AMMIID = 0;
		
		mbosetr_obj = mbor_owner.getMboSet("$ASSET","ASSET","ASSETNUM='" + ls_assetnum.replace("'", "''") + "'");
		if(!mbosetr_obj.isEmpty())
			for(int k = 0; k < mbosetr_obj.count(); k++){
				mbor_obj = mbosetr_obj.getMbo(k);
				existingItemnum = mbor_obj.getString("ITEMNUM");
				existingManufacturer = mbor_obj.getString("MANUFACTURER");
				if(existingItemnum != null && !existingItemnum.equals("")){
					// Suffixing k gives each iteration its own named set instead of the one cached
					// under the same name by the previous iteration; an asset-level spare part has
					// null subunit, MI and F_AMMIID.
					mbosetr_temp = mbor_owner.getMboSet("$SPAREPART_ASSET" + k,"SPAREPART","ASSETNUM='" + ls_assetnum.replace("'", "''") + "'" + " and f_subunit is null and f_mi is null and itemnum='" + existingItemnum.replace("'", "''") + "' and f_ammiid is null");
					if(mbosetr_temp.isEmpty()) {
						// The set is made writable and given the asset as owner before add, so the
						// new row can be created and is tied to the asset.
						mbosetr_temp.setFlag(READONLY,false);
						mbosetr_temp.setOwner(mbor_owner);
						mbor_temp = mbosetr_temp.add();
						mbor_temp.setValue("ITEMNUM",existingItemnum);
						mbor_temp.setValue("F_MANUFACTURER",existingManufacturer);
						mbor_temp.setValue("F_SPAREPART_ITEMNUM",existingItemnum);
						mbor_temp.setValueNull("F_SUBUNIT");
						mbor_temp.setValueNull("F_MI");
						mbor_temp.setValueNull("F_AMMIID");
						// Each new row is saved right away, set by set, rather than in one save at
						// the end.
						mbosetr_temp.save();
					}
				}
			}
		
		// Subunit-level spare parts match on F_SUBUNIT but keep MI and F_AMMIID null, so they
		// never collide with the asset-level or MI-level rows for the same item.
		mbosetr_obj = mbor_owner.getMboSet("$F_AMSUBUNIT","F_AMSUBUNIT","ASSETNUM='" + ls_assetnum.replace("'", "''") + "'");
		if(!mbosetr_obj.isEmpty())
			for(int k = 0; k < mbosetr_obj.count(); k++){
				mbor_obj = mbosetr_obj.getMbo(k);
				existingItemnum = mbor_obj.getString("ITEMNUM");
				existingSubUnit = mbor_obj.getString("SUBUNIT");
				existingManufacturer = mbor_obj.getString("MANUFACTURER");
				if(existingItemnum != null && !existingItemnum.equals("")){
					mbosetr_temp = mbor_owner.getMboSet("$SPAREPART_SUB" + k,"SPAREPART","ASSETNUM='" + ls_assetnum.replace("'", "''") + "'" + " and f_subunit='" + existingSubUnit.replace("'", "''") + "' and f_mi is null and itemnum='" + existingItemnum.replace("'", "''") + "' and f_ammiid is null");
					if(mbosetr_temp.isEmpty()) {
						mbosetr_temp.setFlag(READONLY,false);
						mbosetr_temp.setOwner(mbor_owner);
						mbor_temp = mbosetr_temp.add();
						mbor_temp.setValue("ITEMNUM",existingItemnum);
						mbor_temp.setValue("F_SUBUNIT",existingSubUnit);
						mbor_temp.setValue("F_MANUFACTURER",existingManufacturer);
						mbor_temp.setValue("F_SPAREPART_ITEMNUM",existingItemnum);
						mbor_temp.setValueNull("F_MI");
						mbor_temp.setValueNull("F_AMMIID");
						mbosetr_temp.save();
					}
				}
			}
		
		// MI-level spare parts carry all four keys: subunit, MI, F_AMMIID and item.
		mbosetr_obj = mbor_owner.getMboSet("$F_AMMI","F_AMMI","ASSETNUM='" + ls_assetnum.replace("'", "''") + "'");
		if(!mbosetr_obj.isEmpty())
			for(int k = 0; k < mbosetr_obj.count(); k++){
				mbor_obj = mbosetr_obj.getMbo(k);
				existingItemnum = mbor_obj.getString("ITEMNUM");
				existingMI = mbor_obj.getString("MI");
				existingF_AMMIID = mbor_obj.getInt("F_AMMIID");
				existingSubUnit = mbor_obj.getString("SUBUNIT");
				existingManufacturer = mbor_obj.getString("MANUFACTURER");
				if(existingItemnum != null && !existingItemnum.equals("")){
					// F_AMMIID is an int, so it goes into the where clause unquoted; an MI without
					// a subunit matches a row whose subunit is null.
					mbosetr_temp = mbor_owner.getMboSet("$SPAREPART_MI" + k,"SPAREPART","ASSETNUM='" + ls_assetnum.replace("'", "''") + "'" + " and " + (existingSubUnit.equals("") ? "f_subunit is null" : "f_subunit='" + existingSubUnit.replace("'", "''") + "'") + " and f_mi='" + existingMI.replace("'", "''") + "' and itemnum='" + existingItemnum.replace("'", "''") + "' and f_ammiid=" + existingF_AMMIID);
					// A row is added only when no spare part with exactly these keys exists, so
					// repeated calls create nothing new for keys already covered.
					if(mbosetr_temp.isEmpty()) {
						mbosetr_temp.setFlag(READONLY,false);
						mbosetr_temp.setOwner(mbor_owner);
						mbor_temp = mbosetr_temp.add();
						mbor_temp.setValue("ITEMNUM",existingItemnum);
						mbor_temp.setValue("F_SUBUNIT",existingSubUnit);
						mbor_temp.setValue("F_MI",existingMI);
						mbor_temp.setValue("F_AMMIID",existingF_AMMIID);
						mbor_temp.setValue("F_MANUFACTURER",existingManufacturer);
						mbor_temp.setValue("F_SPAREPART_ITEMNUM",existingItemnum);
						mbosetr_temp.save();
					}
				}
			}
		
		return 1;
	}
	
	//用于备件清单的复制功能
	public int duplicateSparePart() throws MXException, RemoteException{
		
		// Copies the row at the set's current position into a new row of the same set; ITEMNUM is
		// not among the copied fields, so the copy starts without an item.
		MboSetRemote mbosetr_temp = getThisMboSet();
		if(!mbosetr_temp.isEmpty()) {
			MboRemote mbor_temp = mbosetr_temp.getMbo(mbosetr_temp.getCurrentPosition());
			MboRemote mbor_tempNew = mbosetr_temp.add();
			mbor_tempNew.setValue("ASSETNUM", mbor_temp.getString("ASSETNUM"));
			mbor_tempNew.setValue("F_SUBUNIT", mbor_temp.getString("F_SUBUNIT"));
			mbor_tempNew.setValue("F_MI", mbor_temp.getString("F_MI"));
			mbor_tempNew.setValue("F_AMMIID", mbor_temp.getInt("F_AMMIID"));
			mbor_tempNew.setValue("F_ITEMTYPE", mbor_temp.getString("F_ITEMTYPE"));
			mbor_tempNew.setValue("QUANTITY", mbor_temp.getDouble("QUANTITY"));
			mbor_tempNew.setValue("F_SPWAR", mbor_temp.getBoolean("F_SPWAR"));
			mbor_tempNew.setValue("DESCRIPTION", mbor_temp.getString("DESCRIPTION"));
			mbor_tempNew.setValue("F_INACTIVE_ITEM", mbor_temp.getBoolean("F_INACTIVE_ITEM"));
		}
		
		return 1;
	}

}
