/*
 * Runs tasks while showing a small, fixed-size window with a status label and a wheel icon.
 * registerAsTaskService builds the window and makes this object the shared task service, so it
 * must be called before submit, preProcess or shutdown, which all use the window. With
 * blockOnSubmit the window is a modal dialog that submit shows at once; otherwise it is a frame
 * that a one-shot timer shows one second after the first task starts. shutdown hides and disposes
 * the window on the Swing event thread, and progress reports are discarded.
 */
package ilog.odm.studio.swing;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.ui.utils.IloSwingHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.swing.WindowConstants;

public class IloSimpleWindowTaskService extends IloTaskServiceImpl implements
		IloTaskServiceImpl.TaskServiceWithUI {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

	private Window _window;
	private JLabel _status;
	private Timer _showDialogTimer;

	public void registerAsTaskService(String windowTitle, String statusText,
			boolean blockOnSubmit) {
		_status = new JLabel(statusText);
		_status.setIcon(IloOdmResourceProvider.getResourceProvider().getImageIcon("Icons.wheel")); //$NON-NLS-1$
		// The 250-pixel minimum width keeps the window from shrinking to fit a short status text.
		_status.setMinimumSize(new Dimension(250, _status.getPreferredSize().height));

		JComponent contentPane;
		if (blockOnSubmit) {
			// A modal dialog makes setVisible(true) block the calling thread until the dialog is
			// hidden.
			JDialog dialog = new JDialog(JOptionPane.getRootFrame(),
					windowTitle, true);
			dialog.setResizable(false);
			// The user cannot close the window; only shutdown hides it.
			dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			contentPane = (JComponent) dialog.getContentPane();
			_window = dialog;
		} else {
			JFrame frame = new JFrame(windowTitle);
			frame.setResizable(false);
			frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			contentPane = (JComponent) frame.getContentPane();
			_window = frame;
		}
		contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 40));
		contentPane.setLayout(new BorderLayout());
		contentPane.add(_status, BorderLayout.CENTER);

		_window.pack();
		_window.setLocationRelativeTo(null);
		// The instance is registered only after the window is built and placed.
		IloTaskServiceImpl.setInstance(this);
	}

	@Override
	public void submit(IloTask job) {
		// The job is queued before the modal dialog is shown, because showing it blocks this
		// thread.
		super.submit(job);

		if (_window instanceof JDialog)
			_window.setVisible(true);
	}

	@Override
	protected void preProcess(IloTask job, boolean isFirst) {
		if (isFirst && !_window.isVisible()) {
			// The one-second, non-repeating delay means tasks that end before it fires, with
			// shutdown stopping the timer, never show the window.
			_showDialogTimer = new Timer(1000, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					_window.setVisible(true);
				}
			});
			_showDialogTimer.setRepeats(false);
			_showDialogTimer.setInitialDelay(1000);
			_showDialogTimer.start();
		}
		super.preProcess(job, isFirst);
	}

	@Override
	public boolean shutdown() {
		IloSwingHelper.executeInSwingEventThreadNoThrow(new Runnable() {
			public void run() {
				// The timer is stopped first so it cannot show the window again after dispose.
				if (_showDialogTimer != null) {
					_showDialogTimer.stop();
				}
				_window.setVisible(false);
				_window.dispose();
			}
		}, "shutdown");

		return super.shutdown();
	}

	/**
	 * All methods are empty, so the label keeps its initial status text throughout.
	 */
	protected IloProgressMonitor createProgressMonitor() {
		return new IloProgressMonitor() {
			public void begin(int totalWork) {
			}

			public void done() {
			}

			public void worked(int work) {
			}

			public void setMessage(String name) {
			}
		};
	}

}
