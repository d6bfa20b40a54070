package ilog.odm.studio.swing.dialogs;

import com.jidesoft.swing.JideButton;

import ilog.odm.studio.swing.util.layout.IloButtonAreaLayout;
import ilog.odm.studio.swing.util.layout.IloDialogLayout;
import ilog.odm.utils.IloAsianLocaleHelper;
import ilog.odm.utils.IloResourceProvider;
import ilog.ui.utils.IloSwingHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Dialog box for displaying error message.
 */
public class IloErrorDetailDialog extends IloAbstractDialog {

    // -----------------------------------------------------------
    // Public constants
    // -----------------------------------------------------------

    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -314809447404810045L;

    /**
     * Status identifier of an error
     */
    public static final int ERROR_STATUS = 0;
    /**
     * Status identifier of a warning
     */
    public static final int WARNING_STATUS = 1;
    /**
     * Status identifier of an info message
     */
    public static final int INFO_STATUS = 2;

    /**
     * Resource-key suffixes indexed by status: ERROR_STATUS 0 gives ".error", WARNING_STATUS 1
     * ".warning", INFO_STATUS 2 ".info". A status outside 0..2 makes every lookup through this
     * array throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] statuses = { ".error", ".warning", ".info" };

    // -----------------------------------------------------------
    // Protected attributes
    // -----------------------------------------------------------

    protected int _status;

    protected String _headerText;

    protected String _approveText;

    protected String _moreDetailText;

    protected String _lessDetailText;

    private final Runnable _extraAction;

    protected JLabel _errorIcon;

    protected JLabel _headerLabel;

    protected JTextArea _messageArea;

    protected JideButton _detailButton;

    protected JTextArea _detailArea;

    protected JScrollPane _detailScrollPane;

    // -----------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------

    /**
     * Creates a new error dialog.
     * 
     * @param title
     *            title to be displayed in window's header
     * @param provider
     *            resource provider
     */
    public IloErrorDetailDialog(String title, IloResourceProvider provider) {
        this(title, provider, ERROR_STATUS, null, null, false);
    }

    /**
     * Creates a new error dialog.
     * 
     * @param title
     *            title to be displayed in window's header
     * @param provider
     *            resource provider
     * @param extraText
     *            text of option to display in window
     * @param extraAction
     *            action to perform when the option is selected
     * @param fatal
     *            is the error fatal ?
     */
    public IloErrorDetailDialog(String title, IloResourceProvider provider,
            String extraText, Runnable extraAction, boolean fatal) {
        this(title, provider, ERROR_STATUS, extraText, extraAction, fatal);
    }

    /**
     * Creates a new error dialog.
     * 
     * @param title
     *            title to be displayed in window's header
     * @param provider
     *            resource provider
     * @param status
     *            status of message
     */
    public IloErrorDetailDialog(String title, IloResourceProvider provider,
            int status) {
        this(title, provider, status, null, null, false);
    }

    /**
     * Creates a new error dialog.
     * 
     * @param title
     *            title to be displayed in window's header
     * @param provider
     *            resource provider
     * @param status
     *            status of message
     * @param extraText
     *            text of option to display in window
     * @param extraAction
     *            action to perform when the option is selected
     * @param fatal
     *            is the error fatal ?
     */
    public IloErrorDetailDialog(String title, IloResourceProvider provider,
            int status, String extraText, Runnable extraAction, boolean fatal) {
        // Order matters here. initTexts must run before buildUI, because buildUI reads the header,
        // approve and detail texts. buildUI ends in setStatus, which needs the icon and header
        // labels it creates.
        super(title, provider);
        _status = status;
        initTexts(fatal);
        buildUI(extraText);
        _extraAction = extraAction;
    }

    // -----------------------------------------------------------
    // Protected methods
    // -----------------------------------------------------------

    @Override
    protected void extraSelection() {
        // The superclass handling runs first, then the caller's action. The action is null when a
        // constructor without one was used.
        super.extraSelection();

        if (_extraAction != null)
            _extraAction.run();
    }

