/*
 * Extends the PM job-plan field's action. Once the base action has run, entering a job plan copies
 * that plan's policy into the PM and sets plusgpolicyjp. Clearing the job plan removes the policy
 * only if plusgpolicyjp shows it came from a job plan.
 */
package psdi.plusg.app.pm;

import java.rmi.RemoteException;

import psdi.app.pm.FldPMJpnum;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldPMJPNum extends FldPMJpnum {

	public PlusGFldPMJPNum(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
	}
	
	public void action() throws MXException, RemoteException {
		super.action();
		MboRemote mbo = this.getMboValue().getMbo();
		if (!this.getMboValue("jpnum").isNull()) {
			if (mbo instanceof PlusGPMRemote){
				((PlusGPMRemote) mbo).copyJobPlan();
			}
			mbo.setValue("plusgpolicyjp", true);
		} else {
			if (mbo.getBoolean("plusgpolicyjp")) {
				mbo.setValueNull("plusgpolicyid");
				mbo.setValueNull("plusgpolicynum");
				mbo.setValue("plusgpolicyjp", false);
			}
		}
		
	}

}
