/*
 * Describes a change of the scenario link bound to a key, such as CURRENT_KEY or REFERENCE_KEY, by
 * holding the key together with the link before and after the change. The three final fields hold
 * exactly what the constructor receives, nulls included, and the getters return them unchanged.
 */
package ilog.odm.studio.workspacesvc;

import ilog.odm.datasvc.IloScenarioLink;

import java.util.EventObject;

/**
 * This is the change event for key scenario assignments, fired by the workspace
 * service
 * 
 * 
 */
public class IloWorkspaceServiceKeyEvent extends EventObject {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private static final long serialVersionUID = 2069857851792958118L;

	final private String _key;
	final private IloScenarioLink _oldScenarioLink;
	final private IloScenarioLink _newScenarioLink;

	public IloWorkspaceServiceKeyEvent(Object source, String key, IloScenarioLink oldScenarioLink, IloScenarioLink newScenarioLink) {
		super(source);
		_key = key;
		_oldScenarioLink = oldScenarioLink;
		_newScenarioLink = newScenarioLink;
	}

	public String getKey() {
		return _key;
	}

	public IloScenarioLink getOldScenarioLink() {
		return _oldScenarioLink;
	}

	public IloScenarioLink getNewScenarioLink() {
		return _newScenarioLink;
	}

	public String toString() {
		// Prints the identity hash in base 16, then the key and both links through their own
		// toString.
		return "IloWorkspaceServiceKeyEvent@" + Integer.toString(System.identityHashCode(this), 16) //$NON-NLS-1$
				+ "[key=" + _key + ", oldScenarioLink=" + _oldScenarioLink + ", newScenarioLink=" + _newScenarioLink + ']'; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

}
