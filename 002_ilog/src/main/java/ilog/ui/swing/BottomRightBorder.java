package ilog.ui.swing;

import java.awt.Color;

/**
 * A border of lines on its bottom and right.
 */
public class BottomRightBorder extends ConfigurableBorder {
	public BottomRightBorder(Color color) {
		super(color, false, false, true, true);
	}
}
