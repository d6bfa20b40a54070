/*
 * Base for edits that change the tree's structure. Each subclass shown here returns, through
 * getParentEdit, the group whose children it changes.
 */
package ilog.odm.studio.viewstatesvc.edits;

import ilog.odm.studio.viewstatesvc.IloDashboardTreeNode;
import ilog.odm.studio.viewstatesvc.IloDashboardUndoableEdit;

public abstract class IloDashboardTreeStructureEdit extends IloDashboardUndoableEdit
{

	public IloDashboardTreeStructureEdit(IloDashboardTreeNode node)
	{
		super(node);
	}
	
	public abstract IloDashboardTreeNode getParentEdit();

}
