/*
 * Shows a modal, undecorated dialog while data is checked, with a looping progress bar, an
 * elapsed-time label and a status line, each driven by Swing timers built in the constructor.
 * start sets the status, starts the timers and shows the dialog, which blocks its caller because
 * the dialog is modal. finish is then called on the event thread: it stops the timers, shows the
 * outcome and closes the dialog after a short pause. The bar only cycles and does not measure real
 * progress.
 */
package ilog.odm.studio.swing.monitoring;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.util.IloDateUtils;
import ilog.odm.utils.IloResourceProvider;
import ilog.ui.utils.IloSwingHelper;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

/**
 * A progress dialog for the check data action.
 * 
 * This dialog displays progress information while check data executes.
 * It is an undecorated, non-user-cancellable modal dialog serving to lock out user input during the
 * operation.
 * 
 * It displays only a minimalistic progress gadget, a duration label and a status message.
 * The progress meter does not reflect check data's completion precisely.
 * 
 *
 */
public class CheckDataDialog extends JDialog {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private static final long serialVersionUID = 1L;

	private final JLabel _durationLabel = new JLabel();

	private final JProgressBar _progressBar = new JProgressBar();

	/**
	 * A run of spaces gives the label a nonzero width when the dialog is first packed.
	 */
	private final JLabel _statusLabel = new JLabel("               "); //$NON-NLS-1$

	private final IloResourceProvider _resourceProvider;

	private Timer _progressBarTimer;

	private Timer _durationLabelTimer;

	/**
	 * Time already counted before _localRefTime. A negative value makes the label show zero.
	 */
	private long _refTime;

	/**
	 * Wall-clock milliseconds at which _refTime was last set; the shown duration is the time
	 * elapsed since then plus _refTime.
	 */
	private long _localRefTime;

	/**
	 * Constructs a new dialog object.
	 */
	public CheckDataDialog(Frame parentFrame, IloResourceProvider resourceProvider) {

		super(parentFrame, true);
		setUndecorated(true);
		JPanel panel = new JPanel();
		BorderLayout layout = new BorderLayout();
		layout.setHgap(5);
		layout.setVgap(5);
		panel.setLayout(layout);
		_progressBar.setPreferredSize(new Dimension(250, 35));
		panel.add(_progressBar, BorderLayout.NORTH);
		panel.add(_durationLabel, BorderLayout.EAST);
		panel.add(_statusLabel, BorderLayout.WEST);
		panel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

		setLayout(new BorderLayout());
		add(panel, BorderLayout.CENTER);

		_durationLabel.setIconTextGap(new JLabel("___").getPreferredSize().width); //$NON-NLS-1$
		_durationLabel.setText(IloDateUtils.formatDuration(0, resourceProvider));
		_resourceProvider = resourceProvider;
		// Centering uses the preferred size of the components just added, since the dialog is not
		// packed yet.
		initLocation();
		// A limit of zero falls back to the five-second default.
		setupTimedGadgets(0);
	}

