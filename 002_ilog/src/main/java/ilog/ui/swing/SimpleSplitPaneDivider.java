package ilog.ui.swing;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * A customized divider that will make it very thin with a flat style.
 */
public class SimpleSplitPaneDivider extends BasicSplitPaneDivider {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";

	private static final long serialVersionUID = 574672690609174062L;

	/**
	 * One empty border instance is shared by every divider.
	 */
	private static Border EMPTY_BORDER = BorderFactory.createEmptyBorder();

	/**
	 * Constructs a SimpleSplitPaneDivider.
	 */
	public SimpleSplitPaneDivider(BasicSplitPaneUI ui) {
		super(ui);
		// Calls super directly because this class's own setDividerSize ignores every call, which
		// fixes the size at 4 pixels.
		super.setDividerSize(4);
	}

	/**
	 * Overrides superclass method.
	 */
	public void setDividerSize(int newSize) {
		// don't let anybody call that
		;
	}

	/**
	 * Overrides superclass method: returns an empty border.
	 */
	public Border getBorder() {
		return EMPTY_BORDER;
	}

}