    @Override
    protected String getTitle() {
        // With no explicit title, the title comes from the status key, e.g.
        // "ErrorDialog.title.warning" for WARNING_STATUS.
        String title = super.getTitle();
        if (title == null)
            title = _provider.getString("ErrorDialog.title" + statuses[_status]);
        return title;
    }

    // -----------------------------------------------------------
    // Public methods
    // -----------------------------------------------------------

    /**
     * Returns error dialog's status.
     * 
     * @return status
     */
    public int getStatus() {
        return _status;
    }

    /**
     * Sets error dialog's status.
     * 
     *@param status
     *            status
     */
    public void setStatus(int status) {
        // All three stock titles are loaded so the current title can be recognised as one of them.
        // Only a missing title or another status's stock title is replaced; any other title is
        // kept as it is.
        final String errorTitle = _provider.getString("ErrorDialog.basic.title.error");
        final String warningTitle = _provider.getString("ErrorDialog.basic.title.warning");
        final String infoTitle = _provider.getString("ErrorDialog.basic.title.info");
        _status = status;
        // An unknown status matches no case and leaves the icon and title unchanged, but the
        // header lookup below then throws.
        switch (_status) {
        case ERROR_STATUS:
            _errorIcon.setIcon(UIManager.getIcon("OptionPane.errorIcon"));
            if (_titleText == null || warningTitle.equals(_titleText) || infoTitle.equals(_titleText))
            	setTitle(errorTitle);
            break;
        case WARNING_STATUS:
            _errorIcon.setIcon(UIManager.getIcon("OptionPane.warningIcon"));
            if (_titleText == null || errorTitle.equals(_titleText) || infoTitle.equals(_titleText))
                setTitle(warningTitle);
            break;
        case INFO_STATUS:
            _errorIcon.setIcon(UIManager
                    .getIcon("OptionPane.informationIcon"));
            if (_titleText == null || errorTitle.equals(_titleText) || warningTitle.equals(_titleText))
            	setTitle(infoTitle);
            break;
        }
        // The header always follows the new status, even when the title was kept.
        _headerText = _provider.getString("ErrorDialog.header" + statuses[_status]);
        _headerLabel.setText(_headerText);
    }

    // -----------------------------------------------------------
    // Protected methods
    // -----------------------------------------------------------

    /**
     * Initializes <code>IloErrorDetailDialog</code> texts.
     * 
     * @param fatal
     *            is the error fatal ?
     */
    protected void initTexts(boolean fatal) {
        _headerText = _provider.getString("ErrorDialog.header" + statuses[_status]);
        // A fatal error labels the approve button with the "Certificate.button.cancel" text
        // instead of "ErrorDialog.approve".
        _approveText = fatal ? _provider.getFormattedString(
                "Certificate.button.cancel", null) : _provider
                .getFormattedString("ErrorDialog.approve", null);
        _moreDetailText = _provider.getFormattedString("ErrorDialog.moreDetail", null);
        _lessDetailText = _provider.getFormattedString("ErrorDialog.lessDetail", null);
    }

