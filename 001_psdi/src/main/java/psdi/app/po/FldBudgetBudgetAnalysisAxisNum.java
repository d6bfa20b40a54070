/*
 * Lookup field for a budget's analysis axis number, which also fills CONDITION from the chosen
 * axis's condition expression. If the value changes on a budget that already has lines, the user
 * is asked whether to delete them. YES removes all lines, NO restores the previous value, and
 * cancel leaves things as they are. A changed value also clears CONDITION in action.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class FldBudgetBudgetAnalysisAxisNum extends MAXTableDomain {
	

	public FldBudgetBudgetAnalysisAxisNum(MboValue mbv) {
		super(mbv);
		String targetKeys[] = { "BUDGETANALYSISAXISNUM", "CONDITION" };
		String sourceKeys[] = { "BUDGETANALYSISAXISNUM", "CONDITION.expression" };
		setRelationship("BUDGETANALYSISAXIS", "budgetanalysisaxisnum = :budgetanalysisaxisnum");
		setLookupKeyMapInOrder(targetKeys, sourceKeys);
		setErrorMessage("budget", "invalidBudgetVarNum");
	}
	
	
	public void validate() throws MXException, RemoteException {
		super.validate();
		BudgetAnalysisAxisNumberRemote mbo = (BudgetAnalysisAxisNumberRemote) getMboValue().getMbo();
		BudgetRemote budget = (BudgetRemote) mbo.getOwner();
		String previousValue = getMboValue().getPreviousValue().asString();
		String actualValue = getMboValue().getString();
		
		//If budget never defined give back control
		if (!(budget instanceof BudgetRemote))
            return;
		
		// The user is asked only when lines exist and the value really changed, comparing previous
		// and current as strings.
		if (budget.getLines().count() != 0 && !previousValue.equals(actualValue)) {
			UserInfo ui = mbo.getUserInfo();
			int userInput = MXApplicationYesNoCancelException.getUserInput("BudgetLinesDeleteId", MXServer.getMXServer(), ui);
			switch (userInput) {
				// There is no answer yet, so the thrown exception carries the question to the user
				// under the id BudgetLinesDeleteId.
				case MXApplicationYesNoCancelException.NULL:
					throw new MXApplicationYesNoCancelException("BudgetLinesDeleteId", "budget", "deleteLines", new Object[0]);
				case MXApplicationYesNoCancelException.YES:
					budget.removeAllLines();
					break;
				case MXApplicationYesNoCancelException.NO:
					// NOVALIDATION keeps the restore from running this validation again.
					getMboValue().setValue(getMboValue().getPreviousValue().asString(), NOVALIDATION);
					break;
				default:
					break;
			}
		}
	}
	
	public void action() throws MXException, RemoteException {
		String previousValue = getMboValue().getPreviousValue().asString();
		
		// A stale condition is dropped when the axis changes, before the inherited action runs.
		if(!getMboValue().getString().equals(previousValue)) {
			getMboValue("CONDITION").setValueNull();
		}
		super.action();
	}

}
