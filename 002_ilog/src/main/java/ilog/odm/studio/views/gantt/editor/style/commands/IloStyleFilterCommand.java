/*
 * Toggles the filter flag of a formatting or composite style, and toggles it back on undo. The old
 * value is read at construction, and the panel is told of each change. Focus returns to the filter
 * checkbox when the change ends.
 */
package ilog.odm.studio.views.gantt.editor.style.commands;

import ilog.odm.studio.views.gantt.editor.style.CompositeStyleInfo;
import ilog.odm.studio.views.gantt.editor.style.FormattingStyleInfo;
import ilog.odm.studio.views.gantt.editor.style.IloAbstractFormattingStylePanel;
import ilog.odm.studio.views.gantt.editor.style.IloStylePage;
import ilog.odm.studio.views.gantt.editor.style.StyleInfo;

/**
 * The EditorCommand that changes the filter attribute of a style
 */
public class IloStyleFilterCommand extends IloStylePanelCommand {

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Vendor 2005,2012";

	private final boolean _origFilter;
	private final boolean _newFilter;

	public IloStyleFilterCommand(IloStylePage stylePage, StyleInfo styleInfo,
			IloAbstractFormattingStylePanel stylePanel, boolean newFilter) {
		super(stylePage, styleInfo, stylePanel, null);
		// Any style that is not a FormattingStyleInfo is cast to CompositeStyleInfo, so other
		// style types throw ClassCastException here.
		_origFilter = styleInfo instanceof FormattingStyleInfo ? ((FormattingStyleInfo) styleInfo)
				.isFilter() : ((CompositeStyleInfo) styleInfo).isFilter();
		_newFilter = newFilter;
	}

	@Override
	protected void changeStyle(boolean undo) {
		final boolean filter = undo ? _origFilter : _newFilter;
		// If the style is neither type, no flag is set, but the panel is still told of the new
		// value.
		if (getStyleInfo() instanceof FormattingStyleInfo)
			((FormattingStyleInfo) getStyleInfo()).setFilter(filter);
		else if (getStyleInfo() instanceof CompositeStyleInfo)
			((CompositeStyleInfo) getStyleInfo()).setFilter(filter);
		((IloAbstractFormattingStylePanel) getStylePanel())
				.filterChanged(filter);
	}

	@Override
	protected void stopChanges(boolean undo) {
		// Focus moves to the checkbox only after the panel and tree initialization have ended.
		super.stopChanges(undo);
		((IloAbstractFormattingStylePanel) getStylePanel())
				.getFilterCheckbox().requestFocus();
	}

	@Override
	protected String getCommandKey() {
		return "FilterStyleCommand";
	}

}
