package ilog.odm.studio.views.hook;

/**
 * Service interface for the hooks of views.
 * 
 * This service provides access to the view hooks contributed by a hook
 * provider.
 */
public interface IloViewHookService {
	/**
	 * Copyright statement.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; 

	/**
	 * Determines whether this instance provides hooks.
	 * 
	 * @return true if this instance provides hooks.
	 */
	public boolean hasHooks();

	/**
	 * Obtains the view hooks handled by this instance.
	 * 
	 * @return the view hooks handled by this instance.
	 */
	public IloViewHook[] getHooks();
}
