/*
 * Controls the progress view of a custom task. It registers STOP, CLOSE and CONTINUE_IN_BACKGROUND
 * commands, creates the view in startOperation, and posts view updates to the Swing event thread.
 * Stopping only records the request in the volatile _aborting flag and refreshes the view. Closing
 * destroys the view and marks the controller closed. The volatile flags let other threads read
 * state set by the commands. Every method that touches the view requires startOperation to have
 * created it first.
 */
package ilog.odm.studio.swing.monitoring;

import ilog.odm.processingsvc.IloTaskController;
import ilog.odm.studio.IloStudioMessageCodes;
import ilog.odm.studio.settings.IloSettingsManager;
import ilog.odm.studio.swing.synchro.IloSolveProcessesObserver;
import ilog.odm.utils.IloResourceProvider;
import ilog.ui.utils.IloSwingHelper;

public abstract class IloCustomTaskController extends IloOptimizationTaskController {

	enum CustomTaskCommandType implements CommandType {
	  STOP, CLOSE, CONTINUE_IN_BACKGROUND
	}

	protected CustomTaskProgressView _feedbackView;
	/**
	 * Set by stop() and cleared again by startOperation, so STOP is offered once per run.
	 */
	protected volatile boolean _aborting = false;
    private volatile boolean _wasClosed = false;

	public IloCustomTaskController(IloTaskController taskController, IloResourceProvider resourceProv,
			IloSettingsManager settingsManager, IloSolveProcessesObserver solveObserver, ApplicationUiServices applicationUiServices) {
		super(taskController, applicationUiServices, resourceProv);

		// The commands are registered during construction, before any view exists, so they are in
		// place before startOperation creates the view.
		createCommands(resourceProv);
	}

	@Override
	protected void createCommands(final IloResourceProvider resourceProvider) {

		new TaskControllerCommand(CustomTaskCommandType.STOP, resourceProvider, "ProgressPanel.Stop") {
			@Override
			public boolean canExecute() {
				return !_aborting;
			}

			@Override
			public void execute() {
				stop();
			}
		};
		new TaskControllerCommand(CustomTaskCommandType.CLOSE, resourceProvider, "ProgressPanel.Close") {
			@Override
			public boolean canExecute() {
				return true;
			}

			@Override
			public void execute() {
				close();
			}
		};
		new TaskControllerCommand(CustomTaskCommandType.CONTINUE_IN_BACKGROUND, resourceProvider,
				"ProgressPanel.ContinueInBackground") {

			@Override
			public boolean canExecute() {
				return true;
			}

			@Override
			public void execute() {
				continueInBackground();
			}
		};
	}

	@Override
	public TaskProgressView getView() {
		return _feedbackView;
	}
	
	protected abstract CustomTaskProgressView createView();

	/**
	 * Logs the phase first, then hands the message and completion value unchanged to the view's
	 * progress() on the event thread.
	 */
	protected void phaseChanged(final String phaseName, final int completion) {
		IloStudioMessageCodes.CIVOC0011I_TASK_PHASE_CHANGED.log(phaseName, completion);
		IloSwingHelper.invokeLater(new Runnable() {
			@Override
			public void run() {
				_feedbackView.progress(phaseName, completion);
			}
		}, "CustomTaskProgressView");
	}

	@Override
	public void startOperation() {
		// The view is assigned synchronously, before start() is posted, so calls made right after
		// startOperation find a non-null view.
		_feedbackView = createView();
		_aborting = false;

		IloSwingHelper.invokeLater(new Runnable() {
			@Override
			public void run() {
				_feedbackView.start();
			}
		}, null);
	}

	public void end() {
		_feedbackView.end();
	}

    @Override
    public boolean wasClosed() {
        return _wasClosed;
    }

	@Override
	public void close() {
		_feedbackView.destroy();
        // The flag is set after the view is destroyed, and wasClosed() reports it.
        _wasClosed = true;
        enterDestroyedState();
	}

	public void enterDestroyedState() {

	}

	public void stop() {
		// Records the request and updates the view. Setting the flag also makes STOP's canExecute
		// false.
		_aborting = true;
		_feedbackView.displayIsCancelling();
		_feedbackView.updateActionStates();
	}

	public void continueInBackground() {
		_feedbackView.sendToBackground();
	}

	@Override
	public void bringProgressViewToFront() {
		// Brings the view to the front, then refreshes which actions are enabled, in two separate
		// posts.
		this.getApplicationUiServices().invokeLater(new Runnable() {
			@Override
			public void run() {
				_feedbackView.bringToFront();
			}
		});
		this.getApplicationUiServices().invokeLater(new Runnable() {
			@Override
			public void run() {
				_feedbackView.updateActionStates();
			}
		});
	}

}
