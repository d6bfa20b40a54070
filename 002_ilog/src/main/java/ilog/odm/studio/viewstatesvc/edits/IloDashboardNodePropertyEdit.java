/*
 * Records a change to a node's properties. The constructor snapshots the node's current modified
 * time, title, title time and toolbar and menu flags, and takes the new values as arguments. doIt
 * and undo then write the new or original values, skipping each property whose old and new values
 * match.
 */
package ilog.odm.studio.viewstatesvc.edits;

import ilog.odm.studio.viewstatesvc.IloDashboardTreeNode;
import ilog.odm.studio.viewstatesvc.IloDashboardUndoableEdit;

public class IloDashboardNodePropertyEdit extends IloDashboardUndoableEdit
{
  private long _origModifiedAt;
  private long _origTitleModifiedAt;
	private String _origTitle;
	private boolean _origInToolbar;
	private boolean _origInMenu;
	private long _newModifiedAt;
	private long _newTitleModifiedAt;
	private String _newTitle;
	private boolean _newInToolbar;
	private boolean _newInMenu;
	
	/**
	 * Must be built before the node is changed, because the originals are read from the node here.
	 */
	public IloDashboardNodePropertyEdit(IloDashboardTreeNode node, long newModifiedAt, long newTitleModifiedAt, String newTitle, boolean newInToolbar, boolean newInMenu)
	{
		super(node);
		_origModifiedAt = node.getModifiedAt();
		_origTitleModifiedAt = node.getTitleModifiedAt();
		_origTitle = node.getTitle();
		_origInToolbar = node.isInToolbar();
		_origInMenu = node.isInMenu();
		_newModifiedAt = newModifiedAt;
		_newTitleModifiedAt = newTitleModifiedAt;
		_newTitle = newTitle;
		_newInToolbar = newInToolbar;
		_newInMenu = newInMenu;
	}

	@Override
	public void undo() {
	  if (_origModifiedAt!=_newModifiedAt)
	    getTreeItem().setModifiedAt(_origModifiedAt);
		// The title is compared through its timestamp, not its text. With both times at 100 and
		// the title going from A to B, neither undo nor doIt touches the title.
		if (_origTitleModifiedAt!=_newTitleModifiedAt) {
		  getTreeItem().setTitle(_origTitle);
		  getTreeItem().setTitleModifiedAt(_origTitleModifiedAt);
		}
		if (_origInToolbar!=_newInToolbar)
			getTreeItem().setInToolbar(_origInToolbar);
		
		if (_origInMenu!=_newInMenu)
			getTreeItem().setInMenu(_origInMenu);

	}
	
	public void doIt() {
	  // Mirrors undo with the new values, so doIt after undo restores the edited state of every
	  // property that differed.
	  if (_origModifiedAt!=_newModifiedAt)
      getTreeItem().setModifiedAt(_newModifiedAt);
		if (_origTitleModifiedAt!=_newTitleModifiedAt) {
		  getTreeItem().setTitle(_newTitle);
		  getTreeItem().setTitleModifiedAt(_newTitleModifiedAt);
		}
		if (_origInToolbar!=_newInToolbar)
			getTreeItem().setInToolbar(_newInToolbar);

		if (_origInMenu!=_newInMenu)
			getTreeItem().setInMenu(_newInMenu);
	}
}
