/*
 * Prompts for a login and password and accepts them only after a real login against the decision
 * service's data service succeeds. It also offers a language selection menu and can store and
 * reload a remembered credential. askForCredential prefills the fields from readSettings and shows
 * the modal dialog. Approving runs approveSelection and then canApproveSelection, which logs in
 * with a trust manager from createTrustManager. If a session already exists, forceLogin retries on
 * a task service and closes the dialog itself on success. Every outcome is reported through the
 * shared message label styled by setMessage, and saving the credential is left to the caller
 * through saveSettings.
 */
package ilog.odm.studio.swing;

import com.ibm.icu.util.ULocale;
import com.jidesoft.swing.JideSplitButton;

import ilog.odm.datasvc.IloAuthenticationException;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataService;
import ilog.odm.datasvc.IloExistingSessionException;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.impl.spi.remote.IloCertificateException;
import ilog.odm.deployment.internal.IloOdmServerImpl;
import ilog.odm.security.IloSecurityException;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.IloStudioErrorObserver;
import ilog.odm.studio.docview.IloGlobalActionHandler;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.settings.IloSettingsManager;
import ilog.odm.studio.swing.dialogs.IloAbstractDialog;
import ilog.odm.studio.swing.util.IloUserLanguageManager;
import ilog.odm.studio.swing.util.layout.IloButtonAreaLayout;
import ilog.odm.studio.swing.util.layout.IloDialogLayout;
import ilog.odm.studio.util.IloGUITestUtils;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.IloAsianLocaleHelper;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloCredential;
import ilog.odm.utils.IloCredentialPrompter;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.utils.IloTransformer;
import ilog.odm.viewconfig.IloLoginDescription;
import ilog.odms.common.security.IloKeyStoreTrustManager;
import ilog.oplodm.service.IloOplDecisionService;
import ilog.ui.IloSwingTaskService;
import ilog.ui.utils.IloSwingHelper;
import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.settings.IlvSettingsElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.net.ssl.X509TrustManager;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A Swing credential dialog that can be used to prompt the user for
 * credentials.
 */
public class IloSwingCredentialDialog extends IloAbstractDialog implements IloCredentialPrompter
{

    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    private static final long serialVersionUID = 7229733992232804359L;

    /**
     * Resource key of the icon shown beside error messages; setMessage and the initial label setup
     * in buildUI both fetch it from the provider.
     */
    private static final String ERROR_ICON = "Icons.badge.error";

    /**
     * The three error colors form one palette of line border, fill and text for the message label
     * in ERROR mode; buildUI also applies them up front, so the hidden label starts styled as an
     * error.
     */
    private static final Color ERROR_BORDER_COLOR = new Color(169, 68, 66);

    private static final Color ERROR_BACKGROUND_COLOR = new Color(242,
            222, 222);

    private static final Color ERROR_FOREGROUND_COLOR = new Color(169,
            68, 66);

    /**
     * Warning palette counterpart, applied only by setMessage in WARNING mode, which the
     * certificate hook and the existing-session path use.
     */
    private static final String WARNING_ICON = "Icons.badge.warning";

    private static final Color WARNING_BORDER_COLOR = new Color(138, 109,
            59);

    private static final Color WARNING_BACKGROUND_COLOR = new Color(252,
            248, 227);

    private static final Color WARNING_FOREGROUND_COLOR = new Color(138,
            109, 59);

    /**
     * Chooses how setMessage styles the one shared message label: NONE hides it, while ERROR and
     * WARNING restyle it and show it.
     */
    private enum MessageType
    {
        NONE, ERROR, WARNING
    }

    protected static final int BORDER_THICK_WIDTH = 9;

    // Setting keys
    public static final String CREDENTIAL_TYPE_SETTING = "credential";

    /**
     * Together with CREDENTIAL_TYPE_SETTING, these attribute names must match between saveSettings
     * and readSettings: the "studioApplication" element with id "credential" holds the remember
     * flag, the login and the encoded password.
     */
    public static final String CREDENTIAL_REMEMBER_ATTRIBUTE_SETTING = "remember";

    public static final String CREDENTIAL_LOGIN_ATTRIBUTE_SETTING = "login";

    public static final String CREDENTIAL_PASS_ATTRIBUTE_SETTING = "pass";

    // Test names
    public static final String LOGIN_DIALOG_NAME = "LOGIN_DIALOG_NAME";

    /**
     * Component names set through IloGUITestUtils so UI tests can find the dialog, both text
     * fields and the approve button.
     */
    public static final String LOGIN_TEXT_FIELD_TEST_NAME = "LOGIN_TEXT_FIELD_TEST_NAME";

    public static final String PASSWORD_TEXT_FIELD_TEST_NAME = "PASSWORD_TEXT_FIELD_TEST_NAME";

    public static final String LOGIN_VALIDATE_BTN_TEST_NAME = "LOGIN_VALIDATE_BTN_TEST_NAME";

    /**
     * Decides whether the remember-password checkbox is built; when isRememberPassword is false,
     * _rememberCheckBox stays null, so askForCredential and saveSettings check the same flag
     * before touching it.
     */
    protected IloLoginDescription _loginDescription;

