/*
 * Adjusts asset records by application. duplicate() stamps the copy with its source's ASSETNUM in
 * F_OLD_ASSETNUM. The copy's first save() then reads that value while the record is still new and
 * copies the source's subunits, MIs and spare parts before super.save(). Every save also brings
 * the asset's location warranty date in line with the asset. init() makes ASSETTOOL records
 * read-only for users other than their keeper or MAXADMIN.
 */
package cpc.app.asset;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.asset.PlusGAsset;
import psdi.util.MXException;

public class CustPlusGAsset extends PlusGAsset implements CustPlusGAssetRemote{
	
	private static final long serialVersionUID = 1L;

	public CustPlusGAsset(MboSet ms) throws MXException,
			RemoteException {
		super(ms);
	}
	
	/**
	 * Only records created in the ASSETTOOL application get these defaults: tool flag on and item
	 * set CPCSET2.
	 */
	public void add() throws MXException, RemoteException {
		super.add();
		
		String applicationName = getThisMboSet().getApp();
		// A null application name becomes an empty string, so it matches none of the names below.
		if (applicationName == null) {
			applicationName = "";
		}
		
	    //初始化 F_ISTOOL=1
	    if("ASSETTOOL".equals(applicationName)){
	    	this.setValue("F_ISTOOL", true);
	    	//设置Item list为工装类
	    	this.setValue("ITEMSETID", "CPCSET2");
	    }
	}
	
