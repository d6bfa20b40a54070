package ilog.odm.studio;

/**
 * Hook for performing additional steps during ODM Studio initialization.
 */

public interface IloStudioInitHook {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

	/**
	 * Called during studio initialization.
	 * 
	 * @param studio
	 *            The studio instance.
	 */
	public void init(IloDecisionStudio studio);
}
