/*
 * Switches a style's display name between the value it had when the command was built and the new
 * name. It updates the panel and the tree label, then returns focus to the display name field.
 */
package ilog.odm.studio.views.gantt.editor.style.commands;

import ilog.odm.studio.views.gantt.editor.style.IloStylePage;
import ilog.odm.studio.views.gantt.editor.style.IloStylePanel;
import ilog.odm.studio.views.gantt.editor.style.StyleInfo;

/**
 * The EditorCommand that changes the style display name
 */
public class IloStyleDisplayNameCommand extends IloStylePanelCommand {

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Vendor 2005,2012";

	private final String _origName;
	private final String _newName;

	public IloStyleDisplayNameCommand(IloStylePage stylePage,
			StyleInfo styleInfo, IloStylePanel stylePanel, String newName) {
		super(stylePage, styleInfo, stylePanel, null);
		// The old name is taken here, so the command must be built before the style's name
		// changes.
		_origName = styleInfo.getDisplayName();
		_newName = newName;
	}

	@Override
	protected void changeStyle(boolean undo) {
		final String name = undo ? _origName : _newName;
		getStyleInfo().setDisplayName(name);
		getStylePanel().styleDisplayNameChanged();
		// The tree shows the display name, so its label is refreshed after each change.
		getStylePage().getTreePanel().updateTreeName(getStyleInfo());
	}

	@Override
	protected void stopChanges(boolean undo) {
		super.stopChanges(undo);
		// Focus is requested after super has ended the panel and tree initialization.
		getStylePanel().getStyleDisplayNameField().requestFocus();
	}

	@Override
	protected String getCommandKey() {
		return "ChangeStyleDisplayNameCommand";
	}

}