	/**
	 * Flags and copied children are set before super.save() so they are stored with the asset. The
	 * location update and the spare-part cleanup run after it.
	 */
	public void save() throws MXException, RemoteException{
		
		String applicationName = getThisMboSet().getApp();
		if (applicationName == null) {
			applicationName = "";
		}
		
		//FPCCASSCAL应用中的设备，勾上is cal
		if("FPCCASSCAL".equals(applicationName)){
			this.setValue("F_ISCAL", true);
		}
		else if("ASSETTOOL".equals(applicationName)){
			//用F_ITEMNUM更新设备的ItemNum
			updateItem();
		}
		
		//处理duplicate复制的记录；当是新增的记录时，从原设备复制子单元、MI和备件
		Hashtable hash = new Hashtable();
		// Only a record still to be added is copied into, so later saves of the stored asset skip
		// this block.
		if(this.toBeAdded()){
			String f_old_assetnum = this.getString("F_OLD_ASSETNUM");
			String assetnum = this.getString("ASSETNUM");
			
			// F_OLD_ASSETNUM is set by duplicate(), so an empty value means nothing is copied.
			// Single quotes are doubled so the number stays a valid SQL literal.
			if(f_old_assetnum!=null && !f_old_assetnum.equals("")){
				MboSetRemote sets = this.getMboSet("$F_OLD_ASSETNUM", "ASSET", "assetnum='"+f_old_assetnum.replace("'", "''")+"'");
				if(!sets.isEmpty()){
					MboRemote oldAsset = sets.getMbo(0);
					
					//copy子单元
					if(!oldAsset.getMboSet("F_AMSUBUNIT").isEmpty()){
						MboSetRemote f_amsubunitSet = this.getMboSet("F_AMSUBUNIT");
						for(int i=0; i<oldAsset.getMboSet("F_AMSUBUNIT").count(); i++){
							MboRemote mbo = oldAsset.getMboSet("F_AMSUBUNIT").getMbo(i);
							
							MboRemote f_amsubunit = f_amsubunitSet.add();
							f_amsubunit.setValue("ASSETNUM", assetnum, 11L);
							f_amsubunit.setValue("SUBUNIT", mbo.getString("SUBUNIT"), 11L);
							f_amsubunit.setValue("DESCRIPTION", mbo.getString("DESCRIPTION"), 11L);
							f_amsubunit.setValue("SUBUNITTAG", mbo.getString("SUBUNITTAG"), 11L);
							f_amsubunit.setValue("ITEMNUM", mbo.getString("ITEMNUM"), 11L);
							f_amsubunit.setValue("MANUFACTURER", mbo.getString("MANUFACTURER"), 11L);
							f_amsubunit.setValue("SER", mbo.getString("SER"), 11L);
							f_amsubunit.setValue("F_MFGMODEL", mbo.getString("F_MFGMODEL"), 11L);
						}
					}
					
					//copy mi
					if(!oldAsset.getMboSet("F_AMMI").isEmpty()){
						MboSetRemote f_ammiSet = this.getMboSet("F_AMMI");
						for(int i=0; i<oldAsset.getMboSet("F_AMMI").count(); i++){
							MboRemote mbo = oldAsset.getMboSet("F_AMMI").getMbo(i);
							MboRemote f_ammi = f_ammiSet.add();
							f_ammi.setValue("ASSETNUM", assetnum, 11L);
							f_ammi.setValue("SUBUNIT", mbo.getString("SUBUNIT"), 11L);
							f_ammi.setValue("MI", mbo.getString("MI"), 11L);
							f_ammi.setValue("DESCRIPTION", mbo.getString("DESCRIPTION"), 11L);
							f_ammi.setValue("MITAG", mbo.getString("MITAG"), 11L);
							f_ammi.setValue("ITEMNUM", mbo.getString("ITEMNUM"), 11L);
							f_ammi.setValue("MANUFACTURER", mbo.getString("MANUFACTURER"), 11L);
							f_ammi.setValue("SER", mbo.getString("SER"), 11L);
							f_ammi.setValue("F_MFGMODEL", mbo.getString("F_MFGMODEL"), 11L);
						
							// Example: source MI 501 copied as new MI 812 stores 501 -> 812, so a
							// spare part pointing at 501 is given 812 below.
							hash.put(mbo.getString("F_AMMIID"), f_ammi.getString("F_AMMIID"));
						}
					}
					
					//COPY Part生成
					if(!oldAsset.getMboSet("SPAREPART").isEmpty()){
						MboSetRemote f_sparepartSet = this.getMboSet("SPAREPART");
						// Spare parts already on the new record are removed first, so the list
						// matches the source's list.
						f_sparepartSet.deleteAll();
						for(int i=0; i<oldAsset.getMboSet("SPAREPART").count(); i++){
							MboRemote mbo = oldAsset.getMboSet("SPAREPART").getMbo(i);
							MboRemote f_sparepart = f_sparepartSet.add();
							
							f_sparepart.setValue("ASSETNUM", assetnum, 11L);
							f_sparepart.setValue("F_SUBUNIT", mbo.getString("F_SUBUNIT"), 11L);
							f_sparepart.setValue("F_MI", mbo.getString("F_MI"), 11L);
							f_sparepart.setValue("QUANTITY", mbo.getString("QUANTITY"), 11L);
							
							f_sparepart.setValue("DESCRIPTION", mbo.getString("DESCRIPTION"), 11L);
							f_sparepart.setValue("ITEMNUM", mbo.getString("ITEMNUM"), 11L);
							f_sparepart.setValue("ISSUEDQTY", mbo.getString("ISSUEDQTY"), 11L);
							f_sparepart.setValue("F_SPWAR", mbo.getString("F_SPWAR"), 11L);
							f_sparepart.setValue("F_ITEMTYPE", mbo.getString("F_ITEMTYPE"), 11L);
							f_sparepart.setValue("F_MANUFACTURER", mbo.getString("F_MANUFACTURER"), 11L);
							
							f_sparepart.setValue("F_INACTIVE_ITEM", mbo.getString("F_INACTIVE_ITEM"), 11L);
							f_sparepart.setValue("F_SPAREPART_ITEMNUM", mbo.getString("F_SPAREPART_ITEMNUM"), 11L);
							f_sparepart.setValue("ITEMSETID", mbo.getString("ITEMSETID"), 11L);
							
							// A source part whose MI is not in the map gets a null lookup. Parts
							// of item COPRED2 lose the link in any case.
							String value = (String)hash.get(mbo.getString("F_AMMIID"));
							f_sparepart.setValue("F_AMMIID", value);
							
							if(mbo.getString("ITEMNUM").equals("COPRED2")){
								f_sparepart.setValueNull("F_AMMIID");
							}
						}
					}
				}
			}
		}
		
		super.save();
		
		//若warranty expired date有值，则更新对应的location的值
		Date warrantyDate = this.getDate("WARRANTYEXPDATE");
		// A date at or before the epoch counts as no date and falls to the branch that clears the
		// location's date.
		if(warrantyDate!=null && warrantyDate.getTime()>0){
			String location = this.getMboValue("LOCATION").getString();
			if(location!=null && !location.equals("")){
				MboSetRemote locSet = this.getMboSet("$LOCATIONS", "LOCATIONS", "LOCATION='"+location.replace("'", "''")+"'");
				if(!locSet.isEmpty()){
					MboRemote loc = locSet.getMbo(0);
					// The location set is saved only when its date actually differs.
					if(loc.getDate("WARRANTYEXPDATE")==null || !loc.getDate("WARRANTYEXPDATE").equals(warrantyDate)){
						loc.setValue("WARRANTYEXPDATE", warrantyDate, NOACCESSCHECK);
						locSet.save(2L);
					}
				}
			}
		}
		//若warranty expired date无值，则清空对应location的值
		else{
			String location = this.getMboValue("LOCATION").getString();
			if(location!=null && !location.equals("")){
				MboSetRemote locSet = this.getMboSet("$LOCATIONS", "LOCATIONS", "LOCATION='"+location.replace("'", "''")+"'");
				if(!locSet.isEmpty()){
					MboRemote loc = locSet.getMbo(0);
					// A location that already has no date is not saved again.
					if(loc.getDate("WARRANTYEXPDATE")!=null ){
						loc.setValueNull("WARRANTYEXPDATE", NOACCESSCHECK);
						locSet.save(2L);
					}
				}
			}
		}
		
		//删除
		if(this.toBeAdded()){
			// Runs only while the record still reports itself as new. It deletes each spare part
			// whose F_AMMIID is a key of the map, that is, an MI ID of the source asset.
			MboSetRemote f_sparepartSet = this.getMboSet("SPAREPART");
			for(int i=0; i<f_sparepartSet.count(); i++){
				MboRemote mbo = f_sparepartSet.getMbo(i);
				if(hash.get(mbo.getString("F_AMMIID"))!=null){
					mbo.delete();
				}
			}
		}
	}
	
