/*
 * Provides a split button whose icon shows the current color, made by recoloring every pixel of
 * one marker color in a base icon. Opening the button or pressing Down toggles a popup holding a
 * color chooser panel; picking a swatch, the none button or Enter leads the panel's item listener
 * to compare the panel's selection with the stored color, adopt it through setColor and notify
 * change listeners. The updating flag brackets programmatic selection changes so they are not
 * taken as user choices. A More colors button opens a modal standard chooser whose OK result is
 * pushed into the panel.
 */
package ilog.powerops.swing.editor;

import com.jidesoft.combobox.ColorChooserPanel;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitButton;

import ilog.odm.utils.IloResourceProvider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColorEditor extends JideSplitButton {
	public static final String COPYRIGHT_NOTICE =
		"Copyright Example Vendor 2005,2012";

	private final JidePopup  _popup = new JidePopup();
	private ColorChooserPanel _chooserPanel;
	private final ImageIcon  _originColorDispIayIcon;
	/**
	 * Stored as packed ARGB so it can be compared directly with pixel values read from the icon
	 * image.
	 */
	private final int        _replaceColor;
	private Color            _color;
	/**
	 * While true, selection events from the panel are not validated; set around code that pushes
	 * the stored color into the panel.
	 */
	private boolean          _updating = false;
	private final IloResourceProvider _provider;
	private final Rectangle  _popupBounds = null;
	private final List<ChangeListener> _changeListeners = new ArrayList();

	/**
	 * Acts only when press and release, or click, land on the same swatch; _pressed is cleared
	 * after acting, so the click that follows a release does nothing a second time.
	 */
	private class ColorButtonMouseListener implements MouseListener {
		ColorChooserPanel.ColorButton _pressed = null;
		ColorChooserPanel             _chooserPanel = null;

		public ColorButtonMouseListener(ColorChooserPanel chooserPanel) {
			_chooserPanel = chooserPanel;
		}

		@Override
		public void mouseClicked(MouseEvent event) {
			action(event);
		}

		@Override
		public void mousePressed(MouseEvent event) {
			_pressed = (ColorChooserPanel.ColorButton)event.getSource();
		}
		@Override
		public void mouseReleased(MouseEvent event) {
			// A release with no recorded press takes its own source as the pressed swatch so the
			// selection still happens.
			if (_pressed == null) {
				_pressed = (ColorChooserPanel.ColorButton)event.getSource();
			}
			action(event);
		}
		@Override
		public void mouseEntered(MouseEvent event) {
		}
		@Override
		public void mouseExited(MouseEvent event) {
		}

		private void action(MouseEvent event) {
			if ((_pressed == null) || _pressed.equals(event.getSource()) == false) {
				return;
			}
			ColorChooserPanel.ColorButton colorButton = _pressed;
			_pressed = null;
			Color color = colorButton.getColor();
			_chooserPanel.setSelectedColor(color);
			ColorEditor.this.fireItemStateChanged(new ItemEvent(colorButton, ItemEvent.ITEM_STATE_CHANGED, null, ItemEvent.SELECTED));
		}
	}

	private class NoneButtonMouseListener implements MouseListener {
		AbstractButton     _noneButton = null;
		ColorChooserPanel  _chooserPanel = null;

		public NoneButtonMouseListener(ColorChooserPanel chooserPanel, AbstractButton noneButton) {
			_chooserPanel = chooserPanel;
			_noneButton = noneButton;
		}

		@Override
		public void mouseClicked(MouseEvent event) {
		}
		@Override
		public void mousePressed(MouseEvent event) {
		}
		@Override
		public void mouseReleased(MouseEvent event) {
			// Clearing to null is later treated by validateSelectedColor as removing the color.
			_chooserPanel.setSelectedColor(null);
			ColorEditor.this.fireItemStateChanged(new ItemEvent(_noneButton, ItemEvent.ITEM_STATE_CHANGED, null, ItemEvent.SELECTED));
		}
		@Override
		public void mouseEntered(MouseEvent event) {
		}
		@Override
		public void mouseExited(MouseEvent event) {
		}
	}

	/**
	 * Constructor for ColorEditor.
	 */
	public ColorEditor(IloResourceProvider provider, ImageIcon colorDisplayIcon, Color replaceColor) {
		// Null text leaves the button showing only the color icon.
		super((String)null);
		this.setForegroundOfState(0, Color.BLACK);
		_provider = provider;

		_originColorDispIayIcon = colorDisplayIcon;
		_replaceColor = replaceColor.getRGB();

		this.setIcon(colorDisplayIcon);
		this.setFocusable(true);
		construct();
	}

	@Override
	public void setPopupMenuVisible(boolean value) {
		// Only opening is handled; a request to hide is ignored, so the split button's own menu
		// never appears and the popup is toggled by browseColor instead.
		if (value == true) {
			requestFocus();
			browseColor();
		}
	}

	/**
	 * Builds the color popup, its chooser panel and the key bindings.
	 	*/
	protected void construct() {
		_popup.getContentPane().setLayout(new BorderLayout());

			_chooserPanel = new ColorChooserPanel() {
				@Override
				protected AbstractButton createButton(String resourceString) {
					AbstractButton button = super.createButton(resourceString);
					// the "none" button clears the selected color
					if ("Color.none".equals(resourceString)) {
						button.addMouseListener(new NoneButtonMouseListener(this, button));
					}
					return button;
				}
			};
		_chooserPanel.setPreferredSize(new Dimension(152, 152));
		_chooserPanel.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				// Deselection events are ignored; a selection hides the popup whether or not it
				// was validated.
				if (event.getStateChange() == ItemEvent.SELECTED) {
					if (_updating == false) {
						validateSelectedColor();
					}
					ensurePopupHidden();
				}
			}
		});

		ColorChooserPanel.ColorButton[] buttons = _chooserPanel.getColorButtons();
		for (ColorChooserPanel.ColorButton colorButton : buttons) {
			colorButton.addMouseListener(new ColorButtonMouseListener(_chooserPanel));
		}
		_popup.getContentPane().add(_chooserPanel);

		// "More colors..." button
		JideButton moreColorsButton = new JideButton(_provider.getString("ColorEditor.moreColorsButton.text"));
		moreColorsButton.addMouseListener(new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent event) {
				moreColors();
			}
			@Override
			public void mousePressed(MouseEvent event) {
			}
			@Override
			public void mouseClicked(MouseEvent event) {
			}
			@Override
			public void mouseEntered(MouseEvent event) {
			}
			@Override
			public void mouseExited(MouseEvent event) {
			}
		});
		_chooserPanel.add(moreColorsButton, BorderLayout.SOUTH);

		_popup.setDefaultFocusComponent(_chooserPanel);
		_popup.updateUI();
		_popup.setOwner(this);

		Action cancelKeyAction = new AbstractAction() {
			private static final long serialVersionUID = 4944179211519502620L;

			@Override
			public void actionPerformed(ActionEvent e) {
					ensurePopupHidden();
			}
		};

		Action validateKeyAction = new AbstractAction() {
			private static final long serialVersionUID = 2915527379754530665L;

			@Override
			public void actionPerformed(ActionEvent e) {
					validateSelectedColor();
				ensurePopupHidden();
			}
		};
		// WHEN_IN_FOCUSED_WINDOW lets these keys act anywhere in the window, not only when the
		// editor has focus.
		InputMap inputMap = this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap actionMap = this.getActionMap();
		// The bindings make Escape close without changing the color, Enter validate the panel's
		// selection then close, and Down toggle the popup.
		if (inputMap != null && actionMap != null) {
			KeyStroke keyStroke = KeyStroke.getKeyStroke("ESCAPE");
			inputMap.put(keyStroke, "cancel");
			actionMap.put("cancel", cancelKeyAction);
			keyStroke = KeyStroke.getKeyStroke("ENTER");
			inputMap.put(keyStroke, "return");
			actionMap.put("return", validateKeyAction);
			keyStroke = KeyStroke.getKeyStroke("DOWN");
			inputMap.put(keyStroke, "downArrow");
			Action browseAction = new AbstractAction() {
				private static final long serialVersionUID = 4818487567983675598L;

				@Override
				public void actionPerformed(ActionEvent e) {
					browseColor();
				}
			};
			actionMap.put("downArrow", browseAction);
		}
	}

	/**
	 * Sets color.
	 * @param newColor The color to set
	 */
	protected void setColorDisplayColor(Color newColor) {
		// Without a base icon the display is left unchanged.
		if (_originColorDispIayIcon != null) {
			ImageIcon displayedIcon = null;
			int width = _originColorDispIayIcon.getIconWidth();
			int height = _originColorDispIayIcon.getIconHeight();
			int[] rgbArray = new int[width * height];
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			// Painting from the base icon each time means earlier recolorings never stack.
			_originColorDispIayIcon.paintIcon(this, image.getGraphics(), 0, 0);
			image.getRGB(0, 0, width, height, rgbArray, 0, width);
			int colorRGB = 0;
			// A null color leaves 0, so marker pixels become fully transparent.
			if (newColor != null) {
				colorRGB = newColor.getRGB();
			}
			int count = rgbArray.length;
			for (int i = 0; i < count; i++) {
				// Only exact ARGB matches change: with an opaque white marker 0xFFFFFFFF and
				// Color.RED, those pixels become 0xFFFF0000, while a slightly off-white
				// anti-aliased edge keeps its value.
				if (rgbArray[i] == _replaceColor) {
					rgbArray[i] = colorRGB;
				}
			}
			image.setRGB(0, 0, width, height, rgbArray, 0, width);
			//TODO Looking if graphic context has to be released...

			displayedIcon = new ImageIcon(image);
			setIcon(displayedIcon);
		}
	}

	private void ensurePopupHidden() {
		if (_popup.isPopupVisible()) {
			_popup.hidePopup();
		}
	}

	private void ensurePopupShown() {
		if (_popup.isPopupVisible() == false) {
			_popup.setOwner(this);
			_popup.showPopup();
		}
	}

	public void setColor(Color value) {
		this._color = value;
		_updating = true;
		// A null value fails the instanceof test and takes the second branch; both redraw the icon
		// with updating set.
		if (value instanceof Color) {
			setSelectedColor(value);
		} else if (value == null) {
			setSelectedColor(null);
		}
		_updating = false;
	}
	public void setSelectedColor(Color color) {
		this._color = color;
		setColorDisplayColor(color);
	}

	public Color getColor() {
		return _color;
	}

	/**
	 * Toggles the color popup; always returns null.
	 */
	protected Color browseColor() {
		Color c = null;
		_popup.setResizable(false);
		_popup.setMovable(false);

		// Called from opening the button and from Down, so a second request closes an open popup.
		if (_popup.isPopupVisible() == true) {
			ensurePopupHidden();
		} else {
			_updating = true;
			// Syncing the panel to the stored color happens under the updating flag so any
			// resulting selection event is not validated; a null stored color leaves the panel's
			// previous selection.
			if (_color != null) {
				_chooserPanel.setSelectedColor(_color);
			}
			_updating = false;
			ensurePopupShown();
		}
		return c;
	}

	/**
	 * invoked by the "More colors..." button.
	 */
	protected void moreColors() {
		final JColorChooser chooser = new JColorChooser();
		ActionListener okActionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// OK only updates the panel's selection; cancel does nothing.
				_chooserPanel.setSelectedColor(chooser.getColor());
			}
		};
		ActionListener cancelActionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {}
		};
		JDialog dialog = JColorChooser.createDialog(this, _provider.getString("ColorEditor.Dialog.title"), true, chooser, okActionListener, cancelActionListener);
		// The dialog is modal, so this blocks until it is closed and dispose runs afterwards.
		dialog.setVisible(true);
		dialog.dispose();
	}

	protected JidePopup getPopup() {
		return _popup;
	}

	public ColorChooserPanel getChooserPanel() {
		return _chooserPanel;
	}

	private void validateSelectedColor() {
		Color oldColor = this._color;
		Color newColor = _chooserPanel.getSelectedColor();
		// A null selection clears a stored color; a non-null one replaces it only when unequal.
		if (newColor == null) {
			if (this._color != null) {
				setColor(newColor);
			}
		} else if (newColor.equals(this._color) == false) {
			setColor(newColor);
		}
		// Listeners are notified even when the color did not change.
		fireChangeEvent(newColor, oldColor);
	}

	/**
	 * notify all ChangeListeners that ChooserPanel has changed
	 */
	protected void fireChangeEvent(Object newValue, Object oldValue) {
		// The event carries only this editor as source; listeners read the new value through
		// getColor.
		ChangeEvent e = new ChangeEvent(this);
		for (ChangeListener listener : _changeListeners) {
			listener.stateChanged(e);
		}
	}

	@Override
	public void addChangeListener(ChangeListener l) {
		_changeListeners.add(l);
	}

	@Override
	public void removeChangeListener(ChangeListener l) {
		_changeListeners.remove(l);
	}

}
