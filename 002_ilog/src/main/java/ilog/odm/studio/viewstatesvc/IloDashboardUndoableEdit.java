/*
 * Base for undoable dashboard edits. Each edit records the tree node it concerns and can hold
 * nested child edits, forming a tree that undoAll reverses.
 */
package ilog.odm.studio.viewstatesvc;

import java.util.ArrayList;
import java.util.List;

public abstract class IloDashboardUndoableEdit {

	private IloDashboardTreeNode _node;
	private List<IloDashboardUndoableEdit> _edits;
	
	public IloDashboardUndoableEdit(IloDashboardTreeNode node)
	{
		_node = node;
	}
	
	public IloDashboardTreeNode getTreeItem()
	{
		return _node;
	}
	
	/**
	 * Undoes this edit first, then the children from last added to first, each recursively. With
	 * children a, b and c, the order is this, c, b, a.
	 */
	void undoAll()
	{
		undo();
		if (_edits!=null)
		{
			for (int i = _edits.size()-1; i >=0 ; i--)
			{
				IloDashboardUndoableEdit edit = _edits.get(i); 
				edit.undoAll();
			}
		}
	}
	public abstract void undo();
	
	public void addEdit(IloDashboardUndoableEdit edit)
	{
		if (_edits==null)
			_edits = new ArrayList<IloDashboardUndoableEdit>();
		_edits.add(edit);
	}

	/**
	 * Depth-first search that returns this edit if it is an instance of editClass. Otherwise it
	 * returns the first match among the children in insertion order, or null.
	 */
	public <T> T getEdit(Class<T> editClass) 
	{
		if (editClass.isAssignableFrom(getClass()))
			return editClass.cast(this);
		

		if (_edits!=null)
		{
			for (IloDashboardUndoableEdit edit: _edits)
			{
				T found = edit.getEdit(editClass);
				if (found!=null)
					return found;
			}
		}

		return null;
	}
}
