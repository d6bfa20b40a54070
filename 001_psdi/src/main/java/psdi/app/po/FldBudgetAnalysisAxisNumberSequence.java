/*
 * Validator that rejects a sequence number already used by another axis number in the same set.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldBudgetAnalysisAxisNumberSequence extends MboValueAdapter {

	public FldBudgetAnalysisAxisNumberSequence(MboValue mv) {
		super(mv);
	}

	public void validate() throws MXException, RemoteException {
		int value = getMboValue().getInt();
		BudgetAnalysisAxisNumberRemote currentAxis = (BudgetAnalysisAxisNumberRemote)getMboValue().getMbo();
		BudgetAnalysisAxisNumberSetRemote axes = (BudgetAnalysisAxisNumberSetRemote)getMboValue().getMbo().getThisMboSet();
		// The scan covers every record in the set and compares unique ids, so the current record
		// never clashes with itself; for example, entering 2 when a sibling already has 2 raises
		// alreadyExists.
		BudgetAnalysisAxisNumberRemote axis = (BudgetAnalysisAxisNumberRemote)axes.moveFirst();
		while (axis != null) {
			if (axis.getSequence() == value && axis.getUniqueIDValue() != currentAxis.getUniqueIDValue()) {
				throw new MXApplicationException("budget", "alreadyExists");				
			}
			axis = (BudgetAnalysisAxisNumberRemote)axes.moveNext();
		}
	}
}
