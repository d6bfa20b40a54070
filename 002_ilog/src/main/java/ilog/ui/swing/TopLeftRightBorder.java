package ilog.ui.swing;

import java.awt.Color;
import java.awt.Insets;

/**
 * A border of lines on its top, left and right.
 */
public class TopLeftRightBorder extends ConfigurableBorder {
	public TopLeftRightBorder(Color color) {
		super(color, true, true, false, true);
	}

	public TopLeftRightBorder(Color color, Insets insets) {
		this(color);
		setInsets(insets);
	}
}
