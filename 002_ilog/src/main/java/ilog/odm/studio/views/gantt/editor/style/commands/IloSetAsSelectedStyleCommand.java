/*
 * Makes one style the tree panel's selected style, and restores the previously selected style on
 * undo. The tree's style states are refreshed in both directions.
 */
package ilog.odm.studio.views.gantt.editor.style.commands;

import ilog.odm.studio.views.gantt.editor.style.IloStylePage;
import ilog.odm.studio.views.gantt.editor.style.StyleInfo;

/**
 * The EditorCommand that selects a style
 */
public class IloSetAsSelectedStyleCommand extends IloStyleCommand {

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Vendor 2005,2012";

	private final StyleInfo _origSelectedStyleInfo;

	public IloSetAsSelectedStyleCommand(IloStylePage stylePage,
			StyleInfo styleInfo, StyleInfo selectedStyleInfo) {
		super(stylePage, styleInfo);
		_origSelectedStyleInfo = selectedStyleInfo;
	}

	@Override
	protected void changeStyle(boolean undo) {
		// On undo the earlier selection may be null. Then nothing is set, but the style states are
		// still recomputed.
		final StyleInfo styleInfo = undo ? _origSelectedStyleInfo
				: getStyleInfo();
		if (styleInfo != null)
			getStylePage().getTreePanel().setSelectedStyleInfo(styleInfo);
		getStylePage().getTreePanel().updateStyleStates();
		if (styleInfo != null)
			getStylePage().selectStyle(styleInfo);
	}

	@Override
	protected String getCommandKey() {
		return "SelectStyleCommand";
	}

}
