package ilog.odm.studiosvc;

import ilog.odm.security.IloContext;
import ilog.odm.security.IloContextSecurityManager;
import ilog.odm.security.IloPrincipal;

import java.util.Set;

/**
 * This interface defines an object managing the Decision Center context (user,
 * principals, workspace, scenario and view).
 *
 */

public interface IloStudioContextManager {

	/**
	 * In the shown implementation, sendContext(null) fires an event with a fresh empty context and
	 * leaves the current context unchanged. A non-null context is merged into the current one, and
	 * the caller's object, not the merged one, is what listeners receive.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Return an extended security manager capable of handling context.
	 * 
	 * @return an object implementing the IloContextSecurityManager if available
	 *         <code>null</code> otherwise
	 */

	public IloContextSecurityManager getContextSecurityManager();

	/**
	 * Returns the principals of the current user.
	 * 
	 * @return the set of principals
	 */

	public Set<IloPrincipal> getPrincipals();

	/**
	 * Return the context
	 * 
	 * @return current context
	 */
	public IloContext getContext();

	/**
	 * Creates a new context.
	 * 
	 * @return the new context
	 */

	public IloContext createIloContext();

	/**
	 * Sets the context. The values of the context passed as a parameter are
	 * copied into the current context.
	 * 
	 * @param status
	 *            the new context (can be <code>null</code>)
	 */

	public void sendContext(IloContext status);

	/**
	 * Add a context listener. The listener will be notified every time one of
	 * the context changes.
	 * 
	 * @param contextListener
	 *            the listener instance
	 */

	public void addContextListener(IloStudioContextListener contextListener);

	/**
	 * Remove a context listener.
	 * 
	 * @param contextListener
	 *            the listener instance
	 */

	public void removeContextListener(IloStudioContextListener contextListener);

}
