/*
 * Records and replays adding or removing one style node under a parent in the style tree, as an
 * undoable command. The add constructor takes its parent and insert slot from a reference node,
 * and the remove constructor takes the node's current parent and index. changeStyle flips
 * direction on undo, so undoing an add removes and undoing a remove re-inserts at the same slot.
 * After a removal, getSelectableStyleInfo picks a nearby node for the page to select.
 */
package ilog.odm.studio.views.gantt.editor.style.commands;

import ilog.odm.studio.views.gantt.editor.style.IloStylePage;
import ilog.odm.studio.views.gantt.editor.style.StyleInfo;

/**
 * The EditorCommand that adds or removes a style
 */
public class IloAddRemoveStyleCommand extends IloStyleCommand {

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Vendor 2005,2012";

	private final StyleInfo _parentStyleInfo;
	private final int _insertIndex;
	private final boolean _addCommand;

	public IloAddRemoveStyleCommand(IloStylePage stylePage,
			StyleInfo styleInfo, StyleInfo refStyleInfo, boolean insertAsChild) {
		super(stylePage, styleInfo);
		_addCommand = true;
		// When inserting as a child, the reference node is the parent; otherwise the new node
		// becomes a sibling of the reference under the reference's parent.
		_parentStyleInfo = insertAsChild ? refStyleInfo : refStyleInfo
				.getParentInfo();
		// A child goes after the parent's last child; a sibling goes right after the reference.
		// For example, a reference at index 2 gives slot 3.
		_insertIndex = insertAsChild ? _parentStyleInfo
				.getChildStyleInfoCount() : _parentStyleInfo
				.indexOf(refStyleInfo) + 1;
	}

	public IloAddRemoveStyleCommand(IloStylePage stylePage, StyleInfo styleInfo) {
		super(stylePage, styleInfo);
		_addCommand = false;
		// The index is read while the node is still attached, so undo re-inserts it at the slot it
		// came from.
		_insertIndex = styleInfo.getParentInfo().indexOf(styleInfo);
		_parentStyleInfo = styleInfo.getParentInfo();
	}

	@Override
	protected void goToEdit(boolean undo) {
		// The style is selected only when it is in the tree before the change: before undoing an
		// add, or before doing a remove. In the other two cases it is not yet attached to its
		// parent.
		if (undo == _addCommand) {
			super.goToEdit(undo);
		}
	}

	@Override
	protected void changeStyle(boolean undo) {
		final StyleInfo styleInfo = getStyleInfo();
		// This is true when doing an add or undoing a remove, and false when undoing an add or
		// doing a remove.
		final boolean add = undo != _addCommand;
		if (add) {
			_parentStyleInfo.addStyleInfo(_insertIndex, styleInfo);
			getStylePage().getTreePanel().styleInfoAdded(styleInfo);
			getStylePage().selectStyle(styleInfo);
		} else {
			_parentStyleInfo.removeStyleInfo(styleInfo);
			getStylePage().getTreePanel().styleInfoRemoved(styleInfo);
			// After the removal, _insertIndex points at the node that followed the removed one, or
			// past the end if the removed node was last.
			final StyleInfo nextSelInfo = getSelectableStyleInfo(
					_parentStyleInfo, _insertIndex);
			if (nextSelInfo != null) {
				getStylePage().selectStyle(nextSelInfo);
			}
		}
	}

	/**
	 * Picks the node to select after a removal, in this order: the child now at childIndex;
	 * otherwise the last child, so with 3 children left and index 3 it returns child 2; otherwise,
	 * for an empty root, a node from the other root; otherwise the parent itself.
	 */
	public StyleInfo getSelectableStyleInfo(StyleInfo parentInfo,
			int childIndex) {
		final int count = parentInfo.getChildStyleInfoCount();
		if (count > childIndex) {
			return parentInfo.getChildStyleInfo(childIndex);
		} else if (count > 0) {
			return parentInfo.getChildStyleInfo(count - 1);
		} else if (getStylePage().getTreePanel().isRootStyleInfo(parentInfo)) {
			final StyleInfo grandParentInfo = parentInfo.getParentInfo();
			if (grandParentInfo == null)
				return null;
			final int index = grandParentInfo.indexOf(parentInfo);
			final StyleInfo otherRoot = grandParentInfo
					.getChildStyleInfo(index == 1 ? 0 : 1);
			// If both roots are empty, the emptied root itself is selected.
			if (otherRoot.getChildStyleInfoCount() == 0) {
				return parentInfo;
			} else {
				// When leaving the first root, this takes the first child of the second root; when
				// leaving the second root, it takes the last child of the first.
				return otherRoot.getChildStyleInfo(index == 0 ? 0 : otherRoot
						.getChildStyleInfoCount() - 1);
			}
		} else {
			return parentInfo;
		}
	}

	@Override
	protected String getCommandKey() {
		// The key picks the StyleEditor.*.name, undo and redo bundle entries in
		// getFormattedString.
		return _addCommand ? "AddStyleCommand" : "RemoveStyleCommand";
	}

}
