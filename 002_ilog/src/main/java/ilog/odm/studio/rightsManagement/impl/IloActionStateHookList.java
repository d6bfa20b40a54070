/*
 * Combines any number of registered hooks into one hook by logical AND: each query walks the hooks
 * in insertion order and returns false at the first hook that refuses, so later hooks are not
 * asked. With no hooks registered, every query returns true.
 */
package ilog.odm.studio.rightsManagement.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Notification point for the interested parties for
 * IloActionStateHook
 */
public class IloActionStateHookList implements IloActionStateHook {

	/**
	 * Raw ArrayList of hooks; duplicates are allowed, so a hook added twice is asked twice, and
	 * removal drops only its first occurrence.
	 */
	Collection _actionHooks = new ArrayList();

	/**
	 * Package-private; the action state manager creates and owns its own instance.
	 */
	IloActionStateHookList() {
	}

	public void addActionStateHook(IloActionStateHook h) {
		_actionHooks.add(h);
	}

	public void removeActionStateHook(IloActionStateHook h) {
		_actionHooks.remove(h);
	}

	public boolean isGlobalActionEnabled(String actionName,
			IloActionStateHookInfo info) {
		// Example: with the lock hook followed by a custom hook, a false from the lock hook
		// returns false before the custom hook is consulted.
		for (Iterator iterator = _actionHooks.iterator(); iterator.hasNext();) {
			IloActionStateHook h = (IloActionStateHook) iterator.next();
			if (!h.isGlobalActionEnabled(actionName, info))
				return false;
		}
		return true;
	}

	public boolean isHookActionEnabled(String actionName,
			IloActionStateHookInfo info) {
		for (Iterator iterator = _actionHooks.iterator(); iterator.hasNext();) {
			IloActionStateHook h = (IloActionStateHook) iterator.next();
			if (!h.isHookActionEnabled(actionName, info))
				return false;
		}
		return true;
	}

	public boolean isPersistenceActionEnabled(String actionName,
			IloActionStateHookInfo info) {
		for (Iterator iterator = _actionHooks.iterator(); iterator.hasNext();) {
			IloActionStateHook h = (IloActionStateHook) iterator.next();
			if (!h.isPersistenceActionEnabled(actionName, info))
				return false;
		}
		return true;
	}

	public boolean isScenarioActionEnabled(String actionName,
			IloActionStateHookInfo info) {
		for (Iterator iterator = _actionHooks.iterator(); iterator.hasNext();) {
			IloActionStateHook h = (IloActionStateHook) iterator.next();
			if (!h.isScenarioActionEnabled(actionName, info))
				return false;
		}
		return true;
	}

	public boolean isViewActionEnabled(String actionName,
			IloActionStateHookInfo info) {
		for (Iterator iterator = _actionHooks.iterator(); iterator.hasNext();) {
			IloActionStateHook h = (IloActionStateHook) iterator.next();
			if (!h.isViewActionEnabled(actionName, info))
				return false;
		}
		return true;
	}
	
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
}
