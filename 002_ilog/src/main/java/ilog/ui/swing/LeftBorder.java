package ilog.ui.swing;

import java.awt.Color;

/**
 * A border of a line on its left.
 */
public class LeftBorder extends ConfigurableBorder {
	public LeftBorder(Color color) {
		super(color, false, true, false, false);
	}
}
