/*
 * Lookup field for a budget variable number, checked against BUDGETVARS. On a budget that already
 * has lines, a change asks the user whether to delete those lines. Answering NO puts the old value
 * back.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class FldBudgetBudgetvarnum extends MAXTableDomain {
	

	public FldBudgetBudgetvarnum(MboValue mbv) {
		super(mbv);
		String targetKeys[] = { "budgetvarnum" };
		String sourceKeys[] = { "budgetvarnum" };
		setRelationship("BUDGETVARS", "budgetvarnum = :budgetvarnum");
		setLookupKeyMapInOrder(targetKeys, sourceKeys);
		setErrorMessage("budget", "invalidBudgetVarNum");
	}
	
	
	public void validate() throws MXException, RemoteException {
		super.validate();
		MboRemote mbo = getMboValue().getMbo();
		String previousValue = getMboValue().getPreviousValue().asString();
		String actualValue = getMboValue().getString();
		
		//If budget never defined give back control
		if (!(mbo instanceof BudgetRemote))
            return;
		
		// Nothing is asked when the value is unchanged or the budget has no lines.
		if (mbo.getMboSet("BUDGETLINES").count() != 0 && !previousValue.equals(actualValue)) {
			UserInfo ui = mbo.getUserInfo();
			int userInput = MXApplicationYesNoCancelException.getUserInput("BudgetLinesDeleteId", MXServer.getMXServer(), ui);
			switch (userInput) {
				// There is no answer yet, so the question is raised to the user with the id
				// BudgetLinesDeleteId.
				case MXApplicationYesNoCancelException.NULL:
					throw new MXApplicationYesNoCancelException("BudgetLinesDeleteId", "budget", "deleteLines", new Object[0]);
				case MXApplicationYesNoCancelException.YES:
					// YES deletes every line reached through the BUDGETLINES relationship.
					mbo.getMboSet("BUDGETLINES").deleteAll();
					break;
				case MXApplicationYesNoCancelException.NO:
					// NOVALIDATION restores the old value without running this check again.
					getMboValue().setValue(getMboValue().getPreviousValue().asString(), NOVALIDATION);
					break;
				default:
					break;
			}
		}
	}

}
