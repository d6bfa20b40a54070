/*
 * Reports a change in the tags of one workspace item by holding that item together with its tag
 * sets before and after. The constructor stores the given sets themselves rather than copies. As a
 * result, later changes the caller makes to those sets show through getOldTags and getNewTags.
 */
package ilog.odm.studio.workspacesvc;

import ilog.odm.datasvc.IloWorkspaceItem;

import java.util.EventObject;
import java.util.Set;

/**
 * This is the change event for tag assignments, fired by the workspace service
 * 
 * 
 */
public class IloWorkspaceServiceTagEvent extends EventObject {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private static final long serialVersionUID = -1804173975159201769L;

	final private IloWorkspaceItem _workspaceItem;
	final private Set<String> _oldTags;
	final private Set<String> _newTags;

	/**
	 * Fields are assigned in a different order from the parameters; since each is independent and
	 * final, the order has no effect.
	 */
	public IloWorkspaceServiceTagEvent(Object source, IloWorkspaceItem workspaceItem, Set<String> oldTags, Set<String> newTags) {
		super(source);
		_oldTags = oldTags;
		_newTags = newTags;
		_workspaceItem = workspaceItem;
	}

	public Set<String> getOldTags() {
		return _oldTags;
	}

	public Set<String> getNewTags() {
		return _newTags;
	}

	public IloWorkspaceItem getWorkspaceItem() {
		return _workspaceItem;
	}

	public String toString() {
		// Prints the identity hash in base 16, then both tag sets and the item.
		return "IloWorkspaceServiceTagEvent@" + Integer.toString(System.identityHashCode(this), 16) //$NON-NLS-1$
				+ "[oldTags=" + _oldTags + ", newTags=" + _newTags + ", workspaceItem=" + _workspaceItem + "]"; //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}

}
