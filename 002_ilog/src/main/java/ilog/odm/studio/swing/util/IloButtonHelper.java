package ilog.odm.studio.swing.util;

import java.awt.Insets;

import javax.swing.JButton;

/**
 * Makes the studio's buttons.
 */
public class IloButtonHelper {
	/** A small button that shows only an icon. */
	public static JButton newIconButton() {
		JButton button = new JButton();
		button.setMargin(new Insets(1, 1, 1, 1));
		button.setFocusPainted(false);
		button.setContentAreaFilled(false);
		return button;
	}
}
