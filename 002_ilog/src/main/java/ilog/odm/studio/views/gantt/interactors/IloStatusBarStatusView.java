/*
 * Shows interactor status text in the application status bar. Each showStatus sends its message
 * and remembers it. Finishing or aborting blanks the bar only if a message has been remembered
 * since startInteraction reset it.
 */
package ilog.odm.studio.views.gantt.interactors;

import ilog.odm.studio.views.IloODMApplication;

/**
 * Displays interactor status messages in the application status bar.
 */
class IloStatusBarStatusView implements IloInteractorStatusView {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	private final IloODMApplication _application;
	private String lastStatusMessage;

	IloStatusBarStatusView(IloODMApplication application) {
		this._application = application;
	}

	public void startInteraction() {
		lastStatusMessage = null;
	}

	public void showStatus(String statusMessage, boolean validInteraction, IloActivityMoveContext context) {
		_application.getStatusBar().sendMessage(statusMessage);
		lastStatusMessage = statusMessage;
	}

	public void finishInteraction() {
		clearStatusBarMessage();
	}

	public void abortInteraction() {
		clearStatusBarMessage();
	}

	private void clearStatusBarMessage() {
		// A showStatus call with a null message also leaves this null, so the bar is not blanked
		// again.
		if (lastStatusMessage != null) {
			lastStatusMessage = null;
			_application.getStatusBar().sendMessage("");
		}
	}

}
