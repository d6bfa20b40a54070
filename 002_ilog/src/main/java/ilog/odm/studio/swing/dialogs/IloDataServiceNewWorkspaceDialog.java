package ilog.odm.studio.swing.dialogs;

import ilog.odm.service.IloApplicationContext;
import ilog.odm.utils.IloResourceProvider;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * <p>
 * New Workspace Dialog.
 * </p>
 * <p>
 * Graphic look of New Workspace Dialog is :
 * </p>
 * <table border="0" cellpadding="2" cellspacing="0">
 * <tr>
 * <td width="100%">
 * Header Text</td>
 * </tr>
 * <tr>
 * <td width="100%">
 * +----------------------------------------------------------------+</td>
 * </tr>
 * <tr>
 * <td width="100%">
 * | Name : Text String ( editable)                                 |</td>
 * </tr>
 * <tr>
 * <td width="100%">
 * +----------------------------------------------------------------+</td>
 * </tr>
 * <tr>
 * <td width="100%">
 * +-----------------------------------------+----------------------+</td>
 * </tr>
 * <tr>
 * <td width="100%">
 * |                                         | Approve  |   Cancel  |</td>
 * </tr>
 * <tr>
 * <td width="100%">
 * +-----------------------------------------+----------------------+</td>
 * </tr>
 * </table>
 */
public class IloDataServiceNewWorkspaceDialog extends
	IloAbstractDataServiceDialog {

    /**
     * Copyright notice
     */
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private static final long serialVersionUID = -1409625145177937145L;

    /**
     * Name field containing the Workspace Name.
     */
    private JTextField _nameField;

    /**
     * Builds the New Workspace Dialog Component.
     * 
     * @param provider
     *                Resource provider for I18n.
     * @param applicationContext
     *                Application Context
     */
    public IloDataServiceNewWorkspaceDialog(IloResourceProvider provider,
	    IloApplicationContext applicationContext) {
	super(provider, applicationContext);
    }

    /**
     * Initialize all texts displayed
     */
    protected void initTexts() {
	// Sets dialog title
	_titleText = _provider.getFormattedString(
		"DataServiceDialog.NewWorkspace.title", null);
	// Dialog Header Label
	_headerText = _provider.getFormattedString(
		"DataServiceDialog.NewWorkspace.header", null);
	// Approve and Cancel Buttons Labels.
	_approveText = _provider.getFormattedString(
		"DataServiceDialog.NewWorkspace.approve", null);
	// NewWorkspace keys replace the Open keys of the superclass.
	_cancelText = _provider.getFormattedString(
		"DataServiceDialog.NewWorkspace.cancel", null);
    }

    /**
     * Returns the workspace name selected by user.
     * 
     * @return the workspace name selected by user.
     */
    public String getWorkspaceName() {
	// The field only exists once showDialog has built the UI; before that this call fails.
	return _nameField.getText();
    }

    /*
     * (non-Javadoc)
     * 
     * @see ilog.odm.studio.swing.dialogs.IloAbstractDataServiceDialog#buildSelectorUI()
     */
    @Override
    protected JComponent buildSelectorUI() {
	// No selector ui for this dialog.
	return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ilog.odm.studio.swing.dialogs.IloAbstractDataServiceDialog#buildNameUI()
     */
    @Override
    protected JPanel buildNameUI() {
	JPanel namePanel = new JPanel(new BorderLayout());
	namePanel.setBorder(BorderFactory.createEmptyBorder(0, BORDER_WIDTH,
		BORDER_WIDTH, BORDER_WIDTH));
	JLabel label = new JLabel(_provider.getFormattedString(
		"DataServiceDialog.NewWorkspace.name", null));
	label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, BORDER_WIDTH));
	namePanel.add(BorderLayout.WEST, label);
	String initialValue = _provider.getFormattedString(
		"DataServiceDialog.NewWorkspace.newWorkspace", null);
	// If the default name is empty or taken, " #1", " #2" and so on are appended until unused. For
	// example, with "X" and "X #1" existing, the field shows "X #2". The workspace list is finite,
	// so the loop ends.
	_nameField = new JTextField(initialValue);
	int sequence = 1;
	while (!isWorkspaceNameValid(_nameField.getText())) {
	    String newVal = initialValue + " #" + (sequence++);
	    _nameField.setText(newVal);
	}
	// Listeners are added only after the default name is settled. buildUI creates _approveButton
	// after this method, so updateApproveButton must not run during the loop above.
	_nameField.setEditable(true);
	_nameField.setColumns(25);
	// The whole default name is selected so that typing replaces it.
	_nameField.setSelectionStart(0);
	_nameField.setSelectionEnd(_nameField.getText().length());
	_nameField.getCaret().setSelectionVisible(true);
	// Change the enabled state when value field changes
	_nameField.addKeyListener(new KeyListener() {

	    public void keyReleased(KeyEvent e) {
		// Nothing to do.
	    }

	    // keyPressed fires before the document changes, so this check sees the old text. The
	    // document listener updates the button after the edit. Enter approves only when the
	    // current name is valid, whatever the button's state.
	    public void keyPressed(KeyEvent e) {
		updateApproveButton();
		if (KeyEvent.VK_ENTER == e.getKeyCode()
			&& isWorkspaceNameValid(_nameField.getText())) {
		    approveSelection();
		} else if (KeyEvent.VK_ESCAPE == e.getKeyCode()) {
		    // ESC also reaches cancelSelection through the keystroke registered in
		    // IloAbstractDialog.
		    cancelSelection();
		}
	    }

	    public void keyTyped(KeyEvent e) {
		// Nothing to do.
	    }

	});
	// Change the enabled state when value field changes
	_nameField.getDocument().addDocumentListener(new DocumentListener() {

	    // Document events also catch paste and programmatic changes that key events miss.
	    public void changedUpdate(DocumentEvent e) {
		updateApproveButton();
	    }

	    public void insertUpdate(DocumentEvent e) {
		updateApproveButton();
	    }

	    public void removeUpdate(DocumentEvent e) {
		updateApproveButton();
	    }

	});

	namePanel.add(BorderLayout.CENTER, _nameField);
	return namePanel;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ilog.odm.studio.swing.dialogs.IloAbstractDialog#requestFocusOnDefaultComponent()
     */
    protected void requestFocusOnDefaultComponent() {
	// Focus goes to the name field instead of the cancel-first default, so the selected name can
	// be typed over at once.
	_nameField.requestFocusInWindow();
    }

    /**
     * Updates Approve button enable state.
     */
    private void updateApproveButton() {
	// The button is enabled exactly when the current name is non-empty and unused.
	_approveButton.setEnabled(isWorkspaceNameValid(_nameField.getText()));
    }
}
