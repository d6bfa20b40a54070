/*
 * Shows the progress of the data check in a borderless dialog that is centred on its owner frame
 * and holds a progress bar, a status label, an elapsed-time label and a cancel button. The cancel
 * button is bound to the controller's CANCEL_DATACHECK action. The controller drives the dialog:
 * run() shows it with the initial phase message and starts the timers, and displayIsCancelling()
 * reports a pending cancel. finish() fills the bar, shows the final message and then closes the
 * dialog after a short delay without blocking the event thread.
 */
package ilog.odm.studio.swing.monitoring;

import ilog.odm.studio.swing.dialogs.IloODMErrorDialog;
import ilog.odm.studio.util.IloDateUtils;
import ilog.odm.studio.util.IloGUITestUtils;
import ilog.odm.utils.IloResourceProvider;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/**
 * Dialog displayed during the checkData operation
 * 
 */
public class IloCheckDataDialog extends IloProgressDialog implements
		CheckDataProgressView {

	/**
	 * Automated tests name.
	 */
	public static final String CHECKDATA_PROGRESS_DIALOG_TEST_NAME = "CHECKDATA_PROGRESS_DIALOG_TEST_NAME";
	public static final String CANCEL_BUTTON_TEST_NAME = "CANCEL_BUTTON_TEST_NAME";

	private static final long serialVersionUID = 335506532496452481L;

	private final IloResourceProvider _resourceProvider;

	/**
	 * Create the progress dialog
	 * 
	 * @param controller
	 *            Associated controller
	 * @param parentFrame
	 *            Owner frame that will be used to center the dialog
	 * @param resourceProvider
	 *            Gives resources for this class
	 */
	public IloCheckDataDialog(IloCheckDataController controller,
			JFrame parentFrame, IloResourceProvider resourceProvider) {
		super(controller, parentFrame, true, resourceProvider);
		this._resourceProvider = resourceProvider;
		// buildUI must run before initLocation, because the centring uses the preferred size, and
		// that size only reflects the components once they have been added.
		buildUI(resourceProvider);
		initLocation();
		setupTimedGadgets(0);
		IloGUITestUtils.setNameForTest(this, CHECKDATA_PROGRESS_DIALOG_TEST_NAME);
	}

	/**
	 * Build / initialize various components
	 * 
	 * @param resourceProvider
	 *            Resource provider
	 */
	private void buildUI(IloResourceProvider resourceProvider) {
		// Swing only accepts setUndecorated while the dialog is not yet displayable, so it has to
		// happen here, before pack() or setVisible in run().
		setUndecorated(true);
		_statusLabel.setFont(MEDIUM_LABEL_FONT);
		// Starts the elapsed-time label at a zero duration so it has its final text and width
		// before the first timer tick.
		_durationLabel.setText(IloDateUtils.formatDuration(0, resourceProvider));

		// Main panel containing progress bar, duration label & status label.
		JPanel mainPanel = new JPanel();
		BorderLayout innerLayout = new BorderLayout();
		innerLayout.setHgap(5);
		innerLayout.setVgap(5);
		mainPanel.setLayout(innerLayout);
		// Only the height of 35 counts here: in the NORTH region, BorderLayout stretches the bar
		// to the panel's full width.
		_progressBar.setPreferredSize(new Dimension(-1, 35));

		// Calculate the biggest status label possible so that the dialog won't
		// resize itself during the operation.
		JLabel biggestStatusLabel = new JLabel(
				resourceProvider.getFormattedString(
						"ProgressPanel.checkData.status.success", null)
						+ "   "); // Add some blank padding to be safe.
		biggestStatusLabel.setFont(MEDIUM_LABEL_FONT);
		// The status label is sized from the success message plus padding, so shorter messages do
		// not shrink the dialog.
		_statusLabel.setPreferredSize(biggestStatusLabel.getPreferredSize());

		mainPanel.add(_progressBar, BorderLayout.NORTH);
		mainPanel.add(_durationLabel, BorderLayout.EAST);
		mainPanel.add(_statusLabel, BorderLayout.WEST);
		JButton cancelButton = new JButton();
		// The button takes its text and behaviour from the action stored under CANCEL_DATACHECK in
		// the root pane's action map. The controller's command for that key checks
		// canCancelDataCheck and calls cancelDataCheck.
		cancelButton
				.setAction(getAction(IloCheckDataController.CheckDataCommandType.CANCEL_DATACHECK));
		// FlowLayout with no gaps keeps the button at its preferred size and centred, instead of
		// stretching it across the SOUTH region.
		FlowLayout cancelPanelLayout = new FlowLayout();
		cancelPanelLayout.setHgap(0);
		cancelPanelLayout.setVgap(0);
		JPanel cancelPanel = new JPanel(cancelPanelLayout);
		cancelPanel.add(cancelButton, BorderLayout.CENTER);
		IloGUITestUtils.setNameForTest(cancelButton, CANCEL_BUTTON_TEST_NAME);
		// As the default button, Enter triggers the cancel.
		getRootPane().setDefaultButton(cancelButton);
		mainPanel.add(cancelPanel, BorderLayout.SOUTH);
		// The dialog is undecorated, so the raised etched border with a 2-pixel inner margin is
		// the only visible frame around its content.
		mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED), BorderFactory
				.createEmptyBorder(2, 2, 2, 2)));
		setLayout(new BorderLayout());
		add(mainPanel, BorderLayout.CENTER);
	}

	/**
	 * @param cmdType
	 *            Type of action
	 * @return Relevant action for the provided type.
	 */
	private Action getAction(IloCheckDataController.CheckDataCommandType cmdType) {
		return this.getRootPane().getActionMap().get(cmdType);
	}

	/**
	 * Initialize the location of the dialog
	 */
	private void initLocation() {
		// Centres on the owner from preferred sizes, since the dialog is not packed yet. Example:
		// owner at (100, 50), size 800x600, dialog 300x120 gives x = 100 + 400 - 150 = 350 and y =
		// 50 + 300 - 60 = 290.
		final Dimension parentDim = getOwner().getSize();
		final Dimension thisSize = this.getPreferredSize();
		this.setLocation(getOwner().getLocation().x + parentDim.width / 2
				- thisSize.width / 2, getOwner().getLocation().y
				+ parentDim.height / 2 - thisSize.height / 2);
	}

	@Override
	public void run() {
		// The controller posts this to the event thread. The status text is set and the timers
		// started before pack(), so the layout and first display already include them.
		setStatusMessage(_resourceProvider.getFormattedString(
				"ProgressPanel.enginePhase.checkData", null), false);
		ensureTimersAreStarted();
		pack();
		setVisible(true);
	}

	@Override
	public void finish(String msg, boolean displayAsError) {
		// Fills the bar to its maximum so the run reads as complete whatever its last value was,
		// and restores the normal cursor.
		stopTimers();
		_progressBar.setValue(_progressBar.getMaximum());
		setCursor(Cursor.getDefaultCursor());
		long delay;
		// An error message stays readable for 2000 ms, any other message for 1000 ms, before the
		// dialog closes.
		if (displayAsError) {
			delay = 2000;
		} else {
			delay = 1000;
		}
		setStatusMessage(msg, displayAsError);
		// The wait runs on its own thread so the event thread keeps painting the final message.
		// The hide and dispose are then posted back to the event thread. An interrupt only
		// shortens the wait.
		new Thread("CloseCheckDataDialog") {
			public void run() {
				try {
					sleep(delay);
				} catch (InterruptedException ex) {
					// Ignored
				}
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						setVisible(false);
						dispose();
					}
				});
			};
		}.start();
	}

	/**
	 * Opens an error dialog parented to this dialog, with the title taken from the resource key
	 * Error.Basic.title.
	 */
	protected void showError(String message, Throwable detail) {
		String title = _resourceProvider.getFormattedString("Error.Basic.title", null);
		IloODMErrorDialog errorDialog = new IloODMErrorDialog(title, _resourceProvider);
		errorDialog.showError(this, message, detail);
	}

	@Override
	public void displayIsCancelling() {
		setStatusMessage(_resourceProvider.getFormattedString(
				"ProgressPanel.checkData.status.cancelling", null), false);
	}

}
