/*
 * A Swing panel that shows one color in a display component, with a browse button painted as a
 * combo box arrow. Clicking the display, clicking the button or pressing Down toggles a popup that
 * holds a color chooser panel. Picking a color there stores it, updates the display, notifies the
 * change listeners and closes the popup. A "more colors" button opens a modal color dialog, and
 * its OK result is written into the chooser panel's selection. The `_updating` flag is raised
 * whenever the code itself sets a color, so that the chooser's item listener does not treat that
 * as a user choice.
 */
package ilog.powerops.swing.editor;

import com.jidesoft.combobox.ColorChooserPanel;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.swing.JideButton;

import ilog.odm.utils.IloResourceProvider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PowerOpsColorEditor extends JPanel {

    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

    private static final long serialVersionUID = -2367119554770760173L;

    /**
     * The component the user clicks to open the popup; when the constructor receives null,
     * `construct` replaces it with `createColorDisplay()`.
     */
    private JComponent _colorDisplay;
    private AbstractButton _browseColorButton;

    /**
     * A single popup is built once in `construct` and then shown and hidden repeatedly; its
     * content is never rebuilt.
     */
    private final JidePopup _popup = new JidePopup();

    private ColorChooserPanel _chooserPanel;

    /**
     * The stored color; null means "no color", which the default text-field display shows as
     * resource text on the normal field background.
     */
    private Color _color;
    /**
     * While true, the chooser panel's item listener skips `validateSelectedColor`, so colors
     * pushed in by `setColor` or `browseColor` neither re-enter `setColor` nor fire change events.
     */
    private boolean _updating = false;
    /**
     * Starts false, so clicks on the display do nothing until `setEditorEnabled(true)` is called,
     * even though the browse button itself starts out enabled.
     */
    private boolean _enabled;
    private final IloResourceProvider _provider;

    private final Rectangle _popupBounds = null;
    /**
     * Listeners are notified in the order they were added; the list accepts duplicates, and
     * `removeChangeListener` removes only the first match.
     */
    private final List<ChangeListener> _changeListeners = new ArrayList<>();

    /**
     * Creates an editor allowing to select a color
     * @param provider
     */
    public PowerOpsColorEditor(final IloResourceProvider provider) {
        this(provider, null);
    }

    /**
     * Creates an editor allowing to select a color, and using colorDisplay as the color display component
     * @param colorDisplay can be null, in which case it defaults to a JTextField.
     */
    public PowerOpsColorEditor(final IloResourceProvider provider, final JComponent colorDisplay) {
        super();
        setLayout(new BorderLayout());
        this._provider = provider;
        this._colorDisplay = colorDisplay;
        // Runs last because `construct` reads both `_provider` and `_colorDisplay`; subclasses
        // that override it run before their own fields are initialized.
        construct();
    }

    /**
     * Initializes the components of the main panel
     */
    protected void construct() {
        setBackground(UIManager.getColor("TextField.background")); //$NON-NLS-1$
        if (this._colorDisplay == null) {
            this._colorDisplay = createColorDisplay();
        }
        // The enabled check happens at click time, so a later `setEditorEnabled` call takes effect
        // without re-registering the listener.
        this._colorDisplay.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                if (PowerOpsColorEditor.this._enabled) {
                    browseColor();
                }
            }
        });

        add(this._colorDisplay, BorderLayout.CENTER);

        // This combo box is never added to the panel; it only lends its border and its arrow
        // button, so that the editor looks like a combo box.
        JComboBox comboBox = new JComboBox<>();
        // take the same border as the JComboBox
        setBorder(comboBox.getBorder());
        // find the arrow button of the JComboBox, used to paint the browse button
        final Component[] components = comboBox.getComponents();
        Component comboComponent = null;
        for (Component c : components) {
            if (c instanceof AbstractButton) {
                comboComponent = c;
                break;
            }
        }
        // Null when the current look and feel's combo box has no button child; in that case the
        // paint override falls back to the plain `JideButton`.
        final AbstractButton comboButton = (AbstractButton)comboComponent;
        this._browseColorButton = new JideButton(this._provider.getString("ColorEditor.browseButton.text")) { //$NON-NLS-1$
            private static final long serialVersionUID = 5306514683934998054L;

            /**
             * Paints the combo box arrow button in place of this button when there is one.
             */
            @Override
            public void paint(final Graphics g) {
                if (comboButton != null) {
                    // The borrowed arrow button is moved to this button's bounds right before
                    // painting, so that it fills exactly the area this button occupies.
                    comboButton.setBounds(PowerOpsColorEditor.this._browseColorButton.getBounds());
                    comboButton.paint(g);
                } else {
                    super.paint(g);
                }
            }
        };

		if (comboButton != null) {
			// Sharing the button model makes the painted arrow show this button's pressed,
			// rollover and enabled states.
			comboButton.setModel(this._browseColorButton.getModel());
		}

        // The mnemonic is the first character of the resource string, so that string must not be
        // empty, or `charAt(0)` throws.
        this._browseColorButton.setMnemonic(this._provider.getString("ColorEditor.browseButton.mnemonic").charAt(0)); //$NON-NLS-1$
        // `AFTER_LINE_ENDS` puts the button on the trailing side: on the right for left-to-right
        // orientation, next to the display.
        add(this._browseColorButton, BorderLayout.AFTER_LINE_ENDS);

        final Action browseAction = new AbstractAction() {
            private static final long serialVersionUID = 4818487567983675598L;
            @Override
            public void actionPerformed(final ActionEvent e) {
                browseColor();
            }
        };
        this._browseColorButton.addActionListener(browseAction);

        // Set up popup panel
        this._popup.getContentPane().setLayout(new BorderLayout());

        this._chooserPanel = new ColorChooserPanel();
        this._chooserPanel.setPreferredSize(new Dimension(152, 152));
        this._chooserPanel.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e) {
                // Deselection events are ignored. On a selection the popup closes even when
                // `_updating` is set; only the validation and event firing are skipped.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    if (!PowerOpsColorEditor.this._updating) {
                        validateSelectedColor();
                    }
                    ensurePopupHidden();
                }
            }
        });

        this._popup.getContentPane().add(this._chooserPanel);
        final JideButton moreColorsButton = new JideButton(this._provider.getString("ColorEditor.moreColorsButton.text")); //$NON-NLS-1$
        moreColorsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                    PowerOpsColorEditor.this.moreColors();
            }
        });
        this._chooserPanel.add(moreColorsButton, BorderLayout.SOUTH);

        // `updateUI` runs after the content pane is filled, so the popup restyles itself together
        // with the chooser panel it now contains.
        this._popup.setDefaultFocusComponent(this._chooserPanel);
        this._popup.updateUI();

        this._popup.setOwner(this);

        final Action cancelKeyAction = new AbstractAction() {
            private static final long serialVersionUID = 4944179211519502620L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                ensurePopupHidden();
            }
        };

        final Action validateKeyAction = new AbstractAction() {
            private static final long serialVersionUID = 2915527379754530665L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                validateSelectedColor();
                ensurePopupHidden();
            }
        };

        // `WHEN_IN_FOCUSED_WINDOW` makes Escape, Enter and Down act whenever the window containing
        // this editor is focused, not just the editor. Enter commits the chooser's current
        // selection even when the popup is closed.
        final InputMap inputMap = getInputMap(WHEN_IN_FOCUSED_WINDOW);
        final ActionMap actionMap = getActionMap();
        if ((inputMap != null) && (actionMap != null)) {
			KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			inputMap.put(keyStroke, "cancel"); //$NON-NLS-1$
			actionMap.put("cancel", cancelKeyAction); //$NON-NLS-1$

			keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
			inputMap.put(keyStroke, "return"); //$NON-NLS-1$
			actionMap.put("return", validateKeyAction); //$NON-NLS-1$

			keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
			inputMap.put(keyStroke, "downArrow"); //$NON-NLS-1$
			actionMap.put("downArrow", browseAction); //$NON-NLS-1$
		}
    }

    /**
     * Any other component passed to the constructor is left unstyled by `setColorDisplayColor`,
     * which only handles `JTextField` displays.
     */
    protected JComponent createColorDisplay() {
        final JTextField field = new JTextField();
        field.setEditable(false);
        return field;
    }

    /**
     * Sets the border and the background of the colorDisplay to this color
     * @param color null fills with no color.
     */
    protected void setColorDisplayColor(final Color color) {
        // For a `JTextField` display, null shows resource text with an empty 3-pixel border, and a
        // non-null color clears the text and paints the field background with that color inside a
        // two-line border.
        if (this._colorDisplay instanceof JTextField) {
            final JTextField fieldDisplay = (JTextField)this._colorDisplay;
            if (color == null) {
                // No color, fill the colorDisplay accordingly
                this._colorDisplay.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
                fieldDisplay.setText(this._provider.getString("ColorEditor.noColor.text")); //$NON-NLS-1$
                this._colorDisplay.setBackground(UIManager.getColor("TextField.background")); //$NON-NLS-1$
            } else {
                // A color has been selected, fill the colorDisplay with this color
                this._colorDisplay.setBorder(new CompoundBorder(BorderFactory
                        .createLineBorder(UIManager.getColor("controlLtHighlight"), 2), //$NON-NLS-1$
                        BorderFactory.createLineBorder(UIManager.getColor("controlDkShadow")))); //$NON-NLS-1$
                fieldDisplay.setText(""); //$NON-NLS-1$
                this._colorDisplay.setBackground(color);
            }
        }
    }

    /**
     * @return the Component used to display the selected color
     */
    public JComponent getColorDisplay() {
        return this._colorDisplay;
    }

    private void ensurePopupHidden() {
        if (this._popup.isPopupVisible()) {
            this._popup.hidePopup();
        }
    }

    private void ensurePopupShown() {
        if (!this._popup.isPopupVisible()) {
            // The owner is set again before every show, matching the assignment made in
            // `construct`.
            this._popup.setOwner(this);
            this._popup.showPopup();
        }
    }

    /**
     * @param value the color to display, may be null.
     */
    public void setColor(final Color value) {
        // Both branches call `setSelectedColor`, so every value, null included, reaches the
        // display; no change event is fired from here.
        this._color = value;
        this._updating = true;
        if (value instanceof Color) {
            setSelectedColor(value);
        } else if (value == null) {
            setSelectedColor(null);
        }
        this._updating = false;
    }

    /**
     * @param color may be null to display an empty border on the color display component
     */
    public void setSelectedColor(final Color color) {
        // Updates the stored color and the display only; listeners are not notified and the
        // chooser panel is not touched.
        this._color = color;
        setColorDisplayColor(color);
    }

    public Color getColor() {
        return this._color;
    }

    public Component getComponent() {
        return this;
    }

    public void setDocumentation(final String documentation) {
        // The same tooltip goes on both the display and the button, so hovering over either part
        // of the editor shows it.
        this._colorDisplay.setToolTipText(documentation);
        this._browseColorButton.setToolTipText(documentation);
    }

    /**
     * Enables the button and the display clicks only; the Down and Enter key bindings installed in
     * `construct` stay active.
     */
    public void setEditorEnabled(final boolean enable) {
        this._browseColorButton.setEnabled(enable);
        this._enabled = enable;
    }

    @Override
    public void setName(final String name) {
        super.setName(name);
        // Child names are derived from this panel's name, for example "fill" gives
        // "fillColorDisplay", "fillColorButton" and "fillColorPopup". A null or empty name leaves
        // the child names unchanged.
        if (name != null && name.length() != 0) {
            this._colorDisplay.setName(name + "ColorDisplay"); //$NON-NLS-1$
            this._browseColorButton.setName(name + "ColorButton"); //$NON-NLS-1$
            this._popup.setName(name + "ColorPopup"); //$NON-NLS-1$
        }
    }

    /**
     * Shows or hides the color chooser popup
     */
    protected Color browseColor() {
        this._popup.setResizable(false);
        this._popup.setMovable(false);

        if (this._popup.isPopupVisible()) {
            ensurePopupHidden();
        } else {
            this._updating = true;
            if (this._color != null) {
                this._chooserPanel.setSelectedColor(this._color);
            }
            this._updating = false;

            ensurePopupShown();
        }
        return null; // The selection is handled by the popup
    }

    /**
     * Opens a color chooser allowing to chose a custom color
     */
    protected void moreColors() {

        // The dialog is modal, so `setVisible(true)` blocks until it closes. OK copies the
        // dialog's color into the chooser panel's selection, Cancel changes nothing, and the
        // dialog is disposed after it returns.
        final JColorChooser chooser = new JColorChooser();

        final ActionListener okListener = new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                PowerOpsColorEditor.this._chooserPanel.setSelectedColor(chooser.getColor());
            }
        };

        final ActionListener cancelListener = new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // No need to do anything, just pass here
            }
        };

        final JDialog dialog = JColorChooser.createDialog(this, this._provider.getString("ColorEditor.Dialog.title"), true, chooser, //$NON-NLS-1$
                okListener, cancelListener);

        dialog.setVisible(true);
        dialog.dispose();
    }

    public void highlight() {
    }

    public boolean stopEditing() {
        return true;
    }

    /**
     * Change the current Color. Events are fired unless an update is in progress
     */
    private void setValue(final Color color) {
        // Ignored while `_updating` is set; otherwise it replaces the color and notifies listeners
        // without touching the display.
        if (!this._updating) {
            final Object oldValue = this._color;
            this._color = color;
            fireChangeEvent(color, oldValue);
        }
    }

    /**
     * If the stored color is red and the chooser holds blue, `setColor(blue)` updates the display
     * and then listeners are notified. If the chooser also holds red, `setColor` is skipped but
     * listeners are still notified. A null selection with a null stored color skips `setColor` as
     * well.
     */
    private void validateSelectedColor() {
        final Color oldColor = this._color;
        final Color newColor = this._chooserPanel.getSelectedColor();
        if (newColor == null) {
            if (this._color != null) {
                setColor(newColor);
            }
        } else if (!newColor.equals(this._color)) {
            setColor(newColor);
        }
        fireChangeEvent(newColor, oldColor);
    }

    /**
     * Fires an event when the color has changed.
     */
    protected void fireChangeEvent(final Object newValue, final Object oldValue) {
        // The event carries only this editor as its source; the new and old values are not passed
        // on, so listeners call `getColor()` to read the result.
        final ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener listener : this._changeListeners) {
            listener.stateChanged(e);
        }
    }

    public void addChangeListener(final ChangeListener listener) {
        this._changeListeners.add(listener);
    }

    public void removeChangeListener(final ChangeListener listener) {
        this._changeListeners.remove(listener);
    }
}
