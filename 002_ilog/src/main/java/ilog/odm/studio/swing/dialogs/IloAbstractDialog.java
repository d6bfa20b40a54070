package ilog.odm.studio.swing.dialogs;

import ilog.odm.utils.IloResourceProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * <p>
 * Abstract super class for dialogs.
 * </p>
 */
public abstract class IloAbstractDialog extends JComponent {

    /**
     * Copyright notice.
     */
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * Constant for border width of the dialog buttons.
     */
    protected static final int BORDER_WIDTH = 6;

    /**
     * Return value if an error occurs.
     */
    public static final int ERROR_OPTION = -1;
    /**
     * Return value if approve (yes, ok) is chosen.
     */
    public static final int APPROVE_OPTION = 0;

    /**
     * Return value if cancel is chosen.
     */
    public static final int CANCEL_OPTION = 1;

    /**
     * Return value if others options is chosen.
     */
    public static final int EXTRA_OPTION = 2;

    /**
     * Name for resource Cancel Button (if modal dialog)
     */
    public static final String CANCEL_BUTTON_NAME = "cancel";
    /**
     * Name for resource Approve Button (if modal dialog)
     */
    public static final String APPROVE_BUTTON_NAME = "approve";

    /**
     * Dialog associated to this component.
     */
    protected JDialog _dialog;

    /**
     * Button for "extra operation" (Help, Export....)
     */
    protected JButton _extraButton;

    /**
     * Button for the "Approve" operation.
     */
    protected JButton _approveButton;

    /**
     * Button for the "Cancel" operation.
     */
    protected JButton _cancelButton;

    /**
     * The return code of the dialog box.
     */
    protected int _returnValue;

    /**
     * Text title displayed on dialog.
     */
    protected String _titleText;

    /**
     * Resource provider used to define all text to display (cancel button, ok
     * button, Export Button Text)
     */
    protected IloResourceProvider _provider;

