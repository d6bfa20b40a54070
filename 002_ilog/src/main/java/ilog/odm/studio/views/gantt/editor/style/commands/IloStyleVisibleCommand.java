/*
 * Toggles a style's visible flag, and toggles it back on undo. It tells the formatting panel of
 * each change and returns focus to the visibility checkbox.
 */
package ilog.odm.studio.views.gantt.editor.style.commands;

import ilog.odm.studio.views.gantt.editor.style.IloAbstractFormattingStylePanel;
import ilog.odm.studio.views.gantt.editor.style.IloStylePage;
import ilog.odm.studio.views.gantt.editor.style.StyleInfo;

/**
 * The EditorCommand that changes the visible attribute of a style
 */
public class IloStyleVisibleCommand extends IloStylePanelCommand {

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Vendor 2005,2012";

	private final boolean _origVisible;
	private final boolean _newVisible;

	public IloStyleVisibleCommand(IloStylePage stylePage, StyleInfo styleInfo,
			IloAbstractFormattingStylePanel stylePanel, boolean newVisible) {
		super(stylePage, styleInfo, stylePanel, null);
		// The old visibility is read at construction, before the new value is applied.
		_origVisible = styleInfo.isVisible();
		_newVisible = newVisible;
	}

	@Override
	protected void changeStyle(boolean undo) {
		final boolean visible = undo ? _origVisible : _newVisible;
		// The cast holds because the constructor accepts only an IloAbstractFormattingStylePanel.
		getStyleInfo().setVisible(visible);
		((IloAbstractFormattingStylePanel) getStylePanel())
				.visibilityChanged(visible);
	}

	@Override
	protected void stopChanges(boolean undo) {
		super.stopChanges(undo);
		((IloAbstractFormattingStylePanel) getStylePanel())
				.getVisibilityCheckbox().requestFocus();
	}

	@Override
	protected String getCommandKey() {
		// Name, undo and redo texts are read from the StyleEditor.FilterStyleCommand bundle
		// entries.
		return "FilterStyleCommand";
	}

}
