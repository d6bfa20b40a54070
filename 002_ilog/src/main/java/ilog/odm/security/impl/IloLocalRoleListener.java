package ilog.odm.security.impl;

/**
 * A listener for user local role changes
 */
public interface IloLocalRoleListener {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Software Ltd 2005,2012";
	
	/**
	 * preLocalRoleChanged runs before the anonymous user's roles change, postLocalRoleChanged
	 * after.
	 */
	public void preLocalRoleChanged(IloLocalRoleEvent event);
	public void postLocalRoleChanged(IloLocalRoleEvent event);
}
