/*
 * Restricts the line type lookup on a service receipt line and keeps the item, description and
 * related fields in step with the chosen line type. The constructor narrows the inherited list
 * criteria. init applies the field flags when the record is loaded. action clears the item data on
 * a new line whose line type changed, then applies the same flags again. resetFlag is the shared
 * step that decides which of the item and description fields is required or read-only.
 */
package cpc.app.labor;

import java.rmi.RemoteException;

import psdi.app.common.FldCommonLineType;
import psdi.app.labor.ServRecTrans;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class CustFldSerLineType extends FldCommonLineType {
	
	public CustFldSerLineType(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		// The inherited criteria are wrapped in parentheses before the extra condition is
		// appended, so an OR inside them cannot swallow it.
		setListCriteria("(" + getListCriteria() + ") and maxvalue in ('SERVICE')");
	}
	
	@Override
	public void init() throws MXException, RemoteException {
		super.init();
		ServRecTrans servRecTrans = (ServRecTrans) getMboValue().getMbo();
		resetFlag(servRecTrans);
	}
	
	@Override
    public void action() throws MXException, RemoteException {
        ServRecTrans servRecTrans = (ServRecTrans) getMboValue().getMbo();
        resetItemnum(servRecTrans);
    }
	
	private void resetItemnum(ServRecTrans servRecTrans) throws RemoteException, MXException {
		final String maxLineValue = servRecTrans.getString("linetype");
		// The previous value is the line type before this change. The comparison ignores case, so
		// entering the same value in a different case clears nothing.
		final String previousLineValue = getMboValue().getPreviousValue().asString();
		// Only lines not yet saved are cleared, so saved rows keep their item data.
		if ( servRecTrans.toBeAdded() && !maxLineValue.equalsIgnoreCase(previousLineValue)) {
			servRecTrans.setValueNull("f_eositem", NOACCESSCHECK);
			servRecTrans.setValueNull("description", NOACCESSCHECK);
			servRecTrans.setValueNull("F_VEDOR", NOACCESSCHECK);
			servRecTrans.setValueNull("F_CATEGORY", NOACCESSCHECK);
			servRecTrans.setValueNull("F_UN", NOACCESSCHECK);
			// Unit cost is reset to zero, not to null.
			servRecTrans.setValue("unitcost", 0.0, NOACCESSCHECK);
			resetFlag(servRecTrans);
		}
		
	}

	private void resetFlag(ServRecTrans servRecTrans) throws RemoteException, MXException {
		// The flags are first set to the default pattern, with the item required and editable and
		// the description optional, so switching away from SERVICEMATERIAL undoes the branch
		// below.
		final String maxLineValue = servRecTrans.getString("linetype");
		servRecTrans.setFieldFlag("f_eositem", REQUIRED, true);
		servRecTrans.setFieldFlag("f_eositem", READONLY, false);
		servRecTrans.setFieldFlag("description", READONLY, false);
		servRecTrans.getMboValue("description").setRequired(false);
		if (maxLineValue.equalsIgnoreCase("SERVICEMATERIAL")) {
			servRecTrans.setFieldFlag("f_eositem", REQUIRED, false);
			servRecTrans.setFieldFlag("f_eositem", READONLY, true);
			servRecTrans.setFieldFlag("description", READONLY, false);
			servRecTrans.getMboValue("description").setRequired(true);
			// Category and unit defaults are written, without validation, only on new lines, so
			// loading a saved line never overwrites them.
			if (servRecTrans.toBeAdded()) {
				servRecTrans.getMboValue("F_CATEGORY").setValue("R", NOVALIDATION_AND_NOACCESSCHECK);
				servRecTrans.getMboValue("F_UN").setValue("ST", NOVALIDATION_AND_NOACCESSCHECK);
			}
		}
		
	}
}
