/*
 * Device-description field whose only added step refreshes the record's read-only flags after the
 * inherited action, through PlusGPTWLckTgOpRemote.setFlagsOnFields.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusGFldPTWLckTgOpDeviceDescription extends MboValueAdapter {

	public PlusGFldPTWLckTgOpDeviceDescription(MboValue mbv)
			throws MXException {
		super(mbv);
	}

	@Override
	public void action() throws MXException, RemoteException {
		super.action();

		// Invoke MboRemote method to set up read-only fields
		((PlusGPTWLckTgOpRemote) getMboValue().getMbo()).setFlagsOnFields();
	}
}
