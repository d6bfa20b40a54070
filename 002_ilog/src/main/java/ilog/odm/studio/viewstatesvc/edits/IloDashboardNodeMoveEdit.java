/*
 * Records moving a node inside one parent group from an old index to a new one. Both doIt and undo
 * remove the node and then re-insert it into that same group.
 */
package ilog.odm.studio.viewstatesvc.edits;

import ilog.odm.studio.viewstatesvc.IloDashboardGroup;
import ilog.odm.studio.viewstatesvc.IloDashboardTreeNode;

public class IloDashboardNodeMoveEdit extends IloDashboardTreeStructureEdit
{
	private IloDashboardGroup _parentGroup; 
	private int _insertIndex;
	private int _oldInsertIndex;
	
	public IloDashboardNodeMoveEdit(IloDashboardTreeNode node, IloDashboardGroup parentGroup, int insertIndex, int oldInsertIndex)
	{
		super(node);
		_parentGroup = parentGroup;
		_insertIndex = insertIndex;
		_oldInsertIndex = oldInsertIndex;
	} 
	@Override
  public void undo()
	{
		_parentGroup.removeDashboardNode(getTreeItem());
		// Re-inserts at the index the node had before the move. With old index 0 and new index 2,
		// undo puts the node back at 0.
		_parentGroup.addDashboardItem(getTreeItem(), _oldInsertIndex);
	}
	
	public void doIt() {
		// Removes first so the later insert at _insertIndex places the node rather than adding it
		// alongside its old entry.
		_parentGroup.removeDashboardNode(getTreeItem());
		_parentGroup.addDashboardItem(getTreeItem(), _insertIndex);
	};

	@Override
	public IloDashboardTreeNode getParentEdit() {
		return _parentGroup;
	}
}
