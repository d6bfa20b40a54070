/*
 * Carries the workspace before and after a change to listeners. The four-argument constructor
 * records two distinct workspaces. The two-argument form stores one workspace in both fields, so
 * getOldWorkspace, getNewWorkspace and getWorkspace then all return the same object. Both fields
 * are final and set once.
 */
package ilog.odm.studio.workspacesvc;

import ilog.odm.datasvc.IloWorkspace;

import java.util.EventObject;

/**
 * This is the change event for workspace content changes, fired by the workspace
 * service
 * 
 * 
 */
public class IloWorkspaceServiceEvent extends EventObject {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private static final long serialVersionUID = 6397888391716375896L;

	final private IloWorkspace _oldWorkspace;
	final private IloWorkspace _newWorkspace;

	public IloWorkspaceServiceEvent(Object source, IloWorkspace oldWorkspace, IloWorkspace newWorkspace) {
		super(source);
		_oldWorkspace = oldWorkspace;
		_newWorkspace = newWorkspace;
	}

	public IloWorkspaceServiceEvent(Object source, IloWorkspace workspace) {
		super(source);
		_oldWorkspace = _newWorkspace = workspace;
	}

	public IloWorkspace getOldWorkspace() {
		return _oldWorkspace;
	}

	public IloWorkspace getNewWorkspace() {
		return _newWorkspace;
	}

	/**
	 * Returns the same field as getNewWorkspace.
	 */
	public IloWorkspace getWorkspace() {
		return _newWorkspace;
	}

	public String toString() {
		// Prints the identity hash in base 16 (for example 1b6d3586), then each workspace through
		// its own toString.
		return "IloWorkspaceServiceContentEvent@" + Integer.toString(System.identityHashCode(this), 16) //$NON-NLS-1$
		+ "[oldWorkspace=" + _oldWorkspace + ", newWorkspace=" + _newWorkspace + ']'; //$NON-NLS-1$ //$NON-NLS-2$
	}

}
