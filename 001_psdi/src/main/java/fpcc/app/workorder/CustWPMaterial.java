/*
 * Customizes work-plan material rows across four hooks that the framework calls on its own. init
 * makes ITEMQTY read-only once a row has a positive sent quantity, and makes F_SENTQTY read-only
 * on every row. add takes the demander and issue-to defaults from the owner's LEAD and
 * F_APPROVER2. copyPlan fills a row from a plan source, mapping jm1..jm6 onto wpm1..wpm6, and then
 * runs the hazard and storeroom steps. appValidate fills a blank location and storeroom site
 * before base validation.
 */
package fpcc.app.workorder;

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

	@Override
	public void init() throws MXException {
		super.init();
		// New rows keep 0, so their ITEMQTY stays editable; for example, a saved row with
		// F_SENTQTY 3 gets a read-only ITEMQTY.
		float f_sentqty = 0;
		try{
			if (!toBeAdded())
				f_sentqty = getFloat("F_SENTQTY");
		}catch (RemoteException e){
			// The exception is only printed, and f_sentqty stays 0, which leaves ITEMQTY editable.
			e.printStackTrace();
		}
		setFieldFlag("ITEMQTY", READONLY, f_sentqty > 0);
		setFieldFlag("F_SENTQTY", READONLY, true);
	}
	
	public void add() throws MXException, RemoteException{
		super.add();
		MboRemote wo = getOwner();
		// With no owner, both defaults are skipped.
		if(wo!= null){
			setValue("F_ISSUEDEMANDER", wo.getString("LEAD"), 11L);
			setValue("ISSUETO", wo.getString("F_APPROVER2"), 11L);
		}
	}
	
	public void copyPlan(MboRemote source) throws MXException, RemoteException{
		setValue("linetype", source.getString("linetype"), NOACCESSCHECK);
		setValue("itemsetid", source.getString("itemsetid"), NOACCESSCHECK);
		setValue("itemnum", source.getString("itemnum"), NOACCESSCHECK);
		setValue("itemqty", source.getString("itemqty"), NOACCESSCHECK);
		setValue("directreq", source.getString("directreq"), NOACCESSCHECK);
		if (!source.isNull("vendor")) setValue("vendor", source.getString("vendor"), NOACCESSCHECK);
		if (!source.isNull("location")){
			// The location is set without validation, and the site is copied only alongside a
			// location.
			setValue("location", source.getString("location"), NOVALIDATION_AND_NOACCESSCHECK);
			setValue("storelocsite", source.getString("storelocsite"), NOACCESSCHECK);
		}
		// A condition code is copied only when the owner has a job plan, the item is set and the
		// source's first ITEM row is condition-enabled.
		if (!getOwner().isNull("JPNUM") && !isNull("ITEMNUM")){
			MboSetRemote itemSet = source.getMboSet("ITEM");
			if (!itemSet.isEmpty()){
				boolean conditionEnabled = itemSet.getMbo(0).getBoolean("conditionenabled");
				if (conditionEnabled)
					setValue("conditioncode", source.getString("conditioncode"), NOACCESSCHECK);
			}
		}
		setValue("wpm1", source.getString("jm1"), NOACCESSCHECK);
		setValue("wpm2", source.getString("jm2"), NOACCESSCHECK);
		setValue("wpm3", source.getString("jm3"), NOACCESSCHECK);
		setValue("wpm4", source.getString("jm4"), 11L);
		setValue("wpm5", source.getString("jm5"), NOACCESSCHECK);
		setValue("wpm6", source.getString("jm6"), 11L);
		setValue("F_ENVIRONMENT", source.getString("F_ENVIRONMENT"), 11L);
		setValue("F_UR", source.getString("F_NATURE"), 11L);
		setValue("ISSUETO", source.getString("F_ISSUETO"), 11L);
		setValue("F_UN", source.getString("F_UN"), 11L);
		// These run last, after every copied field is in place.
		copyHazardForItem();
		supplyStoreroom();
	}
	
	public void appValidate() throws MXException, RemoteException {
		String location = getString("LOCATION");
		// A blank location gets the fixed text below and a blank site gets the owner's SITEID,
		// both before super.appValidate runs.
		if (location.equals(""))
			setValue("location", "無", 11L);
		String site = getString("STORELOCSITE");
		if (site.equals(""))
			setValue("STORELOCSITE", getOwner().getString("SITEID"), 11L);
		super.appValidate();
	}

}