	//复制备件，并按设备/子单元/MI补充备件的F_ITEMTYPE
	public void copySpareParts(MboSetRemote spareParts) throws MXException, RemoteException{
		// Copies only ItemNum, f_subunit and f_mi from the given parts. Every row in the set with
		// a null F_ITEMTYPE is then classified. It gets A when its item is the asset's own item.
		// Otherwise it gets S plus the subunit, or M plus the MI, whose ASSETNUM and ITEMNUM
		// match. A part matching none keeps a null type. Example: the asset's item is X, and a
		// part with item Y matching subunit SU1 becomes S with F_SUBUNIT SU1.
		MboSetRemote newSpareSet = this.getMboSet("SPAREPART");
		
		String[] srcAttributes = {"ItemNum", "f_subunit", "f_mi"};
		String[] destAttributes = {"ItemNum", "f_subunit", "f_mi"};
		newSpareSet.copy(spareParts, srcAttributes, destAttributes);
		
		for(int i=0; i<newSpareSet.count(); i++){
			MboRemote sparePart = newSpareSet.getMbo(i);
			//当itemtype为空时，从该设备取对应的itemtype
			if(sparePart.getMboValueData("F_ITEMTYPE").isNull()){
				String itemnum = sparePart.getString("ITEMNUM");
				String assetnum = this.getString("ASSETNUM");
				
				//itemnum与设备对应，ItemType=="A"
				if(itemnum.equals(this.getString("ITEMNUM"))){
					sparePart.setValue("F_ITEMTYPE", "A");
				}
				else{
					// The relationship name includes the item number, so each item gets its own
					// set instead of reusing one filtered for another item.
					MboSetRemote subunitSets = this.getMboSet("$F_AMSUBUNIT"+itemnum, "F_AMSUBUNIT", "ASSETNUM='"+assetnum.replace("'", "''")+"' AND ITEMNUM='"+itemnum.replace("'", "''")+"'");
					if(!subunitSets.isEmpty()){
						MboRemote subunitMbo = subunitSets.getMbo(0);
						
						sparePart.setValue("F_ITEMTYPE", "S");
						sparePart.setValue("F_SUBUNIT", subunitMbo.getString("SUBUNIT"));
					}
					else{
						// MIs are checked only when no subunit carries the item, so a subunit
						// match wins.
						MboSetRemote miSets = this.getMboSet("$F_AMMI"+itemnum, "F_AMMI", "ASSETNUM='"+assetnum.replace("'", "''")+"' AND ITEMNUM='"+itemnum.replace("'", "''")+"'");
						if(!miSets.isEmpty()){
							MboRemote miMbo = miSets.getMbo(0);
							
							sparePart.setValue("F_ITEMTYPE", "M");
							sparePart.setValue("F_MI", miMbo.getString("MI"));
						}
					}
				}
			}
		}
	}

