/*
 * Undo record for a dashboard layout change. It keeps a layout string and, on undo, writes that
 * string back to the node's dashboard.
 */
package ilog.odm.studio.viewstatesvc.edits;

import ilog.odm.studio.viewstatesvc.IloDashboard;
import ilog.odm.studio.viewstatesvc.IloDashboardNode;
import ilog.odm.studio.viewstatesvc.IloDashboardTreeNode;
import ilog.odm.studio.viewstatesvc.IloDashboardUndoableEdit;

public class IloDashboardLayoutEdit extends IloDashboardUndoableEdit
{
	private String _layout;
	public IloDashboardLayoutEdit(IloDashboardTreeNode node, String layout)
	{
		super(node);
		_layout = layout;
	}
  @Override
	public void undo()
	{
		// The cast means this edit must be built for a dashboard node, not a group.
		IloDashboardNode node = (IloDashboardNode)getTreeItem();
		
		IloDashboard dashboard = node.getDashboard();
		dashboard.setLayout(_layout);
		// The layout is re-applied to the screen only when the dashboard is active.
		if (dashboard.isActive())
			dashboard.applyLayout();
	}
}
