/*
 * Records removing a node from a parent group. Undo re-inserts the node at the saved index, and
 * unlike the add and move edits this edit has no doIt.
 */
package ilog.odm.studio.viewstatesvc.edits;

import ilog.odm.studio.viewstatesvc.IloDashboardGroup;
import ilog.odm.studio.viewstatesvc.IloDashboardTreeNode;

public class IloDashboardNodeRemoveEdit extends IloDashboardTreeStructureEdit
{
	private IloDashboardGroup _parentGroup; 
	private int _insertIndex;
	
	public IloDashboardNodeRemoveEdit(IloDashboardTreeNode newNode, IloDashboardGroup parentGroup, int insertIndex)
	{
		super(newNode);
		_parentGroup = parentGroup;
		_insertIndex = insertIndex;
	} 
	
	@Override
  public void undo()
	{
		// The node returns to its former slot only if the index given at construction was its
		// position before removal.
		_parentGroup.addDashboardItem(getTreeItem(), _insertIndex);
	}
	@Override
	public IloDashboardTreeNode getParentEdit() {
		return _parentGroup;
	}	
}