    /**
     * Called at construction time, it builds <code>IloErrorDetailDialog</code>
     * user interface.
     * 
     * @param extraText
     *            optional message
     */
    protected void buildUI(String extraText) {
        setLayout(new BorderLayout());

        final JPanel panel = new JPanel();
        // A zero-height strip whose preferred width of 384 pixels sets the dialog's minimum width
        // under BorderLayout.
        panel.setPreferredSize(new Dimension(384, 0));
        add(BorderLayout.NORTH, panel);

        final JPanel center = new JPanel(new IloDialogLayout());
        _errorIcon = new JLabel("");
        _errorIcon.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 8));
        center.add(_errorIcon);
        _headerLabel = new JLabel(_headerText);
        Font font = _headerLabel.getFont();
        // Bold and two points larger than the default label font, e.g. 12pt becomes 14pt.
        font = IloAsianLocaleHelper.deriveFontBold(font, font.getSize2D() + 2);
        _headerLabel.setFont(font);
        center.add(_headerLabel);
        center.add(new JPanel()); // Empty component to fill in the blank
        _messageArea = new JTextArea();
        // Transparent and read-only, so the message reads as a label. The disabled colour is set
        // to the normal foreground so the text does not grey out.
        _messageArea.setOpaque(false);
        _messageArea.setDisabledTextColor(UIManager
                .getColor("TextArea.foreground"));
        _messageArea.setEditable(false);
        _messageArea.setBorder(BorderFactory.createEmptyBorder(6, 0, 6, 0));
        _messageArea.setLineWrap(true);
        _messageArea.setWrapStyleWord(true);
        center.add(_messageArea, "extensible");
        add(BorderLayout.CENTER, center);

        final JPanel footerPanel = new JPanel(new BorderLayout());
        footerPanel.setBorder(BorderFactory.createEmptyBorder(0, 6, 6, 6));
        final JPanel buttonPanel = new JPanel(new IloButtonAreaLayout(6));
        buildButtonsUI(buttonPanel, _approveText, null, extraText);
        footerPanel.add(BorderLayout.EAST, buttonPanel);
        _detailButton = new JideButton(_moreDetailText);
        _detailButton.setButtonStyle(JideButton.HYPERLINK_STYLE);
        _detailButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The link text always names the action that the next click performs.
                if (_detailScrollPane.isVisible()) {
                    _detailButton.setText(_moreDetailText);
                    _detailScrollPane.setVisible(false);
                } else {
                    _detailButton.setText(_lessDetailText);
                    _detailScrollPane.setVisible(true);
                }
                // The resize is deferred so the visibility change is processed before pack
                // recomputes the dialog size. The dialog is then revalidated and repainted.
                IloSwingHelper.invokeLater(new Runnable() {
                    public void run() {
                        _dialog.pack();
                        _dialog.validate();
                        _dialog.repaint();
                    }
                }, "repaint");
            }
        });
        footerPanel.add(BorderLayout.WEST, _detailButton);
        // Preferred size of 16 rows by 40 columns, used when the details are expanded.
        _detailArea = new JTextArea(16, 40);
        _detailArea.setEditable(false);
        _detailArea.setDisabledTextColor(UIManager
                .getColor("TextArea.foreground"));
        _detailScrollPane = new JScrollPane(_detailArea);
        // Details start collapsed; showError collapses them again on every call.
        _detailScrollPane.setVisible(false);
        footerPanel.add(BorderLayout.SOUTH, _detailScrollPane);
        add(BorderLayout.SOUTH, footerPanel);

        // Runs last because it sets the icon and header text on labels created above.
        setStatus(_status);
    }

    @Override
    protected JDialog createDialog(Component parent) throws HeadlessException {
        final JDialog dialog = super.createDialog(parent);
        dialog.setSize(getSize().width, getSize().height + 72);
        dialog.pack();
        return dialog;
    }

    /**
     * Shows dialog box displaying error message.
     * 
     * @param parent
     *            parent component of dialog
     * @param message
     *            error message
     * @param detail
     *            error message detail
     */
    public void showError(Component parent, String message, String detail) {
        // A trailing newline is appended, and a null message shows as the text "null".
        _messageArea.setText(message + "\n");
        // The details link is offered only for a non-empty detail that differs from the message.
        // Otherwise both the link and the details are hidden.
        if (detail != null && detail.length() > 0 && !detail.equals(message)) {
            _detailButton.setVisible(true);
            _detailButton.setText(_moreDetailText);
            _detailScrollPane.setVisible(false);
            _detailArea.setText(detail);
        }
        else {
            _detailButton.setVisible(false);
            _detailScrollPane.setVisible(false);
        }
        // With no parent, the active window is used. A parent that is not visible is replaced by
        // null.
        if (parent == null)
            parent = KeyboardFocusManager.getCurrentKeyboardFocusManager()
                    .getActiveWindow();
        if (parent != null && !parent.isVisible())
            parent = null;
        showDialog(parent);
    }
}
