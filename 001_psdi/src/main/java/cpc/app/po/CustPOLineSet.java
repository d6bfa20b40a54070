/*
 * Line set that builds CustPOLine records and sets defaults for line type and order quantity on
 * each line added.
 */
package cpc.app.po;

import java.rmi.RemoteException;

import psdi.app.po.POLineSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CustPOLineSet extends POLineSet implements CustPOLineSetRemote {

	/**
	 * 
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every line this set creates is a CustPOLine, so its location-copying save applies.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException,
			RemoteException {
		return new CustPOLine(ms);
	}

	public CustPOLineSet(MboServerInterface mboserverinterface)
			throws MXException, RemoteException {
		super(mboserverinterface);
	}

	public MboRemote addAtIndex(long accessModifier, int index)
			throws MXException, RemoteException {
		MboRemote mbo = super.addAtIndex(accessModifier, index);

		// A line with no type after the standard add gets the external synonym of ITEM; a line
		// that already has a type is overwritten with the synonym of MATERIAL.
		if (mbo.isNull("linetype")) {
			mbo.setValue("linetype", getTranslator().toExternalDefaultValue(
					"LINETYPE", "ITEM", mbo), NOACCESSCHECK);
		} else {
			mbo.setValue("linetype", getTranslator().toExternalDefaultValue(
					"LINETYPE", "MATERIAL", mbo), NOACCESSCHECK);
		}

		// Each added line starts with an order quantity of 1.
		mbo.setValue("orderqty", 1.0, NOACCESSCHECK);

		return mbo;
	}
}
