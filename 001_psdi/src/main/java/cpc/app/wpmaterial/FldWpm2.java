/*
 * Checks a manufacturer entered on a work-plan material line when the line's work order sits at a
 * location with f_domoc set and the line is marked F_ALTITEM. For a location with F_ISSHAREDMANU
 * set, the item and manufacturer must appear together in INVVENDOR. Otherwise the work order's
 * asset must have a SPAREPART row for that item and F_MANUFACTURER. A failed check raises
 * workorder/InvalidVendor. Its message names the location, the item and the manufacturer, plus
 * subunit and component descriptions when a spare part matches the asset, WPM4 and WPM6.
 */
package cpc.app.wpmaterial;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldWpm2 extends MboValueAdapter {

	public FldWpm2(MboValue mbv){
		super(mbv);
	}

	/**
	 * A null or empty manufacturer skips every check, so clearing the field always passes.
	 */
	public void validate() throws MXException, RemoteException{
		super.validate();
		boolean needCheck = false;
        String msg = "";
		if(!getMboValue().isNull() && !getMboValue().getString().equals("")){
			// The work order is the owner when the line is opened under it. When there is no
			// owner, the first WORKORDER row with this line's WONUM is used instead.
			MboRemote wo = getMboValue().getMbo().getOwner();
			if(wo == null) {
				String wonum = getMboValue("WONUM").getString();
				wo = getMboValue().getMbo().getMboSet("$WO","WORKORDER","wonum='"+wonum.replace("'", "''")+"'").getMbo(0);
			}
			// If no work order can be found, the value is accepted without checking.
			if(wo == null)
				return;
			boolean isShare = wo.getBoolean("location.F_ISSHAREDMANU");
			needCheck = wo.getBoolean("location.f_domoc");
			// Both flags must be true for the check to run. The location's f_domoc is read first,
			// and F_ALTITEM is read only when f_domoc is set.
			if(needCheck) {
				needCheck = getMboValue("F_ALTITEM").getBoolean();
			}
			if(needCheck) {
				String itemnum = getMboValue("ITEMNUM").getString();
				String manufacturer = getMboValue().getString();
				String location = wo.getString("LOCATION");
				String assetnum = wo.getString("ASSETNUM");
				// The message starts as "equipment location <location>, material <item>" in
				// Chinese. The subunit, component and vendor parts are appended only when
				// validation fails.
				msg = "設備位置 "+ location + " 的材料 "+itemnum;
                String ssubunit = getMboValue("WPM4").getString();
                String smi = getMboValue("WPM6").getString();
                // sql1 only finds descriptions for the message. F_MI is added only when WPM4 is
                // present; for example, an empty WPM4 with WPM6 "M1" filters on ASSETNUM alone.
                String sql1 = "ASSETNUM='"+assetnum.replace("'", "''")+"'";
                if (ssubunit != null && !ssubunit.equals("")) {
                    sql1 = sql1 + " and F_SUBUNIT='"+ssubunit.replace("'", "''")+"'"; 
                    if (smi !=null && !smi.equals("")) {
                        sql1 = sql1 + " and F_MI='"+smi.replace("'", "''")+"'";
                    }                    
                }
				// In the shared case the vendor list is checked by item and manufacturer, with no
				// asset involved.
				if (isShare) {
					String sql = "ITEMNUM='"+itemnum.replace("'", "''")+"' and MANUFACTURER='"+manufacturer.replace("'", "''")+"'";
					MboSetRemote invVendorSet = getMboValue().getMbo().getMboSet("$INVVENDOR","INVVENDOR",sql);
					invVendorSet.setRelationship(sql);
					invVendorSet.reset();
					if(invVendorSet.isEmpty()) {
                        // The spare part here gives only the subunit and component descriptions
                        // for the message. The first matching row is used.
                        MboSetRemote sparePartSet = getMboValue().getMbo().getMboSet("$SPAREPART","SPAREPART",sql1);
                        if(!sparePartSet.isEmpty()) {
                            MboRemote sparePart = sparePartSet.getMbo(0);
                            msg = msg + " 子系統(" + sparePart.getString("F_AMSUBUNIT.DESCRIPTION") +")";
                            msg = msg + " 組件(" + sparePart.getString("F_AMMI.DESCRIPTION") +")";                           
                        }						
                        msg = msg + " 廠商("+manufacturer+")";
						Object[] params = {msg};
						throw new MXApplicationException("workorder", "InvalidVendor",params);				
					}
				} else {
					// In the non-shared case a match needs the asset, item and manufacturer to
					// appear on one SPAREPART row.
					String sql = "ASSETNUM='"+assetnum.replace("'", "''")+"' and ITEMNUM='"+itemnum.replace("'", "''")+"' and F_MANUFACTURER='"+manufacturer.replace("'", "''")+"'";
					MboSetRemote sparePartSet = getMboValue().getMbo().getMboSet("$SPAREPART","SPAREPART",sql);
					sparePartSet.setRelationship(sql);
					sparePartSet.reset();
					if(sparePartSet.isEmpty()) {
                        // The same named set is re-pointed at the sql1 filter and requeried, so
                        // the message descriptions come from the asset/subunit/component match and
                        // not from the failed lookup.
                        sparePartSet = getMboValue().getMbo().getMboSet("$SPAREPART","SPAREPART",sql1);
                        sparePartSet.setRelationship(sql1);
                        sparePartSet.reset();
                        if(!sparePartSet.isEmpty()) {
                            MboRemote sparePart = sparePartSet.getMbo(0);
                            msg = msg + " 子系統(" + sparePart.getString("F_AMSUBUNIT.DESCRIPTION") +")";
                            msg = msg + " 組件(" + sparePart.getString("F_AMMI.DESCRIPTION") +")";                           
                        }                       
						msg = msg + " 廠商("+manufacturer+")";
						Object[] params = {msg};
						throw new MXApplicationException("workorder", "InvalidVendor",params);								
					}
				}
			}
		}
	
	}
	
}
