/*
 * Declares five yes-or-no queries, one for each category of action, that decide whether a named
 * action is enabled given the context carried by an IloActionStateHookInfo.
 */
package ilog.odm.studio.rightsManagement.impl;

/**
 * Helper interface for callback queries about the enable/disable state of
 * actions
 */
public interface IloActionStateHook {

	boolean isScenarioActionEnabled(String actionName, IloActionStateHookInfo info);

	boolean isViewActionEnabled(String actionName, IloActionStateHookInfo info);

	boolean isGlobalActionEnabled(String actionName, IloActionStateHookInfo info);

	boolean isPersistenceActionEnabled(String actionName, IloActionStateHookInfo info);
	
	/**
	 * Asked with an info whose hook field the action state manager has set.
	 */
	boolean isHookActionEnabled(String actionName, IloActionStateHookInfo info);
	
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
}
