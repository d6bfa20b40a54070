package ilog.odm.studio.swing.monitoring;

import com.jidesoft.alert.Alert;
import com.jidesoft.animation.CustomAnimation;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.PaintPanel;
import com.jidesoft.utils.PortingUtils;

import ilog.odm.concurrent.NamedThreadFactory;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.utils.IloAsianLocaleHelper;
import ilog.odm.utils.IloResourceProvider;
import ilog.ui.utils.IloSwingHelper;

import java.awt.BorderLayout;
import java.awt.GradientPaint;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * Singleton used to display outlook style notification popups.
 */
class Notify {

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	/** Default timeout, in milliseconds. */
	private static final int TIMEOUT_IN_MILLIS = 3000;

	/**
	 * The kind of message the Alert can display at top-left corner of the
	 * notification.
	 */
	public enum MessageType {

		/** Information box. */
		INFORMATION("OptionPane.informationIcon"),

		/** Warning box. */
		WARNING("OptionPane.warningIcon"),

		/** Error box. */
		ERROR("OptionPane.errorIcon");

		/**
		 * Key used to look up in the UI defaults the icon matching this type.
		 */
		private final String _uiDefaultsResourceKey;

		/**
		 * Constructor, caller specifies what key will be used to look for icon
		 * later on.
		 * 
		 * @param uiDefaultsResourceKey
		 *            Key used to look up in the UI defaults the icon matching
		 *            this type.
		 */
		private MessageType(String uiDefaultsResourceKey) {
			_uiDefaultsResourceKey = uiDefaultsResourceKey;
		}

		/**
		 * @return The icon associated to this type of message.
		 */
		private Icon getIcon() {
			UIDefaults uiDefaults = UIManager.getDefaults();
			// UIDefaults.get returns null when the look and feel defines no such key, which leaves
			// the label without an icon.
			Icon icon = (Icon) uiDefaults.get(_uiDefaultsResourceKey);
			return icon;
		}

	}

	/** Singleton. */
	private static final Notify _instance = new Notify();

	/** Pool of thread: 1 thread necessary to manage traitement of callbacks. */
	private final ScheduledExecutorService _service = Executors.newSingleThreadScheduledExecutor(NamedThreadFactory.newInstance(Notify.class.getName() + "_NotClickedCallbackExecutor",
			Thread.NORM_PRIORITY, true));

	/** Singleton accessor. */
	private static Notify getInstance() {
		return _instance;
	}

	/** Simple private constructor. */
	private Notify() {
	}

	private Alert createAlert(String headerMsg, String bodyMsg, MessageType msgType, Runnable runWhenAnyClick, AtomicBoolean notClicked) {
		final Alert alert = new Alert();
		setupAlertDetails(alert);
		setShowHideAnimations(alert);
		JPanel leftPanel = makeLeftIconPanel(msgType);
		JPanel rightPanel = makeRightCloseButtonPanel(alert);
		ActionListener actionWhenTextClicked = makeActionWhenTextClicked(runWhenAnyClick, notClicked, alert);
		JLabel label = makeClickableAndHighlightableLabel(headerMsg, bodyMsg, actionWhenTextClicked);
		PaintPanel panel = makeMainPanel(leftPanel, rightPanel, label);
		alert.getContentPane().add(panel);
		return alert;

	}

