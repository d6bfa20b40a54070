/*
 * Line type field on service receipt records whose list is limited to SERVICE values and which
 * also controls which columns are required or editable. init applies the flags for the current
 * line type. action clears the item-related fields and zeroes unitcost when an unsaved record's
 * line type really changes, then reapplies the flags. resetFlag always sets the defaults first and
 * then overrides them for SERVICEMATERIAL.
 */
package fpcc.app.labor;

import java.rmi.RemoteException;

import psdi.app.common.FldCommonLineType;
import psdi.app.labor.ServRecTrans;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class CustFldSerLineType extends FldCommonLineType {

	public CustFldSerLineType(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		// The inherited criteria are wrapped in parentheses so any or-clauses in it cannot bind to
		// the added maxvalue test.
		setListCriteria("(" + getListCriteria() + ") and maxvalue in ('SERVICE')");
	}

	public void init() throws MXException, RemoteException {
		super.init();
		ServRecTrans servRecTrans = (ServRecTrans) getMboValue().getMbo();
		resetFlag(servRecTrans);
	}

	/**
	 * The owning record is cast to ServRecTrans, so this field cannot be used on any other record
	 * type.
	 */
	public void action() throws MXException, RemoteException {
		ServRecTrans servRecTrans = (ServRecTrans) getMboValue().getMbo();
		resetItemnum(servRecTrans);
	}

	private void resetItemnum(ServRecTrans servRecTrans) throws RemoteException, MXException {
		String maxLineValue = servRecTrans.getString("linetype");
		String previousLineValue = getMboValue().getPreviousValue().asString();

		// Only unsaved records are cleared, and only when the new line type differs from the
		// previous value, ignoring case; picking the same type again keeps the entered data.
		if (servRecTrans.toBeAdded() && !maxLineValue.equalsIgnoreCase(previousLineValue)) {
			// clean field
			servRecTrans.setValueNull("f_eositem", NOACCESSCHECK);
			servRecTrans.setValueNull("description", NOACCESSCHECK);
			servRecTrans.setValueNull("F_VEDOR", NOACCESSCHECK);
			servRecTrans.setValueNull("F_CATEGORY", NOACCESSCHECK);
			servRecTrans.setValueNull("F_UN", NOACCESSCHECK);
			servRecTrans.setValue("unitcost", 0.0, NOACCESSCHECK);
			resetFlag(servRecTrans);
		}

	}

	/**
	 * Defaults: f_eositem is required and editable, and description is editable but optional.
	 */
	private void resetFlag(ServRecTrans servRecTrans) throws RemoteException, MXException {
		String maxLineValue = servRecTrans.getString("linetype");

		servRecTrans.setFieldFlag("f_eositem", REQUIRED, true);
		servRecTrans.setFieldFlag("f_eositem", READONLY, false);

		servRecTrans.setFieldFlag("description", READONLY, false);
		servRecTrans.getMboValue("description").setRequired(false);

		// SERVICEMATERIAL makes f_eositem optional and locked and description required, and sets
		// F_CATEGORY to R and F_UN to ST without validation.
		if (maxLineValue.equalsIgnoreCase("SERVICEMATERIAL")) {
			servRecTrans.setFieldFlag("f_eositem", REQUIRED, false);
			servRecTrans.setFieldFlag("f_eositem", READONLY, true);

			servRecTrans.setFieldFlag("description", READONLY, false);
			servRecTrans.getMboValue("description").setRequired(true);

			servRecTrans.getMboValue("F_CATEGORY").setValue("R", NOVALIDATION_AND_NOACCESSCHECK);

			servRecTrans.getMboValue("F_UN").setValue("ST", NOVALIDATION_AND_NOACCESSCHECK);

		}

	}
}
