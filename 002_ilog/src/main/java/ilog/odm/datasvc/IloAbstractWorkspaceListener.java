/*
 * Gives IloWorkspaceListener implementations empty notifyChanged, preDelete and postDelete bodies,
 * so a subclass overrides only the events it needs.
 */
package ilog.odm.datasvc;

/**
 * Skeleton implementation of IloWorkspaceListener. All methods are empty.
 */
public abstract class IloAbstractWorkspaceListener 
		implements IloWorkspaceListener {
	
	public static final String COPYRIGHT_NOTICE =
		"Copyright Sample Vendor 2005,2012";

	public void notifyChanged(IloWorkspaceEvent evt) {
	}
	
	
	/**
	 * An override may throw IloDataException here; the default body never throws.
	 */
	public void preDelete(IloWorkspaceItemEvent evt) throws IloDataException {
	}
	
	
	public void postDelete(IloWorkspaceItemEvent evt, boolean success) {
	}
}