	private ActionListener makeActionWhenTextClicked(final Runnable runWhenAnyClick, final AtomicBoolean notClicked, final Alert alert) {
		ActionListener actionWhenTextClicked = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				alert.hidePopupImmediately();
				notClicked.set(false);
				if (runWhenAnyClick != null) {
					runWhenAnyClick.run();
				}
			}
		};
		return actionWhenTextClicked;
	}

	private void setupAlertDetails(final Alert alert) {
		alert.getContentPane().setLayout(new BorderLayout());
		alert.setDetached(true);
		alert.setAttachable(false);
		alert.setResizable(false);
		alert.setMovable(true);
		alert.setTransient(false);
		// The hide timeout equals the polling delay used by scheduleNotClickedRunnableIfAny.
		alert.setTimeout(TIMEOUT_IN_MILLIS);
		alert.setPopupBorder(BorderFactory.createLineBorder(UIManager.getColor("controlDkShadow")));
	}

	private JPanel makeRightCloseButtonPanel(final Alert alert) {
		JPanel rightPanel = new JPanel(new GridLayout(1, 2, 0, 0));
		JideButton closeButton = new JideButton(getResourceProvider().getImageIcon("Icons.closeBlack"));
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Closing with this button hides the popup without clearing the not-clicked flag,
				// so a closed popup still triggers runWhenNotClicked.
				alert.hidePopupImmediately();
			}
		});
		rightPanel.add(closeButton);
		return rightPanel;
	}

	private IloResourceProvider getResourceProvider() {
		return IloOdmResourceProvider.getResourceProvider();
	}

	private JPanel makeLeftIconPanel(MessageType msgType) {
		JPanel leftPanel = new JPanel(new BorderLayout(6, 6));
		leftPanel.add(new JLabel(msgType.getIcon()));
		return leftPanel;
	}

	private PaintPanel makeMainPanel(JPanel leftPanel, JPanel rightPanel, JComponent middleComponent) {
		PaintPanel panel = new PaintPanel(new BorderLayout(6, 6));
		panel.setBorder(BorderFactory.createEmptyBorder(6, 7, 7, 7));
		panel.add(middleComponent, BorderLayout.CENTER);
		JPanel topPanel = JideSwingUtilities.createTopPanel(rightPanel);
		panel.add(topPanel, BorderLayout.LINE_END);
		panel.add(leftPanel, BorderLayout.LINE_START);

		// Children are made non-opaque so the gradient painted by the panel shows through them.
		for (int i = 0; i < panel.getComponentCount(); i++) {
			JideSwingUtilities.setOpaqueRecursively(panel.getComponent(i), false);
		}

		panel.setOpaque(true);
		// The gradient spans the preferred height, so it must be computed after all children are
		// added.
		panel.setBackgroundPaint(new GradientPaint(0, 0, UIManager.getColor("controlHighlight"), 0, panel.getPreferredSize().height, UIManager.getColor("control")));

		return panel;
	}

	private JLabel makeClickableAndHighlightableLabel(String headerMsg, String bodyMsg, final ActionListener actionWhenTextClicked) {
		// Both variants are built once; hovering swaps the label to the underlined one and back.
		final String text = makeHtmlFormattedMessage(headerMsg, bodyMsg, false);
		final String highlightText = makeHtmlFormattedMessage(headerMsg, bodyMsg, true);

		final JLabel label = new JLabel(text);
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				label.setText(highlightText);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				label.setText(text);
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				// The listener ignores its event, so null is passed.
				actionWhenTextClicked.actionPerformed(null);
			}
		});
		return label;
	}

	private String makeHtmlFormattedMessage(String headerMsg, String bodyMsg, boolean highlighted) {
		// split drops trailing empty strings, so a trailing newline adds no blank line, and every
		// line, including the last, ends with <BR>. For example, "Message line1\n Message line2"
		// gives "Message line1<BR> Message line2<BR>".
		final String[] messageHeaderLines = headerMsg.split("\n");
		final String[] messageBodyLines = bodyMsg.split("\n");

		final StringBuffer buffer = new StringBuffer();
		buffer.append("<HTML>");
		if (highlighted) {
			buffer.append("<U>");
		}

		buffer.append("<FONT COLOR=BLUE>");

		// The header is made bold only for Latin languages.
		if (IloAsianLocaleHelper.isLatinLanguage()) {
			buffer.append("<B>");
		}

		for (int i = 0; i < messageHeaderLines.length; i++) {
			String s = messageHeaderLines[i];
			buffer.append(s).append("<BR>");
		}

		if (IloAsianLocaleHelper.isLatinLanguage()) {
			buffer.append("</B>");
		}

		for (int i = 0; i < messageBodyLines.length; i++) {
			String s = messageBodyLines[i];
			buffer.append(s).append("<BR>");
		}
		buffer.append("</FONT>");
		if (highlighted) {
			buffer.append("</U>");
		}
		buffer.append("</HTML>");
		return buffer.toString();
	}

	private void setShowHideAnimations(Alert alert) {
		CustomAnimation showAnimation = this.makeAnimation(true);
		alert.setShowAnimation(showAnimation);

		CustomAnimation hideAnimation = this.makeAnimation(false);
		alert.setHideAnimation(hideAnimation);
	}

	private CustomAnimation makeAnimation(boolean showMode) {
		CustomAnimation animation = new CustomAnimation();

		animation.setEffect(100);
		animation.setVisibleBounds(PortingUtils.getLocalScreenBounds());

		// type 0 is used for showing, type 1 for hiding
		if (showMode) {
			animation.setType(0);
			animation.setSmoothness(5);
		} else {
			animation.setType(1);
			animation.setSmoothness(20);
		}
		return animation;
	}

	/**
	 * Display an alert which looks like outlook pop up when a new message
	 * arrives.
	 * 
	 * @param headerMsg
	 *            Message lines (potentially more than 1 line: then the message
	 *            should be ended with a new line character) displayed in bold.
	 * @param bodyMsg
	 *            Message lines (potentially more than 1 line: then the message
	 *            should be ended with a new line character) displayed after.
	 * @param msgType
	 *            The type of message displayed in the Alert (information,
	 *            warning, error).
	 * @param runWhenAnyClick
	 *            The runnable which will be executed when the textual message
	 *            of the alert is clicked. Can be null if nothing needs to be
	 *            invoked after this.
	 * @param runWhenNotClicked
	 *            The runnable which will be executed if the textual message
	 *            has not been clicked once the alert is hidden. Null can be
	 *            used if nothing should be executed when message is not
	 *            clicked.
	 */
	public static void displayOutlookStylePopup(String headerMsg, String bodyMsg, MessageType msgType, Runnable runWhenAnyClick, Runnable runWhenNotClicked) {
		getInstance().inner_displayOutlookStrylePopup(headerMsg, bodyMsg, msgType, runWhenAnyClick, runWhenNotClicked);
	}

	/** Inner implementation: singleton + queued methods. */
	private void inner_displayOutlookStrylePopup(String headerMsg, String bodyMsg, MessageType msgType, Runnable runWhenAnyClick, Runnable runWhenNotClicked) {

		// One flag per popup, shared by the click handler and the polling task. It is cleared only
		// by a click on the text.
		final AtomicBoolean notClicked = new AtomicBoolean(true);
		final Alert alert = createAlert(headerMsg, bodyMsg, msgType, runWhenAnyClick, notClicked);
		alert.showPopup(SwingConstants.SOUTH_EAST);
		// Polling is scheduled only after the popup is shown. With a null runWhenNotClicked,
		// nothing is scheduled.
		scheduleNotClickedRunnableIfAny(alert, runWhenNotClicked, notClicked);

	}

	/** Schedule code which will be triggered when the Alert is not clicked. */
	private void scheduleNotClickedRunnableIfAny(final Alert alert, final Runnable runWhenNotClicked, final AtomicBoolean globalAtomicFlag) {
		// no runnable since when not clicked ?
		if (runWhenNotClicked == null) {
			return;
		}

		// The task first runs 3000 ms after the popup is shown and reschedules itself while the
		// alert is still visible. The not-clicked runnable fires only once the popup is hidden
		// with the flag still set. A single scheduler thread serves all popups, so one slow
		// visibility check delays the others.
		_service.schedule(new Runnable() {
			@Override
			public void run() {
				// If alert is still visible, retry after some delay !
				boolean stillVisible;
				try {
					stillVisible = isAlertVisible(alert);
				} catch (InterruptedException e1) {
					return;
				}
				if (stillVisible) {
					scheduleNotClickedRunnableIfAny(alert, runWhenNotClicked, globalAtomicFlag);
				} else {
					// not visible. is it clicked or not ?
					if (globalAtomicFlag.get()) {
						// The callback runs on the Swing event thread, not on the polling thread.
						IloSwingHelper.invokeLater(runWhenNotClicked, "executeIfNotClicked");
					}
				}
			}
		}, TIMEOUT_IN_MILLIS, TimeUnit.MILLISECONDS);
	}

	/**
	 * Access is thread safe (but thus potentially long --- introduce delays:
	 * for this reason if you need performance, you have to consider other
	 * solutions such as adding an observer and making your object notified by
	 * the alert, or adding some other property listeners).
	 */
	private boolean isAlertVisible(final Alert alert) throws InterruptedException {
		final AtomicBoolean resultHolder = new AtomicBoolean();
		// The popup state must be read on the event thread. The result is read right after this
		// call, so this relies on the call waiting for the runnable to finish, which blocks the
		// polling thread meanwhile.
		IloSwingHelper.executeInSwingEventThreadNoThrow(new Runnable() {
			@Override
			public void run() {
				resultHolder.set(alert.isPopupVisible());
			}
		}, "isAlertVisible");
		return resultHolder.get();
	}

	/** Simple test case. */
	public static void main(String[] args) throws Exception {
		IloSwingHelper.installSystemLookAndFeel();
		Runnable executeIfClicked = new Runnable() {
			@Override
			public void run() {
				System.out.println("Clicked !");
			}
		};
		Runnable executeIfNotClicked = new Runnable() {
			@Override
			public void run() {
				System.out.println("Not clicked!");
			}
		};
		Notify.displayOutlookStylePopup("Message header", "Message line1\n Message line2", MessageType.INFORMATION, executeIfClicked, executeIfNotClicked);

		// The sleeps keep the main thread alive for 15 seconds, so the 3-second timeout and the
		// callback can be observed.
		Thread.sleep(5000);
		System.out.println("Already 5 seconds elapsed ...");
		Thread.sleep(5000);
		System.out.println("Another 5 seconds, 5 more and main thread is off...");
		Thread.sleep(5000);
	}

}