    /**
     * Constructs a new IloAbstractDialog.
     * 
     * @param title
     *                the Dialog title.
     * @param provider
     *                the default ResourceProvider to use.
     * 
     */
    public IloAbstractDialog(String title, IloResourceProvider provider) {
	// The title may be null here and set later, before createDialog reads it.
	_titleText = title;
	_provider = provider;
	// Allows closing via ESC key.
	KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(
		KeyEvent.VK_ESCAPE, 0);
	// WHEN_IN_FOCUSED_WINDOW makes ESC cancel whichever child has focus.
	registerKeyboardAction(new ActionListener() {

	    public void actionPerformed(ActionEvent e) {
		cancelSelection();
	    }

	}, escapeKeyStroke, WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Returns the title of the dialog.
     * 
     * @return the title of the dialog.
     */
    protected String getTitle() {
	return _titleText;
    }

    /**
     * Changes the title of the dialog.
     * 
     * @param titleText
     *                the new title of the dialog.
     */
    protected void setTitle(String titleText) {
	_titleText = titleText;
    }

    /**
     * Returns the window decoration style to use. This is sub-classable method
     * that defaults to a plain dialog decoration, subclasser can return another
     * decoration style by using {@link javax.swing.JRootPane} static fields.
     * 
     * @see javax.swing.JRootPane#setWindowDecorationStyle(int)
     * @see JDialog#isDefaultLookAndFeelDecorated()
     * @return window decoration style to use.
     */
    protected int getWindowDecorationStyle() {

	return JRootPane.PLAIN_DIALOG;
    }

    /**
     * Requests focus onto default component.
     */
    protected void requestFocusOnDefaultComponent() {
	// Cancel is preferred over Approve, so a key that activates the focused button right after
	// opening cancels rather than approves.
	if (null != _cancelButton) {
	    _cancelButton.requestFocus();
	} else if (null != _approveButton) {
	    _approveButton.requestFocus();
	}
    }

    /**
     * Runs a modal dialog box using the a {@link javax.swing.JDialog}.
     * 
     * @param parent
     *                The main window.
     * @return APPROVE_OPTION, CANCEL_OPTION or EXTRA_OPTION depending on which
     *         button is pressed (closing the window gives CANCEL_OPTION), or
     *         ERROR_OPTION otherwise.
     */
    public int showDialog(Component parent) {
	// A new JDialog is made on every call and discarded before returning.
	_dialog = createDialog(parent);
	// Closing through the window decoration counts as cancel.
	_dialog.addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		_returnValue = CANCEL_OPTION;
	    }
	});
	// Reset before showing, so a dialog hidden by anything other than the selection methods or
	// closing returns ERROR_OPTION.
	_returnValue = ERROR_OPTION;
	requestFocusOnDefaultComponent();
	_dialog.toFront();
	// On a modal dialog this call blocks until the dialog is hidden, which the selection methods
	// do.
	_dialog.setVisible(true);
	_dialog.dispose();
	// With _dialog null, later selection calls only record a value and do not touch the disposed
	// window.
	_dialog = null;
	return _returnValue;
    }

    /**
     * Approves the selection (is needed by buttons call this).
     */
    protected void approveSelection() {
	// The value is set before hiding, because hiding unblocks showDialog, which then returns it.
	_returnValue = APPROVE_OPTION;
	if (_dialog != null) {
	    _dialog.setVisible(false);
	}
    }

    /**
     * Cancels the selection (is needed by buttons call this).
     */
    protected void cancelSelection() {
	_returnValue = CANCEL_OPTION;
	if (_dialog != null) {
	    _dialog.setVisible(false);
	}
    }

    /**
     * Selects the extra option (needed by buttons call this).
     */
    protected void extraSelection() {
	_returnValue = EXTRA_OPTION;
	if (_dialog != null) {
	    _dialog.setVisible(false);
	}
    }

    /**
     * Builds the Buttons UI.
     * 
     * @param panel
     *                the <code>JPanel</code> to use to build to Panel.
     * @param approveText
     *                the text for "Approve" button.
     * @param cancelText
     *                the text for "Cancel" button.
     */
    protected void buildButtonsUI(JPanel panel, String approveText,
	    String cancelText) {
	// The four-argument form is used with no extra button.
	buildButtonsUI(panel, approveText, cancelText, null);
    }

    /**
     * Builds the Buttons UI.
     * 
     * @param panel
     *                the <code>JPanel</code> to use to build to Panel.
     * @param approveText
     *                the text for "Approve" button.
     * @param cancelText
     *                the text for "Cancel" button.
     * @param extraText
     *                the text for the extra button.
     */
    protected void buildButtonsUI(JPanel panel, String approveText,
	    String cancelText, String extraText) {
	// Insets are 3, 6, 3, 6.
	panel.setBorder(BorderFactory.createEmptyBorder(BORDER_WIDTH / 2,
		BORDER_WIDTH, BORDER_WIDTH / 2, BORDER_WIDTH));

	// Buttons are added in the order extra, approve, cancel. A null text skips that button and
	// leaves its field unchanged.
	if (extraText != null) {
	    _extraButton = new JButton(extraText);
	    _extraButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    extraSelection();
		}
	    });
	    panel.add(_extraButton);
	}

	if (approveText != null) {
	    _approveButton = new JButton(approveText);
	    // The fixed name lets this button be found by name.
	    _approveButton.setName(APPROVE_BUTTON_NAME);
	    _approveButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    approveSelection();
		}
	    });
	    panel.add(_approveButton);
	}

	if (cancelText != null) {
	    _cancelButton = new JButton(cancelText);
	    _cancelButton.setName(CANCEL_BUTTON_NAME);
	    _cancelButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    cancelSelection();
		}
	    });
	    panel.add(_cancelButton);
	}
    }

    /**
     * Creates the modal Dialog.
     * 
     * @param parent
     *                the (parent) component to use as a "parent Frame" (may be
     *                the actual parent or the rootframe)
     * @return a new modal JDialog containing this component.
     * @throws HeadlessException
     */
    protected JDialog createDialog(Component parent) throws HeadlessException {
	Window window = getWindowForComponent(parent);
	JDialog dialog = null;
	// getWindowForComponent only returns a Frame or a Dialog, so the cast in the else branch
	// holds.
	if (window instanceof Frame) {
	    dialog = new JDialog((Frame) window, getTitle(), true);
	} else {
	    dialog = new JDialog((Dialog) window, getTitle(), true);
	}

	dialog.setComponentOrientation(this.getComponentOrientation());
	Container contentPane = dialog.getContentPane();
	contentPane.setLayout(new BorderLayout());
	// Adding this component to the content pane detaches it from any earlier dialog, so it can be
	// shown again.
	contentPane.add(this, BorderLayout.CENTER);

	// The decoration style applies only when both conditions hold; otherwise the platform frame is
	// used and getWindowDecorationStyle is ignored.
	if (JDialog.isDefaultLookAndFeelDecorated()) {
	    boolean supportWindowDecorations = UIManager.getLookAndFeel()
		    .getSupportsWindowDecorations();
	    if (supportWindowDecorations) {
		dialog.getRootPane().setWindowDecorationStyle(
			getWindowDecorationStyle());
	    }
	}
	// pack runs after the content is added so sizes come from preferred sizes. Positioning follows
	// pack because centering needs the final size; a null parent centers on screen.
	dialog.pack();
	dialog.setLocationRelativeTo(parent);

	return dialog;
    }

    /**
     * Returns the <code>Frame</code> or <code>Dialog</code> used for the
     * specified <code>Component</code>. If neither
     * <code>parentComponent</code> nor any of its parents is a
     * <code>Frame</code> or a <code>Dialog</code>, this forwards to
     * <code>JOptionPane.getRootFrame()</code>.
     * 
     * @param parentComponent
     *                the parent component
     * @return the <code>Window</code> to use for the parent component
     * @throws HeadlessException
     *                 if GraphicsEnvironment.isHeadless() returns true
     */
    private static Window getWindowForComponent(Component parentComponent)
	    throws HeadlessException {
	if (parentComponent == null) {
	    // The shared root frame stands in when there is no parent; in a headless environment this
	    // throws HeadlessException.
	    return JOptionPane.getRootFrame();
	}
	if (parentComponent instanceof Frame
		|| parentComponent instanceof Dialog) {
	    return (Window) parentComponent;
	}
	// Walks up the parent chain; a chain with no Frame or Dialog ends at null and falls back to
	// the root frame.
	return getWindowForComponent(parentComponent.getParent());
    }
}
