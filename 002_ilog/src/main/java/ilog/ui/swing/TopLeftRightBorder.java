package ilog.ui.swing;

import java.awt.Color;

/**
 * A border of lines on its top, left and right.
 */
public class TopLeftRightBorder extends ConfigurableBorder {
	public TopLeftRightBorder(Color color) {
		super(color, true, true, false, true);
	}
}
