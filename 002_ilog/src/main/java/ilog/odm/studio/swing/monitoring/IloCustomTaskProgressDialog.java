/*
 * Shows the progress of a custom task in a dialog titled with the task name. It has a 0–100
 * progress bar, a status label showing the task's completion phase, a duration timer, and buttons
 * bound to the controller's STOP, CLOSE and CONTINUE_IN_BACKGROUND actions. _running is true
 * between start() and end(). Closing the window while the task runs sends the dialog to the
 * background; otherwise it destroys the dialog. end() asks the task's input/output whether it
 * succeeded and finishes in error style when it did not.
 */
package ilog.odm.studio.swing.monitoring;

import com.ibm.icu.text.DateFormat;

import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.settings.IloSettingsManager;
import ilog.odm.studio.util.IloGUITestUtils;
import ilog.odm.utils.IloIso8601DateFormat;
import ilog.odm.utils.IloResourceProvider;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Date;
import java.util.logging.Level;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;

public class IloCustomTaskProgressDialog extends IloOptimProgressDialog implements CustomTaskProgressView {

	/**
	 * Key under which the superclass stores this dialog's settings, returned by
	 * getDialogSettingsId.
	 */
	private static final String SETTING_ELT__CUSTOM_TASK_PROGRESS_DIALOG = "customTaskProgressDialog";

	private static final long serialVersionUID = 1L;
	
	IloCustomTaskController _controller;
	
	private final String _taskName;
	
	/**
	 * Flag that specifies if the dialog will stay open after the end of the
	 * run.
	 */
	boolean _keepOpen = true;

	public IloCustomTaskProgressDialog(IloCustomTaskController controller, JFrame parentFrame,
			IloResourceProvider resourceProvider, IloSettingsManager settingsManager, String taskName) {
		super(controller, parentFrame, resourceProvider, settingsManager);
		this._resourceProvider = resourceProvider;
		_controller = controller;
		_taskName = taskName;
		// The window title is the formatted ProgressPanel.CustomTask text with the task name
		// filled in.
		this.setTitle( _resourceProvider.getFormattedString("ProgressPanel.CustomTask", new String[]{taskName}));
		buildUI();
		
		IloGUITestUtils.setNameForTest(_statusLabel,
				"OPTIM_STATUS_LABEL_TEST_NAME");
		IloGUITestUtils.setNameForTest(this,
				"SOLVE_PROGRESS_DIALOG_TEST_NAME");
		IloGUITestUtils.setNameForTest(getStopCloseButton(),
				"OPTIM_STOP_CLOSE_BTN_TEST_NAME");
	}

	@Override
	protected String getDialogSettingsId() {
		return SETTING_ELT__CUSTOM_TASK_PROGRESS_DIALOG;
	}

	@Override
	protected void initialize(IloSettings settings) {
		super.initialize(settings);

		setupTimedGadgets(Integer.MIN_VALUE); // countdown not available
		// progress() writes completion values straight into the bar, so they are read against a
		// maximum of 100, as percentages.
		setupAndResetProgressBar(100);
	}
	
	/**
	 * Written in start() and end(), and read by the window-closing handler to choose between
	 * backgrounding and destroying.
	 */
	private boolean _running= false;

