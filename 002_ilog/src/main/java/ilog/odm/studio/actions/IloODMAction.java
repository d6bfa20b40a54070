/*
 * Provides a base for executable actions: execute does the work, canExecute allows it unless
 * overridden, and update enables the Swing action only while a current scenario exists.
 */
package ilog.odm.studio.actions;

import ilog.odm.studio.IloAbstractStudioListener;
import ilog.odm.studio.views.IloODMApplication;

import javax.swing.Action;

/**
 * A generic action implementation.
 * 
 */
public abstract class IloODMAction extends IloAbstractStudioListener {
	/**
	 * Not set by any constructor here, so getODMApplication returns null until setODMApplication
	 * has been called.
	 */
	private IloODMApplication _odmApplication;

	public boolean canExecute() {
		return true;
	}

	public abstract void execute();

	public boolean update(Action action) {
		// Returning true reports that the action state was handled; disabling follows whenever no
		// scenario is current.
		action.setEnabled(getCurrentScenario() != null);
		return true;
	}

	public IloODMApplication getODMApplication() {
		return _odmApplication;
	}

	public void setODMApplication(IloODMApplication odmApplication) {
		_odmApplication = odmApplication;
	}
}
