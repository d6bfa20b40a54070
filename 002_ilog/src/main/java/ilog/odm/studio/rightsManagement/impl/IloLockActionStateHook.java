/*
 * Disables actions that would change a scenario on which another user holds an exclusive lock.
 * Scenario actions whose name ends in "update", and view actions on goal views, are refused while
 * the current scenario is locked that way; every other query answers true.
 */
package ilog.odm.studio.rightsManagement.impl;

import ilog.odm.datasvc.IloUser;
import ilog.odm.datasvc.impl.IloLockableHelper;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.docview.IloScenarioDocument;
import ilog.odm.viewconfig.IloGoalViewDescription;

/**
 * Example of an implementation of the action state hook
 */
public class IloLockActionStateHook implements IloActionStateHook {

	public boolean isGlobalActionEnabled(String actionName,
			IloActionStateHookInfo info) {
		return true;
	}

	public boolean isHookActionEnabled(String actionName,
			IloActionStateHookInfo info) {
		return true;
	}

	public boolean isPersistenceActionEnabled(String actionName,
			IloActionStateHookInfo info) {
		return true;
	}

	public boolean isScenarioActionEnabled(String actionName,
			IloActionStateHookInfo info) {
		// The match is a case-sensitive suffix test: a name such as "data.update" is gated, while
		// "data.Update" is not.
		if (actionName.endsWith("update")) {
			if (isCurrentScenarioLocked(info)) {
				return false;
			}
		}
		return true;
	}

	public boolean isViewActionEnabled(String actionName,
			IloActionStateHookInfo info) {
		if (info.getScenarioView() != null
				&& info.getScenarioView().getViewDescription() instanceof IloGoalViewDescription) {
			return !isCurrentScenarioLocked(info); // disable Goal actions if current scenario locked
		} else
			return true;
	}

	public boolean isCurrentScenarioLocked(IloActionStateHookInfo info) {
		IloStudioApplication application = info.getApplication();
		// With no scenario context document there is no current scenario to test, so it counts as
		// unlocked.
		if (application.getScenarioContextDocument() == null)
			return false;
		// The lock holder is compared against the user of the current data-service session.
		IloScenarioDocument doc = application.getScenarioContextDocument().getCurrentScenarioDocument();
		IloUser currentUser = application.getDecisionService().getDataService()
				.getCurrentSession().getUser();
		return IloLockableHelper.isScenarioExclusivelyLockedByAnotherUser(
				doc.getScenario(), currentUser);
	}
	
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
}