	//用范本栏位F_ITEMNUM更新设备的ITEMNUM
	public void updateItem() throws MXException, RemoteException{
		// Sets the value without validation or access checks. save() calls this for ASSETTOOL
		// before the base save.
		this.setValue("ITEMNUM", this.getString("F_ITEMNUM"), NOVALIDATION_AND_NOACCESSCHECK);
	}
	
	/**
	 * A RemoteException is only printed, so init still completes. For PLUSGASS, ASSETTYPE is set
	 * only for new records.
	 */
	public void init() throws MXException {
		super.init();
		
		try {
			// Edit rights for tool records are decided each time a record is initialized.
			if ("ASSETTOOL".equals(this.getThisMboSet().getApp())) {
				setAssetToolAppEdit();
			}
			
			//默认ASSETTYPE='PRODUCTION'
			if ("PLUSGASS".equals(this.getThisMboSet().getApp()) && this.toBeAdded()) {
				setValue("ASSETTYPE", "PRODUCTION");
			}
			
		} catch (RemoteException e) {
			System.out.println("error ==> "+ e.getLocalizedMessage());
		}
	}

	/**
	 * Example: keeper A with user B makes the record and its F_FPCCTOOLISSUE rows read-only. An
	 * empty keeper, the keeper themself, or MAXADMIN keeps edit access.
	 */
	private void setAssetToolAppEdit() throws MXException, RemoteException {
		boolean isReadonly = false;

		// 如果是MAXADMIN可以编辑其他人的档案
		if ("MAXADMIN".equals(this.getUserName()))
			return;
		
		//取保管人
		String keeper = this.getMboValue("F_PERSONID").getString();
		
		//保管人为空或保管人是自己，可修改
		if (keeper != null && !"".equals(keeper) && !keeper.equals(this.getUserName())) {
			isReadonly = true;
		}
		
		//根据逻辑判断是否只读
		if (isReadonly) {
			setFlag(READONLY, true);
			getMboSet("F_FPCCTOOLISSUE").setFlag(READONLY, true);
		}
	}
	
	/**
	 * The copy's save() uses the stamped ASSETNUM to pull in subunits, MIs and spare parts.
	 */
	public MboRemote duplicate() throws MXException, RemoteException{
		MboRemote mbo = super.duplicate();
		
		mbo.setValue("F_OLD_ASSETNUM", this.getString("ASSETNUM"));
		
		return mbo;
	}
}
