package ilog.ui.swing;

import java.awt.Color;

/**
 * A border of a line on its top.
 */
public class TopBorder extends ConfigurableBorder {
	public TopBorder(Color color) {
		super(color, true, false, false, false);
	}
}
