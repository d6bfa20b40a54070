package psdi.plusg.app.solution;

import java.rmi.RemoteException;

import psdi.app.site.FldSiteID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/** 
 * This field is related to the correspondingly named field for PlusGBenefit with
 * extra functionality to inherit its initial value from its related PlusGBenefit
 * record. 
 * 
 */

public class PlusGFldSolListBenSiteID extends FldSiteID
{

	/**
	 * Creates the field for the given MboValue.
	 */
	public PlusGFldSolListBenSiteID(MboValue mbo) throws MXException 
	{
		super(mbo);
	}

	/**
	 * Sets the initial value for this field, based upon the benefit's related
	 * element from the PlusGBenefit.
	 */
	public void initValue() throws MXException, RemoteException 
	{
		// The inherited initialisation runs first so the benefit's site overrides it; with no
		// related benefit, the inherited value remains.
		super.initValue();
		MboValue mbv = getMboValue();
		MboRemote parent = mbv.getMbo();
		MboSetRemote set = parent.getMboSet("PLUSGBENEFIT");
		MboRemote mbo = set.getMbo(0);
		if (mbo != null)
			mbv.setValue(mbo.getString("siteid"), 11L);
	}

}