    // Texts
    protected String _headerText;

    /**
     * Strings loaded by initTexts before buildUI runs; buildUI reads them, so initTexts must be
     * called first.
     */
    protected String _loginText;

    protected String _passwordText;

    protected String _rememberText;

    protected String _approveText;

    protected String _cancelText;

    // Components

    protected JTextArea _headerLabel;

    /**
     * Read by getCredential on each login attempt; the password field is cleared after an
     * authentication failure.
     */
    protected JTextField _loginTextField;

    protected JPasswordField _passwordField;

    protected JCheckBox _rememberCheckBox;

    /**
     * The single inline message area, shared by setMessage, the certificate warning hook and the
     * document listeners that hide it when the user edits a field.
     */
    protected JLabel _errorLabel;

    // Services
    private final IloOplDecisionService _decisionService;

    /**
     * Taken from the decision service once in the constructor. Login calls cast it to the internal
     * IloDataService type, and a ClassCastException from that cast ends up in a generic Exception
     * catch.
     */
    protected IloDataService _dataService;

    /**
     * Fixed at construction; createTrustManager reads it on every login attempt to pick the trust
     * manager.
     */
    private final boolean _trustAllCertificates;

    /**
     * Creates a new dialog.
     * 
     * @param title     The title of the dialog.
     * @param decisionService The current IloOplDecisionService
     * @param provider  The provider used to obtain client
     *                  localized strings and icons.
     *
     * @param loginDescription a login description
     * 
     * @param trust_all_certificates
     *            true if the communication channel trust and accept all
     *            certificates passed through SSL.
     */
    public IloSwingCredentialDialog(String title,
            IloOplDecisionService decisionService, IloResourceProvider provider, IloLoginDescription loginDescription,
            boolean trust_all_certificates)
    {
        // Delegates with reset_user_settings set to false, so the language manager is created
        // without a reset.
        this(title, decisionService, provider, loginDescription, trust_all_certificates, false);
    }

    /**
     * Creates a new dialog.
     *
     * @param title     The title of the dialog.
     * @param decisionService The current IloOplDecisionService
     * @param provider  The provider used to obtain client
     *                  localized strings and icons.
     *
     * @param loginDescription a login description
     *
     * @param trust_all_certificates
     *            true if the communication channel trust and accept all
     *            certificates passed through SSL.
     *
     * @param reset_user_settings
     *            true if the settings should be reset to default at start.
     */
    public IloSwingCredentialDialog(String title,
                                    IloOplDecisionService decisionService, IloResourceProvider provider, IloLoginDescription loginDescription,
                                    boolean trust_all_certificates, boolean reset_user_settings)
    {
        super(title, provider);

        _decisionService = decisionService;
        // Fetched once here; every later login, forced or not, reuses this reference.
        _dataService = decisionService.getDataService();
        _loginDescription = loginDescription;

        IloGUITestUtils.setNameForTest(this, LOGIN_DIALOG_NAME);

        _trustAllCertificates = trust_all_certificates;
        // Must be assigned before buildUI, because buildLanguageWidget passes it to
        // IloUserLanguageManager.
        _reset_user_settings = reset_user_settings;

        // initTexts fills the strings that buildUI reads, so this order is required.
        initTexts();
        buildUI();
    }

    /**
     * Initializes the dialog's texts.
     */
    protected void initTexts()
    {
        // The title is filled from resources only while it is still null, so a title already set
        // is kept.
        if (_titleText == null)
            _titleText = _provider.getFormattedString(
                    "CredentialDialog.title", null); //$NON-NLS-1$
        _headerText = _provider.getFormattedString(
                "CredentialDialog.header", null); //$NON-NLS-1$
        _loginText = _provider.getFormattedString(
                "CredentialDialog.login", null); //$NON-NLS-1$
        _passwordText = _provider.getFormattedString(
                "CredentialDialog.password", null); //$NON-NLS-1$
        _rememberText = _provider.getFormattedString(
                "CredentialDialog.remember", null); //$NON-NLS-1$
        _approveText = _provider.getFormattedString(
                "CredentialDialog.approve", null); //$NON-NLS-1$
        _cancelText = _provider.getFormattedString(
                "CredentialDialog.cancel", null); //$NON-NLS-1$
    }

    @Override
    protected JDialog createDialog(Component parent)
            throws HeadlessException
    {
        JDialog dialog = super.createDialog(parent);

        // disable resizing
        dialog.setResizable(false);
        // The dialog is packed after resizing is disabled and before it is placed, so
        // setLocationRelativeTo centers it using its final size.
        dialog.pack();
        dialog.setLocationRelativeTo(parent);

        return dialog;
    }

    // override default
    protected void requestFocusOnDefaultComponent()
    {
        // A prefilled password, such as a remembered one set by askForCredential, moves focus to
        // the approve button so Enter logs in at once; otherwise the user starts at the login
        // field.
        if (_passwordField.getPassword().length == 0)
            _loginTextField.requestFocus();
        else
            _approveButton.requestFocus();
    }

