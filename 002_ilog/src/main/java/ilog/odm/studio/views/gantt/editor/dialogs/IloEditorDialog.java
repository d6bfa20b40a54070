package ilog.odm.studio.views.gantt.editor.dialogs;

import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.settings.IloSettingsManager;
import ilog.odm.studio.swing.util.layout.IloStackLayout;
import ilog.ui.utils.IloSwingHelper;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Base class for dialogs in the Gantt editor.
 * <p>
 * This implementation handles the basic elements of an editor dialog: a central
 * panel plus optional OK, Cancel and Apply buttons.
 * <p>
 * The central panel is meant to be filled in derived classes using specific
 * components. The buttons are controlled using methods that are overridden in
 * derived classes.
 */
@SuppressWarnings({"serial"})
public class IloEditorDialog extends JDialog {
  /**
   * The standard copyright notice.
   */
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * All available results for an editor dialog.
   */
  public enum DialogResult {
    Ok, Cancel, None
  }

  /**
   * The "ok" action.
   */
  private AbstractAction _okAction;
  /**
   * The "cancel" action.
   */
  private AbstractAction _cancelAction;
  /**
   * The "apply" action.
   */
  private AbstractAction _applyAction;

  /**
   * The central panel in the dialog.
   */
  private JPanel _centerPanel;

  /**
   * The current dialog result.
   */
  private DialogResult _dialogResult;

  /**
   * The settings manager.
   */
  private final IloSettingsManager _settingsManager;

  /**
   * The settings key.
   */
  private final String _settingsKey;

  /**
   * The settings object for this dialog.
   */
  private IloSettings _dialogSettings;

  /**
   * Creates a new <code>IloEditorDialog</code>.
   * 
   * @param owner
   *          The owner dialog.
   * @param title
   *          The dialog title (may be dynamic)
   * @param settingsManager
   *          The settings manager used to load/save the dialog size and
   *          location.
   * @param settingsKey
   *          The dialog key used with the settings manager.
   * @param modal
   *          <code>true</code> for a modal <code>Dialog</code>.
   * @exception HeadlessException
   */
  public IloEditorDialog(Dialog owner, String title, IloSettingsManager settingsManager, String settingsKey,
      boolean modal) throws HeadlessException {
    // Subclass overrides of hasApplyMode, createButtonsPanelBorder, configureButton and
    // getAdditionalString run inside construct(), before any subclass field initializers, so they
    // must not rely on subclass instance state.
    super(owner, title, modal);
    _settingsManager = settingsManager;
    _settingsKey = settingsKey;
    construct();
  }

