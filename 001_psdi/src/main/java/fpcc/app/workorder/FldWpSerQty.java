package fpcc.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * PLUS CUSTOMIZATION: FIELD CLASS
 * <p>
 * The ITEMQTY field: Overrides the Item Qty field action method to set the
 * Multiple Qty value from the multiple factor and the Item Qty value.
 */
public class FldWpSerQty extends psdi.app.workorder.FldWpSerQty {

	/**
	 * Field Constructor
	 */
	public FldWpSerQty(MboValue mbv) {
		super(mbv);
	}

	public void action() throws MXException, RemoteException {
		super.action();
		MboRemote mobRemote = getMboValue().getMbo();
		String qtyField = "ITEMQTY";
		// The multiple quantity is cleared on every call. It is recomputed only when ITEMQTY is
		// modified, for example factor 2.5 times quantity 4 gives 10.
		getMboValue("F_MULTIPLEQTY").setValueNull(NOACCESSCHECK);
		if (getMboValue().isModified()) {
			double mFactor = mobRemote.getDouble("F_MULTIPLEFACTOR");
			double itemQty = mobRemote.getDouble(qtyField);
			getMboValue("F_MULTIPLEQTY").setValue((mFactor * itemQty), 11L);
		}
	}
}
