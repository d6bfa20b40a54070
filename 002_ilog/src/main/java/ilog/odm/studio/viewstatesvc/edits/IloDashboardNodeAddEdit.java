/*
 * Records adding a node to a parent group at an index. doIt inserts the node there and undo
 * removes it again.
 */
package ilog.odm.studio.viewstatesvc.edits;

import ilog.odm.studio.viewstatesvc.IloDashboardGroup;
import ilog.odm.studio.viewstatesvc.IloDashboardTreeNode;

public class IloDashboardNodeAddEdit extends IloDashboardTreeStructureEdit
{
	private IloDashboardGroup _parentGroup; 
	private int _insertIndex;
	
	public IloDashboardNodeAddEdit(IloDashboardTreeNode newNode, IloDashboardGroup parentGroup, int insertIndex)
	{
		super(newNode);
		_parentGroup = parentGroup;
		_insertIndex = insertIndex;
	} 
	@Override
  public void undo()
	{
		_parentGroup.removeDashboardNode(getTreeItem());
	}
	
	/**
	 * Passes the stored index every time, so a redo after undo inserts at the same index as the
	 * first insert.
	 */
	public void doIt() {
		_parentGroup.addDashboardItem(getTreeItem(), _insertIndex);
	};

	/**
	 * Reports the group that gained the node.
	 */
	@Override
	public IloDashboardTreeNode getParentEdit() {
		return _parentGroup;
	}
}