    /**
     * Restyles the one label in place instead of swapping components, so the layout slot stays the
     * same; the message text is ignored for NONE.
     */
    protected void setMessage(MessageType type, String message)
    {
        switch (type)
        {
        case NONE:
            _errorLabel.setVisible(false);
            break;
        case ERROR:
            // The line border plus 2 pixels of horizontal padding keeps the icon and text off the
            // border.
            _errorLabel.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createLineBorder(ERROR_BORDER_COLOR),
                    BorderFactory.createEmptyBorder(0, 2, 0, 2)));

            _errorLabel.setBackground(ERROR_BACKGROUND_COLOR);
            _errorLabel.setForeground(ERROR_FOREGROUND_COLOR);
            _errorLabel.setIcon(_provider.getImageIcon(ERROR_ICON));
            _errorLabel.setText(message);
            _errorLabel.setVisible(true);
            break;
        case WARNING:
            _errorLabel.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createLineBorder(WARNING_BORDER_COLOR),
                    BorderFactory.createEmptyBorder(0, 2, 0, 2)));

            _errorLabel
                    .setBackground(WARNING_BACKGROUND_COLOR);
            _errorLabel
                    .setForeground(WARNING_FOREGROUND_COLOR);
            _errorLabel.setIcon(_provider.getImageIcon(WARNING_ICON));
            _errorLabel.setText(message);
            _errorLabel.setVisible(true);
            break;
        }
    }

    /**
     * Tries a non-forced login with the current field contents and returns true only when it
     * succeeds. Each failure is reported inline or through IloStudioErrorObserver and returns
     * false, so the dialog stays open.
     */
    private boolean canApproveSelection()
    {
        IloStudioErrorObserver errorReporter = new IloStudioErrorObserver(
                this, null);

        IloCredential credential = getCredential();
        try
        {
            // Clears any stale message first; a certificate prompt raised during login may then
            // set a warning through IloStudioTrustManager.
            setMessage(MessageType.NONE, ""); //$NON-NLS-1$
            X509TrustManager trustManager = createTrustManager();
            ((ilog.odm.datasvc.internal.IloDataService) _dataService).login(credential, trustManager,
                    false /* force */);
            return true;
        }
        catch (IloCertificateException ce) // do not remove, else it is caught by "catch (Exception de)"
        {
            // user already received a message err/warning window
            // so cancel the dialog:
            cancelSelection();
        }
        catch (IloAuthenticationException ae)
        {
            // wrong credentials:
            _passwordField.setText(""); //$NON-NLS-1$
            // The login stays in place and only the password is cleared, so the user retypes just
            // that.
            setMessage(MessageType.ERROR,
                    ae.getLocalizedMessage());
        }
        catch (IloExistingSessionException de)
        {
            // Server Session already exists
            setMessage(MessageType.WARNING, _provider.getFormattedString(
                    "Login.existingSessionErrorMessage", null)); //$NON-NLS-1$
            String title = _provider.getFormattedString(
                    "Login.existingSessionDialogTitle", null); //$NON-NLS-1$
            String msg = _provider.getFormattedString(
                    "Login.existingSessionDialogMessage", new Object[] { de //$NON-NLS-1$
                            .getMessage() });
            String force = _provider.getFormattedString(
                    "Login.existingSessionDialogForce", null); //$NON-NLS-1$
            String cancel = _provider.getFormattedString(
                    "Login.existingSessionDialogCancel", null); //$NON-NLS-1$
            int choice = JOptionPane
                    .showOptionDialog(this, msg, title,
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE, null,
                            new String[] { force, cancel }, cancel);

            // choice equals YES_OPTION only for the first option, force; picking cancel or closing
            // the option dialog falls through to the else branch.
            if (choice == JOptionPane.YES_OPTION)
            {
                // forceLogin closes the dialog itself through super.approveSelection once the
                // forced login succeeds.
                forceLogin(credential);
                // force login succeeds asynchronously.
                // return false anyway to hold the dialog open:
                return false;
            }
            else
            { // CANCEL response
                setMessage(MessageType.ERROR,
                        _provider.getFormattedString(
                                "Login.existingSessionErrorMessage", null)); //$NON-NLS-1$
            }
        }
        catch (IloSecurityException de)
        {
            // These failures go to the error observer as a separate dialog and leave the inline
            // label cleared.
            errorReporter.showError(de);
        }
        catch (IloDataException de)
        {
            errorReporter.showError(de);
        }
        catch (IloRuntimeDataException de)
        {
            errorReporter.showError(de);
        }
        catch (Exception de)
        {
            errorReporter.showError(de);
        }
        return false;
    }

    /**
     * Overrides the base approve so the dialog closes only after a successful login; a false
     * result leaves it open for another try.
     */
    protected void approveSelection()
    {
        if (canApproveSelection())
        {
            super.approveSelection();
        }
    }

    /**
     * Runs a login with force set to true, as a task on a new IloSwingTaskService bound to this
     * dialog's window. On success it posts the base approveSelection; on failure it posts
     * showForceLoginError. The worker is shut down in the finally block on both paths.
     */
    private void forceLogin(final IloCredential credential)
    {
        final IloSwingTaskService worker = new IloSwingTaskService(_dialog,
                false);
        IloTask loginAndCleanSession = new IloTask(
                null)
        {
            public void run(IloProgressMonitor monitor)
            {
                try
                {
                    X509TrustManager trustManager = createTrustManager();

                    ((ilog.odm.datasvc.internal.IloDataService) _dataService).login(credential,
                            trustManager, true /* force */);

                    IloSwingHelper.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            // The qualified super call skips the overriding approveSelection,
                            // which would otherwise start another login through
                            // canApproveSelection.
                            IloSwingCredentialDialog.super.approveSelection();
                            // dialog should be closed now
                        }
                    }, "approveSelection"); //$NON-NLS-1$
                    // The finally block still shuts the worker down after this return.
                    return;
                }
                catch (IloDataException ex)
                {
                    showForceLoginError(ex);
                }
                catch (Exception ex)
                {
                    showForceLoginError(ex);
                }
                finally
                {
                    worker.shutdown();
                }
            }
        };

        // Installs this worker as the task service instance before submitting, so the submit below
        // goes to it.
        IloTaskServiceImpl.setInstance(worker);
        IloTaskServiceImpl.getInstance().submit(loginAndCleanSession);
    }

    /**
     * Posts both an error dialog and the inline error message through invokeLater, because callers
     * reach it from inside the login task rather than from a UI event.
     */
    private void showForceLoginError(final Exception ex)
    {
        IloSwingHelper.invokeLater(new Runnable()
        {
            public void run()
            {
                IloStudioErrorObserver errorReporter = new IloStudioErrorObserver(
                        IloSwingCredentialDialog.this, null);
                errorReporter.showError(ex);
                IloSwingCredentialDialog.this.setMessage(
                        MessageType.ERROR,
                        ex.getLocalizedMessage());
            }
        }, "showError"); //$NON-NLS-1$
    }

    /**
     * Builds the dialog's ui.
     */
    protected void buildUI()
    {
        // Lays out the optional banner icon at the top, the header, fields, checkbox and message
        // label in the center, and the language button and approve/cancel buttons in the footer.
        setLayout(new BorderLayout());

        // The banner is optional; with no "Icons.login" resource the north region stays empty.
        ImageIcon imageIcon = _provider.getImageIcon("Icons.login"); //$NON-NLS-1$
        if (imageIcon != null)
        {
            JLabel iconLabel = new JLabel(imageIcon);
            add(iconLabel, BorderLayout.NORTH);
        }

        JPanel centerPanel = new JPanel(new IloDialogLayout());
        centerPanel.setBorder(BorderFactory.createEmptyBorder(6, 36, 0,
                24));

        // Login and password
        _headerLabel = new JTextArea(_headerText);
        // A non-editable, transparent text area styled as a bold label. The fully transparent
        // selection color hides any selection highlight, and the disabled color keeps the text
        // readable if the area is disabled.
        _headerLabel.setOpaque(false);
        // not really read-only, but no need to be in edit mode
        _headerLabel.setDisabledTextColor(UIManager
                .getColor("TextArea.foreground")); //$NON-NLS-1$
        _headerLabel.setSelectedTextColor(_headerLabel.getForeground());
        _headerLabel.setSelectionColor(new Color(0, 0, 0, 0));
        _headerLabel.setEditable(false);
        _headerLabel.setFont(IloAsianLocaleHelper
                .deriveFontBold(UIManager.getFont("Label.font"))); //$NON-NLS-1$
        _headerLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 6,
                0));

        centerPanel.add(_headerLabel, "separator"); //$NON-NLS-1$

        JLabel loginLabel = new JLabel(_loginText, SwingConstants.TRAILING);
        centerPanel.add(loginLabel);
        _loginTextField = new JTextField();
        IloGUITestUtils.setNameForTest(_loginTextField,
                LOGIN_TEXT_FIELD_TEST_NAME);
        // Enter in the login field moves to the password field instead of submitting; the field is
        // looked up when the event fires, after buildUI has created it.
        _loginTextField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                _passwordField.requestFocus();
            }
        });
        // Any insert, removal or attribute change hides a visible message, so a stale error
        // disappears as soon as the user edits the login.
        _loginTextField.getDocument().addDocumentListener(
                new DocumentListener()
                {
                    public void removeUpdate(DocumentEvent e)
                    {
                        changedUpdate(e);
                    }

                    public void insertUpdate(DocumentEvent e)
                    {
                        changedUpdate(e);
                    }

                    public void changedUpdate(DocumentEvent e)
                    {
                        if (_errorLabel.isVisible())
                            _errorLabel.setVisible(false);
                    }
                });
        centerPanel.add(_loginTextField);
        JLabel passwordLabel = new JLabel(_passwordText,
                SwingConstants.TRAILING);
        centerPanel.add(passwordLabel);
        _passwordField = new JPasswordField();
        IloGUITestUtils.setNameForTest(_passwordField,
                PASSWORD_TEXT_FIELD_TEST_NAME);
        _passwordField.setFont(_loginTextField.getFont());
        // The bullet character is used as the echo mask instead of the look-and-feel default.
        _passwordField.setEchoChar('\u2022');
        _passwordField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Enter in the password field submits: doClick goes through the button's own
                // handling, and a direct approveSelection is the fallback when no approve button
                // exists.
                if (_approveButton != null)
                {
                    _approveButton.doClick();
                }
                else
                {
                    approveSelection();
                }
            }
        });
        _passwordField.getDocument().addDocumentListener(
                new DocumentListener()
                {
                    public void removeUpdate(DocumentEvent e)
                    {
                        changedUpdate(e);
                    }

                    public void insertUpdate(DocumentEvent e)
                    {
                        changedUpdate(e);
                    }

                    public void changedUpdate(DocumentEvent e)
                    {
                        if (_errorLabel.isVisible())
                        {
                            _errorLabel.setVisible(false);
                        }
                    }
                });
        centerPanel.add(_passwordField);

        // The checkbox exists only when the login description allows remembering; every later use
        // is guarded by the same check.
        if (_loginDescription.isRememberPassword())
        {
            // Remember password
            _rememberCheckBox = new JCheckBox(_rememberText);
            // An empty panel fills the slot that a label takes in the rows above, so the checkbox
            // lines up under the fields.
            centerPanel.add(new JPanel());
            centerPanel.add(_rememberCheckBox);
        }

        // error message label goes here

        _errorLabel = new JLabel(" "); //$NON-NLS-1$
        // Pre-styled as an error with a single-space text, so its measured preferred size already
        // covers one line of text plus the icon.
        _errorLabel.setIcon(_provider.getImageIcon(ERROR_ICON));
        _errorLabel.setOpaque(true);
        _errorLabel.setForeground(ERROR_FOREGROUND_COLOR);
        _errorLabel.setBackground(ERROR_BACKGROUND_COLOR);
        _errorLabel.setBorder(BorderFactory
                .createCompoundBorder(BorderFactory
                        .createLineBorder(ERROR_BORDER_COLOR),
                        BorderFactory.createEmptyBorder(0, 2, 0, 2)));
        // Six pixels are added to the measured height; because the preferred size is fixed here,
        // later messages reuse this height.
        _errorLabel.setPreferredSize(new Dimension(_errorLabel
                .getPreferredSize().width, _errorLabel.getPreferredSize().height + 6));
        // Starts hidden; setMessage shows it.
        _errorLabel.setVisible(false);
        centerPanel.add(new JPanel());
        centerPanel.add(_errorLabel);

        add(centerPanel, BorderLayout.CENTER);

        JPanel footerPanel = new JPanel(new BorderLayout());
        footerPanel.setBorder(BorderFactory.createEmptyBorder(0, 9, 9,
                9));

        // Also creates _languageManager, which createLanguageMenu relies on.
        buildLanguageWidget(footerPanel);

        // Approve/Cancel buttons

        JPanel buttonPanel = new JPanel(new IloButtonAreaLayout(6));
        // buildButtonsUI is inherited and provides _approveButton, so the test name can only be
        // attached after it runs.
        buildButtonsUI(buttonPanel, _approveText, _cancelText);
        buttonPanel.setBorder(null);

        IloGUITestUtils.setNameForTest(_approveButton,
                LOGIN_VALIDATE_BTN_TEST_NAME);

        footerPanel.add(buttonPanel, BorderLayout.EAST);

        // assemble all:
        add(footerPanel, BorderLayout.SOUTH);
    }

    // /////////// Language selection ///////////

    private static final String ACTION_LOCALE_PROPERTY = "_LanguageProperty";

    /**
     * Every language menu item in insertion order, the default entry first; updateLanguageMenuText
     * scans it for the selected one.
     */
    private final List<JCheckBoxMenuItem> _languageItems = new ArrayList<JCheckBoxMenuItem>();

    /**
     * Created by buildLanguageWidget and null until buildUI has run.
     */
    private IloUserLanguageManager _languageManager;

    private final boolean _reset_user_settings;

    /**
     * Builds the language selection button of the footer.
     */
    protected void buildLanguageWidget(JPanel footerPanel)
    {
        // Use the studio language selection preference store:

        _languageManager = new IloUserLanguageManager(null /* no application yet */, _reset_user_settings);


        // Create a split button
        IloResourceProvider resourceProvider = _provider;

        // This initial text is replaced by updateLanguageMenuText once the menu is built and an
        // item is selected.
        final JideSplitButton button = new JideSplitButton(resourceProvider.getString("Login.languageSelection")); //$NON-NLS-1$
        // set the icon of main button
        button.setIcon(resourceProvider.getImageIcon("Icons.language")); //$NON-NLS-1$

        // create menu for split button
        createLanguageMenu(button);

        footerPanel.add(button, BorderLayout.WEST);
    }

    private void createLanguageMenu(final JideSplitButton button)
    {

        // Create the language selection menu
        ButtonGroup group = new ButtonGroup();
        // The first entry is the default language, labelled with the manager's default locale name
        // through the "Menu.default" pattern. Its action carries no locale property, which is how
        // updateLanguageMenuText tells it apart.
        String displayName = _languageManager.getDefaultLocale().getDisplayName();
        String name = _provider.getFormattedString("Menu.default", new Object[] { displayName }); //$NON-NLS-1$
        Action action = new AbstractAction(name) {
                public void actionPerformed(ActionEvent e) {
                    selectDefaultLocale();
                    updateLanguageMenuText(button);
                }
            };
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
        _languageItems.add(item);
        button.add(item);
        group.add(item);

        // Set current language as the default language (selection preference
        // store).

        ULocale currentLocale = ULocale.getDefault();

        // The comparison uses ==, so the default entry starts selected only when
        // ULocale.getDefault returns the same instance as the manager's default locale.
        boolean selected = currentLocale == _languageManager.getDefaultLocale();
        if (selected)
            {
                item.setSelected(true);
            }

        // Display the supported and matching languages
        // Listen to the language selection actions set

        button.addSeparator();

        String prefix = "ui.preferences.language.Select";
        // LANGUAGE_SELECTION_ACTIONS and SUPPORTED_ULOCALES are read with the same index, so they
        // must list languages in the same order, and SUPPORTED_ULOCALES must be at least as long.
        for (int iLang = 0; iLang < IloGlobalActionHandler.LANGUAGE_SELECTION_ACTIONS.length; iLang++) {
            String actionCmd = IloGlobalActionHandler.LANGUAGE_SELECTION_ACTIONS[iLang];
            // the Message string key starts from the LANGUAGE_SELECTION_ACTIONS, strip select prefix:
            if(actionCmd.startsWith(prefix)) {
                // For example, "ui.preferences.language.SelectGerman" becomes "German", then
                // "german" below, and the label is looked up under "Menu.german".
                name = actionCmd.substring(prefix.length());
            } else {
                name = actionCmd;
            }
            name = name.toLowerCase();

            final ULocale uLocale = IloResourceProvider.SUPPORTED_ULOCALES[iLang];
            // get language action name from resource properties:
            action = new AbstractAction(_provider.getString("Menu."+name)) {
                public void actionPerformed(ActionEvent e) {
                    selectLocale(uLocale);
                    updateLanguageMenuText(button);
                }
            };
            // Stored on the action so updateLanguageMenuText can tell locale entries from the
            // default one.
            action.putValue(ACTION_LOCALE_PROPERTY, uLocale);
            item = new JCheckBoxMenuItem(action);
            _languageItems.add(item);
            group.add(item);
            button.add(item);
            // to select the best matching supported locale
            // if the current locale is not supported:
            if (!selected && _languageManager.isSimilar(currentLocale, uLocale)) {
                item.setSelected(true);
                selected = true;
            }
        }

        // Sets the button text for whatever selection the two steps above produced.
        this.updateLanguageMenuText(button);
    }

    /**
     * Puts the selected entry's language into the button text through the "Login.languageSelected"
     * pattern; with no selected item the text is left unchanged.
     */
    private void updateLanguageMenuText(final JideSplitButton button) {
        // display the selected language in menu title
        String language = null;

        for (JCheckBoxMenuItem item : _languageItems)
            {
                if (!item.isSelected())
                    continue;

                ULocale uLocale = (ULocale) item.getAction().getValue(ACTION_LOCALE_PROPERTY);
                // The default entry has no locale property, so it shows the plain default locale
                // name rather than its full "Menu.default" label; a locale entry shows its own
                // menu label.
                if (uLocale == null)
                    language = _languageManager.getDefaultLocale().getDisplayName();
                else
                    language = (String) item.getAction().getValue(Action.NAME);
                break; // end for loop
            }

        if (language != null)
            {
                button.setText(_provider.getFormattedString("Login.languageSelected", new Object[] { language})); //$NON-NLS-1$
            }
    }



    /**
     * Selects a user locale to be used as default
     * and saves it in the language preference store.
     */
    public void selectLocale(ULocale newUserLocale)
    {
        // Called from a locale item's action, after which updateLanguageMenuText refreshes the
        // button text.
        _languageManager.saveODMLanguagePreference(newUserLocale);
    }

    /**
     * Unsets the user default language by clearing it
     * from the language preference store.
     */
    public void selectDefaultLocale() {
        // Invoked by the default menu entry in place of storing a particular locale.
        _languageManager.clearODMLanguagePreferenceAndNotifyUser();
    }



    // /////////// End of Language selection ///////////

    /**
     * Clears the credential in the dialog.
     * 
     * @see #getCredential()
     */
    public void clearCredential()
    {
        // Only the two text fields are reset; the remember checkbox and any message keep their
        // state.
        _loginTextField.setText(""); //$NON-NLS-1$
        _passwordField.setText(""); //$NON-NLS-1$
    }

    /**
     * Returns the credential entered in the dialog.
     * 
     * @return The credential entered in the dialog.
     * @see #clearCredential()
     */
    public IloCredential getCredential()
    {
        // Builds a new IloCredential on each call from the current field contents, turning the
        // password char array into a String.
        return new IloCredential(_loginTextField.getText(), new String(
                _passwordField.getPassword()));
    }

    // IloCredentialPrompter implementation
    public IloCredential askForCredential(String credentialId,
            String message)
    {

        // retrieve decoded strings and booleans from settings
        if (_loginDescription.isRememberPassword())
        {
            // Remembered settings take precedence: the stored login replaces the credentialId
            // argument even when it is null, in which case the fallback below applies.
            Settings settings = readSettings();
            if (settings != null) {
                _rememberCheckBox.setSelected(settings.isRemember());
                credentialId = settings.getLogin();
                String pass = settings.getEncodedPasswd();
                // A null stored password, which saveSettings writes when remembering is off,
                // leaves the password field unchanged.
                if (pass != null)
                    {
                        String decoded = decode(pass);
                        _passwordField.setText(decoded);
                    }
            }
        }

        // If no login specified, look for the user system name
        if (credentialId == null || credentialId.length() == 0) {
            // For example, with no saved login and a null or empty argument, the account name from
            // the user.name system property is used.
            credentialId = System.getProperty("user.name"); //$NON-NLS-1$
        }

        // Keeps credentialId non-null, because the select call below reads its length.
        if (credentialId == null)
            credentialId = ""; //$NON-NLS-1$
        _loginTextField.setText(credentialId);
        // Selecting the whole prefilled login lets the user type over it directly.
        _loginTextField.select(0, credentialId.length());

        // If no message specified, display a standard one
        if (message == null || message.length() == 0)
        {
            _headerLabel.setText(_headerText);
        }
        else
        {
            _headerLabel.setText(message);
        }

        Window activeWindow = KeyboardFocusManager
                .getCurrentKeyboardFocusManager().getActiveWindow();
        // Only a valid active window is used as the parent; otherwise showDialog gets null.
        if ((activeWindow != null) && !activeWindow.isValid())
        {
            activeWindow = null;
        }

        // Any result other than OK_OPTION, such as a cancel, makes this method return null.
        int result = showDialog(activeWindow);
        switch (result)
        {
        case JOptionPane.OK_OPTION:
            return getCredential();
        default:
            return null;
        }
    }

    /**
     * Creates the {@link X509TrustManager} used by the login
     * elements created by this dialog. If the
     * {@link #_trustAllCertificates} boolean is <code>true</code>,
     * returns the {@link IloOdmServerImpl#AUTO_ACCEPT_TRUSTMANAGER},
     * else returns a new {@link IloStudioTrustManager}.
     * 
     * @return An {@link X509TrustManager} used by the login
     *         dialog.
     * @throws Exception
     *             If there is an exception instantiating the trust
     *             manager.
     */
    protected X509TrustManager createTrustManager() throws Exception {
        if (_trustAllCertificates)
        {
            return IloOdmServerImpl.AUTO_ACCEPT_TRUSTMANAGER;
        }
        else
        {
            return new IloStudioTrustManager(_provider);
        }
    }

    /**
     * The IloTransformer output is what saveSettings stores; decode reverses it.
     */
    private String encode(String text)
    {
        IloTransformer crypter = IloTransformer
        .getInstance();
        return crypter.doTransform(text);
    }

    private String decode(String text)
    {
        IloTransformer crypter = IloTransformer
        .getInstance();
        // Values the transformer does not recognise are treated as the older format and passed to
        // useAlternateEncodingMethod.
        if (crypter.isTransformed(text))
        {
            return crypter.undoTransform(text);
        }
        else
        {
            // password stored with the legacy encoding
            return useAlternateEncodingMethod(text);
        }
    }

    /**
     * A fixed seed, so every decode replays the same mask sequence.
     */
    private static final long SEED = 22081971L;

    /**
     * Exclusive upper bound for each mask drawn with nextInt.
     */
    private static final int MAX = 0x003FFFFF;

    /*
     * Decodes a password stored with the legacy encoding: each block of
     * 8 hexadecimal digits is XOR-ed with a mask from a fixed-seed random
     * sequence, and the decoded text must be wrapped in "[[" and "]]".
     * Returns an empty string if the text is not a valid encoded password.
     */
    private String useAlternateEncodingMethod(String text)
    {
        // A new Random on each call restarts the sequence, so the first 8-digit block always gets
        // the first mask.
        Random rnd = new Random(SEED);
        StringBuffer buffer = new StringBuffer();
        try
        {
            int length = text.length();
            // For example, 16 hex digits give two characters. A length not divisible by 8 makes
            // substring throw on the last block, and the catch returns an empty string.
            for (int i = 0; i < length; i += 8)
            {
                int mask = rnd.nextInt(MAX);
                // parseInt rejects 8-digit values above 7FFFFFFF and any non-hex digit, which also
                // ends in the empty result; the cast to char keeps only the low 16 bits.
                int c = Integer.parseInt(text.substring(i, i + 8),
                        16)
                        ^ mask;
                buffer.append((char) c);
            }

            // Test if it is a valid password
            String decoded = buffer.toString();
            // For example, a decoded "[[abc]]" yields "abc", and anything without both markers
            // yields an empty string.
            if (decoded.startsWith("[[") && decoded.endsWith("]]")) { //$NON-NLS-1$//$NON-NLS-2$
                return decoded.substring(2, decoded.length() - 2);
            } else {
                return ""; //$NON-NLS-1$
            }

        }
        catch (Exception ex)
        {
            return ""; //$NON-NLS-1$
        }
    }

    /**
     * Trust manager used when certificates are not auto-accepted; it shows the certificate warning
     * inline before the inherited approval runs.
     */
    private class IloStudioTrustManager
            extends IloSwingTrustManager
    {
        public IloStudioTrustManager(IloResourceProvider provider)
                throws Exception
        {
            super(provider);
        }

        protected IloKeyStoreTrustManager.TrustResult approveCertificate(
                X509Certificate[] chain) throws Exception
        {
            // The warning is set before super.approveCertificate, so the dialog already shows it
            // while the user decides.
            IloSwingCredentialDialog.this.setMessage(MessageType.WARNING, IloSwingCredentialDialog.this._provider
                    .getFormattedString("Certificate.header", null)); //$NON-NLS-1$
            return super.approveCertificate(chain);
        }
    }

    /**
     * Reads the remembered credential by starting a temporary IlvApplication under the studio
     * application name, selecting the credential settings element and closing the application
     * again; returns null when no such element exists.
     */
    private Settings readSettings()
    {
        ClassLoader extensionClassLoader = IloClassUtils
        .getExtensionClassLoader();
        IlvApplication app = new IlvApplication(
        		IloStudioApplication.getApplicationName(_decisionService))
        {
            // No-op overrides, so closing this temporary application neither commits settings nor
            // quits.
            @Override
            public void commitSettingsChanges()
            {
            }

            @Override
            protected void quit()
            {
            }

            private boolean initialized = false;

            // Adds the extension loader on the first call only, tracked by initialized, then
            // delegates to the base loader lookup.
            @Override
            public ClassLoader getClassLoader()
            {
                if (extensionClassLoader != null && !initialized)
                {
                    super.addClassLoader(extensionClassLoader);
                    initialized = true;
                }
                return super.getClassLoader();
            }
        };
        if (extensionClassLoader != null)
        {
            app.addClassLoader(extensionClassLoader);
        }
        // initialize must run before selectElement, which reads from the loaded settings.
        app.initialize();

        IlvSettingsElement elt = app.selectElement(
                "studioApplication", //$NON-NLS-1$
                "id", CREDENTIAL_TYPE_SETTING); //$NON-NLS-1$
        Settings settings = null;
        if (elt != null)
        {
            settings = new Settings(elt
                    .getString(CREDENTIAL_LOGIN_ATTRIBUTE_SETTING),
                    elt.getString(CREDENTIAL_PASS_ATTRIBUTE_SETTING),
                    elt.getBoolean(CREDENTIAL_REMEMBER_ATTRIBUTE_SETTING));
        }
        try
        {
            // Any exception from closing is ignored, so the settings already read are still
            // returned.
            app.close(true);
        }
        catch (Exception ex)
        {
        }
        return settings;
    }

    /**
     * Called to save the credential settings in the dialog.
     * 
     * @param settingsManager The settings manager used to save data.
     */
    public void saveSettings(IloSettingsManager settingsManager)
    {
        // Writes the same element and attributes that readSettings reads; nothing in this dialog
        // calls it, so the caller decides when the credential is saved.
        IloSettings settings = settingsManager
                .createSettings(
                        "studioApplication", //$NON-NLS-1$
                        CREDENTIAL_TYPE_SETTING);
        // Short-circuit evaluation keeps _rememberCheckBox, which is null when remembering is
        // disabled, from being read.
        boolean remember = _loginDescription
                .isRememberPassword()
                && _rememberCheckBox.isSelected();
        settings.setBoolean(
                CREDENTIAL_REMEMBER_ATTRIBUTE_SETTING, remember);
        // The login is stored even when the remember box is unchecked.
        settings
                .setString(CREDENTIAL_LOGIN_ATTRIBUTE_SETTING,
                        _loginTextField.getText());
        if (remember)
        {
            String encoded = encode(new String(_passwordField
                    .getPassword()));
            settings.setString(CREDENTIAL_PASS_ATTRIBUTE_SETTING,
                    encoded);
        }
        else
        {
            // A null value is written in place of any previously saved encoded password.
            settings.setString(CREDENTIAL_PASS_ATTRIBUTE_SETTING,
                    null);
        }
    }

    /**
     * Immutable snapshot of the stored values, built by readSettings; the password stays encoded
     * until askForCredential decodes it.
     */
    public static class Settings
    {
        private final String _login;

        private final String _encodedPasswd;

        private final boolean _remember;

        public Settings(String login, String encodedPasswd,
                boolean remember)
        {
            _login = login;
            _encodedPasswd = encodedPasswd;
            _remember = remember;
        }

        public String getLogin()
        {
            return _login;
        }

        public String getEncodedPasswd()
        {
            return _encodedPasswd;
        }

        public boolean isRemember()
        {
            return _remember;
        }
    }
}
