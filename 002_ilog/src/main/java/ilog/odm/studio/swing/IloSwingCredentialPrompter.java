/*
 * Shows a modal dialog that asks for a login and password and returns them as an IloCredential, or
 * null when the user backs out. The constructor builds the layout once from resource strings.
 * askForCredential reuses the same dialog each time: it places and sizes it on the first call,
 * fills in the message, clears the password, then blocks in setVisible until ValidateAction or
 * CancelAction hides it. The shared _wasCanceled flag carries the outcome back to the waiting
 * call, and a listener on the login field enables OK only while a login is typed.
 */
package ilog.odm.studio.swing;

import ilog.odm.studio.swing.util.layout.LabeledPairLayout;
import ilog.odm.utils.IloCredential;
import ilog.odm.utils.IloCredentialPrompter;
import ilog.odm.utils.IloResourceProvider;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog box for capturing user credentials
 * 
 */
public class IloSwingCredentialPrompter extends JDialog implements IloCredentialPrompter {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	/**
	 * Serialization id.
	 */
	private static final long serialVersionUID = -6766511166110364105L;
	/**
	 * Placement and sizing happen only on the first askForCredential call, so later calls keep the
	 * dialog wherever it was left.
	 */
	private boolean _firstTimeDisplayed = true;
	private JTextArea _explanation;
	private final IloResourceProvider _provider;
	private JTextField _login;
	private JTextField _password;
	private JButton _okButton;
	private JButton _cancelButton;
	private boolean _wasCanceled;

	public IloSwingCredentialPrompter(JFrame parent, IloResourceProvider provider) {
		// The true flag makes the dialog modal, which is what lets askForCredential block until a
		// button hides it.
		super(parent, provider.getFormattedString("CredentialWindow.title", null), true);
		_provider = provider;
		initContent();
	}

	private void initContent() {
		getContentPane().setLayout(new BorderLayout());
		_explanation = new JTextArea(5, 80);
		_explanation.setEditable(false);
		_explanation.setLineWrap(true);
		_explanation.setWrapStyleWord(true);
		JPanel northPanel = new JPanel();
		northPanel.setLayout(new BorderLayout());
		JScrollPane pane = new JScrollPane(_explanation);
		northPanel.add(pane);
		northPanel.setBorder(new TitledBorder(_provider
				.getFormattedString("CredentialWindow.explanation.title", null)));
		getContentPane().add(northPanel, BorderLayout.NORTH);
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new LabeledPairLayout());
		centerPanel.add(new JLabel(_provider
				.getFormattedString("CredentialWindow.login.login", null)), "Label");
		// This field is never cleared between calls, so the previous login stays filled in.
		centerPanel.add(_login = new JTextField(), "Field");
		centerPanel.add(new JLabel(_provider
				.getFormattedString("CredentialWindow.login.password", null)), "Label");
		centerPanel.add(_password = new JPasswordField(), "Field");
		centerPanel.add(new JLabel(), "Label");
		centerPanel.add(new JLabel(), "Field");
		centerPanel.setBorder(new TitledBorder(_provider
				.getFormattedString("CredentialWindow.login.title", null)));
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		// JButton takes its initial enabled state from the action's isEnabled, so OK starts
		// disabled while the login is empty.
		_okButton = new JButton(new ValidateAction());
		_cancelButton = new JButton(new CancelAction());
		JPanel southPanel = new JPanel();
		southPanel.setLayout(new FlowLayout());
		southPanel.add(_okButton);
		southPanel.add(_cancelButton);
		getContentPane().add(southPanel, BorderLayout.SOUTH);
		// ValidateAction computes isEnabled from the field text without firing property changes,
		// so the button is refreshed here on every edit of the login document.
		_login.getDocument().addDocumentListener(new DocumentListener() {
			private void updateOkButton() {
				_okButton.setEnabled(_okButton.getAction().isEnabled());
			}

			public void changedUpdate(DocumentEvent e) {
				updateOkButton();
			}

			public void insertUpdate(DocumentEvent e) {
				updateOkButton();
			}

			public void removeUpdate(DocumentEvent e) {
				updateOkButton();
			}
		});
	}

	public IloCredential askForCredential(String credentialId, String message) {
		if (_firstTimeDisplayed) {
			Point ownerLocation = getOwner().getLocation();
			Dimension ownerSize = getOwner().getSize();
			// With the owner at x 0 or y 0 the dialog is packed and centred on it; otherwise it is
			// offset by a quarter of the owner's size, e.g. an owner at (100, 50) sized 800x600
			// puts the dialog at (300, 200).
			if (ownerLocation.x == 0 || ownerLocation.y == 0) {
				pack();
				setLocationRelativeTo(getOwner());
			} else {
				setLocation(ownerLocation.x + ownerSize.width / 4, ownerLocation.y + ownerSize.height / 4);
			}
			_firstTimeDisplayed = false;
			// The size comes from font-dependent metrics: three times a sample label's preferred
			// width by thirteen times a sample button's preferred height. It is set after
			// placement, so the pack() above only matters for centring.
			int width = 3*new JLabel("This is already a long name").getPreferredSize().width;
			int height = 13*new JButton("Coucou").getPreferredSize().height;
			setSize(width, height);
		}
		_explanation.setText(message);
		// Each prompt starts with an empty password, and the message replaces the previous one.
		_password.setText(null);
		// Reset before showing; only ValidateAction sets it to false.
		_wasCanceled = true;
		// Blocks here, since the dialog is modal, until one of the actions hides it.
		setVisible(true);
		if (!_wasCanceled) {
			return new IloCredential(_login.getText(), _password.getText());
		} else {
			// Reached on Cancel or when the window is closed without pressing OK.
			return null;
		}
	}

	class ValidateAction extends AbstractAction {
		/**
		 * Serialization id.
		 */
		private static final long serialVersionUID = 3020915284599565508L;

		public ValidateAction() {
			super(_provider.getFormattedString("CredentialWindow.action.validate", null));
		}

		/**
		 * The flag must be cleared before hiding, because hiding releases askForCredential, which
		 * reads it next.
		 */
		public void actionPerformed(ActionEvent e) {
			_wasCanceled = false;
			setVisible(false);
		}

		/**
		 * OK is allowed only for a non-empty login; the password may be empty.
		 */
		public boolean isEnabled() {
			if (_login.getText() == null) {
				return false;
			}
			if (_login.getText().length() == 0) {
				return false;
			}
			return true;
		}
	}

	class CancelAction extends AbstractAction {
		/**
		 * Serialization id.
		 */
		private static final long serialVersionUID = 6162543302490196818L;

		public CancelAction() {
			super(_provider.getFormattedString("CredentialWindow.action.cancel", null));
		}

		public void actionPerformed(ActionEvent e) {
			_wasCanceled = true;
			setVisible(false);
		}
	}
}
