package ilog.ui.swing;

import java.awt.Color;

/**
 * A border of a line on its bottom.
 */
public class BottomBorder extends ConfigurableBorder {
	public BottomBorder(Color color) {
		super(color, false, false, true, false);
	}
}
