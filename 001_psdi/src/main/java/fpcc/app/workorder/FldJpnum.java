package fpcc.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.workorder.PlusGFldWOJobPlan;
import psdi.util.MXException;

/**
 * PLUS CUSTOMIZATION: FIELD CLASS
 * <p>
 * The JPNUM field:<br>
 * 1. Runs the overridden field action method.<br>
 * 2. Copies Work Request values from the Job Plan Work Request row set to the
 * Work Order Work Request row set.<br>
 */
public class FldJpnum extends PlusGFldWOJobPlan {

	/**
	 * Field Constructor
	 */
	public FldJpnum(MboValue paramMboValue) throws MXException {
		super(paramMboValue);
	}

	/**
	 * PLUS CUSTOMIZATION: Method copies Work Request values from the selected
	 * Job Plan to the Work Order.
	 */
	public void action() throws MXException, RemoteException {
		super.action();
		MboValue mbovalue = getMboValue();
		MboRemote woRemote = mbovalue.getMbo();
		// A cleared job plan copies nothing. Work request rows already on the work order are kept.
		if (mbovalue.isNull())
			return;

		MboRemote jp = woRemote.getMboSet(RELATION_JOBPLAN).getMbo(0);
		MboSetRemote sourceSet = jp.getMboSet("F_WORK_REQUEST");
		MboSetRemote targetSet = woRemote.getMboSet("F_WORK_REQUEST");

		// Each job plan work request becomes a new row. Existing rows are not checked, so choosing
		// a plan again adds the same requests again.
		for (int i = 0; i < sourceSet.count(); i++) {
			MboRemote source = sourceSet.getMbo(i);
			MboRemote target = targetSet.add();
			target.setValue("WORK_REQUESTID", source.getString("WORK_REQUESTID"));
		}
	}

	private static final String RELATION_JOBPLAN = "WO_JOBPLAN";
}