	private void setupTimedGadgets(double tLimitSeconds) {
		if (tLimitSeconds <= 0) {
			tLimitSeconds = 5;
		}
		double tLimitMillis = tLimitSeconds * 1000;
		// add a 5% margin to the time limit
		tLimitMillis = tLimitMillis * 1.05;
		
		// With the default 5 s, 5000 ms plus 5% gives 5250. So the bar maximum is 5250, and each
		// 525 ms tick adds 525. The bar is full after 10 ticks and wraps to zero on the 11th.
		final int intTimeLimit = (int) Math.floor(tLimitMillis);
		final int timerTick = intTimeLimit / 10;
		final int step = intTimeLimit / 10;
		resetProgressBar(intTimeLimit);
		_progressBarTimer = new Timer(timerTick, new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				int value = _progressBar.getValue() + step;
				if (value > _progressBar.getMaximum()) {
					value = 0;
				}
				_progressBar.setValue(value);
			}
		});
		// The clock refreshes at least once a second, or on every bar tick if that is faster (525
		// ms for the default).
		_durationLabelTimer = new Timer(Math.min(1000, timerTick),
				new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						updateDurationLabel();
					}
				});
	}

	private void updateDurationLabel() {
		long spent = System.currentTimeMillis() - _localRefTime;
		long duration = spent + _refTime;
		if (_refTime < 0) {
			duration = 0;
		}
		_durationLabel.setText(IloDateUtils.formatDuration(duration, _resourceProvider));
	}

	private void resetProgressBar(int tLimit) {
		_progressBar.setMinimum(0);
		_progressBar.setMaximum(tLimit);
		_progressBar.setValue(0);
	}

	public void start() {
		setStatusMessage(_resourceProvider
				.getFormattedString("ProgressPanel.enginePhase.checkData", null), //$NON-NLS-1$
				false);
		// Timers must start before setVisible, because setVisible(true) on a modal dialog does not
		// return until the dialog is hidden.
		startTimers();
		pack();
		setVisible(true);
	}

	private void startTimers() {
		updateTime(0);
		if (_progressBarTimer != null) {
			_progressBarTimer.start();
		}
		if (_durationLabelTimer != null) {
			_durationLabelTimer.start();
		}
	};

	private void updateTime(long newRefTime) {
		_refTime = newRefTime;
		_localRefTime = System.currentTimeMillis();
	}

	public void finish(final boolean issuesFlag) {
		stopTimers();
		// The timers are stopped before the bar is filled, so no tick can wrap it back to zero.
		_progressBar.setValue(_progressBar.getMaximum());
		setCursor(Cursor.getDefaultCursor());
		long delay;
		String msg; 
		if (issuesFlag) {
			delay = 2000;
			msg = "Scenario input has issues";
		} else { 
			delay = 1000;
			msg =  "Check data succesful";
		}
		setStatusMessage(msg, issuesFlag);
		// The pause runs on its own thread so the event thread stays free to paint the final
		// message. The close is posted back to the event thread, and an interrupt only ends the
		// pause early.
		new Thread() {
			public void run() {
				try {
					sleep(delay);
				} catch (InterruptedException e) {
				}
				IloSwingHelper.invokeLater(new Runnable() {
					public void run() {
						setVisible(false);
						dispose();
					}
				}, "closeCheckDataDialog"); //$NON-NLS-1$
			}
		}.start();
	}

	private void stopTimers() {
		if (_progressBarTimer != null) {
			_progressBarTimer.stop();
		}
		if (_durationLabelTimer != null) {
			_durationLabelTimer.stop();
		}
		// With the timers nulled, a later startTimers starts nothing, because only the constructor
		// creates them.
		_progressBarTimer = null;
		_durationLabelTimer = null;
	}

	protected void initLocation() {
		// Centers the dialog over its owner from preferred sizes, so the owner's size and location
		// must already be set.
		Dimension parentDim = getOwner().getSize();
		setLocation(getOwner().getLocation().x
				+ (parentDim.width / 2 - getPreferredSize().width / 2),
				getOwner().getLocation().y
						+ (parentDim.height / 2 - getPreferredSize().height
								/ 2));
	}

	/**
	 * Demo: each button press opens a dialog and starts a thread that waits 5 s and then finishes
	 * the dialog on the event thread, using the checkbox state as the issues flag. The thread
	 * starts before dialog.start(), because that call blocks.
	 */
	public static void main(String[] args) {
		IloSwingHelper.installSystemLookAndFeel();
		final JFrame frame = new JFrame();
		JRootPane root = frame.getRootPane();
		root.setLayout(new BorderLayout());
		final JCheckBox cbox = new JCheckBox("With Issues");
		root.add(cbox, BorderLayout.WEST);
		JButton button = new JButton("Spawn progress dialog") {
			
			private static final long serialVersionUID = 1L;

			@Override
			public Dimension getPreferredSize() {
				return new Dimension(400, 300);
			}
		};
		root.add(button, BorderLayout.CENTER);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final CheckDataDialog dialog = new CheckDataDialog(frame,
						IloOdmResourceProvider.getResourceProvider());
				new Thread() {
					public void run() {
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						IloSwingHelper.invokeLater(new Runnable() {
							public void run() {
								dialog.finish(cbox.isSelected());
							}
						}, "finishCheckDataDialog"); //$NON-NLS-1$
					}
				}.start();
				dialog.start();
			}
		});
		IloSwingHelper.invokeLater(new Runnable() {
			public void run() {
				frame.pack();
				frame.setVisible(true);
			}
		}, "setVisibleCheckDataDialog"); //$NON-NLS-1$
	}

	protected void setStatusMessage(String message, boolean error) {
		// Errors use the look-and-feel's error color. Null makes the label inherit its parent's
		// foreground again.
		_statusLabel.setForeground(error ? UIManager
				.getColor("IloTableExt.errorForeground") : null); //$NON-NLS-1$
		_statusLabel.setText(message);
	}
}