  /**
   * Constructs the editor dialog.
   */
  protected void construct() {
    JComponent content = (JComponent) getContentPane();
    content.setLayout(new BorderLayout(6, 6));
    content.setBorder(new EmptyBorder(6, 12, 6, 12));

    // Create center panel
    _centerPanel = new JPanel(new BorderLayout(6, 6));
    content.add(_centerPanel, BorderLayout.CENTER);

    // Create background panel for the buttons
    JPanel buttonsPanel = new JPanel(new IloStackLayout(SwingConstants.TRAILING, 6, true));
    Border border = createButtonsPanelBorder();
    if (border != null) {
      buttonsPanel.setBorder(border);
    }

    JButton button;
    // Create "ok" button
    _okAction = new AbstractAction() {
      // Delegates to okPressed() so that subclasses change the behaviour by overriding the method
      // rather than replacing the action.
      public void actionPerformed(ActionEvent e) {
        okPressed();
      }
    };
    button = new JButton(_okAction);
    configureButton(button, "EditorDialog.okButton.");
    buttonsPanel.add(button);
    // The OK button is the root pane default button, so Enter in the dialog triggers okPressed().
    getRootPane().setDefaultButton(button);

    // Create "cancel" button
    _cancelAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        cancelPressed();
      }
    };
    button = new JButton(_cancelAction);
    configureButton(button, "EditorDialog.cancelButton.");
    // Binds the Escape key to the cancel action, registered under the "cancel" key of the cancel
    // button's input and action maps.
    final KeyStroke keyStroke = KeyStroke.getKeyStroke("ESCAPE");
    final InputMap inputMap = button.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    final ActionMap actionMap = button.getActionMap();
    inputMap.put(keyStroke, "cancel");
    actionMap.put("cancel", _cancelAction);

    buttonsPanel.add(button);

    // Create "apply" button
    if (hasApplyMode()) {
      _applyAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          applyPressed();
        }
      };
      button = new JButton(_applyAction);
      configureButton(button, "EditorDialog.applyButton.");
      buttonsPanel.add(button);
    } else {
      // Stays null when there is no apply button; updateButtons() relies on this to skip it.
      _applyAction = null;
    }

    content.add(buttonsPanel, BorderLayout.SOUTH);

    // Closing from the window frame does nothing; the dialog is left only through the OK and
    // Cancel actions, which set the dialog result.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
  }

  /**
   * Returns the central panel in the dialog where other components are set.
   * 
   * @return The central panel in the dialog where other components are set.
   */
  protected JPanel getCenterPanel() {
    return _centerPanel;
  }

  /**
   * Creates the border for the buttons panel.
   * <p>
   * Default implementation provides a small margin before the buttons.
   * 
   * @return The border for the buttons panel.
   */
  protected Border createButtonsPanelBorder() {
    return new EmptyBorder(6, 0, 0, 0);
  }

  /**
   * Returns whether an "apply" button is shown.
   * <p>
   * Default implementation returns <code>true</code>.
   * 
   * @return Whether an "apply" button is shown.
   */
  protected boolean hasApplyMode() {
    return true;
  }

  /**
   * Reacts to the "ok" button.
   * <p>
   * Default implementation applies changes and hides the dialog.
   */
  protected void okPressed() {
    // The result is set before apply() so that apply() can read it.
    setDialogResult(DialogResult.Ok);
    apply();
    // Saved before hiding, so the stored bounds are those of the dialog as it was on screen.
    saveSettings();
    setVisible(false);
    // clear() runs after hiding, so the reset state is never shown.
    clear();
  }

  /**
   * Reacts to the "cancel" button.
   * <p>
   * Default implementation hides the dialog.
   */
  protected void cancelPressed() {
    // Cancel never saves settings, so a move or resize made during a cancelled session is not
    // remembered.
    setDialogResult(DialogResult.Cancel);
    setVisible(false);
    clear();
  }

  /**
   * Reacts to the "apply" button.
   * <p>
   * Default implementation applies changes.
   */
  protected void applyPressed() {
    // Apply leaves the dialog result and visibility unchanged.
    apply();
  }

  /**
   * Returns the dialog result.
   * 
   * @return The dialog result.
   */
  public DialogResult getDialogResult() {
    return _dialogResult;
  }

  /**
   * Sets the dialog result.
   * 
   * @param dialogResult
   *          The dialog result.
   */
  public void setDialogResult(DialogResult dialogResult) {
    _dialogResult = dialogResult;
  }

  /**
   * Returns whether the "ok" button is enabled.
   * <p>
   * Default implementation returns <code>true</code>.
   * 
   * @return Whether the "ok" button is enabled.
   */
  protected boolean canOk() {
    return true;
  }

  /**
   * Returns whether the "apply" button is enabled.
   * <p>
   * Default implementation returns <code>true</code>.
   * 
   * @return Whether the "apply" button is enabled.
   */
  protected boolean canApply() {
    return true;
  }

  /**
   * Returns whether the "cancel" button is enabled.
   * <p>
   * Default implementation returns <code>true</code>.
   * 
   * @return Whether the "cancel" button is enabled.
   */
  protected boolean canCancel() {
    return true;
  }

  /**
   * Applies changes.
   * <p>
   * Default implementation performs nothing.
   */
  protected void apply() {
  }

  /**
   * Clears data to represent the dialog from another source (return to initial
   * state).
   * <p>
   * Default implementation performs nothing.
   */
  protected void clear() {
  }

  public void setVisible(boolean visible) {
    if (visible) {
      // Settings are looked up again each time the dialog is shown; with no manager the dialog
      // falls back to centring on its owner.
      _dialogSettings = (_settingsManager == null) ? null : _settingsManager.getSettings("studioApplication", 
                                                                                         _settingsKey);
      // pack() runs first so that the preferred size is valid before readSettings() uses it as the
      // fallback size.
      pack();
      readSettings(_dialogSettings);
    }
    super.setVisible(visible);
  }

  /**
   * Updates the enablement of the dialog buttons.
   */
  protected void updateButtons() {
    // Every action is null-checked; _applyAction is null when hasApplyMode() returned false.
    // Subclasses must call this method themselves whenever the can...() results change.
    if (_okAction != null) {
      _okAction.setEnabled(canOk());
    }
    if (_cancelAction != null) {
      _cancelAction.setEnabled(canCancel());
    }
    if (_applyAction != null) {
      _applyAction.setEnabled(canApply());
    }
  }

  /**
   * Creates a label to show next to a form text field.
   * 
   * @param key
   *          The key to define the text value.
   * @return The resulting label.
   */
  protected JLabel createFormLabel(String key) {
    JLabel label = new JLabel(getString(key));
    label.setHorizontalAlignment(SwingConstants.TRAILING);
    return label;
  }

  /**
   * Creates a text field for use in a form.
   * <p>
   * Default implementation sets the preferred text field width to 120 pixels.
   * 
   * @return The resulting text field.
   */
  protected JTextField createFormTextField() {
    return createFormTextField(120);
  }

  /**
   * Creates a text field for use in a form.
   * 
   * @param preferredWidth
   *          The preferred text field width.
   * @return The resulting text field.
   */
  protected JTextField createFormTextField(int preferredWidth) {
    JTextField field = new JTextField();
    // A width of zero or less keeps the text field's own preferred size; otherwise only the width
    // changes and the default height is kept.
    if (preferredWidth > 0) {
      field.setPreferredSize(new Dimension(preferredWidth, field.getPreferredSize().height));
    }
    return field;
  }

  /**
   * Saves the dialog settings using its settings manager and settings key.
   */
  protected void saveSettings() {
    // The first save creates the settings entry if getSettings() found none when the dialog was
    // shown.
    if (_dialogSettings == null && _settingsManager != null) {
      _dialogSettings = _settingsManager.createSettings("studioApplication", _settingsKey);
    }
    if (_dialogSettings != null) {
      saveSettings(_dialogSettings);
    }
  }

  /**
   * Saves the dialog settings.
   * <p>
   * The default implementation saves the current dialog bounds using keys
   * "x", "y", "width" and "height".
   * 
   * @param settings
   *          The settings object to change.
   */
  protected void saveSettings(IloSettings settings) {
    Rectangle bounds = getBounds();
    settings.setInt(SETTING_ATTR__BOUNDS_X, bounds.x);
    settings.setInt(SETTING_ATTR__BOUNDS_Y, bounds.y);
    settings.setInt(SETTING_ATTR__BOUNDS_WIDTH, bounds.width);
    settings.setInt(SETTING_ATTR__BOUNDS_HRIGHT, bounds.height);
  }

  /**
   * Reads the dialog settings.
   * <p>
   * The default implementation reads the dialog bounds using keys "x",
   * "y", "width" and "height".
   * 
   * @param settings
   *          The settings object to use.
   */
  protected void readSettings(IloSettings settings) {
    if (settings != null) {
      Dimension preferredSize = getPreferredSize();
      // Each missing key falls back separately: x and y fall back to the current location, width
      // and height to the packed preferred size.
      setBounds(settings.getInt(SETTING_ATTR__BOUNDS_X, getX()), settings.getInt(SETTING_ATTR__BOUNDS_Y, getY()),
          settings.getInt(SETTING_ATTR__BOUNDS_WIDTH, preferredSize.width), settings.getInt(SETTING_ATTR__BOUNDS_HRIGHT,
              preferredSize.height));
      IloSwingHelper.adjustChildInParentScreen(this);
    } else {
      // Centres the dialog over its owner. For example, with the owner at (100, 50) and 800x600 in
      // size and this dialog 300x200, the location is (100 + 400 - 150, 50 + 300 - 100) = (350,
      // 250).
      final Dimension parentDim = getOwner().getSize();
      final Dimension thisSize = getPreferredSize();
      setLocation(getOwner().getLocation().x + (parentDim.width / 2) - (thisSize.width / 2), 
                  getOwner().getLocation().y + (parentDim.height / 2) - (thisSize.height / 2));
    }
  }

  private static final String SETTING_ATTR__BOUNDS_X      = "x";
  private static final String SETTING_ATTR__BOUNDS_Y      = "y";
  private static final String SETTING_ATTR__BOUNDS_WIDTH  = "width";
  private static final String SETTING_ATTR__BOUNDS_HRIGHT = "height";

  /**
   * The dialog resource bundle.
   */
  private static ResourceBundle _bundle = ResourceBundle.getBundle(IloEditorDialog.class.getPackage().getName() 
                                                                   + ".editordialog");

  /**
   * Returns a string from the dialog resources.
   * <p>
   * This method first tries to extract a value using {@link #getAdditionalString(String)} and returns the result
   * if not <code>null</code>.
   * <p>
   * Otherwise, it looks in its own resource bundle.
   * 
   * @param key
   *          The key to the string.
   * @return The associated string or <code>null</code> if no string is found.
   */
  protected String getString(String key) {
    try {
      String result = getAdditionalString(key);
      // A result equal to the key itself is treated as "not found", and the lookup falls through
      // to this class's bundle.
      if ((result != null) && !result.equals(key)) {
        return result;
      }
    } catch (Exception e) {
      // Nothing
    }
    try {
      // A missing key yields null instead of an exception; configureButton relies on this to leave
      // the button unchanged.
      return _bundle.getString(key);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Returns a string from any other resource.
   * <p>
   * This method must be redefined in inheriting implementations. Default implementation simply returns
   * <code>null</code>.
   * 
   * @param key
   *          The key to the string.
   * @return The associated string or <code>null</code> if no string is found.
   */
  protected String getAdditionalString(String key) {
    return null;
  }

  /**
   * Performs some button standard configurations from resources.
   * @param button The button to configure
   * @param keyPrefix Prefix to use in the resource keys. For a button labeled "mybutton", use
   * key "EditorDialog.mybutton.". This method will extract resource values for text and
   * mnemonic "EditorDialog.mybutton.text" and "EditorDialog.mybutton.mnemonic".
   */
  protected void configureButton(AbstractButton button, String keyPrefix) {
    String text = getString(keyPrefix + "text");
    if (text != null) {
      button.setText(text);
    }
    text = getString(keyPrefix + "mnemonic");
    if (text != null) {
      // Only the first character of the mnemonic value is used.
      button.setMnemonic(text.charAt(0));
    }
  }
}
