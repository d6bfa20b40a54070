package ilog.odm.studio.rules.ui.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.border.Border;

/**
 * A flat toggle button: outside the XP look and feel its raised border shows only while the mouse
 * is over it or while it is selected.
 */
public class IlrToggleButton extends JToggleButton {

	public static final Border WINDOWS_RAISED = BorderFactory.createRaisedBevelBorder();

	public IlrToggleButton(Icon icon) {
		super(icon);
		makeButton();
	}

	public boolean isXPLookAndFeel() {
		return IlrUtils.isXPLookAndFeel();
	}

	/**
	 * Sets up the look of the button; subclasses install their UI before calling it.
	 */
	protected void makeButton() {
		setFocusPainted(false);
		if (isXPLookAndFeel())
			return;
		setBorder(WINDOWS_RAISED);
		setBorderPainted(false);
		addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				setBorderPainted(isEnabled() || isSelected());
			}

			public void mouseExited(MouseEvent e) {
				setBorderPainted(isSelected());
			}
		});
	}
}
