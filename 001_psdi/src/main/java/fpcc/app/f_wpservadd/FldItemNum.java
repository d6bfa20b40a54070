/*
 * After the base item-number action, copies F_UN from the related SERVICEITEMS record without
 * validation. It also copies the entered item number into F_EOSITEM, with validation still on.
 */
package fpcc.app.f_wpservadd;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWpSerItemNum;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldItemNum extends FldWpSerItemNum {

	public FldItemNum(MboValue arg0) throws MXException {
		super(arg0);
	}
	
	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		
		MboRemote mbo = getMboValue().getMbo();
		getMboValue("F_UN").setValue(mbo.getString("SERVICEITEMS.F_UN"), NOACCESSCHECK|NOVALIDATION);
		getMboValue("F_EOSITEM").setValue(getMboValue().getString(), NOACCESSCHECK);
		
	}

}
