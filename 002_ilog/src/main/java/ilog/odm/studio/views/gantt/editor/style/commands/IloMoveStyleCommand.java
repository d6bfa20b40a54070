/*
 * Moves one style node from its current parent and index to a destination parent and index, and
 * moves it back on undo. The constructor records the original position and whether the node was in
 * the selected state. changeStyle swaps the roles of the origin and destination, detaches the
 * node, re-attaches it, and then tells the tree panel and the page.
 */
package ilog.odm.studio.views.gantt.editor.style.commands;

import ilog.odm.studio.views.gantt.editor.style.IloStylePage;
import ilog.odm.studio.views.gantt.editor.style.IloStyleTreePanel;
import ilog.odm.studio.views.gantt.editor.style.StyleInfo;

/**
 * The EditorCommand that moves a style in the style tree
 */
public class IloMoveStyleCommand extends IloStyleCommand {

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Vendor 2005,2012";

	private final StyleInfo _origParentStyleInfo;
	private final int _origIndex;
	private final boolean _origSelected;
	private final StyleInfo _destParentStyleInfo;
	private final int _destIndex;

	public IloMoveStyleCommand(IloStylePage stylePage, StyleInfo styleInfo,
			StyleInfo destStyleInfo, int destIndex) {
		super(stylePage, styleInfo);
		_origParentStyleInfo = styleInfo.getParentInfo();
		_origIndex = _origParentStyleInfo.indexOf(styleInfo);
		// This is recorded so undo can mark the node selected in the tree again.
		_origSelected = styleInfo.getStyleState() == IloStyleTreePanel.StyleState.SELECTED;

		_destParentStyleInfo = destStyleInfo;
		_destIndex = destIndex;
	}

	@Override
	protected void changeStyle(boolean undo) {
		final StyleInfo styleInfo = getStyleInfo();
		final StyleInfo removeParentInfo = undo ? _destParentStyleInfo
				: _origParentStyleInfo;
		final StyleInfo addParentInfo = undo ? _origParentStyleInfo
				: _destParentStyleInfo;
		int addIndex = undo ? _origIndex : _destIndex;
		// Within one parent, _destIndex counts the node at its old position. Removing it first
		// shifts later siblings left, so when doing the move, a node at 1 moved to 4 lands at 3.
		if (removeParentInfo == addParentInfo) {
			final int prevIndex = removeParentInfo.indexOf(styleInfo);
			if (prevIndex < addIndex && !undo)
				addIndex--;
		}
		removeParentInfo.removeStyleInfo(styleInfo);
		addParentInfo.addStyleInfo(addIndex, styleInfo);
		// Only undo restores the selected state; a forward move leaves the tree selection
		// unchanged.
		if (undo && _origSelected)
			getStylePage().getTreePanel().setSelectedStyleInfo(styleInfo);
		getStylePage().getTreePanel().styleInfoMoved(styleInfo);
		if (styleInfo != null)
			getStylePage().selectStyle(styleInfo);
	}

	@Override
	protected String getCommandKey() {
		return "MoveStyleCommand";
	}

}
