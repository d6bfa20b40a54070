package ilog.odm.studio.swing.monitoring;

import ilog.odm.datasvc.IloHasConflictsException;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.studio.swing.synchro.IloSolveProcessesObserver;
import ilog.odm.utils.IloResourceProvider;
import ilog.ui.utils.IloSwingHelper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base (auxiliary) class for a DataCheck sub-process controller.
 * 
 */
public abstract class IloCheckDataController extends TaskController {

	/**
	 * Enumeration of check data processing commands
	 * 
	 */
	public enum CheckDataCommandType implements CommandType {

		CANCEL_DATACHECK
	}

	/**
	 * Internal runnable used by the current controller to run data check
	 * operation.
	 * 
	 * 
	 */
	private class CheckDataOperationRunner implements Runnable {

		@Override
		public void run() {
			// Each pass reruns checkData. The loop ends only when checkData returns normally, or
			// by returning after an unexpected error or a cancelled repair.
			boolean dataOk = false;
			boolean end = false;
			while (!end) {
				try {
					dataOk = _operationModel.checkData();
					end = true;
				} catch (final Throwable rte) {
					// getScenario must return an IloScenario here, or the cast throws inside the
					// catch block.
					final IloScenario scenario = (IloScenario) _operationModel
							.getScenario();
					// Only the cause is tested, so a conflict counts only when
					// IloHasConflictsException is wrapped, not when it is thrown directly.
					boolean conflict = rte.getCause() instanceof IloHasConflictsException;
					// An error is shown only if it is not a conflict and the scenario is in sync.
					// Otherwise a repair is attempted and the check runs again.
					if (!conflict && scenario.isInSync()) {
						// Accept to display exception only if data are in sync
						handleRuntimExceptionDisplay(rte);
						return;
					} else {
						// Do not retry repair without re-checking data except in
						// case of conflict resolution
						if (!_operationModel.repair(!conflict)) {
							// We have been cancelled, abort
							getApplicationUiServices().invokeLater(
									new Runnable() {
										@Override
										public void run() {
											_feedbackView.stopTimers();
											_feedbackView
													.finish(_resourceProvider
															.getFormattedString(
																	"ProgressPanel.checkData.status.cancelled",
																	null),
															false);
										}
									});
							return;
						}
					}
				}

			}

			// Cancel functionality needs to be disabled on the UI
			_canCancelDataCheck.set(false);
			_feedbackView.updateActionStates();

			// --- DATA ok
			final boolean hasError = (!dataOk);
			// The observer gets the scenario's error report on the UI thread even when the check
			// passed.
			getApplicationUiServices().invokeLater(new Runnable() {
				@Override
				public void run() {
					_observer.newErrorReport(_operationModel.getScenario());
				}
			});
			final String msg;
			// Issues take precedence. The cancelled message appears only when the check returned
			// true and the operation was aborted.
			if (hasError) {
				msg = _resourceProvider.getFormattedString(
						"ProgressPanel.checkData.status.hasIssues", null);
			} else {
				if (_operationModel.wasAborted()) {
					msg = _resourceProvider.getFormattedString(
							"ProgressPanel.checkData.status.cancelled", null);
				} else {
					msg = _resourceProvider.getFormattedString(
							"ProgressPanel.checkData.status.success", null);
				}
			}
			getApplicationUiServices().invokeLater(new Runnable() {
				@Override
				public void run() {
					_feedbackView.finish(msg, hasError);
				}
			});
		}

		private void handleRuntimExceptionDisplay(final Throwable rte) {
			getApplicationUiServices().invokeLater(new Runnable() {
				@Override
				public void run() {
					String message = _resourceProvider.getFormattedString(
							"ProgressPanel.checkData.errorDialog.unexpectedError",
							new String[] { rte.getLocalizedMessage() });
					_feedbackView.stopTimers();
					getApplicationUiServices().showError(message, rte);
					_feedbackView
							.finish(_resourceProvider
									.getFormattedString("ProgressPanel.checkData.status.unexpectedError",
											null), true);
				}
			});
		}
	}

	private final CheckDataOperation _operationModel;

	private final IloSolveProcessesObserver _observer;

	private final IloResourceProvider _resourceProvider;

	private CheckDataProgressView _feedbackView;

	/**
	 * Starts true and is only ever set to false, so one controller instance allows a single
	 * cancel.
	 */
	private final AtomicBoolean _canCancelDataCheck = new AtomicBoolean(true);

	public IloCheckDataController(CheckDataOperation operationModel,
			ApplicationUiServices appUiServices,
			IloSolveProcessesObserver observer,
			IloResourceProvider resourceProvider) {
		super(appUiServices, resourceProvider);
		this._operationModel = operationModel;
		this._observer = observer;
		this._resourceProvider = resourceProvider;
	}

	protected abstract CheckDataProgressView createView(
			IloResourceProvider resourceProvider);

	/**
	 * Run the check data operation.
	 */
	public void runOperation() {

		// The observer learns of the start before the view is created.
		_observer.newOperationStarted(_operationModel.getScenario());

		// Create the appropriate UI for the current controller (dialog or
		// panel).
		_feedbackView = createView(_resourceProvider);

		// Show the view asynchronously on the event thread
		IloSwingHelper.invokeLater(new Runnable() {
			@Override
			public void run() {
				_feedbackView.run();
			}
		}, null);

		// Launch operation
		CheckDataOperationRunner runner = new CheckDataOperationRunner();
		// Runs on the calling thread, so runOperation returns only after the check finishes. The
		// view is shown through the event queue meanwhile.
		runner.run();
	}

	/**
	 * @return true if the check data process can be cancelled.
	 */
	public boolean canCancelDataCheck() {
		return _canCancelDataCheck.get();
	}

	/**
	 * Cancel the check data process.
	 */
	public void cancelDataCheck() {
		// The cancelling status is shown first. The final status comes from the runner once the
		// abort takes effect.
		_feedbackView.displayIsCancelling();
		_operationModel.abort();
		// Clearing the flag disables the Cancel command, so abort is requested through it at most
		// once.
		_canCancelDataCheck.set(false);
		_feedbackView.updateActionStates();
	}

	/**
	 * Create the commands associated to this controller.
	 */
	@Override
	protected void createCommands(final IloResourceProvider resourceProvider) {
		new TaskControllerCommand(CheckDataCommandType.CANCEL_DATACHECK,
				resourceProvider, "ProgressPanel.checkData.cancelButton.text") {
			@Override
			public boolean canExecute() {
				// Enabled exactly while the flag is true, that is until cancelled or until the
				// check result is being reported.
				return canCancelDataCheck();
			}

			@Override
			public void execute() {
				cancelDataCheck();
			}

		};
	}
}
