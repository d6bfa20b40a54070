/*
 * Carries the old and new local role names from a context security manager to its listeners. The
 * old name is null when no role was set before.
 */
package ilog.odm.security.impl;

import ilog.odm.security.IloContextSecurityManager;

import java.util.EventObject;

/**
 * Fired when local user changes local role {@link IloContextSecurityManager}.
 */
public class IloLocalRoleEvent extends EventObject {
    public static final String COPYRIGHT_NOTICE = 
        "Copyright Example Software Ltd 2005,2012";
	
	private static final long serialVersionUID = -5567767833614636400L;
	
	private final String _oldRoleName;
	private final String _newRoleName;
	
	public IloLocalRoleEvent(IloContextSecurityManager source, String oldRoleName, String newRoleName) {
		super(source);
		_oldRoleName = oldRoleName;
		_newRoleName = newRoleName;
	}

	/**
	 * EventObject's source is transient, so this returns null on a deserialized event.
	 */
	IloContextSecurityManager getContextSecurityManager() {
		return (IloContextSecurityManager) source;
	}
	public String getOldRoleName() {
		return _oldRoleName;
	}
	public String getNewRoleName() {
		return _newRoleName;
	}
}
