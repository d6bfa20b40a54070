package ilog.ui.swing;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Custom UI for the split panes.
 * <p/>
 * Replaces the standard BasicSplitPaneDivider by a simple thin divider.
 * <p/>
 * 
 * @see SimpleSplitPaneDivider
 */
public class SimpleSplitPaneUI extends BasicSplitPaneUI {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";

	/**
	 * Creates a new instance of this UI.
	 */
	public static ComponentUI createUI(JComponent x) {
		// Swing calls createUI once per component. Each split pane gets its own instance because
		// BasicSplitPaneUI keeps per-pane state.
		return new SimpleSplitPaneUI();
	}

	public BasicSplitPaneDivider createDefaultDivider() {
		// Installs the thin divider in place of the basic one.
		return new SimpleSplitPaneDivider(this);
	}

}