	/**
	 * Build / initialize various components
	 */
	@Override
	protected void buildUI() {
		super.buildUI();
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent e) {
                // While running, closing the window runs the CONTINUE_IN_BACKGROUND action, which
                // leads to the controller calling sendToBackground. Any failure there is logged,
                // so the close event never throws.
                if (_running){
	                try {
	                    getRootPane().getActionMap().get(IloCustomTaskController.CustomTaskCommandType.CONTINUE_IN_BACKGROUND).actionPerformed(null);
	                } catch (Throwable ex) {
	                    LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
	                }
                }
                else
                { 
                	// Once the task has ended, closing the window disposes of the dialog itself.
                	destroy();
                }
            }
        });

			_statusLabel.setFont(MEDIUM_LABEL_FONT);
			setStopButton();
			// Enter triggers the stop/close button.
			getRootPane().setDefaultButton(getStopCloseButton());
	}

	@Override
	protected String getOptimTaskTitle(boolean multiUserMode) {
		// The title shows when it was built, as a short date and time, followed by the task name.
		DateFormat formatter = IloIso8601DateFormat.getDateTimeInst(DateFormat.SHORT, DateFormat.SHORT);
		String date = formatter.format(new Date(System.currentTimeMillis())); //$NON-NLS-1$
		return getResourceProvider().getFormattedString("ProgressPanel.CustomTask.titleFmt", new Object[] { date, _taskName }); //$NON-NLS-1$
	}

	@Override
	protected String getKeepOpenCheckText() {
		// Returns a resource key for the superclass to resolve, not display text.
		return "ProgressPanel.customTask.closeCheckBoxMsg"; //$NON-NLS-1$;
	}

	/**
	 * @param cmdType
	 *            Type of action
	 * @return Relevant action for the provided type.
	 */
	private Action getAction(IloCustomTaskController.CustomTaskCommandType cmdType) {
		return this.getRootPane().getActionMap().get(cmdType);
	}

	@Override
	public void start() {
		_running = true;
		super.start();
		// Before the task reports any completion phase, a generic starting message is shown
		// instead.
		if (_controller.getTaskController().getCompletionPhase() == null) {
			this.setStatusMessage(_resourceProvider.getFormattedString("ProgressPanel.customTask.startingTask", null),
					false);
		} else {
			this.setStatusMessage(_controller.getTaskController().getCompletionPhase(), false);
		}

		startDurationTimer();
		setVisible(true);

	}

	@Override
	public void end() {
		_running = false;
		// The last reported phase becomes the final status, if there is one.
		if (_controller.getTaskController().getCompletionPhase() != null) {
			setStatusMessage(_controller.getTaskController().getCompletionPhase(), false);
		}
		// Success defaults to true, so if reading the task's input/output throws, the trace is
		// printed and the dialog ends in normal rather than error style.
		Boolean sucess = true;	
		try {
			sucess = _controller.getTaskController().getInputOutput().isSuccess();
		} catch (Exception e) {
			e.printStackTrace();
		}		
		end(!sucess);
	}

	@Override
	protected JButton createBackgroundButton() {
		// The background button takes its text and behaviour from the CONTINUE_IN_BACKGROUND
		// action in the root pane's action map.
		return new JButton(getAction(IloCustomTaskController.CustomTaskCommandType.CONTINUE_IN_BACKGROUND));
	}

	@Override
	protected Action getStopAction() {
		return this.getRootPane().getActionMap().get(IloCustomTaskController.CustomTaskCommandType.STOP);
	}

	@Override
	protected Action getCloseAction() {
		return this.getRootPane().getActionMap().get(IloCustomTaskController.CustomTaskCommandType.CLOSE);
	}

	@Override
	public void displayIsCancelling() {
		setStatusMessage(_resourceProvider.getFormattedString("ProgressPanel.customTask.status.aborting", null), false);
	}
	
	
	@Override
	 public void progress(String message, int value) {
		setStatusMessage(message, false);
		// Values arrive as completion percentages from the controller's phaseChanged. The wait
		// cursor marks the task as still busy.
		_progressBar.setValue(value);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}


	/**
	 * Hide the dialog but leave the task running in the background.
	 */
	@Override
	public void sendToBackground() {
		// Only hides the dialog. The task keeps running, and _running stays true.
		setVisible(false);
	}

	@Override
	protected Point getDefaultLocation() {
		// Same centring as the check-data dialog. Example: owner at (0, 0), size 1000x800, dialog
		// 400x200 gives (300, 300).
		final Dimension parentDim = getOwner().getSize();
		final Dimension thisSize = this.getPreferredSize();
		return new Point(getOwner().getLocation().x + parentDim.width / 2 - thisSize.width / 2,
				getOwner().getLocation().y + parentDim.height / 2 - thisSize.height / 2);
	}

}
