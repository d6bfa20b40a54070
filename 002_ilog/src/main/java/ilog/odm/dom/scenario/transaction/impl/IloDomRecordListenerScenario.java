/*
 * Base for listeners that edit a scenario: the scenario is kept as its implementation type, so a
 * non-null scenario must be an IloScenarioImpl; lock() takes an edit lock for the current user,
 * rethrowing failures unchecked, and unlock() removes it, both doing nothing without a scenario.
 */
package ilog.odm.dom.scenario.transaction.impl;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.impl.IloLockableHelper;
import ilog.odm.datasvc.impl.IloScenarioImpl;

public abstract class IloDomRecordListenerScenario {

  /**
   * The copyright notice.
   */
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	protected IloScenarioImpl _scenario = null;
	private IloLock _lock = null;

	protected IloDomRecordListenerScenario(IloScenario scenario) {
		_scenario = (IloScenarioImpl) scenario;
	}

	protected void lock() {
		if (_scenario != null) {
			try {
				_lock = IloLockableHelper.lockForEditByCurrentUser(_scenario);
			} catch (IloDataException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected void unlock() {
		if (_scenario != null && _lock != null) {
			_scenario.removeLock(_lock);
		}
	}

	protected IloScenario getScenario() {
		return _scenario;
	}

}
