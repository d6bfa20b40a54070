package ilog.odm.studio;

/**
 * Termination callback that can also intercept the closing of ODM Studio.
 */

public interface IloStudioTerminationListenerExt extends IloStudioTerminationListener {
	/**
	 * This field hides the parent interface's constant of the same name. Both hold the same text.
	 */
	static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
    /**
     * Called when ODM Studio is requested to close.
     * Must return true if process is to continue, false if the closing request
     * must be aborted.
     */
    public boolean studioClosing();
}
