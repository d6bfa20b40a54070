/*
 * Work-plan material line that fills its issue fields from the owning work order on insert, copies
 * a plan line's values in copyPlan, and fills blank location and storeroom site before validation.
 * copyPlan maps the source's jm1 to jm6 onto wpm1 to wpm6 and F_NATURE onto F_UR. It then runs the
 * hazard and storeroom steps inherited from the base class.
 */
package cpc.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WPMaterial;
import psdi.app.workorder.WPMaterialRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CustWPMaterial extends WPMaterial implements WPMaterialRemote {
	private static final long serialVersionUID = 1L;

	public CustWPMaterial(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	public void init() throws MXException {

		super.init();

	}

	public void add() throws MXException, RemoteException {
		super.add();

		// With no owner, both fields keep the values left by the base add.
		MboRemote wo = this.getOwner();
		if (wo != null) {
			this.setValue("F_ISSUEDEMANDER", wo.getString("LEAD"), 11L);
			this.setValue("ISSUETO", wo.getString("F_APPROVER2"), 11L);
		}
	}

	public void copyPlan(MboRemote source) throws MXException, RemoteException {
		this.setValue("linetype", source.getString("linetype"), NOACCESSCHECK);
		this.setValue("itemsetid", source.getString("itemsetid"), NOACCESSCHECK);
		this.setValue("itemnum", source.getString("itemnum"), NOACCESSCHECK);
		this.setValue("itemqty", source.getString("itemqty"), NOACCESSCHECK);
		this.setValue("directreq", source.getString("directreq"), NOACCESSCHECK);

		// Vendor and location are copied only when the source has them, so a null on the source
		// leaves this line's current value. storelocsite is copied only together with location.
		if (!source.isNull("vendor"))
			this.setValue("vendor", source.getString("vendor"), NOACCESSCHECK);
		if (!source.isNull("location")) {
			// Location is the only value here set with validation switched off as well as access
			// checks.
			this.setValue("location", source.getString("location"), NOVALIDATION_AND_NOACCESSCHECK);
			this.setValue("storelocsite", source.getString("storelocsite"), NOACCESSCHECK);
		}

		// conditioncode is copied only when the owner has a JPNUM, this line has an ITEMNUM, and
		// the first ITEM row of the source has conditionenabled true.
		String workType = this.getOwner().isNull("JPNUM") ? null : this.getOwner().getString("JPNUM");
		if (workType != null && !this.isNull("ITEMNUM")) {
			MboSetRemote itemSet = source.getMboSet("ITEM");
			if (!itemSet.isEmpty()) {
				MboRemote itemMbo = itemSet.getMbo(0);
				boolean conditionEnabled = itemMbo.getBoolean("conditionenabled");
				if (conditionEnabled) {
					this.setValue("conditioncode", source.getString("conditioncode"), NOACCESSCHECK);
				}
			}
		}
		this.setValue("wpm1", source.getString("jm1"), NOACCESSCHECK);
		this.setValue("wpm2", source.getString("jm2"), NOACCESSCHECK);
		this.setValue("wpm3", source.getString("jm3"), NOACCESSCHECK);
		this.setValue("wpm4", source.getString("jm4"), 11L);
		this.setValue("wpm5", source.getString("jm5"), NOACCESSCHECK);
		this.setValue("wpm6", source.getString("jm6"), 11L);

		this.setValue("F_ENVIRONMENT", source.getString("F_ENVIRONMENT"), 11L);
		this.setValue("F_UR", source.getString("F_NATURE"), 11L);
		// This overwrites the ISSUETO that add() took from the owner's F_APPROVER2.
		this.setValue("ISSUETO", source.getString("F_ISSUETO"), 11L);
		this.setValue("F_UN", source.getString("F_UN"), 11L);

		this.copyHazardForItem();
		this.supplyStoreroom();
	}
	
	public void appValidate() throws MXException, RemoteException {
		String location = this.getString("LOCATION");
		// A blank location gets the fixed value shown before base validation runs, so the base
		// checks see a non-empty location.
		if(location.equals("")) {
			this.setValue("location", "無", 11L);
		}
		String site = this.getString("STORELOCSITE");
		// A blank storeroom site falls back to the owning work order's SITEID.
		if(site.equals("")) {
			this.setValue("STORELOCSITE",this.getOwner().getString("SITEID"),11L);
		}
		
		super.appValidate();
	}

}
